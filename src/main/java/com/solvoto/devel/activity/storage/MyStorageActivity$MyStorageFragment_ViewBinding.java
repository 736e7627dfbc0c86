/*
 * Binds the storage page's progress views, grid list, empty-state layout and action button into
 * the fragment's fields after the parent binding runs, and sends button clicks through a
 * debouncing listener to fabListener. unbind undoes this in order: it nulls the fields, detaches
 * the click listener, then lets the parent unbind.
 */
package com.solvoto.devel.activity.storage;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.fragment.MediaUploadFragment_ViewBinding;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class MyStorageActivity$MyStorageFragment_ViewBinding extends MediaUploadFragment_ViewBinding {
  /**
   * Held until unbind; null marks the bindings as cleared, so a second unbind throws.
   */
  private MyStorageActivity.MyStorageFragment target;

  /**
   * Kept so unbind can still detach the click listener after the fab field is nulled.
   */
  private View fabView;

  @UiThread
  public MyStorageActivity$MyStorageFragment_ViewBinding(final MyStorageActivity.MyStorageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    // One lookup serves both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabListener'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fabListener();
      }
    });
  }

  @Override
  public void unbind() {
    MyStorageActivity.MyStorageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
