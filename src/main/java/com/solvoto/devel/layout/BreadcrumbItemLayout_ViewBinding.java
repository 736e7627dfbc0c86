/*
 * Connects BreadcrumbItemLayout's annotated fields to views in its inflated layout and routes
 * clicks on the row to breadcrumbItemListener; unbind undoes both. Each lookup throws if its id is
 * absent from the source or the view has the wrong type. Clicks pass through a debouncing
 * listener, which drops taps that arrive before it re-enables itself on the main thread.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BreadcrumbItemLayout_ViewBinding implements Unbinder {
  private BreadcrumbItemLayout target;

  private View breadcrumbItemView;

  @UiThread
  public BreadcrumbItemLayout_ViewBinding(BreadcrumbItemLayout target) {
    // Uses the layout itself as the root for every view lookup.
    this(target, target);
  }

  @UiThread
  public BreadcrumbItemLayout_ViewBinding(final BreadcrumbItemLayout target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the descriptor names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.breadcrumb_item_layout, "field 'breadcrumbItemLayout' and method 'breadcrumbItemListener'");
    target.breadcrumbItemLayout = Utils.castView(view, R.id.breadcrumb_item_layout, "field 'breadcrumbItemLayout'", LinearLayout.class);
    // Kept separately because unbind nulls the target's field before it detaches the click
    // listener.
    breadcrumbItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.breadcrumbItemListener();
      }
    });
    target.breadcrumbNameText = Utils.findRequiredViewAsType(source, R.id.breadcrumb_name, "field 'breadcrumbNameText'", AppCompatTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BreadcrumbItemLayout target = this.target;
    // target is nulled first, so a second unbind fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breadcrumbItemLayout = null;
    target.breadcrumbNameText = null;

    breadcrumbItemView.setOnClickListener(null);
    breadcrumbItemView = null;
  }
}
