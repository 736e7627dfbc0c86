/*
 * Binds five view fields of AddTagActivity.AddTagFragment from an inflated layout and clears them
 * on unbind. The constructor must run before the fragment reads those fields.
 */
package com.solvoto.devel.activity.tags;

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

public class AddTagActivity$AddTagFragment_ViewBinding implements Unbinder {
  private AddTagActivity.AddTagFragment target;

  /**
   * Finds each view by id in source and casts it to the field's type. The quoted field name labels
   * the error ButterKnife raises when a view is missing or has another type.
   */
  @UiThread
  public AddTagActivity$AddTagFragment_ViewBinding(AddTagActivity.AddTagFragment target,
      View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTagActivity.AddTagFragment target = this.target;
    // Nulling target before the fields makes a second unbind throw rather than clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference leaves the fragment holding no views once its view is gone.
    target.parentLayout = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
