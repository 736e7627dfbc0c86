/*
 * Connects the assessment fragment to its layout: the constructor looks up five views by id in the
 * given root view and stores each in the matching field of the fragment, and unbind later sets
 * those fields to null so the fragment stops holding the views. A lookup throws an exception
 * naming the field when the view is absent or of another type. Binding must come before any use of
 * the fields, and unbind may run only once per binding.
 */
package com.solvoto.devel.activity.assessment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class AssessmentActivity$AssessmentFragment_ViewBinding implements Unbinder {
  private AssessmentActivity.AssessmentFragment target;

  @UiThread
  public AssessmentActivity$AssessmentFragment_ViewBinding(
      AssessmentActivity.AssessmentFragment target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AssessmentActivity.AssessmentFragment target = this.target;
    // The target reference also records whether the views are bound: a second unbind finds it null
    // and throws rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
