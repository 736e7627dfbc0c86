/*
 * Connects a FooterViewHolder to the views inside its inflated item: the constructor looks each
 * one up by id and type, and unbind, which may run only once, empties both fields so the holder
 * stops referencing them.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds the footer holder's progress bar and its layout, and clears them again on unbind.
 */
public class CommunityTopicMessagesRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private CommunityTopicMessagesRecyclerAdapter.FooterViewHolder target;

  @UiThread
  public CommunityTopicMessagesRecyclerAdapter$FooterViewHolder_ViewBinding(CommunityTopicMessagesRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Throws if source has no view with this id or that view is not a RelativeLayout.
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityTopicMessagesRecyclerAdapter.FooterViewHolder target = this.target;
    // Because target is nulled next, a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
    target.progressBar = null;
  }
}
