/*
 * Fills `answerText` and `answerChosenImage` of `SurveyAnswerItemLayout` by finding
 * `R.id.answer_text` and `R.id.answer_chosen` in the source view and checking their types. Both
 * are cleared to null on unbind. With one argument, the target itself is searched.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SurveyAnswerItemLayout_ViewBinding implements Unbinder {
  private SurveyAnswerItemLayout target;

  @UiThread
  public SurveyAnswerItemLayout_ViewBinding(SurveyAnswerItemLayout target) {
    this(target, target);
  }

  @UiThread
  public SurveyAnswerItemLayout_ViewBinding(SurveyAnswerItemLayout target, View source) {
    this.target = target;

    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    target.answerChosenImage = Utils.findRequiredViewAsType(source, R.id.answer_chosen, "field 'answerChosenImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyAnswerItemLayout target = this.target;
    // A second unbind throws, because the first one nulls `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerText = null;
    target.answerChosenImage = null;
  }
}
