/*
 * Mutable holder for marking a user's site alerts as read in bulk, narrowed by book and category
 * ids and carrying a timestamp value.
 */
package com.solvoto.devel.communication.site;

public class PostSiteUserAlertsMarkAllReadRequest {
	private String sessionId;
	private int siteId;
	private int userId;
	private int bookId;
	private int categoryId;
	/**
	 * This is a long that reads 0 if setTimestamp is never called, and the setters store every
	 * value without checks.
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

	public int getBookId() {
		return bookId;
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

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
