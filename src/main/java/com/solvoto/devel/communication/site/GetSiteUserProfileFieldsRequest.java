/*
 * Mutable holder naming the session, site and user for a request that reads a user's profile
 * fields on a site; the ids read 0 until set.
 */
package com.solvoto.devel.communication.site;

public class GetSiteUserProfileFieldsRequest {
	private String sessionId;
	private int siteId;
	private int userId;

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
}
