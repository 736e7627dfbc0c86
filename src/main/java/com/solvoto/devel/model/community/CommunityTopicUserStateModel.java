/*
 * One user's state within a topic: an unread count, a last-read time as a long, archived,
 * pending-invitation and may-post flags, a notification mode and the inviting user. Each field is
 * a plain pair with no checks, and the booleans default to false.
 */
package com.solvoto.devel.model.community;

public class CommunityTopicUserStateModel {

	private int unreadCount;
	private long lastReadDate;
	private boolean archived;
	private boolean invitationPending;
	private boolean userMayPost;
	/**
	 * Null until set rather than DEFAULT; CommunityNotificationModeEnum.findById, which falls back
	 * to DEFAULT, is the converter for a numeric id.
	 */
	private CommunityNotificationModeEnum notificationMode;
	/**
	 * Null until set; nothing here ties it to invitationPending.
	 */
	private CommunityUserModel invitedByUser;
	
	
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public long getLastReadDate() {
		return lastReadDate;
	}
	public void setLastReadDate(long lastReadDate) {
		this.lastReadDate = lastReadDate;
	}
	public boolean isArchived() {
		return archived;
	}
	public void setArchived(boolean archived) {
		this.archived = archived;
	}
	public boolean isInvitationPending() {
		return invitationPending;
	}
	public void setInvitationPending(boolean invitationPending) {
		this.invitationPending = invitationPending;
	}
	public boolean isUserMayPost() {
		return userMayPost;
	}
	public void setUserMayPost(boolean userMayPost) {
		this.userMayPost = userMayPost;
	}
	public CommunityNotificationModeEnum getNotificationMode() {
		return notificationMode;
	}
	public void setNotificationMode(CommunityNotificationModeEnum notificationMode) {
		this.notificationMode = notificationMode;
	}
	public CommunityUserModel getInvitedByUser() {
		return invitedByUser;
	}
	public void setInvitedByUser(CommunityUserModel invitedByUser) {
		this.invitedByUser = invitedByUser;
	}
	
}
