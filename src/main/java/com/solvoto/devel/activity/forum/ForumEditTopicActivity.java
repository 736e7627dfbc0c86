/*
 * Screen for changing a community topic's title and description. makeIntent puts the community and
 * topic ids into the intent. The activity copies them into the fragment's arguments, and the
 * fragment reads them back in onCreate. The fragment fills its fields from the topic stored in
 * DatabaseService. The toolbar's save item calls editTopic, which sends the entered text through
 * V3CommunityService. On success it posts REFRESH_TOPIC on EventBus and finishes the activity; on
 * failure it only hides the progress overlay.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.EditCommunityTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.RetrieveEditText;

import org.greenrobot.eventbus.EventBus;

public class ForumEditTopicActivity extends AbstractActivity {

    /**
     * The extra keys must match the ones read in onCreate, where a missing extra becomes 0.
     */
    public static Intent makeIntent(Context context, int communityId, int topicId) {
        Intent intent = new Intent(context, ForumEditTopicActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, and replacing it here would drop that fragment and its state.
        if (savedInstanceState == null) {
            ForumEditTopicFragment f = ForumEditTopicFragment.newInstance(
                    getIntent().getIntExtra("communityId", 0), getIntent().getIntExtra("communityTopicId", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, f)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.cab_save, menu);
        menu.findItem(R.id.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The cast relies on the container holding the ForumEditTopicFragment that
                // onCreate placed there.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    ((ForumEditTopicFragment) fragment).editTopic();
                }
                // Returning false leaves the click unconsumed, so the menu framework still passes
                // the item on to onOptionsItemSelected.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {
        showBackButton();
        setTitle(R.string.community_edit_topic);
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }


    /**
     * The bound view fields are valid only between onCreateView and onDestroyView. After the
     * unbind in onDestroyView they are null, which is why the service callbacks check isAdded()
     * before touching them.
     */
    public static class ForumEditTopicFragment extends AbstractFragment {
        @BindView(R.id.scrollView)
        CustomNestedScrollBarView scrollBarView;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.topic_name_wrapper)
        TextInputLayout topicNameWrapper;
        @BindView(R.id.topic_name)
        RetrieveEditText topicNameText;
        @BindView(R.id.topic_description_wrapper)
        TextInputLayout topicDescriptionWrapper;
        @BindView(R.id.topic_description)
        RetrieveEditText descriptionText;
        @BindView(R.id.blacklist_layout)
        RelativeLayout blackListLayout;

        private Unbinder unbinder;
        private int communityId;
        private int topicId;

        public static ForumEditTopicFragment newInstance(int communityId, int topicId) {
            ForumEditTopicFragment f = new ForumEditTopicFragment();

            Bundle args = new Bundle();
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Both ids come from the Bundle built by newInstance, so the fragment should only be
            // created through that method.
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout is the create-topic one, which also contains a blacklist section;
            // setupView hides that section.
            View v = inflater.inflate(R.layout.forum_create_topic_layout, container, false);
            unbinder = ButterKnife.bind(this, v);
            setupView();
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        private void setupView() {
            // The book color from the hosting activity tints the spinner, both input fields and
            // the scroll bar alike.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            topicNameText.setupView(getContext(), topicNameWrapper, activity.getBookColor());
            descriptionText.setupView(getContext(), topicDescriptionWrapper, activity.getBookColor());
            scrollBarView.setScrollBarColor(activity.getBookColor());

            // The topic is read from the local database; if it is not found there, both fields
            // start empty.
            CommunityTopicModel topic = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);
            if (topic != null) {
                topicNameText.setText(topic.getTitle());
                descriptionText.setText(topic.getDescription());
            }
            blackListLayout.setVisibility(View.GONE);
        }

        /**
         * The title and description are sent exactly as typed, including empty text. The keyboard
         * is closed and the overlay shown before the request starts, so the overlay covers the
         * form while the call is pending.
         */
        private void editTopic() {
            KeyboardUtils.closeKeyboardIfShown(getActivity());
            progressBarLayout.setVisibility(View.VISIBLE);

            EditCommunityTopicRequest request = new EditCommunityTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setDescription(descriptionText.getText().toString());
            request.setTitle(topicNameText.getText().toString());

            V3CommunityService.getInstance(getActivity()).editTopic(request,
                    new V3CommunityService.EditTopicListener() {
                        @Override
                        public void onEditTopicSucceeded(CommunityFoldersHashModel communityFoldersHashModel) {
                            // The callback may arrive after the fragment has left its activity.
                            // getActivity() is then null and the result is ignored. Otherwise the
                            // work moves to the UI thread, because views must be changed there.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isAdded() guards the view access, since progressBarLayout is
                                    // null once the view has been unbound.
                                    if (isAdded()) {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }

                                    // REFRESH_TOPIC goes to EventBus subscribers so they can
                                    // reload the topic. It is posted before the activity closes,
                                    // and it is sent even when the fragment is no longer added.
                                    EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onEditTopicFailed() {
                            // On failure only the overlay is hidden. The entered text stays in the
                            // fields, so pressing save again resends it.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }
}
