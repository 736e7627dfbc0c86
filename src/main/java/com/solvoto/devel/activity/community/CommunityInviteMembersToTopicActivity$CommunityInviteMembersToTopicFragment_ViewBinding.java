/*
 * Finds the fragment's views in the inflated layout, assigns them to its fields, and routes clicks
 * on the add-members view to the fragment's addMembersListener. unbind reverses this: it nulls
 * those fields and removes the click listener. The constructor runs once after inflation, and
 * unbind may run only once, because a second call throws.
 */
package com.solvoto.devel.activity.community;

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

public class CommunityInviteMembersToTopicActivity$CommunityInviteMembersToTopicFragment_ViewBinding implements Unbinder {
  private CommunityInviteMembersToTopicActivity.CommunityInviteMembersToTopicFragment target;

  private View addMembersView;

  @UiThread
  public CommunityInviteMembersToTopicActivity$CommunityInviteMembersToTopicFragment_ViewBinding(CommunityInviteMembersToTopicActivity.CommunityInviteMembersToTopicFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // error uses the quoted field description.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
    // The clickable view is kept in addMembersView so unbind can still detach its listener after
    // the target reference has been cleared.
    View view = Utils.findRequiredView(source, R.id.add_members, "field 'addMembersButton' and method 'addMembersListener'");
    target.addMembersButton = Utils.castView(view, R.id.add_members, "field 'addMembersButton'", Button.class);
    addMembersView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous click is still
    // being handled, so quick double taps do not send the invite twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addMembersListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is cleared before the views are released, so a second
    // unbind call reaches the null check and throws.
    CommunityInviteMembersToTopicActivity.CommunityInviteMembersToTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.addMembersButton = null;

    // Removing the listener stops a late click from calling into a fragment whose views have
    // already been nulled.
    addMembersView.setOnClickListener(null);
    addMembersView = null;
  }
}
