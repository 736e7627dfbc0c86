/*
 * Binds parentLayout and titleText of a HeaderViewHolder from the source view and nulls them again
 * in unbind. unbind can be called only once, because the first call clears the target reference
 * and a second call throws IllegalStateException.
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

public class AssessmentRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AssessmentRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public AssessmentRecyclerAdapter$HeaderViewHolder_ViewBinding(
      AssessmentRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared first, so a later call fails the null check above instead of nulling the
    // fields twice.
    this.target = null;

    target.parentLayout = null;
    target.titleText = null;
  }
}
