/*
 * Fills the five view fields of an AssessmentViewHolder by looking up views in the source view,
 * and clears them again in unbind. The constructor binds the fields once. unbind nulls its own
 * target reference first, so it works only once, and a second call throws IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AssessmentRecyclerAdapter$AssessmentViewHolder_ViewBinding implements Unbinder {
  private AssessmentRecyclerAdapter.AssessmentViewHolder target;

  @UiThread
  public AssessmentRecyclerAdapter$AssessmentViewHolder_ViewBinding(
      AssessmentRecyclerAdapter.AssessmentViewHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and of the given class, and the quoted field name
    // is used to describe a failed lookup.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    target.expirationText = Utils.findRequiredViewAsType(source, R.id.expiration, "field 'expirationText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentRecyclerAdapter.AssessmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes a repeated unbind hit the check
    // above.
    this.target = null;

    target.containerLayout = null;
    target.titleText = null;
    target.statusText = null;
    target.expirationText = null;
    target.descriptionText = null;
  }
}
