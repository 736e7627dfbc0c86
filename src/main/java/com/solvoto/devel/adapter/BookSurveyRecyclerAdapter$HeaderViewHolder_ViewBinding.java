/*
 * Stores the header row's title TextView in BookSurveyRecyclerAdapter.HeaderViewHolder.titleText
 * and, on unbind, clears that field and its holder reference; unbind may run only once, as the
 * second call finds target null and throws.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookSurveyRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private BookSurveyRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public BookSurveyRecyclerAdapter$HeaderViewHolder_ViewBinding(BookSurveyRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if R.id.title is absent from the header layout or is not a TextView.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BookSurveyRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
