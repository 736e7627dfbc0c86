/*
 * Wires the views of a SegmentDetailsFragment's inflated layout into the fragment's fields and
 * attaches click handlers for its next and previous controls, then undoes all of it in unbind. The
 * constructor looks up each required view in source by id, casts it to the field's type, and keeps
 * the two clickable views so unbind can later detach their listeners. unbind is meant to run once
 * after construction, and a second call throws.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentDetailsActivity$SegmentDetailsFragment_ViewBinding implements Unbinder {
  private SegmentDetailsActivity.SegmentDetailsFragment target;

  private View view2131296797;

  private View view2131296863;

  @UiThread
  public SegmentDetailsActivity$SegmentDetailsFragment_ViewBinding(
      final SegmentDetailsActivity.SegmentDetailsFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is not found in source, so the layout must
    // contain every one of these ids.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextText' and method 'nextListener'");
    target.nextText = Utils.castView(view, R.id.next, "field 'nextText'", TextView.class);
    // Kept separately because unbind nulls target.nextText but still needs this view to remove its
    // click listener.
    view2131296797 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls nextListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextListener();
      }
    });
    // The previous control has a click method but no field, so this reference is the only handle
    // unbind has on it.
    view = Utils.findRequiredView(source, R.id.previous, "method 'previousListener'");
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentDetailsActivity.SegmentDetailsFragment target = this.target;
    // A null target marks bindings that were already cleared, which makes a repeated unbind an
    // error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.bottomBarLayout = null;
    target.nextText = null;

    // Removing the listeners drops the anonymous classes' references to the fragment held by views
    // that may outlive it.
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
