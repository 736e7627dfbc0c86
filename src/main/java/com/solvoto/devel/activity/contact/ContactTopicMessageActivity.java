/*
 * Shows one contact's topic messages in a community, built on CommunityTopicMessageActivity.
 * onLoad looks the topic user up in the local database: if found, it loads the fragment at once;
 * otherwise it shows progress and calls getBookAllData. Given book data, onGetBookAll then
 * requests that single user from the community service and calls queryCommunityConfig whether or
 * not the request succeeds. The toolbar names the user only when the database holds them. The
 * nested fragment uses a contact message adapter and hides the bottom bar when a message id is
 * set.
 */
package com.solvoto.devel.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicMessageActivity;
import com.solvoto.devel.adapter.ContactTopicMessagesRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;

import java.util.ArrayList;

public class ContactTopicMessageActivity extends CommunityTopicMessageActivity {
    private static final String LOG_TAG = ContactTopicMessageActivity.class.getName();

    /**
     * These keys must match those read in onLoad, setupToolbar, loadFragment and fetchUserData. A
     * missing one reads as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int communityTopicId, int communityTopicMessageId, int communityTopicUserId) {
        Intent intent = new Intent(context, ContactTopicMessageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("communityTopicMessageId", communityTopicMessageId);
        intent.putExtra("communityTopicUserId", communityTopicUserId);
        return intent;
    }

    @Override
    protected void onLoad() {
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int userId = getIntent().getExtras().getInt("communityTopicUserId", 0);
        CommunityUserModel user = DatabaseService.getUserInCommunity(this, communityId, userId);
        if (user == null) {
            showProgressBar();
            // This passes the inherited bookId field, while the other methods read bookId from the
            // intent extras.
            getBookAllData(bookId);
        } else {
            loadFragment();
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel response) {
        fetchUserData();
    }

    @Override
    protected void setupToolbar() {
        // The user is looked up again here, and loadFragment calls this method too, so a user
        // stored in the meantime gets the title.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int userId = getIntent().getExtras().getInt("communityTopicUserId", 0);

        showBackButton();
        CommunityUserModel user = DatabaseService.getUserInCommunity(this, communityId, userId);
        if (user != null) {
            // The format string receives first and last name joined by one space, for example "Ann
            // Lee".
            setTitle(getString(R.string.community_topic_message_search_user, user.getFirstName() + " " + user.getLastName()));
        }

        setColorsForBook(bookId);
    }

    @Override
    protected void loadFragment() {
        setupToolbar();

        ContactTopicMessageFragment fragment = ContactTopicMessageFragment.newInstance(
                getIntent().getExtras().getInt("bookId", 0),
                getIntent().getExtras().getInt("communityId", 0),
                getIntent().getExtras().getInt("communityTopicId", 0),
                getIntent().getExtras().getInt("communityTopicMessageId", 0),
                getIntent().getExtras().getInt("communityTopicUserId", 0));
        // Because this uses replace rather than add, repeated calls leave a single fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void fetchUserData() {
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int userId = getIntent().getExtras().getInt("communityTopicUserId", 0);

        GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setCommunityId(communityId);
        // The single id is sent as text, for example 42 becomes "42".
        request.setUserIds(String.valueOf(userId));
        request.setLimit(50);
        request.setForMyself(false);

        V3CommunityService.getInstance(this).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener() {
            @Override
            public void onGetUsersSucceeded(CommunityUserListModel response) {
                // The response itself is not used here; success only leads on to the config query.
                queryCommunityConfig();
            }

            @Override
            public void onGetUsersFailed() {
                // The user list is not needed to go on, so the same config query follows.
                queryCommunityConfig();
            }
        });
    }

    public static class ContactTopicMessageFragment extends CommunityTopicMessageActivity.CommunityTopicMessageFragment {

        /**
         * The message id is stored under "communityTopicMessageId", the same key the activity
         * extra uses.
         */
        public static ContactTopicMessageFragment newInstance(int bookId, int communityId, int communityTopicId, int messageId, int communityTopicUserId) {
            ContactTopicMessageFragment fragment = new ContactTopicMessageFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            args.putInt("communityTopicMessageId", messageId);
            args.putInt("communityTopicUserId", communityTopicUserId);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void setAdapter() {
            // The adapter starts with an empty list.
            adapter = new ContactTopicMessagesRecyclerAdapter(getContext(), bookId, messageId, new ArrayList<>());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The result is only passed on to the parent fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void setBottomBarVisibility() {
            // Any positive messageId hides the bottom bar. For example, 17 gives GONE, while 0
            // (the default for a missing extra) or a negative id shows it.
            if (messageId > 0) {
                setBottomBarVisibility(View.GONE);
            } else {
                setBottomBarVisibility(View.VISIBLE);
            }
        }
    }
}
