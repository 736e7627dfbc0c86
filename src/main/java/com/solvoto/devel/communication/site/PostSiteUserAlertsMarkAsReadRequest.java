/*
 * Mutable holder for marking one site alert as read for a user. It names the alert by alertId
 * alongside the site, user and category ids and a timestamp.
 */
package com.solvoto.devel.communication.site;

public class PostSiteUserAlertsMarkAsReadRequest {
	private String sessionId;
	private int siteId;
	private int userId;
	/**
	 * alertId reads 0 until set, and nothing here checks that it names an existing alert.
	 */
	private int alertId;
	private int categoryId;
	/**
	 * timestamp is a long that defaults to 0.
	 */
	private long timestamp;

	public String getSessionId() {
		return sessionId;
	}

	public int getSiteId() {
		return siteId;
	}

	public int getUserId() {
		return userId;
	}

	public int getAlertId() {
		return alertId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAlertId(int alertId) {
		this.alertId = alertId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
