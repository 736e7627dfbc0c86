/*
 * Connects a HeaderViewHolder to the single title TextView of its row. The view is found by ID
 * when the binding is built and set back to null by unbind, which throws if called a second time.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class TagsListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TagsListRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public TagsListRecyclerAdapter$HeaderViewHolder_ViewBinding(TagsListRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with this ID or that view is not a TextView.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagsListRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
