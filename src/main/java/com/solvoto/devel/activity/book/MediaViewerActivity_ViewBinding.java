/*
 * Binds the media viewer's seven view fields by id and clears them again. The one-argument
 * constructor searches the activity's window decor view, so it must run after setContentView; the
 * two-argument one searches any given root. Each lookup throws, naming the field, if the id is
 * missing or its view has another type. unbind nulls every field.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;

public class MediaViewerActivity_ViewBinding implements Unbinder {
  private MediaViewerActivity target;

  @UiThread
  public MediaViewerActivity_ViewBinding(MediaViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaViewerActivity_ViewBinding(MediaViewerActivity target, View source) {
    this.target = target;

    // Every view here is required, so the media_viewer layout must contain all seven ids even when
    // only an image is shown.
    target.sbVideoPreview = Utils.findRequiredViewAsType(source, R.id.pr_video_view_sb, "field 'sbVideoPreview'", SeekBarEventVideoView.class);
    target.sbMediaController = Utils.findRequiredViewAsType(source, R.id.play_video_controller, "field 'sbMediaController'", SeekBarEventMediaController.class);
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.pr_image_view, "field 'imgPreview'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.pr_web_view, "field 'webView'", WebView.class);
    target.linearText = Utils.findRequiredViewAsType(source, R.id.linear_text, "field 'linearText'", LinearLayout.class);
    target.txtAppTitle = Utils.findRequiredViewAsType(source, R.id.txt_app_title, "field 'txtAppTitle'", TextView.class);
    target.txtPageTitle = Utils.findRequiredViewAsType(source, R.id.txt_page_title, "field 'txtPageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the null check and throws
    // rather than succeeding silently.
    this.target = null;

    target.sbVideoPreview = null;
    target.sbMediaController = null;
    target.imgPreview = null;
    target.webView = null;
    target.linearText = null;
    target.txtAppTitle = null;
    target.txtPageTitle = null;
  }
}
