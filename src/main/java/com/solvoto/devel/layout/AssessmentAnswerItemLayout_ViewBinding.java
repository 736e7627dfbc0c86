/*
 * Fills the seven view fields of an AssessmentAnswerItemLayout from its inflated tree and clears
 * them again on unbind. Each lookup is required and typed, so a missing id or a view of another
 * class fails while binding. The error message names the field. unbind may run only once; a second
 * call throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AssessmentAnswerItemLayout_ViewBinding implements Unbinder {
  private AssessmentAnswerItemLayout target;

  @UiThread
  public AssessmentAnswerItemLayout_ViewBinding(AssessmentAnswerItemLayout target) {
    // Searches the layout itself for the views.
    this(target, target);
  }

  @UiThread
  public AssessmentAnswerItemLayout_ViewBinding(AssessmentAnswerItemLayout target, View source) {
    this.target = target;

    // The string argument names the field in the error raised if the view is missing or of another
    // type.
    target.questionNumberText = Utils.findRequiredViewAsType(source, R.id.question_number, "field 'questionNumberText'", TextView.class);
    target.questionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionText'", TextView.class);
    target.questionImage = Utils.findRequiredViewAsType(source, R.id.question_image, "field 'questionImage'", ImageView.class);
    target.videoQuestionLayout = Utils.findRequiredViewAsType(source, R.id.video_question_layout, "field 'videoQuestionLayout'", LinearLayout.class);
    target.multipleChoiceLayout = Utils.findRequiredViewAsType(source, R.id.multiple_choice_answer_layout, "field 'multipleChoiceLayout'", LinearLayout.class);
    target.videoAnswerLayout = Utils.findRequiredViewAsType(source, R.id.video_answer_layout, "field 'videoAnswerLayout'", LinearLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentAnswerItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    // After this, any use of these fields inside the layout throws a NullPointerException.
    target.questionNumberText = null;
    target.questionText = null;
    target.questionImage = null;
    target.videoQuestionLayout = null;
    target.multipleChoiceLayout = null;
    target.videoAnswerLayout = null;
    target.answerText = null;
  }
}
