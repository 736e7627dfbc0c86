/*
 * Looks up the header row's title view by id inside a given view and stores it on the header
 * holder, then clears that field again when unbind is called.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SearchFilterTitlesRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchFilterTitlesRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public SearchFilterTitlesRecyclerAdapter$HeaderViewHolder_ViewBinding(SearchFilterTitlesRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.title is missing from the layout or is not a TextView,
    // so the header layout and this field's type must match.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilterTitlesRecyclerAdapter.HeaderViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second unbind finds null and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
