/*
 * Binds the storage-picker fragment's progress, list, empty-state and floating button views from
 * its inflated layout, and routes button clicks to fabListener. The constructor needs a view that
 * holds all five ids, since each lookup is required. Unbind then nulls every field and detaches
 * the click listener, and it may run only once.
 */
package com.solvoto.devel.activity.storage;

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

public class SelectStorageItemActivity$SelectStorageItemFragment_ViewBinding implements Unbinder {
  private SelectStorageItemActivity.SelectStorageItemFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fab field itself has been nulled.
   */
  private View view2131296564;

  @UiThread
  public SelectStorageItemActivity$SelectStorageItemFragment_ViewBinding(final SelectStorageItemActivity.SelectStorageItemFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    // The button is found as a plain view first, so the same reference serves both the field cast
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabListener'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131296564 = view;
    // The debouncing wrapper drops a click that follows too quickly after another before calling
    // fabListener.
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
    SelectStorageItemActivity.SelectStorageItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.fab = null;

    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
