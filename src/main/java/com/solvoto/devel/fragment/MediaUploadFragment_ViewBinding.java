/*
 * Binds MediaUploadFragment's four footer views from the inflated layout and clears them again on
 * unbind. The constructor fails if a view id is missing or has the wrong type. unbind works once;
 * a second call throws IllegalStateException because target is already null.
 */
package com.solvoto.devel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class MediaUploadFragment_ViewBinding implements Unbinder {
  private MediaUploadFragment target;

  @UiThread
  public MediaUploadFragment_ViewBinding(MediaUploadFragment target, View source) {
    this.target = target;

    target.mediaLoadingLayout = Utils.findRequiredViewAsType(source, R.id.media_loading_layout, "field 'mediaLoadingLayout'", RelativeLayout.class);
    target.uploadNameText = Utils.findRequiredViewAsType(source, R.id.upload_name, "field 'uploadNameText'", TextView.class);
    target.uploadTimestampText = Utils.findRequiredViewAsType(source, R.id.upload_timestamp, "field 'uploadTimestampText'", TextView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'uploadProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any further unbind call hits the check above.
    this.target = null;

    target.mediaLoadingLayout = null;
    target.uploadNameText = null;
    target.uploadTimestampText = null;
    target.uploadProgress = null;
  }
}
