/*
 * Assigns TagLayout's five view fields from views looked up by id under a source view. unbind
 * nulls those fields again and throws if called a second time.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class TagLayout_ViewBinding implements Unbinder {
  private TagLayout target;

  @UiThread
  public TagLayout_ViewBinding(TagLayout target) {
    // Searches the layout itself, since it inflates its child views into itself.
    this(target, target);
  }

  @UiThread
  public TagLayout_ViewBinding(TagLayout target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    target.tagLabelText = Utils.findRequiredViewAsType(source, R.id.tag_label, "field 'tagLabelText'", TextView.class);
    target.tagNameText = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'tagNameText'", TextView.class);
    // The separator is bound as a plain View, so the only requirement is that the id exists under
    // source.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TagLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.containerLayout = null;
    target.tagLayout = null;
    target.tagLabelText = null;
    target.tagNameText = null;
    target.separator = null;
  }
}
