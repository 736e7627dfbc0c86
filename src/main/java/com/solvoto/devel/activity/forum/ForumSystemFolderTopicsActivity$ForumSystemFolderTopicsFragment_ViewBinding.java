/*
 * Connects the fragment's four view fields to views found by id in an inflated layout, and clears
 * them again when unbinding. The constructor looks up each view, checks its type and writes it
 * into the fragment. unbind() then sets the same fields back to null.
 */
package com.solvoto.devel.activity.forum;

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

public class ForumSystemFolderTopicsActivity$ForumSystemFolderTopicsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs. A null value here means the bindings have
   * already been cleared.
   */
  private ForumSystemFolderTopicsActivity.ForumSystemFolderTopicsFragment target;

  @UiThread
  public ForumSystemFolderTopicsActivity$ForumSystemFolderTopicsFragment_ViewBinding(ForumSystemFolderTopicsActivity.ForumSystemFolderTopicsFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error message that Butter Knife raises when the id is
    // absent from the layout or the view has another type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumSystemFolderTopicsActivity.ForumSystemFolderTopicsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields means a second unbind() call fails at the
    // check above rather than repeating silently.
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
