/*
 * Connects the survey results fragment's view fields to views found in an inflated layout, and
 * links three clickable views to the fragment's listener methods. The constructor looks up each
 * required view by id and casts it where a typed field needs it. It also keeps the clickable views
 * in its own fields, so that unbind can detach their listeners later. unbind clears each bound
 * field on the fragment and may run only once per binding.
 */
package com.solvoto.devel.activity.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SurveyResultsActivity$SurveyResultsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets this to null, and a later unbind call detects
   * the repeat through that null.
   */
  private SurveyResultsActivity.SurveyResultsFragment target;

  /**
   * Clear-text view, kept only so unbind can remove its click listener.
   */
  private View view2131296448;

  /**
   * View-answers button, kept for the same reason as the field above.
   */
  private View view2131297265;

  /**
   * Retake container, kept for the same reason as the field above.
   */
  private View view2131296929;

  @UiThread
  public SurveyResultsActivity$SurveyResultsFragment_ViewBinding(final SurveyResultsActivity.SurveyResultsFragment target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView and findRequiredViewAsType throw if source has no view with the id.
    // The quoted text names the field or method for that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.dummyView = Utils.findRequiredView(source, R.id.dummy, "field 'dummyView'");
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'filterLayout'", CardView.class);
    target.recipientsText = Utils.findRequiredViewAsType(source, R.id.recipients, "field 'recipientsText'", AutoCompleteTextView.class);
    // This view is both a field and a click target. It is found once as a plain View, cast for the
    // field, and stored for unbind.
    view = Utils.findRequiredView(source, R.id.clear_text, "field 'clearTextImage' and method 'clearTextListener'");
    target.clearTextImage = Utils.castView(view, R.id.clear_text, "field 'clearTextImage'", ImageView.class);
    view2131296448 = view;
    // The debouncing listener suppresses rapid repeat clicks and forwards each accepted click to
    // the fragment's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTextListener();
      }
    });
    target.completeLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'completeLayout'", CardView.class);
    target.completeText = Utils.findRequiredViewAsType(source, R.id.survey_completion, "field 'completeText'", TextView.class);
    target.generatingResultsContainer = Utils.findRequiredViewAsType(source, R.id.generating_results_container, "field 'generatingResultsContainer'", CardView.class);
    target.generatingResultsLayout = Utils.findRequiredViewAsType(source, R.id.generating_results_layout, "field 'generatingResultsLayout'", RelativeLayout.class);
    target.retakeLayout = Utils.findRequiredViewAsType(source, R.id.retake_layout, "field 'retakeLayout'", CardView.class);
    view = Utils.findRequiredView(source, R.id.view_answers, "field 'viewAnswersButton' and method 'viewAnswersListener'");
    target.viewAnswersButton = Utils.castView(view, R.id.view_answers, "field 'viewAnswersButton'", Button.class);
    view2131297265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAnswersListener();
      }
    });
    target.resultsLayout = Utils.findRequiredViewAsType(source, R.id.results_layout, "field 'resultsLayout'", LinearLayout.class);
    // retake_container has no field on the fragment, only a click method. It is therefore only
    // stored, not cast.
    view = Utils.findRequiredView(source, R.id.retake_container, "method 'retakeContainerListener'");
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retakeContainerListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyResultsActivity.SurveyResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so that a second call fails at the check above instead of
    // clearing the fields again.
    this.target = null;

    target.scrollView = null;
    target.dummyView = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.filterLayout = null;
    target.recipientsText = null;
    target.clearTextImage = null;
    target.completeLayout = null;
    target.completeText = null;
    target.generatingResultsContainer = null;
    target.generatingResultsLayout = null;
    target.retakeLayout = null;
    target.viewAnswersButton = null;
    target.resultsLayout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131297265.setOnClickListener(null);
    view2131297265 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
  }
}
