/*
 * Binds the image viewer fragment's three views. The constructor finds each required view by id
 * and assigns it to the fragment's field, and unbind nulls them again. A second unbind throws,
 * because target is already cleared.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ImageGifViewerActivity$ImageGifViewerFragment_ViewBinding implements Unbinder {
  private ImageGifViewerActivity.ImageGifViewerFragment target;

  @UiThread
  public ImageGifViewerActivity$ImageGifViewerFragment_ViewBinding(
      ImageGifViewerActivity.ImageGifViewerFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails when binding rather than
    // later.
    target.imageContainerLayout = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainerLayout'", RelativeLayout.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'itemImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.placeholder_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGifViewerActivity.ImageGifViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainerLayout = null;
    target.itemImage = null;
    target.progressBar = null;
  }
}
