/*
 * Binds the book contents fragment's views from an inflated layout into its fields and routes taps
 * on the resume view to the fragment's resumeListener through a debouncing click listener;
 * unbind() later clears those fields and the listener, and may run only once.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class BookContentsActivity$BookContentsFragment_ViewBinding implements Unbinder {
  private BookContentsActivity.BookContentsFragment target;

  private View resumeView;

  @UiThread
  public BookContentsActivity$BookContentsFragment_ViewBinding(
      final BookContentsActivity.BookContentsFragment target, View source) {
    this.target = target;

    View view;
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", RelativeLayout.class);
    target.lastWatchedPageText = Utils.findRequiredViewAsType(source, R.id.last_watched_page, "field 'lastWatchedPageText'", TextView.class);
    // One lookup serves both the resumeText field and the click wiring, so the same view carries
    // the listener that unbind() must detach.
    view = Utils.findRequiredView(source, R.id.resume, "field 'resumeText' and method 'resumeListener'");
    target.resumeText = Utils.castView(view, R.id.resume, "field 'resumeText'", TextView.class);
    // Holding the view here lets unbind() remove the listener after the target's resumeText field
    // has been nulled.
    resumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resumeListener();
      }
    });
    target.listEmpty = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'listEmpty'", EmptyDataLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookContentsActivity.BookContentsFragment target = this.target;
    // A second unbind() fails fast here, because target has already been set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBarLayout = null;
    target.lastWatchedPageText = null;
    target.resumeText = null;
    target.listEmpty = null;
    target.listView = null;

    resumeView.setOnClickListener(null);
    resumeView = null;
  }
}
