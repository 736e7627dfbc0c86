/*
 * Finds the three views of a checkbox filter row (the clickable row layout, the name text and the
 * checkbox) by id in a given view and assigns them to the item holder's fields. unbind drops the
 * holder and nulls those same three fields.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SearchFilterTitlesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SearchFilterTitlesRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public SearchFilterTitlesRecyclerAdapter$ItemViewHolder_ViewBinding(SearchFilterTitlesRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is of another class, so the checkbox_item
    // layout must keep these ids with these view types.
    target.searchItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'searchItemLayout'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'checkImage'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilterTitlesRecyclerAdapter.ItemViewHolder target = this.target;
    // Only one unbind per binding is allowed: the first call sets target to null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchItemLayout = null;
    target.name = null;
    target.checkImage = null;
  }
}
