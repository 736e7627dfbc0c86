/*
 * Connects a PageTreeViewHolder's container layout and page title text to views in its row layout,
 * and disconnects them on unbind. The constructor requires both ids to be present with the stated
 * types. unbind may be called only once, after which the holder holds no view references.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookContentsRecyclerAdapter$PageTreeViewHolder_ViewBinding implements Unbinder {
  private BookContentsRecyclerAdapter.PageTreeViewHolder target;

  @UiThread
  public BookContentsRecyclerAdapter$PageTreeViewHolder_ViewBinding(
      BookContentsRecyclerAdapter.PageTreeViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.bookPageTitleText = Utils.findRequiredViewAsType(source, R.id.book_page_title, "field 'bookPageTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookContentsRecyclerAdapter.PageTreeViewHolder target = this.target;
    // A repeat unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.bookPageTitleText = null;
  }
}
