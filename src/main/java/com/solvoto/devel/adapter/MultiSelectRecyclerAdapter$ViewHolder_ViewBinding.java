/*
 * Binds a multi-select row's layout, selection image, name text and separator onto a
 * MultiSelectRecyclerAdapter.ViewHolder. unbind clears all four fields once and throws if called
 * again after the bindings are cleared.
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

public class MultiSelectRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiSelectRecyclerAdapter.ViewHolder target;

  @UiThread
  public MultiSelectRecyclerAdapter$ViewHolder_ViewBinding(MultiSelectRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.selectionLayout = Utils.findRequiredViewAsType(source, R.id.selection_layout, "field 'selectionLayout'", RelativeLayout.class);
    target.selectedImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selectedImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    // The separator only needs View, so it is looked up without a type check, unlike the three
    // typed views above.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiSelectRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder reference was cleared first, so any repeated unbind fails at the null check above
    // instead of reaching these assignments.
    target.selectionLayout = null;
    target.selectedImage = null;
    target.nameText = null;
    target.separator = null;
  }
}
