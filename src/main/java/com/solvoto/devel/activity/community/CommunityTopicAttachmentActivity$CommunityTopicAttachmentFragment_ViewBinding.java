/*
 * Wires the fragment's four view fields to views found by id in an inflated layout, and clears
 * them again on unbind. The constructor must run after the layout is inflated, and unbind may run
 * only once per binding.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class CommunityTopicAttachmentActivity$CommunityTopicAttachmentFragment_ViewBinding implements Unbinder {
  private CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment target;

  @UiThread
  public CommunityTopicAttachmentActivity$CommunityTopicAttachmentFragment_ViewBinding(CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout change fails here rather than as a later null.
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of silently nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment object
    // lives on.
    target.progressBarLayout = null;
    target.progressBar = null;
    target.emptyText = null;
    target.listView = null;
  }
}
