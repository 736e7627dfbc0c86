/*
 * Binds the fragment's view fields to views found by id in its inflated layout, and routes taps on
 * the add-members button to the fragment's addMembersListener. The constructor must run before
 * unbind, and unbind can succeed only once per binding. Afterwards the fields are null and the
 * button has no listener.
 */
package com.solvoto.devel.activity.forum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class ForumInviteContributorsToTopicActivity$ForumInviteContributorsToTopicFragment_ViewBinding implements Unbinder {
  private ForumInviteContributorsToTopicActivity.ForumInviteContributorsToTopicFragment target;

  private View addMembersView;

  @UiThread
  public ForumInviteContributorsToTopicActivity$ForumInviteContributorsToTopicFragment_ViewBinding(final ForumInviteContributorsToTopicActivity.ForumInviteContributorsToTopicFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
    // The description string names the field and method in the error raised when this id is
    // missing from the layout.
    View view = Utils.findRequiredView(source, R.id.add_members, "field 'addMembersButton' and method 'addMembersListener'");
    target.addMembersButton = Utils.castView(view, R.id.add_members, "field 'addMembersButton'", Button.class);
    // The view is kept here so unbind can still detach its listener after the target's field has
    // been set to null.
    addMembersView = view;
    // ButterKnife's debouncing listener ignores a click that follows another too quickly, so a
    // fast double tap does not run addMembersListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMembersListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumInviteContributorsToTopicActivity.ForumInviteContributorsToTopicFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled is what makes a later call fail at the check
    // above.
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.addMembersButton = null;

    addMembersView.setOnClickListener(null);
    addMembersView = null;
  }
}
