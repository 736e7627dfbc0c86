/*
 * Binds the views of the support agents fragment from an inflated layout and later releases them.
 * The constructor finds each required view by id, casts it to the field's type and stores it on
 * the fragment, then routes fab clicks to fabListener through a debouncing click listener. unbind
 * clears those fields and the click listener and can succeed only once per binding.
 */
package com.solvoto.devel.activity.support;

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

public class SupportAgentsActivity$SupportAgentsFragment_ViewBinding implements Unbinder {
  private SupportAgentsActivity.SupportAgentsFragment target;

  private View fabView;

  @UiThread
  public SupportAgentsActivity$SupportAgentsFragment_ViewBinding(final SupportAgentsActivity.SupportAgentsFragment target,
          View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabListener'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // The fab view is kept here so unbind can still detach its click listener after the fragment's
    // fab field has been nulled.
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportAgentsActivity.SupportAgentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields is what makes a second unbind call fail with the
    // exception above.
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
