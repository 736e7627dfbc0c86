/*
 * Shows a per-topic settings screen. The activity reads the book, community and topic ids from its
 * intent, colours the toolbar for the book and, on first creation, installs a fragment that
 * carries the same ids. The fragment loads the topic from the local database and tints its
 * controls in the book colour. It sets the notification and posting switches from the stored topic
 * and shows the posting, edit and archive rows only to the topic owner or a book author. User
 * toggles and confirmed archives go to the community service, whose callbacks return to the UI
 * thread, hide the progress overlay and may post a refresh event or close the screen.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.EditCommunityTopicSettingsRequest;
import com.solvoto.devel.communication.community.LeaveTopicRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityNotificationModeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

import org.greenrobot.eventbus.EventBus;

public class ForumTopicSettingsActivity extends AbstractActivity {

    private static final String LOG_TAG = ForumTopicSettingsActivity.class.getName();

    /**
     * The extra keys must match those read in onCreate and setupToolbar; for example, topicId is
     * stored under "communityTopicId", not "topicId".
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int topicId) {
        Intent intent = new Intent(context, ForumTopicSettingsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // getExtras() assumes the intent carries extras, as one built by makeIntent does; an
        // absent key yields 0.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int topicId = getIntent().getExtras().getInt("communityTopicId", 0);

        // On recreation the fragment manager restores the earlier fragment along with its
        // arguments, so a new fragment is created and added only when there is no saved state.
        if (savedInstanceState == null) {
            ForumTopicSettingsFragment settingsFragment = ForumTopicSettingsFragment.newInstance(bookId, communityId, topicId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, settingsFragment).commit();
        }
    }

    /**
     * Reads bookId from the intent again because it runs before onCreate has read the ids; the
     * book id picks the toolbar colours.
     */
    private void setupToolbar() {
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Holds the settings UI and the network calls. Its ids come from arguments set in newInstance,
     * so they survive recreation.
     */
    public static class ForumTopicSettingsFragment extends AbstractFragment {

        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollView;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.switch_notification) SwitchCompat switchNotification;
        @BindView(R.id.whitelist_layout) LinearLayout whitelistLayout;
        @BindView(R.id.whitelist) SwitchCompat whitelistSwitch;
        @BindView(R.id.archive_topic_layout) LinearLayout archiveTopicLayout;
        @BindView(R.id.img_archive_topic) ImageView archiveTopicImage;
        @BindView(R.id.edit_topic_layout) LinearLayout editTopicLayout;
        @BindView(R.id.img_edit_topic) ImageView editTopicImage;

        private Unbinder unbinder;
        private CommunityTopicModel topicModel;
        /**
         * Set by the touch listener and cleared once the change is handled. This separates a user
         * toggle from setChecked calls made in code, which fire the same change listener.
         */
        private boolean switchNotificationTouched;
        /**
         * Plays the same role as switchNotificationTouched, for the posting switch.
         */
        private boolean whitelistTouched;
        private int bookId;
        private int communityId;
        private int topicId;

        /**
         * Uses the same keys as the activity extras, so onCreate can read the ids back with
         * getArguments().
         */
        public static ForumTopicSettingsFragment newInstance(int bookId, int communityId, int topicId) {
            ForumTopicSettingsFragment forumTopicSettingsFragment = new ForumTopicSettingsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            forumTopicSettingsFragment.setArguments(args);
            return forumTopicSettingsFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            // May be null if the topic is not in the local database; setupView then leaves the
            // switches and rows as the layout defines them.
            topicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // Uses attachToRoot false because the fragment manager adds the returned view to the
            // container.
            View view = getActivity().getLayoutInflater().inflate(R.layout.forum_topic_settings_layout, container, false);
            // The unbinder is kept for onDestroyView. Binding must come before setupView, which
            // uses the bound fields.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Unbinding nulls the view fields, so async callbacks that arrive later check for null
            // or isAdded() before touching views.
            unbinder.unbind();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // With the options menu disabled here, onCreateOptionsMenu below is not called while
            // this setting holds.
            this.setHasOptionsMenu(false);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Inflates the shared search menu but hides its search action, so no search appears on
            // this screen.
            inflater.inflate(R.menu.cab_search, menu);
            MenuItem search = menu.findItem(R.id.search_action);
            search.setVisible(false);
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Only the positive button starts the archive; cancel just dismisses the dialog.
         */
        @OnClick(R.id.archive_topic_layout)
        public void onArchiveTopicClickListener() {
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.community_settings_archive_topic_message)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            processArchiveTopic();
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @OnClick(R.id.edit_topic_layout)
        public void onEditTopicClickListener() {
            // Opens the edit screen with the community and topic ids; no result is awaited.
            startActivity(ForumEditTopicActivity.makeIntent(getActivity(), communityId, topicId));
        }

        private void setupView() {

            // Tints the scrollbar, spinner and row icons with the book colour, and gives each row
            // a ripple built from the book's light and dark tints.
            scrollView.setScrollBarColor(activity.getBookColor());
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            archiveTopicImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            editTopicImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            archiveTopicLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            editTopicLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));

            // Returning false leaves the touch unconsumed, so the switch still toggles; the
            // listener only raises the flag.
            switchNotification.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switchNotificationTouched = true;
                    return false;
                }
            });
            // onCheckedChanged also fires for setChecked calls made in code, so the flag guard
            // sends a request only for touch-driven changes. updateNotificationSwitch calls
            // setChecked with the value the switch already has, which does not re-fire this
            // listener.
            switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (switchNotificationTouched) {
                        updateNotificationSwitch(checked);
                        updateNotification(checked);
                        switchNotificationTouched = false;
                    }
                }
            });

            whitelistSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    whitelistTouched = true;
                    return false;
                }
            });
            // Mirrors the notification switch: only touch-driven changes restyle the switch and
            // send a posting update.
            whitelistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (whitelistTouched) {
                        updateWhitelistSwitch(checked);
                        updateWhitelist(checked);
                        whitelistTouched = false;
                    }
                }
            });

            if (topicModel != null) {

                // Only the DEFAULT mode turns the switch on. NONE, any other mode or a missing
                // user state leaves it off.
                if (topicModel.getUserState() != null && topicModel.getUserState().getNotificationMode() != null &&
                        topicModel.getUserState().getNotificationMode() == CommunityNotificationModeEnum.DEFAULT) {
                    updateNotificationSwitch(true);
                } else {
                    updateNotificationSwitch(false);
                }

                // The posting switch shows on when posting is not restricted, for example
                // isPostingIsRestricted() false gives a checked switch.
                updateWhitelistSwitch(!topicModel.isPostingIsRestricted());

                // Because && binds tighter than ||, the rows show when the session user owns the
                // topic or when the user is a book author, even if the owner is null.
                if (topicModel.getOwner() != null && topicModel.getOwner().getId() == AppUtils.getSessionUserId() ||
                        DatabaseService.isBookAuthor(getContext(), bookId)) {
                    whitelistLayout.setVisibility(View.VISIBLE);
                    editTopicLayout.setVisibility(View.VISIBLE);
                    archiveTopicLayout.setVisibility(View.VISIBLE);
                } else {
                    whitelistLayout.setVisibility(View.GONE);
                    editTopicLayout.setVisibility(View.GONE);
                    archiveTopicLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * When on, the switch is tinted with the book's light tint (track) and book colour
         * (thumb); when off, it is tinted with fixed greys. The checked state is set last.
         */
        private void updateNotificationSwitch(boolean active) {
            if (active) {
                switchNotification.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                switchNotification.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                switchNotification.setChecked(true);
            } else {
                switchNotification.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                switchNotification.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                switchNotification.setChecked(false);
            }
        }

        private void updateWhitelistSwitch(boolean active) {
            if (active) {
                whitelistSwitch.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                whitelistSwitch.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                whitelistSwitch.setChecked(true);
            } else {
                whitelistSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                whitelistSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                whitelistSwitch.setChecked(false);
            }
        }

        /**
         * Maps on to DEFAULT and off to NONE. It passes shouldRefresh false, so the screen stays
         * open and a failure reverts the switch.
         */
        private void updateNotification(boolean active) {
            final EditCommunityTopicSettingsRequest request = new EditCommunityTopicSettingsRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            if (active) {
                request.setNotificationMode(CommunityNotificationModeEnum.DEFAULT);
            } else {
                request.setNotificationMode(CommunityNotificationModeEnum.NONE);
            }
            updateTopicSettings(request, false);
        }

        /**
         * Both directions send the same request with setAll(true); on adds posting users for the
         * topic and off removes them.
         */
        private void updateWhitelist(boolean active) {
            final PostingUsersInTopicRequest request = new PostingUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setAll(true);

            if (active)
                whitelistTopic(request);
            else
                blacklistTopic(request);
        }

        /**
         * The overlay is shown before the call and hidden in both callbacks. Success also posts
         * REFRESH_TOPIC; failure only hides the overlay and leaves the switch as the user set it.
         */
        private void whitelistTopic(PostingUsersInTopicRequest request) {
            progressBarLayout.setVisibility(View.VISIBLE);

            V3CommunityService.getInstance(getActivity()).addPostingUsersForTopic(request, new V3CommunityService.PostingUsersListener() {
                @Override
                public void onPostingUsersSucceeded(final CommunityFoldersHashModel communityFolders) {
                    // The callback may arrive after the fragment has detached, hence the null
                    // check. runOnUiThread moves the view work onto the UI thread.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // progressBarLayout is null once the views are unbound, so the overlay
                            // is hidden only while the views exist.
                            if (progressBarLayout != null)
                                progressBarLayout.setVisibility(View.GONE);
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        }
                    });
                }

                @Override
                public void onPostingUsersFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded() guards against touching the views after the fragment is
                            // gone.
                            if (isAdded())
                                progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        private void blacklistTopic(PostingUsersInTopicRequest request) {
            progressBarLayout.setVisibility(View.VISIBLE);

            // Same flow as whitelistTopic, but it calls removePostingUsersForTopic.
            V3CommunityService.getInstance(getActivity()).removePostingUsersForTopic(request, new V3CommunityService.PostingUsersListener() {
                @Override
                public void onPostingUsersSucceeded(final CommunityFoldersHashModel communityFolders) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBarLayout != null)
                                progressBarLayout.setVisibility(View.GONE);
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        }
                    });
                }

                @Override
                public void onPostingUsersFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * When shouldRefresh is true, success posts REFRESH_TOPIC and finishes the activity; on
         * failure the switch is not reverted. The only caller here passes false.
         */
        private void updateTopicSettings(EditCommunityTopicSettingsRequest request, final boolean shouldRefresh) {
            progressBarLayout.setVisibility(View.VISIBLE);

            V3CommunityService.getInstance(getActivity()).editTopicSettings(request, new V3CommunityService.EditTopicSettingsListener() {
                @Override
                public void onEditTopicSettingsSucceeded(CommunityFoldersHashModel communityFolders) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && progressBarLayout != null)
                                progressBarLayout.setVisibility(View.GONE);

                            if (shouldRefresh) {
                                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onEditTopicSettingsFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                progressBarLayout.setVisibility(View.GONE);
                            // Reverts the notification switch after a failed save. For example, if
                            // the user turned it on, isChecked() is true, so the switch is set
                            // back to off. The setChecked call re-fires the change listener, but
                            // the touch flag is already cleared, so no second request is sent.
                            if (isAdded() && !shouldRefresh && switchNotification != null)
                                updateNotificationSwitch(!switchNotification.isChecked());
                        }
                    });
                }
            });
        }

        /**
         * Sends a LeaveTopicRequest to the archive endpoint with the session user and the topic
         * ids. Success posts REFRESH_TOPIC and finishes the activity, returning the user to the
         * previous screen; failure only hides the overlay.
         */
        private void processArchiveTopic() {
            progressBarLayout.setVisibility(View.VISIBLE);
            LeaveTopicRequest request = new LeaveTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);

            V3CommunityService.getInstance(getActivity()).archiveTopic(request, new V3CommunityService.ArchiveTopicListener() {
                @Override
                public void onArchiveTopicSucceeded(CommunityFoldersHashModel communityFolders) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the overlay only if the views are still bound, then posts the
                            // refresh before closing the screen.
                            if (progressBarLayout != null)
                                progressBarLayout.setVisibility(View.GONE);
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    });
                }

                @Override
                public void onArchiveTopicFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
