/*
 * Binds the assessment detail fragment's view fields to views found by id in an inflated layout,
 * and connects the action button's click to the fragment's actionButtonListener. The constructor
 * looks up each required view and casts it to the field's type. It keeps the button view so that
 * unbind can detach its listener later. unbind nulls every bound field and may run only once,
 * because a second call throws.
 */
package com.solvoto.devel.activity.assessment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class AssessmentDetailActivity$AssessmentDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, so a null value also means the bindings have
   * already been released.
   */
  private AssessmentDetailActivity.AssessmentDetailFragment target;

  /**
   * Kept apart from target.actionButton because unbind nulls that field before it removes the
   * click listener from this view.
   */
  private View actionButtonView;

  @UiThread
  public AssessmentDetailActivity$AssessmentDetailFragment_ViewBinding(AssessmentDetailActivity.AssessmentDetailFragment target,
      View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.numberOfQuestionsText = Utils.findRequiredViewAsType(source, R.id.number_questions, "field 'numberOfQuestionsText'", TextView.class);
    target.retakeAvailableText = Utils.findRequiredViewAsType(source, R.id.retake, "field 'retakeAvailableText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    target.certificateAvailableText = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificateAvailableText'", TextView.class);
    View view;
    // The view is looked up once and then cast, so one reference serves both the field and the
    // click listener. The description string names both uses so that a missing id can be reported.
    view = Utils.findRequiredView(source, R.id.action, "field 'actionButton' and method 'actionButtonListener'");
    target.actionButton = Utils.castView(view, R.id.action, "field 'actionButton'", Button.class);
    actionButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not call
    // actionButtonListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actionButtonListener();
      }
    });
    target.requirementsLayout = Utils.findRequiredViewAsType(source, R.id.requirements_layout, "field 'requirementsLayout'", CardView.class);
    target.watchVideoContentText = Utils.findRequiredViewAsType(source, R.id.watch_video_content, "field 'watchVideoContentText'", TextView.class);
    target.minimumScoreText = Utils.findRequiredViewAsType(source, R.id.minimum_score, "field 'minimumScoreText'", TextView.class);
    target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", CardView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentDetailActivity.AssessmentDetailFragment target = this.target;
    // A second unbind call fails here instead of reaching actionButtonView after it has already
    // been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.numberOfQuestionsText = null;
    target.retakeAvailableText = null;
    target.statusText = null;
    target.certificateAvailableText = null;
    target.actionButton = null;
    target.requirementsLayout = null;
    target.watchVideoContentText = null;
    target.minimumScoreText = null;
    target.descriptionLayout = null;
    target.descriptionText = null;

    // Removing the listener releases the anonymous class's reference to the fragment.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
