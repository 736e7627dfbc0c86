/*
 * Looks up the fragment's five required views in the inflated layout by id and casts each one to
 * its field type. It also wires the add-members button's clicks to the fragment's
 * addMembersListener. The constructor runs once per inflated view. unbind reverses the work by
 * nulling the fields and detaching the click listener, and a second unbind throws because target
 * is cleared first.
 */
package com.solvoto.devel.activity.support;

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

public class SupportAddAgentsActivity$SupportAddAgentsFragment_ViewBinding implements Unbinder {
  private SupportAddAgentsActivity.SupportAddAgentsFragment target;

  private View view2131296299;

  @UiThread
  public SupportAddAgentsActivity$SupportAddAgentsFragment_ViewBinding(final SupportAddAgentsActivity.SupportAddAgentsFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_members, "field 'addMembersButton' and method 'addMembersListener'");
    target.addMembersButton = Utils.castView(view, R.id.add_members, "field 'addMembersButton'", Button.class);
    // Kept so that unbind can detach the click listener from the same view after the button field
    // has been nulled.
    view2131296299 = view;
    // The debouncing listener makes rapid repeated taps reach addMembersListener once rather than
    // several times.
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
    SupportAddAgentsActivity.SupportAddAgentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.addMembersButton = null;

    view2131296299.setOnClickListener(null);
    view2131296299 = null;
  }
}
