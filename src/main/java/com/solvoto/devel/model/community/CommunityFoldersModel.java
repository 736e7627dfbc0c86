/*
 * One load of a community's folders and topics, with flags saying whether more topics remain and
 * whether topics are sorted ascending, plus one topic marked as modified. The lists are stored and
 * returned as given, without copying.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityFoldersModel {

	private boolean hasMoreTopics;
	/**
	 * Only describes the order of topics; this class never sorts them, so the flag and the list
	 * can disagree when they are set separately.
	 */
	private boolean topicsSortedAscending;
	
	private List<CommunityFolderModel> folders;
	private List<CommunityTopicModel> topics;

	/**
	 * Null until set; it is a separate reference and need not appear in topics.
	 */
	private CommunityTopicModel modifiedTopic;

	public boolean isHasMoreTopics() {
		return hasMoreTopics;
	}

	public void setHasMoreTopics(boolean hasMoreTopics) {
		this.hasMoreTopics = hasMoreTopics;
	}

	public boolean isTopicsSortedAscending() {
		return topicsSortedAscending;
	}

	public void setTopicsSortedAscending(boolean topicsSortedAscending) {
		this.topicsSortedAscending = topicsSortedAscending;
	}

	public List<CommunityFolderModel> getFolders() {
		return folders;
	}

	public void setFolders(List<CommunityFolderModel> folders) {
		this.folders = folders;
	}

	public List<CommunityTopicModel> getTopics() {
		return topics;
	}

	public void setTopics(List<CommunityTopicModel> topics) {
		this.topics = topics;
	}

	public CommunityTopicModel getModifiedTopic() {
		return modifiedTopic;
	}

	public void setModifiedTopic(CommunityTopicModel modifiedTopic) {
		this.modifiedTopic = modifiedTopic;
	}

}
