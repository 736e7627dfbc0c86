/*
 * Mutable holder pairing a session id with the site id for a books-for-sale request.
 */
package com.solvoto.devel.communication.site;

public class GetBooksForSaleRequest {
	private String sessionId;
	private int siteId;

	public String getSessionId() {
		return sessionId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
