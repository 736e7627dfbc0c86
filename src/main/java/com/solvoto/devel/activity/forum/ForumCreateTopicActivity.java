/*
 * Lets the user create a forum topic in a community, with a title, a description and a switch
 * controlling who may post. The activity reads communityId and bookId from its intent, colors its
 * toolbar for the book, hosts a single ForumCreateTopicFragment and forwards the menu's save
 * action to it. The fragment validates the title, builds a PostAddTopicRequest, and sends it
 * through V3CommunityService. On success it posts a refresh event and opens the new topic. A
 * creating flag blocks a second submit while a request is pending.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.PostAddTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.RetrieveEditText;

import org.greenrobot.eventbus.EventBus;

public class ForumCreateTopicActivity extends AbstractActivity {
    private static String LOG_TAG = ForumCreateTopicActivity.class.getSimpleName();
    private int bookId;
    private int communityId;

    /**
     * The extra keys must match the reads in onCreate; an absent extra becomes 0 there.
     */
    public static Intent makeIntent(Context context, int communityId, int bookId) {
        Intent intent = new Intent(context, ForumCreateTopicActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getIntExtra("bookId", 0);
        communityId = getIntent().getIntExtra("communityId", 0);

        setupToolbar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing it would bring back empty fields.
        if (savedInstanceState == null) {
            ForumCreateTopicFragment fragment = ForumCreateTopicFragment.newInstance(bookId, communityId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cab_save, menu);
        menu.findItem(R.id.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The fragment is looked up at click time rather than kept in a field, so the
                // restored instance is found after recreation; the cast relies on the container
                // holding only this fragment type.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    ((ForumCreateTopicFragment) fragment).createTopic();
                }
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the topic request is started.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {
        showBackButton();
        getToolbar().setTitle(R.string.community_create_topic_button);
        // Book colors depend on bookId, so setupToolbar must run after onCreate has read the
        // extras.
        setColorsForBook(bookId);
    }

    public static class ForumCreateTopicFragment extends AbstractFragment {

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
        RetrieveEditText description;
        @BindView(R.id.whitelist)
        SwitchCompat whitelistSwitch;

        private int bookId;
        private int communityId;
        private Unbinder unbinder;
        /**
         * Set when a request is sent and cleared only in the failure callback, so repeated save
         * taps send one request and a successful one is never resent.
         */
        private boolean creating;

        public static ForumCreateTopicFragment newInstance(int bookId, int communityId) {
            ForumCreateTopicFragment fragment = new ForumCreateTopicFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the bundle written by newInstance; the framework keeps fragment arguments
            // across recreation, so these values survive it.
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.forum_create_topic_layout, container, false);
            // The unbinder is kept so onDestroyView can clear the view fields when the view goes
            // away.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        private void setupView() {
            // The progress bar, both text inputs and the scroll bar all take the host activity's
            // book color.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            topicNameText.setUnderlineHidden(false);
            topicNameText.setupView(getContext(), topicNameWrapper, activity.getBookColor());
            description.setUnderlineHidden(false);
            description.setupView(getContext(), topicDescriptionWrapper, activity.getBookColor());
            scrollBarView.setScrollBarColor(activity.getBookColor());

            // The listener is registered before setChecked(true) below, so when that call changes
            // the state, the checked colors are applied on first display.
            whitelistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggling hides any open keyboard so it does not stay over the form.
                    imm.hideSoftInputFromWindow(whitelistSwitch.getWindowToken(), 0);
                    if (isChecked) {
                        whitelistSwitch.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                        whitelistSwitch.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        whitelistSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                        whitelistSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                    }
                }
            });

            whitelistSwitch.setChecked(true); // Initially switched on
        }

        private void createTopic() {
            // Both conditions must hold: no request pending and a non-blank title.
            if (!creating && validate()) {
                creating = true;
                progressBarLayout.setVisibility(View.VISIBLE);
                PostAddTopicRequest request = new PostAddTopicRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setCommunityId(communityId);
                request.setDescription(description.getText().toString());
                request.setTitle(topicNameText.getText().toString());
                // Invitations are always allowed; only posting rights depend on the switch.
                request.setUsersCanInvite(true);
                request.setPostingUsersWhitelisted(!whitelistSwitch.isChecked()); // Switched on means posting users are not whitelisted

                // Both callbacks return early if the fragment has lost its activity, and otherwise
                // move their work onto the UI thread with runOnUiThread.
                V3CommunityService.getInstance(getActivity()).addNewTopic(request, new V3CommunityService.CommunityAddTopicListener() {
                    @Override
                    public void onAddTopicSucceeded(final int topicId, final CommunityFoldersModel data) {
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh event is posted before the isAdded check, so
                                // listeners update even if this screen has gone; creating stays
                                // true, which keeps save inert until finish.
                                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                // Like the failure path, this checks isAdded before touching the
                                // view.
                                if (!isAdded() || getView() == null)
                                    return;
                                progressBarLayout.setVisibility(View.GONE);
                                // Opens the detail screen for the new topicId, then finishes this
                                // activity so back skips the filled-in form.
                                Intent intent = ForumTopicDetailPagingActivity.makeIntent(getActivity(), bookId, communityId, topicId, 0);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onAddTopicFailed() {
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // creating is reset even when the fragment is detached, so a later
                                // attempt can retry; the spinner is touched only while attached.
                                creating = false;
                                if (isAdded())
                                    progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }

        private boolean validate() {
            // Trimming makes a whitespace-only title fail too, e.g. "   " becomes empty; the
            // description is not checked and may be empty.
            if (TextUtils.isEmpty(topicNameText.getText().toString().trim())) {
                topicNameText.requestFocus();
                topicNameText.setError(getString(R.string.community_create_topic_name_error));
                return false;
            }
            return true;
        }
    }

}
