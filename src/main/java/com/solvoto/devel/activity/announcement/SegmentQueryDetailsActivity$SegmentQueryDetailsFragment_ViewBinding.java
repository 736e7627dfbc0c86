/*
 * Binds a SegmentQueryDetailsFragment to its inflated layout. The constructor finds four required
 * views by id and stores them in the fragment's fields. It then attaches debounced click listeners
 * to the previous and next buttons, which call the fragment's previousListener and nextListener.
 * The two button views are kept so that unbind can detach their listeners. unbind clears every
 * binding and may run only once per binding.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentQueryDetailsActivity$SegmentQueryDetailsFragment_ViewBinding implements Unbinder {
  private SegmentQueryDetailsActivity.SegmentQueryDetailsFragment target;
  
  /**
   * Kept only so unbind can remove the previous button's click listener.
   */
  private View view2131296863;
  
  private View view2131296797;
  
  @UiThread
  public SegmentQueryDetailsActivity$SegmentQueryDetailsFragment_ViewBinding(final SegmentQueryDetailsActivity.SegmentQueryDetailsFragment target, View source) {
    this.target = target;
    // Each lookup fails at bind time if the layout lacks the id or the view has a different type,
    // so a layout change surfaces immediately rather than as a later null field.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.previous, "method 'previousListener'");
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.previousListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'nextListener'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextListener();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    SegmentQueryDetailsActivity.SegmentQueryDetailsFragment target = this.target;
    // A second unbind call throws here, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.bottomBarLayout = null;
    // Detaching listeners stops a late click from calling into a fragment whose views were
    // cleared.
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
