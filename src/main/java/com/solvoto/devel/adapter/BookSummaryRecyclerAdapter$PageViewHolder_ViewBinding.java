/*
 * Connects a page row's container and title views to the fields of
 * BookSummaryRecyclerAdapter.PageViewHolder, then clears them on request. The constructor must run
 * before unbind, and unbind works once; a second call throws because target is already null.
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

public class BookSummaryRecyclerAdapter$PageViewHolder_ViewBinding implements Unbinder {
  private BookSummaryRecyclerAdapter.PageViewHolder target;

  @UiThread
  public BookSummaryRecyclerAdapter$PageViewHolder_ViewBinding(BookSummaryRecyclerAdapter.PageViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with this id or it is of another class; the quoted field name
    // labels that error.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.bookPageTitleText = Utils.findRequiredViewAsType(source, R.id.book_page_title, "field 'bookPageTitleText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BookSummaryRecyclerAdapter.PageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.bookPageTitleText = null;
  }
}
