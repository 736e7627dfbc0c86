/*
 * Connects the segment-criteria fragment to its layout: it fills six view fields from the inflated
 * root and sends clicks on four views to the fragment's listener methods. The constructor looks up
 * every view by id and fails straight away if one is missing. It keeps the four clickable views so
 * that unbind can remove their listeners later. unbind releases the target and may run only once.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class SegmentCriteriaListActivity$SegmentCriteriaListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value means the bindings are already cleared, and
   * unbind uses that to reject a second call.
   */
  private SegmentCriteriaListActivity.SegmentCriteriaListFragment target;

  private View view2131297002;

  private View view2131296294;

  private View view2131296797;

  private View view2131296863;

  @UiThread
  public SegmentCriteriaListActivity$SegmentCriteriaListFragment_ViewBinding(final SegmentCriteriaListActivity.SegmentCriteriaListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // string names the field in that error message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.criteriaText = Utils.findRequiredViewAsType(source, R.id.criteria_label, "field 'criteriaText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.list_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    // The description string names the listener method, so a missing click view reports which
    // handler could not be bound.
    view = Utils.findRequiredView(source, R.id.select_existing_query, "method 'selectExistingQueryListener'");
    view2131297002 = view;
    // A DebouncingOnClickListener ignores a second click that arrives before the first is handled,
    // so a double tap cannot start two screens or two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectExistingQueryListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_criteria_layout, "method 'addCriteriaListener'");
    view2131296294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCriteriaListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'nextListener'");
    view2131296797 = view;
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
    SegmentCriteriaListActivity.SegmentCriteriaListFragment target = this.target;
    // A repeated unbind fails loudly instead of silently clearing fields that may belong to a
    // newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind call hits the check
    // above.
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.criteriaText = null;
    target.listView = null;
    target.emptyLayout = null;
    target.bottomBarLayout = null;

    // Removing each listener also releases the anonymous listener, and with it the hold that
    // listener keeps on the fragment.
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
