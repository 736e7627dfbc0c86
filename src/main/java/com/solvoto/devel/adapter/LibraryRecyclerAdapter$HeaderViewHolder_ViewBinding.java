/*
 * Binds the header row's title and filter text views onto a
 * LibraryRecyclerAdapter.HeaderViewHolder and releases them again. The constructor stores the
 * holder and fills both fields from the source view. unbind nulls both fields and throws if the
 * bindings were already cleared.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class LibraryRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private LibraryRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public LibraryRecyclerAdapter$HeaderViewHolder_ViewBinding(LibraryRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Both the title and section_filter ids must exist in the inflated layout; a missing view
    // makes the required lookup fail rather than leave the field null.
    target.sectionHeaderNameText = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionHeaderNameText'", TextView.class);
    target.sectionFilterText = Utils.findRequiredViewAsType(source, R.id.section_filter, "field 'sectionFilterText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeaderNameText = null;
    target.sectionFilterText = null;
  }
}
