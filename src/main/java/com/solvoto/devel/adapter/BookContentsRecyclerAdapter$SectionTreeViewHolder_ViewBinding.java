/*
 * Binds the single header text field of a SectionTreeViewHolder to the view with id title in its
 * row, and clears it on unbind.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookContentsRecyclerAdapter$SectionTreeViewHolder_ViewBinding implements Unbinder {
  private BookContentsRecyclerAdapter.SectionTreeViewHolder target;

  @UiThread
  public BookContentsRecyclerAdapter$SectionTreeViewHolder_ViewBinding(
      BookContentsRecyclerAdapter.SectionTreeViewHolder target, View source) {
    this.target = target;

    // The quoted field name serves only the error raised when the view is missing or is not a
    // TextView.
    target.sectionHeaderText = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionHeaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookContentsRecyclerAdapter.SectionTreeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeaderText = null;
  }
}
