/*
 * Shows one support topic's settings: its description, its forwarding email address and the user's
 * notification choice. The activity reads three ids from its intent, colours the toolbar for the
 * book and adds the fragment on first creation. The fragment loads the topic from the local
 * database in onCreate and fills every view in setupView. Book authors can edit the description
 * through a text dialog and a server call; on success the topic is reloaded, the view is refilled
 * and a refresh event is posted. Flipping the switch sends a notification-mode request and flips
 * the switch back if it fails. onPause cancels both kinds of request by tag.
 */
package com.solvoto.devel.activity.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.EditCommunityTopicRequest;
import com.solvoto.devel.communication.community.EditCommunityTopicSettingsRequest;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityNotificationModeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity that allows user to edit their topic's settings
 */
public class SupportTopicSettingsActivity extends AbstractActivity {
    private static final String LOG_TAG = SupportTopicSettingsActivity.class.getName();

    /**
     * These keys must match the ones read in onCreate and setupToolbar. The topic id is stored
     * under "communityTopicId", not "topicId".
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int topicId) {
        Intent intent = new Intent(context, SupportTopicSettingsActivity.class);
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

        // getExtras() is dereferenced directly, so the activity must be started with extras, for
        // example through makeIntent. Any key that is absent reads as 0.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int topicId = getIntent().getExtras().getInt("communityTopicId", 0);

        SupportTopicSettingsFragment fragment;
        // After recreation the fragment manager restores the existing fragment. Adding one only
        // when there is no saved state prevents a second copy from stacking in the container.
        if (savedInstanceState == null) {
            fragment = SupportTopicSettingsFragment.newInstance(bookId, communityId, topicId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        // Reads bookId again from the intent so the back button and book colours are set before
        // the fragment exists.
        int bookId = getIntent().getExtras().getInt("bookId", 0);

        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * This fragment contains user's settings for this topic
     */
    public static class SupportTopicSettingsFragment extends AbstractFragment {
        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollView;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.ticket_details_header) TextView ticketDetailsHeaderText;
        @BindView(R.id.ticket_description_wrapper) RelativeLayout ticketDescriptionLayout;
        @BindView(R.id.ticket_description_header) TextView ticketDescriptionHeaderText;
        @BindView(R.id.ticket_description) TextView ticketDescriptionText;
        @BindView(R.id.ticket_description_icon) ImageView ticketDescriptionImage;
        @BindView(R.id.email_integration_wrapper) RelativeLayout emailIntegrationLayout;
        @BindView(R.id.email_integration_label) TextView emailIntegrationLabel;
        @BindView(R.id.email_integration) TextView emailIntegrationText;
        @BindView(R.id.email_integration_icon) ImageView emailIntegrationImage;
        @BindView(R.id.user_settings_header) TextView userSettingsHeaderText;
        @BindView(R.id.ticket_notifications) TextView ticketNotificationsText;
        @BindView(R.id.ticket_notifications_description) TextView ticketNotificationsDescriptionText;
        @BindView(R.id.notification_switch) SwitchCompat switchNotification;

        /**
         * Copied from the fragment arguments in onCreate. The arguments bundle survives
         * recreation, so these ids are restored as well.
         */
        private int bookId, communityId, topicId;
        /**
         * Loaded in onCreate and replaced after a successful description edit. setupView and both
         * click handlers dereference it, so the database must hold the topic.
         */
        private CommunityTopicModel topicModel;
        private Unbinder unbinder;
        /**
         * True only while the failure handler flips the switch back, which tells the switch
         * listener not to send a new request for that change.
         */
        private boolean revertingSwitch;

        /**
         * The arguments use the same keys as the activity's extras, so the three ids pass
         * unchanged from the intent to the fragment.
         */
        public static SupportTopicSettingsFragment newInstance(int bookId, int communityId, int topicId) {
            SupportTopicSettingsFragment fragment = new SupportTopicSettingsFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");
            topicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.support_topic_settings_layout, container, false);

            // Binding must come before setupView, which reads the bound fields. The unbinder is
            // kept so onDestroyView can release them.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Cancels the requests filed under these two tags when the fragment leaves the
            // foreground, one tag for the switch request and one for the description edit.
            V3CommunityService.getInstance(getActivity()).cancel("updateTopicSettings");
            V3CommunityService.getInstance(getActivity()).cancel("updateTopic");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the bound fields and the row listeners. A later onCreateView binds a fresh
            // view and stores a new unbinder.
            unbinder.unbind();
        }

        @OnClick(R.id.ticket_description_wrapper)
        public void ticketDescriptionListener() {
            // The dialog is filled in with the current description and uses the long-text type.
            // The heading is run through the support-topic branding so it matches the header row.
            TextInputDialogFragment inputDialog = TextInputDialogFragment.newInstance(BrandingService.replaceSupportTopicBrandingSingular(getContext(),
                    bookId, getString(R.string.support_ticket_description)), topicModel.getDescription(), null, TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT, bookId);

            inputDialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String text) {
                    // Submitted text goes straight to the server call, including an empty string;
                    // nothing is checked here.
                    updateTopicDescription(text);
                }
            });

            inputDialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.email_integration_wrapper)
        public void onEmailIntegrationListener() {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the forwarding address as plain text, and the toast confirms it. The address
            // comes from the topic as loaded, not from the text shown.
            ClipData clip = ClipData.newPlainText("label", topicModel.getForwardEmail());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(), getString(R.string.community_settings_email_copied), Toast.LENGTH_LONG).show();
        }

        /**
         * Runs from onCreateView and again after each successful description edit, so each step
         * here must be safe to repeat. The second run also replaces the switch listener with a new
         * one.
         */
        private void setupView() {
            //scroll bar color
            scrollView.setScrollBarColor(activity.getBookColor());

            //make the progress bar the same color as the book
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            //book color for headers
            ticketDetailsHeaderText.setTextColor(activity.getBookColor());
            // Both section headers take the book colour so they match the toolbar set by the
            // activity.
            userSettingsHeaderText.setTextColor(activity.getBookColor());

            //description view
            ticketDescriptionImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The row's ripple background is built from the book's light and dark tints, giving
            // touch feedback in the book's colours.
            ticketDescriptionLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            ticketDescriptionHeaderText.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId,
                    getString(R.string.support_ticket_description)));

            //email integration layout
            emailIntegrationLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            emailIntegrationLabel.setText(BrandingService.replaceSupportTopicBrandingSingular(getActivity(), bookId,
                    getString(R.string.support_ticket_settings_email)));
            emailIntegrationImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            //ticket details header
            ticketDetailsHeaderText.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId,
                    getString(R.string.support_ticket_details)));

            //ticket notifications text
            ticketNotificationsText.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId,
                    getString(R.string.support_user_notifications)));

            //ticket notifications description
            ticketNotificationsDescriptionText.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId,
                    getString(R.string.support_user_notifications_description)));

            //ticket notifications switch
            if (topicModel.getUserState() == null || topicModel.getUserState().getNotificationMode() ==null ||
                    topicModel.getUserState().getNotificationMode() != CommunityNotificationModeEnum.DEFAULT) {
                // The switch shows on only when user state exists and its mode is DEFAULT. A
                // missing state, a missing mode or any other mode, such as NONE, shows it off.
                updateNotificationSwitch(false);
            } else {
                updateNotificationSwitch(true);
            }

            //user switch listener
            switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recolours the switch for every change, whether the user flipped it or the
                    // code did. Calling setChecked inside with the value it already has does not
                    // fire the listener again, because CompoundButton only notifies on a real
                    // change.
                    updateNotificationSwitch(isChecked);
                    // Without this check, a failed request would flip the switch back and the
                    // listener would then send a request for the opposite setting.
                    if (!revertingSwitch) {
                        updateNotification(isChecked);
                    }
                }
            });

            //ticket description
            if (!TextUtils.isEmpty(topicModel.getDescription())) {
                // TextUtils.isEmpty covers both null and "", so either case shows the branded
                // no-description text.
                ticketDescriptionText.setText(topicModel.getDescription());
            } else {
                ticketDescriptionText.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId,
                        getString(R.string.support_ticket_no_description)));
            }

            //email integration
            emailIntegrationText.setText(topicModel.getForwardEmail());

            // Only authors get the edit icon and an enabled row. A disabled row does not perform
            // clicks, so contributors never reach ticketDescriptionListener.
            if (DatabaseService.isBookAuthor(getContext(), bookId)) {
                //an author can edit the description
                ticketDescriptionImage.setVisibility(View.VISIBLE);
                ticketDescriptionLayout.setEnabled(true);
                userSettingsHeaderText.setText(getString(R.string.community_settings_user_settings));
            } else {
                //a contributor cannot edit the description
                ticketDescriptionImage.setVisibility(View.GONE);
                ticketDescriptionLayout.setEnabled(false);
                userSettingsHeaderText.setText(BrandingService.replaceSupportTopicBrandingSingular(getActivity(), bookId,
                        getString(R.string.support_ticket_settings)));
            }

        }

        /**
         * The on state uses the book's light tint for the track and the book colour for the thumb;
         * the off state uses the two gray resources. The colours are applied before setChecked so
         * the listener, which calls back here, finds them already set.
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
         * Checked maps to DEFAULT and unchecked to NONE. This matches setupView, where only
         * DEFAULT reads as on.
         */
        private void updateNotification(final boolean isChecked) {
            EditCommunityTopicSettingsRequest request = new EditCommunityTopicSettingsRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            if (isChecked) {
                request.setNotificationMode(CommunityNotificationModeEnum.DEFAULT);
            } else {
                request.setNotificationMode(CommunityNotificationModeEnum.NONE);
            }

            // On failure the switch is put back to its previous position without sending again.
            V3CommunityService.getInstance(getActivity()).editTopicSettings(request, new V3CommunityService.EditTopicSettingsListener() {
                @Override
                public void onEditTopicSettingsSucceeded(CommunityFoldersHashModel communityFoldersHashModel) {
                    //nothing to do
                }

                @Override
                public void onEditTopicSettingsFailed() {
                    // onPause cancels this call, which also lands here, possibly after the view
                    // or the activity is gone.
                    if (getActivity() == null) {
                        return;
                    }
                    // Views are changed only on the UI thread. isAdded is checked again inside
                    // because the fragment can detach before the runnable runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // setChecked fires the listener synchronously, so the flag is up for
                            // the whole call. For example, the user turns notifications on and the
                            // request fails: isChecked is true, updateNotificationSwitch(false)
                            // runs, the listener sees false, recolours the switch and skips
                            // sending.
                            revertingSwitch = true;
                            updateNotificationSwitch(!isChecked);
                            revertingSwitch = false;
                        }
                    });
                }
            });

        }

        /**
         * The progress bar stays visible until one of the two callbacks hides it. The request
         * carries the session, community and topic ids along with the new text.
         */
        private void updateTopicDescription(String description) {
            progressBar.setVisibility(View.VISIBLE);

            EditCommunityTopicRequest request = new EditCommunityTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setDescription(description);
            V3CommunityService.getInstance(getActivity()).editTopic(request, new V3CommunityService.EditTopicListener() {
                @Override
                public void onEditTopicSucceeded(CommunityFoldersHashModel communityfolderHashModel) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // The topic is reloaded from the database rather than built from the
                            // submitted text, so the screen shows the stored copy. setupView then
                            // refills every field, and REFRESH_TOPIC lets other subscribers reload
                            // the topic too.
                            topicModel = DatabaseService.getCommunityTopic(getContext(), communityId, topicId);
                            setupView();
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        }
                    });
                }

                @Override
                public void onEditTopicFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure only hides the progress bar; topicModel is left as it was,
                            // so the old description stays on screen.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
