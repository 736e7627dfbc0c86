/*
 * Connects an AnswerItemLayout to its views. It fills the answerText field and sends clicks on
 * answer_container to answerSelectedClickListener through a debouncing listener. unbind undoes
 * both steps and may run only once.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AnswerItemLayout_ViewBinding implements Unbinder {
  private AnswerItemLayout target;

  private View answerContainer;

  @UiThread
  public AnswerItemLayout_ViewBinding(AnswerItemLayout target) {
    // Uses the layout itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public AnswerItemLayout_ViewBinding(final AnswerItemLayout target, View source) {
    this.target = target;

    View view;
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    // The description string names the method in the error raised when no view with this id
    // exists.
    view = Utils.findRequiredView(source, R.id.answer_container, "method 'answerSelectedClickListener'");
    answerContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answerSelectedClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerItemLayout target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerText = null;

    // Removes the click listener so the container no longer calls into the unbound layout.
    answerContainer.setOnClickListener(null);
    answerContainer = null;
  }
}
