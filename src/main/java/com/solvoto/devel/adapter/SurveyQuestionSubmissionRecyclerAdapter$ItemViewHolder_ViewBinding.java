/*
 * Looks up the result layout, attachment layout, answer text and user text in an answer row with
 * Butter Knife and stores them on the holder; unbind drops the holder reference first and then
 * nulls each view field.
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

public class SurveyQuestionSubmissionRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SurveyQuestionSubmissionRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public SurveyQuestionSubmissionRecyclerAdapter$ItemViewHolder_ViewBinding(SurveyQuestionSubmissionRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", LinearLayout.class);
    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachment_layout, "field 'attachmentLayout'", LinearLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.survey_answer, "field 'answerText'", TextView.class);
    target.userText = Utils.findRequiredViewAsType(source, R.id.survey_user, "field 'userText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyQuestionSubmissionRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind call throw.
    this.target = null;

    target.resultLayout = null;
    target.attachmentLayout = null;
    target.answerText = null;
    target.userText = null;
  }
}
