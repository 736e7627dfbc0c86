/*
 * Reads the book id and support id from the intent and colours the screen for the book. On first
 * creation it places a SupportHomeFragment in the container. The fragment reuses the community
 * home fragment and changes only which screens its three intent hooks return: the ticket paging
 * screen, the new-ticket screen, and no folder screen.
 */
package com.solvoto.devel.activity.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.community.CommunityHomeActivity;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.utils.LogUtils;

/**
 * Hosts SupportHomeFragment, the support tab of a book shown on its own.
 */
public class SupportHomeActivity extends AbstractActivity {

    private static final String LOG_TAG = SupportHomeActivity.class.getSimpleName();

    /**
     * The extra keys must match the ones onCreate reads; a missing extra reads as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int supportId) {
        Intent intent = new Intent(context, SupportHomeActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("supportId", supportId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate() called");

        int bookId = getIntent().getIntExtra("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it here would discard the restored one.
        if (savedInstanceState == null) {
            SupportHomeFragment fragment = SupportHomeFragment.newInstance(bookId, getIntent().getIntExtra("supportId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * The community topic list with support screens: tickets open the ticket screen and the button
     * opens a new ticket. Support has no archive folder screen.
     */
    public static class SupportHomeFragment extends CommunityHomeActivity.CommunityHomeFragment {

        public static SupportHomeFragment newInstance(int bookId, int supportId) {
            return withArguments(new SupportHomeFragment(), bookId, supportId);
        }

        @Override
        protected Intent makeTopicIntent(int topicId) {
            // bookId and communityId are fields of the parent fragment. A topic opens the support
            // paging screen, with 0 passed as the last argument.
            return SupportTopicDetailPagingActivity.makeIntent(getContext(), bookId, communityId, topicId, 0);
        }

        @Override
        protected Intent makeCreateTopicIntent() {
            return SupportCreateTicketActivity.makeIntent(getContext(), bookId, communityId);
        }

        @Override
        protected Intent makeSystemFolderIntent(CommunityFolderModel folder) {
            // There is no folder screen for support, so the parent fragment receives null from
            // this hook.
            return null;
        }
    }
}
