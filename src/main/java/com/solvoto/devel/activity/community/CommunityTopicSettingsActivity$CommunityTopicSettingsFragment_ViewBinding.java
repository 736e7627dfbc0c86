/*
 * Binds the settings fragment's annotated fields and click handlers to the views of an inflated
 * layout, and later undoes that binding. The constructor looks up each required view by id under
 * the source view and stores it in the fragment. On six wrapper rows it also installs debounced
 * click listeners that call the fragment's handler methods. Those six rows are kept in this
 * binder's own fields so that unbind can detach their listeners. Unbind may run only once after
 * construction; a second call throws.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

/**
 * One binder exists per fragment view. It is created with the fragment and its root view, and it
 * holds the fragment until unbind clears the reference.
 */
public class CommunityTopicSettingsActivity$CommunityTopicSettingsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives the views. Unbind sets it to null, and a null value is how unbind
     * detects a repeated call.
     */
    private CommunityTopicSettingsActivity.CommunityTopicSettingsFragment target;

    /**
     * These are the wrapper rows that carry click listeners. They are retained only so unbind can
     * remove those listeners; the fragment's own fields for the same views are nulled separately.
     */
    private View archiveTopicView;
    private View emailIntegrationView;
    private View leaveTopicView;
    private View topicDescriptionView;
    private View topicNameView;
    private View topicFolderView;

    @UiThread
    public CommunityTopicSettingsActivity$CommunityTopicSettingsFragment_ViewBinding(final CommunityTopicSettingsActivity.CommunityTopicSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.topicDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.topic_details_header, "field 'topicDetailsHeaderText'", TextView.class);
        // Clickable rows are bound in two steps. findRequiredView fetches the plain View, and its
        // description names both the field and the handler. castView then narrows that View to
        // RelativeLayout for the field, while the uncast reference is kept for the listener and
        // for unbind.
        view = Utils.findRequiredView(source, R.id.topic_name_wrapper, "field 'topicNameLayout' and method 'onTopicNameListener'");
        target.topicNameLayout = Utils.castView(view, R.id.topic_name_wrapper, "field 'topicNameLayout'", RelativeLayout.class);
        topicNameView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it
        // after the current one. A fast double tap on the row therefore calls onTopicNameListener
        // once rather than opening two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures target, so the view keeps the fragment reachable
                // until unbind replaces the listener with null.
                target.onTopicNameListener();
            }
        });
        target.topicNameLabel = Utils.findRequiredViewAsType(source, R.id.topic_name_label, "field 'topicNameLabel'", TextView.class);
        target.topicNameText = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicNameText'", TextView.class);
        target.topicNameImage = Utils.findRequiredViewAsType(source, R.id.topic_name_icon, "field 'topicNameImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.topic_description_wrapper, "field 'topicDescriptionLayout' and method 'onTopicDescriptionListener'");
        target.topicDescriptionLayout = Utils.castView(view, R.id.topic_description_wrapper, "field 'topicDescriptionLayout'", RelativeLayout.class);
        topicDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopicDescriptionListener();
            }
        });
        target.topicDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.topic_description_label, "field 'topicDescriptionLabel'", TextView.class);
        target.topicDescriptionText = Utils.findRequiredViewAsType(source, R.id.topic_description, "field 'topicDescriptionText'", TextView.class);
        target.topicDescriptionImage = Utils.findRequiredViewAsType(source, R.id.topic_description_icon, "field 'topicDescriptionImage'", ImageView.class);
        target.topicInviteMembersText = Utils.findRequiredViewAsType(source, R.id.topic_invite_members, "field 'topicInviteMembersText'", TextView.class);
        target.topicInviteMembersSwitch = Utils.findRequiredViewAsType(source, R.id.topic_invite_members_switch, "field 'topicInviteMembersSwitch'", SwitchCompat.class);
        // The email row follows the same fetch, cast, retain and listen sequence as the name row,
        // routing clicks to onEmailIntegrationListener.
        view = Utils.findRequiredView(source, R.id.email_integration_wrapper, "field 'emailIntegrationLayout' and method 'onEmailIntegrationListener'");
        target.emailIntegrationLayout = Utils.castView(view, R.id.email_integration_wrapper, "field 'emailIntegrationLayout'", RelativeLayout.class);
        emailIntegrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailIntegrationListener();
            }
        });
        target.emailIntegrationLabel = Utils.findRequiredViewAsType(source, R.id.email_integration_label, "field 'emailIntegrationLabel'", TextView.class);
        target.emailIntegrationText = Utils.findRequiredViewAsType(source, R.id.email_integration, "field 'emailIntegrationText'", TextView.class);
        target.emailIntegrationImage = Utils.findRequiredViewAsType(source, R.id.email_integration_icon, "field 'emailIntegrationImage'", ImageView.class);
        target.userSettingsHeaderText = Utils.findRequiredViewAsType(source, R.id.user_settings_header, "field 'userSettingsHeaderText'", TextView.class);
        target.notificationDescriptionText = Utils.findRequiredViewAsType(source, R.id.notification_description, "field 'notificationDescriptionText'", TextView.class);
        target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'notificationSwitch'", SwitchCompat.class);
        // The folder row's click routes to onMoveTopicListener, which opens the folder picker
        // whose result returns through the fragment's onActivityResult.
        view = Utils.findRequiredView(source, R.id.topic_folder_wrapper, "field 'topicFolderLayout' and method 'onMoveTopicListener'");
        target.topicFolderLayout = Utils.castView(view, R.id.topic_folder_wrapper, "field 'topicFolderLayout'", RelativeLayout.class);
        topicFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoveTopicListener();
            }
        });
        target.topicFolderLabel = Utils.findRequiredViewAsType(source, R.id.topic_folder_label, "field 'topicFolderLabel'", TextView.class);
        target.topicFolderText = Utils.findRequiredViewAsType(source, R.id.topic_folder, "field 'topicFolderText'", TextView.class);
        target.topicFolderImage = Utils.findRequiredViewAsType(source, R.id.topic_folder_icon, "field 'topicFolderImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.leave_topic_wrapper, "field 'leaveTopicLayout' and method 'onLeaveTopicClickListener'");
        target.leaveTopicLayout = Utils.castView(view, R.id.leave_topic_wrapper, "field 'leaveTopicLayout'", RelativeLayout.class);
        leaveTopicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLeaveTopicClickListener();
            }
        });
        target.leaveTopicLabel = Utils.findRequiredViewAsType(source, R.id.leave_topic_label, "field 'leaveTopicLabel'", TextView.class);
        target.leaveTopicDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.leave_topic_description, "field 'leaveTopicDescriptionLabel'", TextView.class);
        target.leaveTopicImage = Utils.findRequiredViewAsType(source, R.id.leave_topic_icon, "field 'leaveTopicImage'", ImageView.class);
        // This is the last clickable row. Once its three child views below are bound, all
        // thirty-two fields the fragment declares with BindView hold views.
        view = Utils.findRequiredView(source, R.id.archive_topic_wrapper, "field 'archiveTopicLayout' and method 'onArchiveTopicClickListener'");
        target.archiveTopicLayout = Utils.castView(view, R.id.archive_topic_wrapper, "field 'archiveTopicLayout'", RelativeLayout.class);
        archiveTopicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArchiveTopicClickListener();
            }
        });
        target.archiveTopicLabel = Utils.findRequiredViewAsType(source, R.id.archive_topic_label, "field 'archiveTopicLabel'", TextView.class);
        target.archiveTopicDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.archive_topic_description, "field 'archiveTopicDescriptionLabel'", TextView.class);
        target.archiveTopicImage = Utils.findRequiredViewAsType(source, R.id.archive_topic_icon, "field 'archiveTopicImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied into a local and the field is nulled before any clearing. A second
        // unbind then sees null and throws instead of running against an already cleared fragment.
        CommunityTopicSettingsActivity.CommunityTopicSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the fragment's references into the view hierarchy, so
        // the destroyed views can be collected while the fragment itself lives on.
        target.scrollView = null;
        target.progressBar = null;
        target.topicDetailsHeaderText = null;
        target.topicNameLayout = null;
        target.topicNameLabel = null;
        target.topicNameText = null;
        target.topicNameImage = null;
        target.topicDescriptionLayout = null;
        target.topicDescriptionLabel = null;
        target.topicDescriptionText = null;
        target.topicDescriptionImage = null;
        target.topicInviteMembersText = null;
        target.topicInviteMembersSwitch = null;
        target.emailIntegrationLayout = null;
        target.emailIntegrationLabel = null;
        target.emailIntegrationText = null;
        target.emailIntegrationImage = null;
        target.userSettingsHeaderText = null;
        target.notificationDescriptionText = null;
        target.notificationSwitch = null;
        target.topicFolderLayout = null;
        target.topicFolderLabel = null;
        target.topicFolderText = null;
        target.topicFolderImage = null;
        target.leaveTopicLayout = null;
        target.leaveTopicLabel = null;
        target.leaveTopicDescriptionLabel = null;
        target.leaveTopicImage = null;
        target.archiveTopicLayout = null;
        target.archiveTopicLabel = null;
        target.archiveTopicDescriptionLabel = null;
        target.archiveTopicImage = null;

        // Each retained row's listener is detached before the row is dropped. The listener holds
        // target, so leaving it attached would keep the fragment referenced from the view.
        topicNameView.setOnClickListener(null);
        topicNameView = null;
        topicDescriptionView.setOnClickListener(null);
        topicDescriptionView = null;
        emailIntegrationView.setOnClickListener(null);
        emailIntegrationView = null;
        topicFolderView.setOnClickListener(null);
        topicFolderView = null;
        leaveTopicView.setOnClickListener(null);
        leaveTopicView = null;
        archiveTopicView.setOnClickListener(null);
        archiveTopicView = null;
    }
}
