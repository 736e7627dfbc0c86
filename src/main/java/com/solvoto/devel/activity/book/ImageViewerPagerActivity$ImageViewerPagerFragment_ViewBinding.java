/*
 * Binds the pager fragment's view pager and its two title text views to views found by id in its
 * inflated layout, and clears them again. Each lookup throws, naming the field, if the id is
 * missing or the view has another type. unbind nulls all three fields so the fragment keeps no
 * views once its view is destroyed.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ImageViewerPagerActivity$ImageViewerPagerFragment_ViewBinding implements Unbinder {
  private ImageViewerPagerActivity.ImageViewerPagerFragment target;

  @UiThread
  public ImageViewerPagerActivity$ImageViewerPagerFragment_ViewBinding(
      ImageViewerPagerActivity.ImageViewerPagerFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.image_view_pager, "field 'pager'", ViewPager.class);
    target.bookNameText = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookNameText'", TextView.class);
    target.pageNameText = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerPagerActivity.ImageViewerPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the null check and throws.
    this.target = null;

    target.pager = null;
    target.bookNameText = null;
    target.pageNameText = null;
  }
}
