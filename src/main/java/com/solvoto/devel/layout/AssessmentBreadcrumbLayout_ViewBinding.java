/*
 * Fills the scrollView and breadcrumbLayout fields of an AssessmentBreadcrumbLayout from its
 * inflated tree. Both lookups are required and typed, so a missing or mistyped view fails while
 * binding. unbind sets both fields to null and throws if it is called a second time.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AssessmentBreadcrumbLayout_ViewBinding implements Unbinder {
  private AssessmentBreadcrumbLayout target;

  @UiThread
  public AssessmentBreadcrumbLayout_ViewBinding(AssessmentBreadcrumbLayout target) {
    // Searches the layout itself for both views.
    this(target, target);
  }

  @UiThread
  public AssessmentBreadcrumbLayout_ViewBinding(AssessmentBreadcrumbLayout target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", HorizontalScrollView.class);
    target.breadcrumbLayout = Utils.findRequiredViewAsType(source, R.id.breadcrumb_layout, "field 'breadcrumbLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentBreadcrumbLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.scrollView = null;
    target.breadcrumbLayout = null;
  }
}
