/*
 * Looks up three views by id in the given root view and stores them in a TagLocationFragment's
 * fields, so the fragment can use them once construction returns. unbind nulls those fields and
 * drops the fragment reference, after which this binding cannot be used again.
 */
package com.solvoto.devel.activity.tags;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class TagLocationActivity$TagLocationFragment_ViewBinding implements Unbinder {
  private TagLocationActivity.TagLocationFragment target;

  @UiThread
  public TagLocationActivity$TagLocationFragment_ViewBinding(TagLocationActivity.TagLocationFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.searchLocationCheckBox = Utils.findRequiredViewAsType(source, R.id.search_location, "field 'searchLocationCheckBox'", AppCompatCheckBox.class);
    target.selectedLocationLayout = Utils.findRequiredViewAsType(source, R.id.selected_location_layout, "field 'selectedLocationLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagLocationActivity.TagLocationFragment target = this.target;
    // Because target is cleared before the fields, a second unbind call throws instead of
    // repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.searchLocationCheckBox = null;
    target.selectedLocationLayout = null;
  }
}
