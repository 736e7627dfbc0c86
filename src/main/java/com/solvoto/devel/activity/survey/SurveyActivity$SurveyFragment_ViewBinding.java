/*
 * Connects a SurveyFragment to four views of its inflated layout and lets it release them later.
 * The constructor looks up each view by id and stores it, cast to its type, in the matching
 * fragment field. unbind clears the same four fields. The fragment must be built before its views
 * are touched, and each binding can be unbound only once.
 */
package com.solvoto.devel.activity.survey;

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

public class SurveyActivity$SurveyFragment_ViewBinding implements Unbinder {
  private SurveyActivity.SurveyFragment target;

  @UiThread
  public SurveyActivity$SurveyFragment_ViewBinding(SurveyActivity.SurveyFragment target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view has another type. The
    // quoted field name is used in that error message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyActivity.SurveyFragment target = this.target;
    // Clearing target to null below makes a second unbind fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
