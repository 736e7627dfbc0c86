/*
 * Mutable holder for a request that fetches a user's alerts on a site. It is narrowed by book and
 * category ids, read-state flags, a last-known updated value and a result limit.
 */
package com.solvoto.devel.communication.site;

public class GetSiteUserAlertsRequest {
	private String sessionId;
	private int siteId;
	private int userId;
	private int bookId;
	private int categoryId;
	/**
	 * The boxed Boolean flags start null, so a caller can leave either one unset; reading a null
	 * flag into a boolean throws NullPointerException.
	 */
	private Boolean excludeRead;
	private Boolean excludeUnread;
	/**
	 * This is a long that reads 0 until set, and it holds values past the int maximum of
	 * 2,147,483,647.
	 */
	private long lastKnownUpdatedDate;
	private int limit;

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

	public Boolean getExcludeRead() {
		return excludeRead;
	}

	public Boolean getExcludeUnread() {
		return excludeUnread;
	}

	public long getLastKnownUpdatedDate() {
		return lastKnownUpdatedDate;
	}

	public int getLimit() {
		return limit;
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

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setExcludeRead(Boolean excludeRead) {
		this.excludeRead = excludeRead;
	}

	public void setExcludeUnread(Boolean excludeUnread) {
		this.excludeUnread = excludeUnread;
	}

	public void setLastKnownUpdatedDate(long lastKnownUpdatedDate) {
		this.lastKnownUpdatedDate = lastKnownUpdatedDate;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
