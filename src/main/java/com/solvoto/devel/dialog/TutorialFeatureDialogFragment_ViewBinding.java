/*
 * Binds the dialog's pager, dismiss and next views to the fragment's fields, and routes taps on
 * dismiss and next to onDismiss and onNext. The dialog creates this in onCreateView and calls
 * unbind in onDestroyView, which clears the fields and removes both click listeners.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomViewPager;

public class TutorialFeatureDialogFragment_ViewBinding implements Unbinder {
  private TutorialFeatureDialogFragment target;

  /**
   * Kept only so that unbind can remove the dismiss view's click listener.
   */
  private View view2131296519;

  /**
   * Kept only so that unbind can remove the next view's click listener.
   */
  private View view2131296797;

  @UiThread
  public TutorialFeatureDialogFragment_ViewBinding(final TutorialFeatureDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tutorialsPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'tutorialsPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onDismiss'");
    target.dismiss = Utils.castView(view, R.id.dismiss, "field 'dismiss'", TextView.class);
    view2131296519 = view;
    // The debouncing listener ignores a second click that arrives before the main thread has moved
    // past the first one, so a quick double tap runs onDismiss only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNext'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialFeatureDialogFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialsPager = null;
    target.dismiss = null;
    target.next = null;

    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
