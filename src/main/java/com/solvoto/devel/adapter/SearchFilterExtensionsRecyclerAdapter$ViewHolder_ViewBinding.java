/*
 * Connects a SearchFilterExtensionsRecyclerAdapter.ViewHolder to the row layout, name text and
 * checkbox of one filter row, and unbind later clears those three fields.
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

public class SearchFilterExtensionsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchFilterExtensionsRecyclerAdapter.ViewHolder target;

  @UiThread
  public SearchFilterExtensionsRecyclerAdapter$ViewHolder_ViewBinding(
      SearchFilterExtensionsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // All three views are required. A missing id or a view of another type makes the lookup throw,
    // and the message names the field.
    target.searchItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'searchItemLayout'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'checkImage'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilterExtensionsRecyclerAdapter.ViewHolder target = this.target;
    // Clearing target on the first call means a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchItemLayout = null;
    target.name = null;
    target.checkImage = null;
  }
}
