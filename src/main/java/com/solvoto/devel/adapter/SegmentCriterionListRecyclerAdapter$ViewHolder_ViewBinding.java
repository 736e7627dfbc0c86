/*
 * Finds a criterion row's category text, example text and remove layout by id in a given view and
 * assigns them to the row holder. unbind releases the holder and nulls the three fields so the
 * holder no longer refers to those views.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriterionListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SegmentCriterionListRecyclerAdapter.ViewHolder target;

  @UiThread
  public SegmentCriterionListRecyclerAdapter$ViewHolder_ViewBinding(
      SegmentCriterionListRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, so
    // segment_criteria_list_item must keep these ids with these view types.
    target.categoryText = Utils.findRequiredViewAsType(source, R.id.segment_category, "field 'categoryText'", TextView.class);
    target.exampleText = Utils.findRequiredViewAsType(source, R.id.segment_example, "field 'exampleText'", TextView.class);
    target.removeLayout = Utils.findRequiredViewAsType(source, R.id.segment_remove, "field 'removeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriterionListRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder is dropped before its fields are cleared, so a second unbind throws.
    this.target = null;

    target.categoryText = null;
    target.exampleText = null;
    target.removeLayout = null;
  }
}
