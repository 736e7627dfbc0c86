/*
 * Binds the seven view fields of a ViewTagsRecyclerAdapter.ViewHolder to views found by ID under a
 * source view, and clears them again later. The constructor looks up each view and assigns it
 * directly into the holder. unbind() nulls those same fields and drops the holder reference, so
 * each binding can be unbound only once.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ViewTagsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewTagsRecyclerAdapter.ViewHolder target;

  @UiThread
  public ViewTagsRecyclerAdapter$ViewHolder_ViewBinding(ViewTagsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing ID, or a view of another class, makes the Utils call
    // throw instead of leaving the field null. The quoted field name is used in that error
    // message.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", RelativeLayout.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.usernameText = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameText'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.removeLayout = Utils.findRequiredViewAsType(source, R.id.remove_tag_layout, "field 'removeLayout'", RelativeLayout.class);
    // separator is kept as a plain View, so no type check is applied to it.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewTagsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means a second unbind() call hits the check above
    // and throws.
    this.target = null;

    target.containerLayout = null;
    target.labelText = null;
    target.nameText = null;
    target.usernameText = null;
    target.image = null;
    target.removeLayout = null;
    target.separator = null;
  }
}
