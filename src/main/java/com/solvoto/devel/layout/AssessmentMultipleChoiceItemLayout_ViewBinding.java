/*
 * Connects an AssessmentMultipleChoiceItemLayout to its inflated views. The constructor looks up
 * answer_layout, answer_text, answer_choice and separator in source, stores them in the target's
 * fields, and attaches click listeners that forward to answerLayoutListener and
 * answerChosenListener. The two clickable views are also kept in fields, so unbind can detach
 * their listeners and drop every reference; unbind may run only once.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AssessmentMultipleChoiceItemLayout_ViewBinding implements Unbinder {
  private AssessmentMultipleChoiceItemLayout target;

  private View view2131296332;

  private View view2131296329;

  @UiThread
  public AssessmentMultipleChoiceItemLayout_ViewBinding(
      AssessmentMultipleChoiceItemLayout target) {
    // Uses the target itself as the root to search, for when its views are already inside it.
    this(target, target);
  }

  @UiThread
  public AssessmentMultipleChoiceItemLayout_ViewBinding(
      final AssessmentMultipleChoiceItemLayout target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the view is absent, and castView fails if it is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.answer_layout, "field 'answerLayout' and method 'answerLayoutListener'");
    target.answerLayout = Utils.castView(view, R.id.answer_layout, "field 'answerLayout'", RelativeLayout.class);
    view2131296332 = view;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap does not toggle
    // the answer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.answerLayoutListener();
      }
    });
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.answer_choice, "field 'answerChoiceButton' and method 'answerChosenListener'");
    target.answerChoiceButton = Utils.castView(view, R.id.answer_choice, "field 'answerChoiceButton'", AppCompatRadioButton.class);
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.answerChosenListener();
      }
    });
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentMultipleChoiceItemLayout target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerLayout = null;
    target.answerText = null;
    target.answerChoiceButton = null;
    target.separator = null;

    // Only the two views that got click listeners are held; answerText and separator have nothing
    // to detach.
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
  }
}
