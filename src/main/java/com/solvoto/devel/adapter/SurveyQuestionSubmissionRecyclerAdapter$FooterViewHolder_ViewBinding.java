/*
 * Binds the footer holder's progress bar layout from its item view with Butter Knife and clears it
 * on unbind; the constructor looks the view up by id, and unbind may be called only once.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SurveyQuestionSubmissionRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private SurveyQuestionSubmissionRecyclerAdapter.FooterViewHolder target;

  @UiThread
  public SurveyQuestionSubmissionRecyclerAdapter$FooterViewHolder_ViewBinding(SurveyQuestionSubmissionRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyQuestionSubmissionRecyclerAdapter.FooterViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
  }
}
