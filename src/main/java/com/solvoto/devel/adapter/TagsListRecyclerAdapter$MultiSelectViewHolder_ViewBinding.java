/*
 * Connects a MultiSelectViewHolder to five views of its row and clears them on unbind. The
 * checkmark is found under the selected ID as an ImageView. The separator is looked up without a
 * type check because the holder keeps it as a plain View.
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

public class TagsListRecyclerAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
  private TagsListRecyclerAdapter.MultiSelectViewHolder target;

  @UiThread
  public TagsListRecyclerAdapter$MultiSelectViewHolder_ViewBinding(
      TagsListRecyclerAdapter.MultiSelectViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", RelativeLayout.class);
    target.checkmarkImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'checkmarkImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.removeTagLayout = Utils.findRequiredViewAsType(source, R.id.remove_tag_layout, "field 'removeTagLayout'", RelativeLayout.class);
    // findRequiredView still throws when no view carries this ID; it only skips the cast.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TagsListRecyclerAdapter.MultiSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means any later unbind call hits the null check above and throws,
    // instead of clearing the fields twice.
    this.target = null;

    target.containerLayout = null;
    target.checkmarkImage = null;
    target.nameText = null;
    target.removeTagLayout = null;
    target.separator = null;
  }
}
