/*
 * Connects the support-ticket fragment's progress layout, progress bar, empty-state widget and
 * community footer card to views in the given root, and releases them again. The constructor looks
 * up each view by ID and type, so a missing or mistyped view fails when binding rather than later.
 * unbind clears these four fields before handing off to the parent, and it may run only once per
 * binding.
 */
package com.solvoto.devel.activity.support;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.fragment.MediaFooterFragment_ViewBinding;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class SupportCreateTicketActivity$SupportCreateTicketFragment_ViewBinding extends MediaFooterFragment_ViewBinding {
  private SupportCreateTicketActivity.SupportCreateTicketFragment target;

  @UiThread
  public SupportCreateTicketActivity$SupportCreateTicketFragment_ViewBinding(SupportCreateTicketActivity.SupportCreateTicketFragment target,
      View source) {
    // The parent binding runs first, so the views declared higher in the fragment's class chain
    // are bound before this class's own fields.
    super(target, source);

    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    target.communityFooter = Utils.findRequiredViewAsType(source, R.id.community_footer, "field 'communityFooter'", CardView.class);
  }

  @Override
  public void unbind() {
    SupportCreateTicketActivity.SupportCreateTicketFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.emptyText = null;
    target.communityFooter = null;

    super.unbind();
  }
}
