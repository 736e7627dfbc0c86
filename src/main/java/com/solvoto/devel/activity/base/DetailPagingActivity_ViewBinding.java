/*
 * Binds DetailPagingActivity's own four view fields after the base binding has filled
 * AbstractActivity's optional fields from the same source view. Every lookup here is required, so
 * a layout that lacks any of these ids fails at bind time rather than leaving a null. unbind
 * clears this class's fields first and then delegates to the base unbind, and a second call
 * throws.
 */
package com.solvoto.devel.activity.base;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class DetailPagingActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private DetailPagingActivity target;

  @UiThread
  public DetailPagingActivity_ViewBinding(DetailPagingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailPagingActivity_ViewBinding(DetailPagingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_picker, "field 'tabLayout'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    DetailPagingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
