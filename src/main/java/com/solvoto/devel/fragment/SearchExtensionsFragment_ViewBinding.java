/*
 * Connects SearchExtensionsFragment's four view fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fills the fields, and unbind may be
 * called once only.
 */
package com.solvoto.devel.fragment;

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

public class SearchExtensionsFragment_ViewBinding implements Unbinder {
  private SearchExtensionsFragment target;

  @UiThread
  public SearchExtensionsFragment_ViewBinding(SearchExtensionsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // mismatched layout fails at bind time.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchExtensionsFragment target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
