/*
 * Shows a book's forum topics in a screen of their own, built on the community topic list. The
 * activity reads bookId and forumId, colours itself for the book and adds a ForumHomeFragment only
 * on first creation. The fragment inherits loading, the row list and refresh events from the
 * community fragment. It changes only the screens that topics, the create button and archive
 * folders open.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.community.CommunityHomeActivity;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.utils.LogUtils;

/**
 * Hosts ForumHomeFragment, the forum tab of a book shown on its own.
 */
public class ForumHomeActivity extends AbstractActivity {

    private static final String LOG_TAG = ForumHomeActivity.class.getSimpleName();

    public static Intent makeIntent(Context context, int bookId, int forumId) {
        Intent intent = new Intent(context, ForumHomeActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("forumId", forumId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate() called");

        int bookId = getIntent().getIntExtra("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);

        if (savedInstanceState == null) {
            // forumId is passed in the communityId slot, so the inherited request loads the
            // forum's folders with it.
            ForumHomeFragment fragment = ForumHomeFragment.newInstance(bookId, getIntent().getIntExtra("forumId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * The community topic list with forum screens.
     */
    public static class ForumHomeFragment extends CommunityHomeActivity.CommunityHomeFragment {

        public static ForumHomeFragment newInstance(int bookId, int forumId) {
            // withArguments stores forumId under the communityId key, which is the key the
            // inherited onCreate reads back.
            return withArguments(new ForumHomeFragment(), bookId, forumId);
        }

        @Override
        protected Intent makeTopicIntent(int topicId) {
            return ForumTopicDetailPagingActivity.makeIntent(getContext(), bookId, communityId, topicId, 0);
        }

        @Override
        protected Intent makeCreateTopicIntent() {
            return ForumCreateTopicActivity.makeIntent(getContext(), communityId, bookId);
        }

        @Override
        protected Intent makeSystemFolderIntent(CommunityFolderModel folder) {
            return ForumSystemFolderTopicsActivity.makeIntent(getContext(), communityId, folder.getId(), folder.getTitle());
        }
    }
}
