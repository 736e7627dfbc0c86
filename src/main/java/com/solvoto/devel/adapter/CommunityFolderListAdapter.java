package com.solvoto.devel.adapter;

import android.content.Context;

import com.solvoto.devel.model.community.CommunityFolderModel;

import java.util.List;

/**
 * The same folder spinner adapter as CommunityFolderAdapter, under the name the unarchive dialog
 * uses.
 */
public class CommunityFolderListAdapter extends CommunityFolderAdapter {

    public CommunityFolderListAdapter(Context context, List<CommunityFolderModel> folders) {
        super(context, folders);
    }
}
