/*
 * Connects SegmentsFragment's view fields and click handlers to views found in the inflated
 * layout, and undoes that wiring in unbind. The constructor looks up each required view by id and
 * casts it to the field's type. It attaches click listeners to the toggle switch and the previous
 * button, and keeps those two views in fields so unbind can detach their listeners later. unbind
 * may be called only once after construction.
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

public class SegmentsActivity$SegmentsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SegmentsActivity.SegmentsFragment target;

  private View view2131296863;

  private View view2131297159;

  @UiThread
  public SegmentsActivity$SegmentsFragment_ViewBinding(
      final SegmentsActivity.SegmentsFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The switch is looked up once and serves as both the bound field and the click target, so the
    // error text names both uses.
    view = Utils.findRequiredView(source, R.id.toggle_created, "field 'toggleCreatedSwitch' and method 'toggleCreatedListener'");
    target.toggleCreatedSwitch = Utils.castView(view, R.id.toggle_created, "field 'toggleCreatedSwitch'", SwitchCompat.class);
    view2131297159 = view;
    // Passes a tap on to the fragment, and the debouncing base class filters out repeated taps
    // that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
      public void doClick(View p0) {
        target.previousListener();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    SegmentsActivity.SegmentsFragment target = this.target;
    // A second call fails here and never reaches the view fields below, which are already null by
    // then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.toggleCreatedSwitch = null;
    target.listView = null;
    target.emptyText = null;
    target.bottomBarLayout = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    view2131297159.setOnClickListener(null);
    view2131297159 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
