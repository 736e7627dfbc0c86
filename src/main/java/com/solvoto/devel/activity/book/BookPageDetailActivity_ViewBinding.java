/*
 * Binds the app bar, toolbar and view pager of BookPageDetailActivity on top of the parent
 * binding, and clears them in unbind before calling the parent's unbind; a second unbind throws.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class BookPageDetailActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private BookPageDetailActivity target;

  @UiThread
  public BookPageDetailActivity_ViewBinding(BookPageDetailActivity target) {
    // Without an explicit root, the activity window's decor view is the lookup source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookPageDetailActivity_ViewBinding(BookPageDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view pager is the view with id R.id.container, so that layout id must be a ViewPager or
    // the typed lookup fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BookPageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.viewPager = null;

    // The parent's bindings are released after this class's three fields.
    super.unbind();
  }
}
