/*
 * Binds the app bar and toolbar of BookContentsActivity after the parent binding's own views, and
 * clears them before handing unbind to the parent.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class BookContentsActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private BookContentsActivity target;

  @UiThread
  public BookContentsActivity_ViewBinding(BookContentsActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookContentsActivity_ViewBinding(BookContentsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BookContentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;

    // The parent unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
