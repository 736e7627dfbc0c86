/*
 * Connects a SegmentQueriesFragment to its inflated layout. The constructor finds each required
 * view in the source view, stores it in the fragment's fields, and attaches debounced click
 * listeners that call toggleCreatedListener and previousListener. The two clickable views are also
 * held in this binder so that unbind can detach their listeners. unbind must follow the
 * constructor and run only once: it nulls the fragment's view fields and the listener views, and a
 * second call throws IllegalStateException.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class SegmentQueriesActivity$SegmentQueriesFragment_ViewBinding implements Unbinder {
  private SegmentQueriesActivity.SegmentQueriesFragment target;

  private View view2131297159;

  private View view2131296863;

  @UiThread
  public SegmentQueriesActivity$SegmentQueriesFragment_ViewBinding(
      final SegmentQueriesActivity.SegmentQueriesFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The switch is found once as a plain View and then cast, because it is both a field and a
    // click target; the failure message names both uses.
    view = Utils.findRequiredView(source, R.id.toggle_created, "field 'toggleCreatedSwitch' and method 'toggleCreatedListener'");
    target.toggleCreatedSwitch = Utils.castView(view, R.id.toggle_created, "field 'toggleCreatedSwitch'", SwitchCompat.class);
    view2131297159 = view;
    // Quick repeated taps are debounced, so toggleCreatedListener does not fire twice for one
    // gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleCreatedListener();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.previous, "method 'previousListener'");
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previousListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentQueriesActivity.SegmentQueriesFragment target = this.target;
    // A null target marks a binder that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.toggleCreatedSwitch = null;
    target.listView = null;
    target.emptyText = null;
    target.bottomBarLayout = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment before the
    // views are released.
    view2131297159.setOnClickListener(null);
    view2131297159 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
