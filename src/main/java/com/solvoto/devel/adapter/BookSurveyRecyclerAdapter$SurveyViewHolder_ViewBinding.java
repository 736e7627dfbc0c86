/*
 * Looks up the four views of a survey row, its container, title, status and state label, and
 * stores them in BookSurveyRecyclerAdapter.SurveyViewHolder, whose constructor uses the container
 * right after binding. unbind nulls the same four fields and its own target, so a repeated unbind
 * throws IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookSurveyRecyclerAdapter$SurveyViewHolder_ViewBinding implements Unbinder {
  private BookSurveyRecyclerAdapter.SurveyViewHolder target;

  @UiThread
  public BookSurveyRecyclerAdapter$SurveyViewHolder_ViewBinding(BookSurveyRecyclerAdapter.SurveyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws on a missing or wrongly typed view, so the survey_item layout must
    // contain all four ids with these view classes.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    target.surveyStateText = Utils.findRequiredViewAsType(source, R.id.survey_state, "field 'surveyStateText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BookSurveyRecyclerAdapter.SurveyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.titleText = null;
    target.statusText = null;
    target.surveyStateText = null;
  }
}
