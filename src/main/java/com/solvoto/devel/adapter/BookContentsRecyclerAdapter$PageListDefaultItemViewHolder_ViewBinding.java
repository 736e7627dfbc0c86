/*
 * Binds a PageListDefaultItemViewHolder's card, image and title fields to views with matching ids
 * in the item view, and clears them again on unbind. The holder's views are usable only between
 * the construction of this binding and its single allowed unbind call.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookContentsRecyclerAdapter$PageListDefaultItemViewHolder_ViewBinding implements Unbinder {
  private BookContentsRecyclerAdapter.PageListDefaultItemViewHolder target;

  @UiThread
  public BookContentsRecyclerAdapter$PageListDefaultItemViewHolder_ViewBinding(
      BookContentsRecyclerAdapter.PageListDefaultItemViewHolder target, View source) {
    this.target = target;

    // All three ids must exist in source with the stated types; otherwise the lookup throws and
    // the holder is never completed.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", CardView.class);
    target.tocImage = Utils.findRequiredViewAsType(source, R.id.toc_image, "field 'tocImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be nulled after this.target is cleared.
    BookContentsRecyclerAdapter.PageListDefaultItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.tocImage = null;
    target.pageTitle = null;
  }
}
