/*
 * Wires the fragment's four layout fields and its next and previous click handlers to views found
 * by id in the inflated tree, and undoes that wiring in unbind. The constructor fills the target's
 * fields and attaches listeners. unbind clears both, and works once per binding: a second call
 * finds target null and throws.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderActivity$SegmentCriteriaBuilderFragment_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderActivity.SegmentCriteriaBuilderFragment target;

  private View view2131296797;

  private View view2131296863;

  @UiThread
  public SegmentCriteriaBuilderActivity$SegmentCriteriaBuilderFragment_ViewBinding(final SegmentCriteriaBuilderActivity.SegmentCriteriaBuilderFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.criteriaOptionsLayout = Utils.findRequiredViewAsType(source, R.id.criteria_options_layout, "field 'criteriaOptionsLayout'", LinearLayout.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'nextListener'");
    view2131296797 = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks before calling doClick, so
    // a fast double tap does not run nextListener twice in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextListener();
      }
    });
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
    SegmentCriteriaBuilderActivity.SegmentCriteriaBuilderFragment target = this.target;
    // A repeated unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.criteriaOptionsLayout = null;
    target.bottomBarLayout = null;

    // The anonymous listeners capture the target fragment, so they are detached as well as the
    // fields being nulled.
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
