/*
 * Holds the newly created topic together with a CommunityFoldersHashModel; both stay null until
 * their setters are called.
 */
package com.solvoto.devel.model.community;

public class CommunityUserAddTopicWithMessageResponseModel {

	private CommunityFoldersHashModel folders;
	private CommunityTopicModel newTopic;

	public CommunityFoldersHashModel getFolders() {
		return folders;
	}

	public void setFolders(CommunityFoldersHashModel folders) {
		this.folders = folders;
	}

	public CommunityTopicModel getNewTopic() {
		return newTopic;
	}

	public void setNewTopic(CommunityTopicModel newTopic) {
		this.newTopic = newTopic;
	}
	
}
