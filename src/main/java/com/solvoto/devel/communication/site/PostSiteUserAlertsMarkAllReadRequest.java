package com.solvoto.devel.communication.site;

public class PostSiteUserAlertsMarkAllReadRequest {
	private String sessionId;
	private int siteId;
	private int userId;
	private int bookId;
	private int categoryId;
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
}
