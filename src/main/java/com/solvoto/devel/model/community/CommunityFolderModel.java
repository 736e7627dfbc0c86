/*
 * A community folder with an id, a title, a folder type from the user folder enum and the topics
 * it holds, all read-only here.
 */
package com.solvoto.devel.model.community;

import com.solvoto.devel.model.user.UserFolderTypeEnum;

import java.util.List;

public class CommunityFolderModel {
    private int id;
    private String title;
    private UserFolderTypeEnum type;
    /**
     * Returned as held, so changes made to the list show in the folder.
     */
    private List<CommunityTopicModel> topics;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public UserFolderTypeEnum getType() {
        return type;
    }

    public List<CommunityTopicModel> getTopics() {
        return topics;
    }
}
