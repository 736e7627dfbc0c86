/*
 * Looks up the container frame and the two filter text views by id under the source view and
 * assigns them to the layout, and unbind nulls them again. No listeners are attached here; the
 * layout sets its own click handler on the container. A second unbind throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SearchFilterLayout_ViewBinding implements Unbinder {
  private SearchFilterLayout target;

  @UiThread
  public SearchFilterLayout_ViewBinding(SearchFilterLayout target) {
    this(target, target);
  }

  @UiThread
  public SearchFilterLayout_ViewBinding(SearchFilterLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
    target.filterTypeText = Utils.findRequiredViewAsType(source, R.id.filter_type, "field 'filterTypeText'", TextView.class);
    target.filterNameText = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilterLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.filterTypeText = null;
    target.filterNameText = null;
  }
}
