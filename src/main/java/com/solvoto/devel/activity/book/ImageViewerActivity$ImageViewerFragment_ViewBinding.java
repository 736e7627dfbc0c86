/*
 * Binds the image viewer fragment's three view fields to views found by id in its inflated layout,
 * and clears them again. The constructor fills imageContainerLayout, itemImage and progressBar
 * from source and throws, naming the field, if any id is missing or its view has another type.
 * unbind nulls the fields so the fragment keeps no views after its view is destroyed.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.TouchImageView;

public class ImageViewerActivity$ImageViewerFragment_ViewBinding implements Unbinder {
  private ImageViewerActivity.ImageViewerFragment target;

  @UiThread
  public ImageViewerActivity$ImageViewerFragment_ViewBinding(
      ImageViewerActivity.ImageViewerFragment target, View source) {
    this.target = target;

    target.imageContainerLayout = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainerLayout'", RelativeLayout.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'itemImage'", TouchImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.placeholder_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerActivity.ImageViewerFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainerLayout = null;
    target.itemImage = null;
    target.progressBar = null;
  }
}
