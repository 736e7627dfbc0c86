/*
 * Shows one notification switch for a contact's community topic and sends each user change to the
 * server. The activity reads its four ids from the intent and colors its toolbar for the book. On
 * first creation only, it places a fragment that holds those ids as arguments. The fragment binds
 * its views, requests the contact topic, then on the UI thread styles the views, wires the switch
 * and sets it from the loaded notification mode. A touch flag lets only user taps, not code calls
 * to setChecked, send an edit request, and a failed edit flips the switch back.
 */
package com.solvoto.devel.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.book.GetContactTopicRequest;
import com.solvoto.devel.communication.community.EditCommunityTopicSettingsRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityNotificationModeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

import org.greenrobot.eventbus.EventBus;

public class ContactTopicSettingsActivity extends AbstractActivity {

    private static final String LOG_TAG = ContactTopicSettingsActivity.class.getName();

    /**
     * Builds the extras read back in onCreate; userId is the contact whose topic is loaded.
     */
    public static Intent makeIntent(Context context, int bookId, int userId, int communityId, int communityTopicId) {
        Intent intent = new Intent(context, ContactTopicSettingsActivity.class);
        // These keys must match the ones read in onCreate and setupToolbar, because a key missing
        // here is silently read there as 0.
        intent.putExtra("bookId", bookId);
        intent.putExtra("userId", userId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        //load the fragment
        int bookId = getIntent().getExtras().getInt("bookId",0);
        // Each id falls back to 0 when its extra is absent, but getExtras() itself must be
        // non-null, as it is for intents built by makeIntent.
        int userId = getIntent().getExtras().getInt("userId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int topicId = getIntent().getExtras().getInt("communityTopicId", 0);

        // On recreation the fragment manager restores the earlier fragment into R.id.container,
        // with its own arguments, so adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            ContactTopicSettingsFragment fragment = ContactTopicSettingsFragment.newInstance(bookId, userId, communityId, topicId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        // The id is read again here because setupToolbar runs before onCreate reads the extras.
        int bookId = getIntent().getExtras().getInt("bookId", 0);

        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Keeps its ids in arguments rather than in constructor parameters, so the framework can
     * recreate it with the same values. Its view fields are filled by the binding and are null
     * between onDestroyView and the next onCreateView.
     */
    public static class ContactTopicSettingsFragment extends AbstractFragment {
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.scrollView)
        CustomNestedScrollBarView scrollView;

        @BindView(R.id.switch_notification)
        SwitchCompat switchNotification;

        private Unbinder unbinder;

        /**
         * Set by a touch on the switch and cleared once the following checked change is handled,
         * so it tells user taps apart from setChecked calls made by code.
         */
        private boolean switchNotificationTouched;

        /**
         * Copied from the arguments in onCreate. userId and bookId address the load request, and
         * communityId and topicId address the edit request.
         */
        private int bookId;
        private int userId;
        private int communityId;
        private int topicId;

        public static ContactTopicSettingsFragment newInstance(int bookId, int userId, int communityId, int communityTopicId) {
            ContactTopicSettingsFragment fragment = new ContactTopicSettingsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("userId", userId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // getInt without a default yields 0 for a missing key, and getArguments() is only
            // non-null when the fragment is built through newInstance.
            this.bookId = getArguments().getInt("bookId");
            this.userId = getArguments().getInt("userId");
            this.communityId = getArguments().getInt("communityId");
            this.topicId = getArguments().getInt("communityTopicId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // The container is passed for layout params, but attachToRoot is false because the
            // fragment manager attaches the returned view itself.
            final View v = getActivity().getLayoutInflater().inflate(R.layout.contacts_topic_settings_layout, container, false);
            // Binding must come before loadTopic, because its callbacks touch the bound views. The
            // Unbinder is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, v);

            // A load starts on every view creation, so returning from the back stack reloads the
            // topic.
            loadTopic();

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // After unbind the view fields are null, which the edit failure callback checks for,
            // and unbinding twice throws.
            unbinder.unbind();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            setHasOptionsMenu(false);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.cab_search, menu);
            menu.findItem(R.id.search_action).setVisible(false);
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Loads the contact topic and its settings based on the userId and bookId
         */
        private void loadTopic() {
            GetContactTopicRequest contactTopicRequest = new GetContactTopicRequest();
            contactTopicRequest.setSessionId(AppUtils.getSessionId());
            contactTopicRequest.setUserId(userId);
            contactTopicRequest.setBookId(bookId);

            // Each callback first drops out if the fragment has no activity. It then posts to the
            // UI thread and checks isAdded again, since the fragment can detach in between.
            V3BookService.getInstance(getActivity()).getContactTopic(contactTopicRequest, new V3BookService.ContactTopicListener() {
                @Override
                public void onContactTopic(final CommunityTopicModel model) {
                    if (getActivity() == null) return; // Abort!

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Run on UI thread, setup the view
                            if (isAdded()) {
                                setupView(model);
                            }
                        }
                    });
                }

                @Override
                public void onContactTopicFailed() {
                    if (getActivity() == null) return; // Abort!

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set up the view without a model so the switch still sends its changes
                            if (isAdded()) {
                                // With a null model, setupView leaves the checked state untouched.
                                setupView(null);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Sets up the view depending on the information in the model that was loaded
         * @param model The CommunityTopicModel loaded
         */
        private void setupView(CommunityTopicModel model) {
            //style according to book
            scrollView.setScrollBarColor(activity.getBookColor());

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            switchNotification.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event to the switch, so the toggle still happens
                    // and fires the checked listener below.
                    switchNotificationTouched = true;
                    return false;
                }
            });

            switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a change that follows a touch sends a request. A code call to
                    // setChecked with an unchanged state fires nothing, and a changed state set by
                    // code finds the flag false. For example, tapping the switch on gives
                    // isChecked true, tints it with the book colors, sends DEFAULT and clears the
                    // flag.
                    if (switchNotificationTouched) {
                        updateNotificationSwitch(isChecked);
                        updateNotification(isChecked);
                        switchNotificationTouched = false;
                    }
                }
            });

            //configure the switches based on the model settings
            if (model != null) {
                // Only the DEFAULT mode counts as on. A null user state, a null mode or any other
                // mode shows the switch off.
                if (model.getUserState() != null && model.getUserState().getNotificationMode() != null
                        && model.getUserState().getNotificationMode() == CommunityNotificationModeEnum.DEFAULT) {
                    updateNotificationSwitch(true);
                } else {
                    updateNotificationSwitch(false);
                }
            }
        }

        /**
         * Updates the switch in the view to reflect whether the notifications are on or off
         * @param isChecked true if notifications are on
         */
        private void updateNotificationSwitch(boolean isChecked) {
            if (isChecked) {
                switchNotification.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                switchNotification.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                switchNotification.setChecked(true);
            } else {
                switchNotification.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                switchNotification.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                switchNotification.setChecked(false);
            }
        }

        /**
         * Builds an edit for the signed-in user, taken from the session user id and not the
         * contact's userId, on this community topic. Checked maps to DEFAULT and unchecked to
         * NONE, and finish is false so the screen stays open.
         */
        private void updateNotification(boolean isChecked) {
            EditCommunityTopicSettingsRequest editCommunityTopicSettingsRequest = new EditCommunityTopicSettingsRequest();
            editCommunityTopicSettingsRequest.setUserId(AppUtils.getSessionUserId());
            editCommunityTopicSettingsRequest.setSessionId(AppUtils.getSessionId());
            editCommunityTopicSettingsRequest.setCommunityId(communityId);
            editCommunityTopicSettingsRequest.setTopicId(topicId);

            if (isChecked) {
                editCommunityTopicSettingsRequest.setNotificationMode(CommunityNotificationModeEnum.DEFAULT);
            } else {
                editCommunityTopicSettingsRequest.setNotificationMode(CommunityNotificationModeEnum.NONE);
            }

            updateTopicSettings(editCommunityTopicSettingsRequest, false);
        }

        /**
         * Actually makes the edit topic settings request
         * @param editCommunityTopicSettingsRequest The request object encapsulating the update to make
         * @param finish true if the activity should finish()
         */
        private void updateTopicSettings(EditCommunityTopicSettingsRequest editCommunityTopicSettingsRequest, final boolean finish) {
            V3CommunityService.getInstance(getActivity()).editTopicSettings(editCommunityTopicSettingsRequest, new V3CommunityService.EditTopicSettingsListener() {
                @Override
                public void onEditTopicSettingsSucceeded(CommunityFoldersHashModel communityFoldersHashModel) {
                    if (getActivity() == null) return; // Abort!

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With finish false a success does nothing, since the switch already
                            // shows the new state. With true, the REFRESH_TOPIC event is posted
                            // before the activity closes.
                            if (finish) {
                                //post the event to refresh the topic
                                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onEditTopicSettingsFailed() {
                    if (getActivity() == null) return; // Abort!

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Put the switch back to the state the server still has
                            if (isAdded() && switchNotification != null) {
                                // The null check covers a callback that arrives after
                                // onDestroyView cleared the views. Inverting the current state
                                // undoes the tap, so a failed switch to on shows off with the gray
                                // colors. The setChecked inside fires the checked listener, but
                                // the touch flag is already false, so no new request is sent.
                                updateNotificationSwitch(!switchNotification.isChecked());
                            }
                        }
                    });
                }
            });
        }

    }
}
