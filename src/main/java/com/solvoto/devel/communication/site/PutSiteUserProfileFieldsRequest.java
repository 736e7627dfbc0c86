/*
 * Mutable holder for changing a user's profile fields on a site, keyed by session, site and user
 * ids.
 */
package com.solvoto.devel.communication.site;

/**
 * changeRequestModel is sent as the JSON body.
 */
public class PutSiteUserProfileFieldsRequest {
	private String sessionId;
	private int siteId;
	private int userId;
	/**
	 * Stored and returned by reference and null until set;
	 * UserSiteProfileFieldListChangeRequestModel is used without an import, so it resolves from
	 * this same package.
	 */
	private UserSiteProfileFieldListChangeRequestModel changeRequestModel;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public UserSiteProfileFieldListChangeRequestModel getChangeRequestModel() {
		return changeRequestModel;
	}

	public void setChangeRequestModel(UserSiteProfileFieldListChangeRequestModel changeRequestModel) {
		this.changeRequestModel = changeRequestModel;
	}
}
