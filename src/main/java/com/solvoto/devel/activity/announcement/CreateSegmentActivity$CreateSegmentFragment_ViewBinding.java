/*
 * Binds the segment-choice fragment's views from its inflated layout onto its fields, and routes
 * clicks on the next button to the fragment's nextListener. unbind nulls the fields and detaches
 * the listener, and it can run only once.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class CreateSegmentActivity$CreateSegmentFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CreateSegmentActivity.CreateSegmentFragment target;

  /**
   * Kept so unbind can detach the click listener from the next button.
   */
  private View view2131296797;

  @UiThread
  public CreateSegmentActivity$CreateSegmentFragment_ViewBinding(final CreateSegmentActivity.CreateSegmentFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.segmentSpinner = Utils.findRequiredViewAsType(source, R.id.segment_spinner, "field 'segmentSpinner'", Spinner.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    // The next button serves as both a field and a click target: it is found once and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextListener'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", TextView.class);
    view2131296797 = view;
    // Debouncing drops rapid repeat taps, so one tap starts at most one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSegmentActivity.CreateSegmentFragment target = this.target;
    // A second unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
    target.progressBar = null;
    target.segmentSpinner = null;
    target.bottomBarLayout = null;
    target.nextButton = null;

    // Detaching the listener releases the anonymous class's reference to the fragment.
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
