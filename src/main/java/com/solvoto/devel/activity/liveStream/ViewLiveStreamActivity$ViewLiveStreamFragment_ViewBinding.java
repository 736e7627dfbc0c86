/*
 * Looks up six views of the live-stream fragment's layout by id, stores them in the fragment's
 * fields, and sets those fields back to null on unbind. The constructor must run on the inflated
 * root before any of these fields is read.
 */
package com.solvoto.devel.activity.liveStream;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

import org.webrtc.SurfaceViewRenderer;

public class ViewLiveStreamActivity$ViewLiveStreamFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null so that a second unbind can be
   * detected.
   */
  private ViewLiveStreamActivity.ViewLiveStreamFragment target;

  @UiThread
  public ViewLiveStreamActivity$ViewLiveStreamFragment_ViewBinding(ViewLiveStreamActivity.ViewLiveStreamFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // goes into that error message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewerCountText = Utils.findRequiredViewAsType(source, R.id.viewer_count, "field 'viewerCountText'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.stream_video_view, "field 'videoView'", SurfaceViewRenderer.class);
    target.bookNameText = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookNameText'", TextView.class);
    target.streamNameText = Utils.findRequiredViewAsType(source, R.id.stream_name, "field 'streamNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewLiveStreamActivity.ViewLiveStreamFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.viewerCountText = null;
    target.videoView = null;
    target.bookNameText = null;
    target.streamNameText = null;
  }
}
