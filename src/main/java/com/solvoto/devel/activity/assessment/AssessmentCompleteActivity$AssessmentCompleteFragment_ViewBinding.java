/*
 * Binds the fragment's view fields to the views in its inflated layout and sends clicks on two of
 * those views to fragment methods. The constructor finds each required view by id and casts it to
 * the field's type. It keeps the two clickable views in its own fields so that unbind can detach
 * their listeners later. unbind nulls every bound field and listener. It must follow the
 * constructor and can run only once.
 */
package com.solvoto.devel.activity.assessment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class AssessmentCompleteActivity$AssessmentCompleteFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs. A null value marks the bindings as already cleared.
   */
  private AssessmentCompleteActivity.AssessmentCompleteFragment target;

  /**
   * Kept only so that unbind can remove the retake click listener.
   */
  private View view2131296928;

  /**
   * Kept only so that unbind can remove the download certificate click listener.
   */
  private View view2131296525;

  @UiThread
  public AssessmentCompleteActivity$AssessmentCompleteFragment_ViewBinding(final AssessmentCompleteActivity.AssessmentCompleteFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the quoted field, when the id is absent from the
    // layout. A layout missing any of these views therefore fails at bind time, not later.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreText'", TextView.class);
    target.numberCorrectText = Utils.findRequiredViewAsType(source, R.id.number_correct, "field 'numberCorrectText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    target.certificateText = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retake, "field 'retakeButton' and method 'retakeListener'");
    target.retakeButton = Utils.castView(view, R.id.retake, "field 'retakeButton'", TextView.class);
    view2131296928 = view;
    // The debouncing listener ignores taps that arrive too soon after the previous one, so rapid
    // taps don't call retakeListener several times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retakeListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_certificate, "field 'downloadCertificate' and method 'downloadCertificationListener'");
    target.downloadCertificate = Utils.castView(view, R.id.download_certificate, "field 'downloadCertificate'", Button.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadCertificationListener();
      }
    });
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentCompleteActivity.AssessmentCompleteFragment target = this.target;
    // A second call stops here. Without this check it would fail later on the listener views,
    // which the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.scoreText = null;
    target.numberCorrectText = null;
    target.statusText = null;
    target.certificateText = null;
    target.retakeButton = null;
    target.downloadCertificate = null;
    target.answerLayout = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, so the views no
    // longer keep it reachable.
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
  }
}
