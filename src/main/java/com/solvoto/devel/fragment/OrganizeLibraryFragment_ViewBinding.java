/*
 * Wires OrganizeLibraryFragment's four bound view fields to views found in the inflated layout,
 * and sends clicks on the add button to the fragment's onClick. The fragment keeps this object as
 * its Unbinder. unbind nulls the fields, detaches the click listener, and may run only once.
 */
package com.solvoto.devel.fragment;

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

public class OrganizeLibraryFragment_ViewBinding implements Unbinder {
  private OrganizeLibraryFragment target;

  /**
   * The clicked view is kept so unbind can remove its listener.
   */
  private View view2131296564;

  @UiThread
  public OrganizeLibraryFragment_ViewBinding(final OrganizeLibraryFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception when the layout lacks the view, so a layout
    // change shows up here rather than later.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizeLibraryFragment target = this.target;
    // A second call throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.fab = null;
    target.progressBarLayout = null;
    target.progress_bar = null;

    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
