/*
 * Connects the views of the topic members fragment's layout to its fields and sends taps on the
 * floating button to its invite handler. unbind clears all of it again. The constructor looks up
 * each required view by id in the given root view and assigns it to the target. unbind may run
 * only once; after it, the target no longer holds those views.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class CommunityTopicMembersActivity$CommunityTopicMembersFragment_ViewBinding implements Unbinder {
  private CommunityTopicMembersActivity.CommunityTopicMembersFragment target;

  private View fabView;

  @UiThread
  public CommunityTopicMembersActivity$CommunityTopicMembersFragment_ViewBinding(final CommunityTopicMembersActivity.CommunityTopicMembersFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    // The fab view is kept in its own field so that unbind can still detach the click listener
    // after the target's reference has been cleared.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onInviteMembersClickListener'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener filters out repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteMembersClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityTopicMembersActivity.CommunityTopicMembersFragment target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
