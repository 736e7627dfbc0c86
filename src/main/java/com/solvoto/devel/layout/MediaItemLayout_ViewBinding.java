/*
 * Connects MediaItemLayout to its inflated views: the constructor finds attachment_layout inside
 * source and stores it in the target's field, throwing if it is missing or not a LinearLayout, and
 * unbind clears that field again.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class MediaItemLayout_ViewBinding implements Unbinder {
  private MediaItemLayout target;

  @UiThread
  public MediaItemLayout_ViewBinding(MediaItemLayout target) {
    // The one-argument form searches for the view inside the target itself.
    this(target, target);
  }

  @UiThread
  public MediaItemLayout_ViewBinding(MediaItemLayout target, View source) {
    this.target = target;

    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachment_layout, "field 'attachmentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaItemLayout target = this.target;
    // target is dropped on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentLayout = null;
  }
}
