/*
 * Binds the view pager, toolbar and tab layout of SearchAddFilterPagingActivity from its layout
 * into the activity's fields, after the base class binding has run. The single-argument
 * constructor binds from the window's decor view. unbind clears these fields before it calls the
 * base unbind, and a second call throws.
 */
package com.solvoto.devel.activity.search;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class SearchAddFilterPagingActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private SearchAddFilterPagingActivity target;

  @UiThread
  public SearchAddFilterPagingActivity_ViewBinding(SearchAddFilterPagingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAddFilterPagingActivity_ViewBinding(SearchAddFilterPagingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another type makes this throw. The quoted field name appears in
    // the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_picker, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    SearchAddFilterPagingActivity target = this.target;
    // target is cleared at once, so repeated unbinding is detected and not silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.toolbar = null;
    target.tabLayout = null;

    super.unbind();
  }
}
