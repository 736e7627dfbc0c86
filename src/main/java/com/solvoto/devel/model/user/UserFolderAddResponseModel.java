/*
 * Pairs a folder id with a folders model in one response. The id starts at 0 and the folders model
 * at null until set.
 */
package com.solvoto.devel.model.user;

import com.solvoto.devel.model.community.CommunityFoldersHashModel;

public class UserFolderAddResponseModel {

    private int folderId;
    private CommunityFoldersHashModel folders;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public CommunityFoldersHashModel getFolders() {
        return folders;
    }

    public void setFolders(CommunityFoldersHashModel folders) {
        this.folders = folders;
    }

}
