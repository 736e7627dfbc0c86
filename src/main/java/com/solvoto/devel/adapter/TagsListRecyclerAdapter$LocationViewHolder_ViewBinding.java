/*
 * Connects a LocationViewHolder to the views of its row. It looks up the same four IDs and view
 * classes as the date row, so both row layouts must supply them. unbind clears the holder fields
 * and drops the target, so a second call throws.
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

public class TagsListRecyclerAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private TagsListRecyclerAdapter.LocationViewHolder target;

  @UiThread
  public TagsListRecyclerAdapter$LocationViewHolder_ViewBinding(TagsListRecyclerAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the ID is missing from the layout or the view found is not of
    // the requested class.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", RelativeLayout.class);
    target.selectedImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selectedImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.removeTagLayout = Utils.findRequiredViewAsType(source, R.id.remove_tag_layout, "field 'removeTagLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagsListRecyclerAdapter.LocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.selectedImage = null;
    target.nameText = null;
    target.removeTagLayout = null;
  }
}
