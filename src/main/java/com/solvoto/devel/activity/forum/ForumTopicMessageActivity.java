/*
 * Shows the messages of one forum topic, either as its own screen or as a fragment that the topic
 * paging screen uses for its conversation tab. It adapts the community message screen. The
 * fragment swaps in the forum messages adapter and decides whether to show the reply bar from the
 * locally stored topic and its user state. The activity requests book data when the topic is not
 * stored locally; otherwise it loads the fragment into its container from the intent extras.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicMessageActivity;
import com.solvoto.devel.adapter.ForumTopicMessagesRecyclerAdapter;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.service.DatabaseService;

import java.util.ArrayList;

public class ForumTopicMessageActivity extends CommunityTopicMessageActivity {

    private static final String LOG_TAG = ForumTopicMessageActivity.class.getName();

    public static Intent makeIntent(Context context, int bookId, int communityId, int topicId, int messageId) {
        Intent intent = new Intent(context, ForumTopicMessageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);
        intent.putExtra("communityTopicMessageId", messageId);

        return intent;
    }

    public static class ForumTopicMessageFragment extends CommunityTopicMessageFragment {

        public ForumTopicMessageFragment() {
            // Required empty public constructor
        }

        /**
         * The argument keys match the intent extra keys, so the activity's extras pass straight
         * through to the fragment.
         */
        public static ForumTopicMessageFragment newInstance(int bookId, int communityId, int communityTopicId, int messageId) {
            ForumTopicMessageFragment fragment = new ForumTopicMessageFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            args.putInt("communityTopicMessageId", messageId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        protected void setAdapter() {
            // The adapter starts with an empty list; messages are added to it later.
            adapter = new ForumTopicMessagesRecyclerAdapter(getContext(), bookId, messageId, new ArrayList<>());
        }

        @Override
        protected void setBottomBarVisibility() {
            CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(getContext(), communityId, topicId);
            if (communityTopicModel != null && communityTopicModel.getUserState() != null) {
                // The bar shows only when the user may post and no single message is targeted, so
                // messageId 5 hides it even for a user who may post. A missing topic or user state
                // leaves the bar unchanged.
                if (communityTopicModel.getUserState().isUserMayPost() && messageId == 0) {
                    setBottomBarVisibility(View.VISIBLE);
                } else {
                    setBottomBarVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onLoad() {
        // This follows the same rule as the paging screen: without a locally stored topic, the
        // book data is requested and the fragment is not loaded yet.
        if (!DatabaseService.isForumTopicStoredInDatabase(this, bookId, communityId, topicId)) {
            showProgressBar();
            getBookAllData(bookId);
        } else {
            loadFragment();
        }
    }

    @Override
    protected void loadFragment() {
        setupToolbar();

        // Begin the transaction
        ForumTopicMessageFragment fragment = ForumTopicMessageFragment.newInstance(getIntent().getExtras().getInt("bookId", 0), getIntent().getExtras().getInt("communityId", 0), getIntent().getExtras().getInt("communityTopicId", 0), getIntent().getExtras().getInt("communityTopicMessageId", 0));
        // replace swaps out any fragment already in the container; extras that are missing reach
        // the fragment as 0.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
