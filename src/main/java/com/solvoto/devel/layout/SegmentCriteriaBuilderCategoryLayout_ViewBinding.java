/*
 * Fills the spinner and activeImage fields of a SegmentCriteriaBuilderCategoryLayout from views
 * found under source, and unbind sets both back to null. findRequiredViewAsType throws when an ID
 * is absent or the view has another type, and uses the field text in its message.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Looks up the spinner and the forward arrow by ID and nulls them on unbind.
 */
public class SegmentCriteriaBuilderCategoryLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderCategoryLayout target;

  @UiThread
  public SegmentCriteriaBuilderCategoryLayout_ViewBinding(SegmentCriteriaBuilderCategoryLayout target) {
    // The layout itself is the root that is searched for its views.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderCategoryLayout_ViewBinding(SegmentCriteriaBuilderCategoryLayout target,
      View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.activeImage = Utils.findRequiredViewAsType(source, R.id.forward_arrow, "field 'activeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderCategoryLayout target = this.target;
    // A second unbind fails here, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.activeImage = null;
  }
}
