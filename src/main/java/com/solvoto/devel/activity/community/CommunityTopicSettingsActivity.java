/*
 * Shows and edits the settings of one community topic: its name, description, invite permission,
 * folder and notification mode, plus leaving or archiving it. The activity reads four int ids from
 * its intent and, on first creation, places a fragment that receives the same ids as arguments.
 * The fragment loads the topic and its folder from the local database, binds the layout and fills
 * it, enabling edits only when the session user owns the topic. Row clicks and switch changes send
 * requests through the community service, whose callbacks are moved onto the UI thread. Actions
 * that change the topic's place post REFRESH_TOPIC on the event bus and close the activity on
 * success.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.EditCommunityTopicRequest;
import com.solvoto.devel.communication.community.EditCommunityTopicSettingsRequest;
import com.solvoto.devel.communication.community.LeaveTopicRequest;
import com.solvoto.devel.dialog.MoveTopicDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.community.CommunityFolderModel;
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

public class CommunityTopicSettingsActivity extends AbstractActivity {
    private static final String LOG_TAG = CommunityTopicSettingsActivity.class.getName();

    /**
     * The four extra keys written here are the same keys onCreate and setupToolbar read back. Any
     * extra that is absent is read as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int communityTopicId, int folderId) {
        Intent intent = new Intent(context, CommunityTopicSettingsActivity.class);

        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("folderId", folderId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // getExtras is called without a null check, so this activity must be started with the
        // extras that makeIntent writes.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int communityTopicId = getIntent().getExtras().getInt("communityTopicId", 0);
        int folderId = getIntent().getExtras().getInt("folderId", 0);

        // On recreation the fragment manager restores the existing fragment and its arguments
        // itself. Adding a fragment only when there is no saved state prevents a second replace
        // from building a fresh one.
        if (savedInstanceState == null) {
            CommunityTopicSettingsFragment fragment = CommunityTopicSettingsFragment.newInstance(bookId, communityId, communityTopicId, folderId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Shows the back button and colours the toolbar for the book given in the bookId extra.
     */
    private void setupToolbar() {
        int bookId = getIntent().getExtras().getInt("bookId", 0);

        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Holds the settings screen. All requests go through V3CommunityService, and every callback
     * updates views through runOnUiThread.
     */
    public static class CommunityTopicSettingsFragment extends AbstractFragment {

        private int bookId;
        private int communityId;
        private int topicId;

        /**
         * These views are filled in by ButterKnife.bind in onCreateView and nulled again by
         * unbinder.unbind in onDestroyView. They are valid only between those two calls.
         */
        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollView;
        @BindView(R.id.progress_bar) ProgressBar progressBar;

        @BindView(R.id.topic_details_header) TextView topicDetailsHeaderText;

        @BindView(R.id.topic_name_wrapper) RelativeLayout topicNameLayout;
        @BindView(R.id.topic_name_label) TextView topicNameLabel;
        @BindView(R.id.topic_name) TextView topicNameText;
        @BindView(R.id.topic_name_icon) ImageView topicNameImage;

        @BindView(R.id.topic_description_wrapper) RelativeLayout topicDescriptionLayout;
        @BindView(R.id.topic_description_label) TextView topicDescriptionLabel;
        @BindView(R.id.topic_description) TextView topicDescriptionText;
        @BindView(R.id.topic_description_icon) ImageView topicDescriptionImage;

        @BindView(R.id.topic_invite_members) TextView topicInviteMembersText;
        @BindView(R.id.topic_invite_members_switch) SwitchCompat topicInviteMembersSwitch;

        @BindView(R.id.email_integration_wrapper) RelativeLayout emailIntegrationLayout;
        @BindView(R.id.email_integration_label) TextView emailIntegrationLabel;
        @BindView(R.id.email_integration) TextView emailIntegrationText;
        @BindView(R.id.email_integration_icon) ImageView emailIntegrationImage;

        @BindView(R.id.user_settings_header) TextView userSettingsHeaderText;
        @BindView(R.id.notification_description) TextView notificationDescriptionText;
        @BindView(R.id.notification_switch) SwitchCompat notificationSwitch;
        @BindView(R.id.topic_folder_wrapper) RelativeLayout topicFolderLayout;
        @BindView(R.id.topic_folder_label) TextView topicFolderLabel;
        @BindView(R.id.topic_folder) TextView topicFolderText;
        @BindView(R.id.topic_folder_icon) ImageView topicFolderImage;
        @BindView(R.id.leave_topic_wrapper) RelativeLayout leaveTopicLayout;
        @BindView(R.id.leave_topic_label) TextView leaveTopicLabel;
        @BindView(R.id.leave_topic_description) TextView leaveTopicDescriptionLabel;
        @BindView(R.id.leave_topic_icon) ImageView leaveTopicImage;
        @BindView(R.id.archive_topic_wrapper) RelativeLayout archiveTopicLayout;
        @BindView(R.id.archive_topic_label) TextView archiveTopicLabel;
        @BindView(R.id.archive_topic_description) TextView archiveTopicDescriptionLabel;
        @BindView(R.id.archive_topic_icon) ImageView archiveTopicImage;

        /**
         * The request codes tell onActivityResult which flow answered. RC_MOVE_TOPIC comes from
         * the folder dialog, whose target fragment is this one, and RC_CHANGE_TOPIC_OWNER comes
         * from the change-owner activity started here.
         */
        private final int RC_MOVE_TOPIC = 20;
        private final int RC_CHANGE_TOPIC_OWNER = 21;

        /**
         * Both models are loaded once in onCreate and are only read afterwards: by setupView, and
         * by the click handlers for prefilled text, ownership and member count.
         */
        private CommunityTopicModel topicModel;
        private CommunityFolderModel folderModel;

        private Unbinder unbinder;

        /**
         * Stores the ids in the argument bundle under the same keys the activity uses. The
         * arguments survive recreation, which fields set on the instance would not.
         */
        public static CommunityTopicSettingsFragment newInstance(int bookId, int communityId, int topicId, int folderId) {
            CommunityTopicSettingsFragment fragment = new CommunityTopicSettingsFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            args.putInt("folderId", folderId);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The folderId argument is not read here; the folder shown comes from the database
            // lookup below.
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            // Both models are loaded in onCreate because the fragment lifecycle runs it before
            // onCreateView, and setupView in that method dereferences them.
            topicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);
            folderModel = DatabaseService.getCommunityFolderModelForTopic(getContext(), communityId, topicId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.community_topic_settings_layout, container, false);
            // The binding must happen before setupView, which reads the bound fields; the returned
            // unbinder is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            return view;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // Declares that this fragment contributes no items to the options menu.
            setHasOptionsMenu(false);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Inflates the shared search menu but hides its search action, so the menu shows no
            // search on this screen.
            inflater.inflate(R.menu.cab_search, menu);

            MenuItem searchItem = menu.findItem(R.id.search_action);
            searchItem.setVisible(false);

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPause() {
            super.onPause();

            // When the fragment pauses, requests still pending in the service are cancelled by
            // tag, five tags in all.
            V3CommunityService.getInstance(getActivity()).cancel("archiveTopic");
            V3CommunityService.getInstance(getActivity()).cancel("leaveTopic");
            V3CommunityService.getInstance(getActivity()).cancel("updateTopic");
            V3CommunityService.getInstance(getActivity()).cancel("updateTopicSettings");
            V3CommunityService.getInstance(getActivity()).cancel("userProfileConfig");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Unbinding runs after the parent's onDestroyView. From here on the bound view fields
            // are null until onCreateView binds a new layout.
            unbinder.unbind();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Example: the folder dialog returns RESULT_OK with folderId 7. The progress bar is
            // shown, and updateMoveTopic(7) sends the settings request, which on success refreshes
            // topics and closes the screen. A result that is not OK is ignored.
            if (requestCode == RC_MOVE_TOPIC && resultCode == Activity.RESULT_OK) {
                LogUtils.d(LOG_TAG, "inside RC_MOVE_TOPIC result");

                progressBar.setVisibility(View.VISIBLE);

                int folderId = data.getIntExtra("folderId", 0);
                updateMoveTopic(folderId);
            }
            else if (requestCode == RC_CHANGE_TOPIC_OWNER && resultCode == Activity.RESULT_OK) {
                LogUtils.d(LOG_TAG, "inside RC_CHANGE_TOPIC_OWNER result");

                // Example: the owner picks the user with id 42. updateTopic(42, null, null) then
                // transfers ownership, and its success callback goes on to leave the topic. A
                // missing extra reads as 0, which updateTopic treats as no owner change.
                int userId = data.getIntExtra("userId", 0);
                updateTopic(userId, null, null);
            }
        }

        @OnClick(R.id.topic_name_wrapper)
        public void onTopicNameListener() {
            // The dialog is prefilled with the title loaded in onCreate.
            TextInputDialogFragment textDialog = TextInputDialogFragment.newInstance(getString(R.string.community_topic_name), topicModel.getTitle(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
            textDialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String text) {
                    // The label is set to the submitted text at once, before the request answers,
                    // and then updateTopic sends it. An empty submission is omitted from the
                    // request by the isEmpty check in updateTopic.
                    topicNameText.setText(text);
                    updateTopic(0, text, null);
                }
            });

            textDialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.topic_description_wrapper)
        public void onTopicDescriptionListener() {
            // Same flow as the name row, but with the long-text dialog type, and the text is sent
            // as the description.
            TextInputDialogFragment textDialog = TextInputDialogFragment.newInstance(getString(R.string.community_topic_description), topicModel.getDescription(), null, TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT, bookId);
            textDialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String text) {
                    topicDescriptionText.setText(text);
                    updateTopic(0, null, text);
                }
            });

            textDialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.email_integration_wrapper)
        public void onEmailIntegrationListener() {
            // Puts the topic's forward email address on the system clipboard as plain text and
            // confirms the copy with a long toast.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", topicModel.getForwardEmail());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(), getString(R.string.community_settings_email_copied), Toast.LENGTH_LONG).show();
        }

        @OnClick(R.id.topic_folder_wrapper)
        public void onMoveTopicListener() {
            // Opens the folder picker with this fragment as its target, so the chosen folder
            // returns through onActivityResult under RC_MOVE_TOPIC.
            MoveTopicDialogFragment moveDialog = MoveTopicDialogFragment.newInstance(bookId, communityId);
            moveDialog.setTargetFragment(this, RC_MOVE_TOPIC);
            moveDialog.show(getFragmentManager(), MoveTopicDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.leave_topic_wrapper)
        public void onLeaveTopicClickListener() {
            // There are three outcomes. If the session user owns the topic and is its only member,
            // only an information dialog with OK is shown, and nothing is sent. Otherwise a
            // confirm dialog appears, and OK either hands ownership over first (when the user is
            // the owner) or leaves directly.
            if (topicModel.getOwner() != null && topicModel.getOwner().getId() == AppUtils.getSessionUserId() && topicModel.getMemberCount() == 1) {
                MaterialDialog whatHappensDialog = new MaterialDialog.Builder(getActivity()).content(R.string.community_settings_leave_topic_only_user)
                        .positiveText(android.R.string.ok)
                        .positiveColor(activity.getBookColor())
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            else {
                MaterialDialog whatHappensDialog = new MaterialDialog.Builder(getActivity()).content(R.string.community_settings_leave_topic_message)
                        .positiveText(android.R.string.ok)
                        .positiveColor(activity.getBookColor())
                        .negativeText(android.R.string.cancel)
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // An owner must transfer ownership before leaving.
                                // processChangeOwner starts the picker, and the leave happens
                                // later, once updateTopic succeeds with the chosen user id.
                                if (topicModel.getOwner() != null && topicModel.getOwner().getId() == AppUtils.getSessionUserId()) {
                                    processChangeOwner();
                                }
                                else {
                                    processLeaveTopic();
                                }

                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

        @OnClick(R.id.archive_topic_wrapper)
        public void onArchiveTopicClickListener() {
            // Asks for confirmation; only OK calls processArchiveTopic, and Cancel just closes the
            // dialog.
            MaterialDialog whatHappensDialog = new MaterialDialog.Builder(getActivity()).content(R.string.community_settings_archive_topic_message)
                    .positiveText(android.R.string.ok)
                    .positiveColor(activity.getBookColor())
                    .negativeText(android.R.string.cancel)
                    .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            processArchiveTopic();

                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        private void setupView() {

            // The scroll bar, progress bar, headers, icons and switches are tinted with the host
            // activity's book colour. Each row gets a ripple background built from the light and
            // dark tints.
            scrollView.setScrollBarColor(activity.getBookColor());
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            topicDetailsHeaderText.setTextColor(activity.getBookColor());
            // The label strings pass through BrandingService.replaceCommunityTopicBrandingSingular
            // with bookId, so the wording can change per book.
            topicDetailsHeaderText.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_topic_details)));

            userSettingsHeaderText.setTextColor(activity.getBookColor());

            topicNameLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            topicNameLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_topic_name)));
            topicNameImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            topicDescriptionLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            topicDescriptionLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_topic_description)));
            topicDescriptionImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            emailIntegrationLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            emailIntegrationLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_email_integration)));
            emailIntegrationImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            topicFolderLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            topicFolderImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            leaveTopicLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            leaveTopicLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_leave_topic)));
            leaveTopicDescriptionLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_leave_topic_desc)));
            leaveTopicImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            archiveTopicLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            archiveTopicLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_archive_topic)));
            archiveTopicDescriptionLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_archive_topic_desc)));
            archiveTopicImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            notificationDescriptionText.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_notifications_desc)));

            // The notification switch starts checked only when the user state exists and its mode
            // is DEFAULT. A missing user state or any other mode leaves it unchecked.
            if (topicModel.getUserState() != null && topicModel.getUserState().getNotificationMode() == CommunityNotificationModeEnum.DEFAULT) {
                setSwitchColors(notificationSwitch, true);
            }
            else {
                setSwitchColors(notificationSwitch, false);
            }

            if (topicModel.isUsersCanInvite()) {
                setSwitchColors(topicInviteMembersSwitch, true);
            }
            else {
                setSwitchColors(topicInviteMembersSwitch, false);
            }

            // The listeners are attached only after the initial setSwitchColors calls. That call
            // uses setChecked, which fires a change listener, so attaching the listeners earlier
            // would send update requests just from opening the screen.
            topicInviteMembersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Inside the listener, setChecked receives the value the switch already holds.
                    // Because nothing changes, the listener does not fire again. updateTopic then
                    // reads the new switch state for usersCanInvite.
                    setSwitchColors(topicInviteMembersSwitch, isChecked);
                    updateTopic(0, null, null);
                }
            });

            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setSwitchColors(notificationSwitch, isChecked);
                    updateNotification(isChecked);
                }
            });

            topicNameText.setText(topicModel.getTitle());

            // An empty or null description is shown as the no-description string instead of a
            // blank row.
            if (!TextUtils.isEmpty(topicModel.getDescription())) {
                topicDescriptionText.setText(topicModel.getDescription());
            }
            else {
                topicDescriptionText.setText(getString(R.string.community_settings_no_description));
            }

            // This yes/no text is what non-owners see in place of the switch; the ownership block
            // below chooses which of the two is visible.
            topicInviteMembersText.setText((topicModel.isUsersCanInvite()) ? getString(R.string.misc_yes) : getString(R.string.misc_no));
            emailIntegrationText.setText(topicModel.getForwardEmail());

            topicFolderLabel.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_topic_folder)));
            topicFolderText.setText(folderModel.getTitle());

            // Only the topic owner can edit. The owner gets enabled name and description rows with
            // their icons, plus the invite switch. Others get disabled rows, no icons, and the
            // plain yes/no text.
            if (topicModel.getOwner() != null && topicModel.getOwner().getId() == AppUtils.getSessionUserId()) {
                topicNameLayout.setEnabled(true);
                topicDescriptionLayout.setEnabled(true);
                topicInviteMembersSwitch.setEnabled(true);

                topicInviteMembersText.setVisibility(View.GONE);
                topicInviteMembersSwitch.setVisibility(View.VISIBLE);
                topicNameImage.setVisibility(View.VISIBLE);
                topicDescriptionImage.setVisibility(View.VISIBLE);
            }
            else {
                topicNameLayout.setEnabled(false);
                topicDescriptionLayout.setEnabled(false);
                topicInviteMembersSwitch.setEnabled(false);

                topicInviteMembersText.setVisibility(View.VISIBLE);
                topicInviteMembersSwitch.setVisibility(View.GONE);
                topicNameImage.setVisibility(View.GONE);
                topicDescriptionImage.setVisibility(View.GONE);
            }

            // Book authors see the generic user-settings header; everyone else sees the branded
            // topic-settings wording.
            if (DatabaseService.isBookAuthor(getActivity(), bookId)) {
                userSettingsHeaderText.setText(getString(R.string.community_settings_user_settings));
            }
            else {
                userSettingsHeaderText.setText(BrandingService.replaceCommunityTopicBrandingSingular(getActivity(), bookId, getString(R.string.community_settings_topic_settings)));
            }

        }

        /**
         * Sets the checked state and tints it. When checked, the track uses the book's light tint
         * and the thumb the book colour. When unchecked, both use fixed grey resources. Because
         * setChecked fires a change listener, calling this on a switch whose listener is attached
         * can trigger an update request.
         */
        private void setSwitchColors(SwitchCompat switchCompat, boolean value) {
            switchCompat.setChecked(value);

            if (value) {
                switchCompat.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                switchCompat.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            }
            else {
                switchCompat.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                switchCompat.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
            }
        }

        private void processChangeOwner() {
            // Starts the change-owner activity for this community and topic; its chosen userId
            // comes back in onActivityResult under RC_CHANGE_TOPIC_OWNER.
            startActivityForResult(CommunityChangeOwnerActivity.makeIntent(getActivity(), communityId, topicId), RC_CHANGE_TOPIC_OWNER);
        }

        private void processLeaveTopic() {
            // The progress bar shows while the request is in flight. Both callbacks hide it again
            // on the UI thread, since the views may be touched only there.
            progressBar.setVisibility(View.VISIBLE);

            LeaveTopicRequest request = new LeaveTopicRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);

            V3CommunityService.getInstance(getActivity()).leaveTopic(request, new V3CommunityService.LeaveTopicListener() {
                @Override
                public void onLeaveTopicSucceeded(CommunityFoldersHashModel communityFoldersResponseModel) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);

                            // Other screens are told to reload topics before this activity closes,
                            // because the user is no longer in the topic.
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                            getActivity().finish();


                        }
                    });
                }

                @Override
                public void onLeaveTopicFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });

        }

        /**
         * Archiving builds the same LeaveTopicRequest as leaving, with the same four fields, but
         * sends it through archiveTopic. Success refreshes topics and closes the screen, just as
         * leaving does.
         */
        private void processArchiveTopic() {
            progressBar.setVisibility(View.VISIBLE);

            LeaveTopicRequest request = new LeaveTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);

            V3CommunityService.getInstance(getActivity()).archiveTopic(request, new V3CommunityService.ArchiveTopicListener() {
                @Override
                public void onArchiveTopicSucceeded(CommunityFoldersHashModel communityFoldersResponseModel) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);

                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                            getActivity().finish();

                        }
                    });
                }

                @Override
                public void onArchiveTopicFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        private void updateNotification(boolean turnOn) {
            EditCommunityTopicSettingsRequest request = new EditCommunityTopicSettingsRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            // Maps the switch state to a notification mode: on means DEFAULT and off means NONE.
            // refresh is false, so no spinner appears and the screen stays open.
            if (turnOn) {
                request.setNotificationMode(CommunityNotificationModeEnum.DEFAULT);
            }
            else {
                request.setNotificationMode(CommunityNotificationModeEnum.NONE);
            }

            updateTopicSettings(request, false);
        }

        private void updateMoveTopic(int folderId) {
            EditCommunityTopicSettingsRequest request = new EditCommunityTopicSettingsRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            // A folder move is sent with refresh true, because the topic's place in the folder
            // list changes.
            request.setFolderId(folderId);

            updateTopicSettings(request, true);
        }

        private void updateTopicSettings(EditCommunityTopicSettingsRequest request, boolean refresh) {

            // The refresh flag does two things. With true, the spinner shows and success posts
            // REFRESH_TOPIC and finishes the activity. With false, the request runs silently and
            // success only hides the bar. A failure hides the bar in both cases.
            if (refresh) {
                progressBar.setVisibility(View.VISIBLE);
            }

            V3CommunityService.getInstance(getActivity()).editTopicSettings(request, new V3CommunityService.EditTopicSettingsListener() {
                @Override
                public void onEditTopicSettingsSucceeded(CommunityFoldersHashModel communityFoldersResponseModel) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            if (refresh) {
                                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onEditTopicSettingsFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * One request shape serves four edits: ownership transfer, title, description and invite
         * permission. Each parameter is added only when set, but usersCanInvite is always sent
         * from the switch. Example: updateTopic(0, "Plans", null) shows the spinner, sets the
         * title, and copies the switch state.
         */
        private void updateTopic(int userId, String title, String description) {
            EditCommunityTopicRequest request = new EditCommunityTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);

            // Zero or a negative value means no owner change. A positive id sets the new owner
            // and, on success, leads to leaving the topic.
            if (userId > 0) {
                progressBar.setVisibility(View.VISIBLE);
                request.setOwnerUserId(userId);
            }

            // Only a non-empty title or description is included, and each one also shows the
            // spinner. A call that just toggles the invite switch sends no text and shows no
            // spinner.
            if (!TextUtils.isEmpty(title)) {
                progressBar.setVisibility(View.VISIBLE);
                request.setTitle(title);
            }

            if (!TextUtils.isEmpty(description)) {
                progressBar.setVisibility(View.VISIBLE);
                request.setDescription(description);
            }

            // The invite flag is taken from the switch on every call. Even a title edit therefore
            // resends the current invite setting.
            if (topicInviteMembersSwitch.isChecked()) {
                request.setUsersCanInvite(true);
            }
            else {
                request.setUsersCanInvite(false);
            }

            V3CommunityService.getInstance(getActivity()).editTopic(request, new V3CommunityService.EditTopicListener() {
                @Override
                public void onEditTopicSucceeded(CommunityFoldersHashModel communityFoldersResponseModel) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Ownership has been handed over, so the current user can now leave the topic
                            if (userId > 0) {
                                processLeaveTopic();
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }

                            // REFRESH_TOPIC is posted after every successful edit. After an owner
                            // change it is posted even though processLeaveTopic has only just been
                            // started and has not yet answered.
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);

                        }
                    });
                }

                @Override
                public void onEditTopicFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

}
