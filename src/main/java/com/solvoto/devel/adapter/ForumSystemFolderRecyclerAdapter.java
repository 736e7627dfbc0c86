package com.solvoto.devel.adapter;

import com.solvoto.devel.model.community.CommunityTopicModel;

import java.util.List;

/**
 * The community system folder list under the name the forum screen uses, which passes no context.
 */
public class ForumSystemFolderRecyclerAdapter extends CommunitySystemFolderRecyclerAdapter {

    public ForumSystemFolderRecyclerAdapter(List<CommunityTopicModel> topics) {
        super(null, topics);
    }
}
