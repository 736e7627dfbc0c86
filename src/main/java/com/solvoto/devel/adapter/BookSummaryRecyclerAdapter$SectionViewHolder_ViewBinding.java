/*
 * Looks up the header TextView of a chapter row and stores it in
 * SectionViewHolder.sectionHeaderText; unbind later nulls that field and the stored holder, so a
 * second unbind throws IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookSummaryRecyclerAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private BookSummaryRecyclerAdapter.SectionViewHolder target;

  @UiThread
  public BookSummaryRecyclerAdapter$SectionViewHolder_ViewBinding(BookSummaryRecyclerAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    // R.id.title must exist in the inflated header layout as a TextView, or the lookup throws
    // naming this field.
    target.sectionHeaderText = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionHeaderText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BookSummaryRecyclerAdapter.SectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeaderText = null;
  }
}
