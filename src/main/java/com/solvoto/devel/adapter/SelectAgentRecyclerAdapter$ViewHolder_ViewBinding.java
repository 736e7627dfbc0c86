/*
 * Finds an agent row's name layout and name text by id in a given view, sets them on the row
 * holder, and nulls them again on unbind.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SelectAgentRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAgentRecyclerAdapter.ViewHolder target;

  @UiThread
  public SelectAgentRecyclerAdapter$ViewHolder_ViewBinding(SelectAgentRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAgentRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind can run only once: after target is nulled, a second call throws.
    this.target = null;

    target.nameLayout = null;
    target.nameText = null;
  }
}
