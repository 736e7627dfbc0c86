/*
 * Looks up the nine views of one tutorial page in its inflated layout and stores them in the page
 * fragment's fields, then clears those fields on unbind. The page fragment creates this in
 * onCreateView, right after inflating, so every field is set before setupView reads it, and calls
 * unbind in onDestroyView to end the pairing.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;
import com.solvoto.devel.widgets.TouchImageView;

public class TutorialFeatureDialogFragment$SinglePageTutoralFragment_ViewBinding implements Unbinder {
  private TutorialFeatureDialogFragment.SinglePageTutoralFragment target;

  @UiThread
  public TutorialFeatureDialogFragment$SinglePageTutoralFragment_ViewBinding(TutorialFeatureDialogFragment.SinglePageTutoralFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is not found under source or the view is not of the given
    // class; the quoted field name goes into that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.textHeader = Utils.findRequiredViewAsType(source, R.id.text_header, "field 'textHeader'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.sbVideoPreview = Utils.findRequiredViewAsType(source, R.id.pr_video_view_sb, "field 'sbVideoPreview'", SeekBarEventVideoView.class);
    target.sbMediaController = Utils.findRequiredViewAsType(source, R.id.play_video_controller, "field 'sbMediaController'", SeekBarEventMediaController.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.pr_image_view, "field 'imageView'", TouchImageView.class);
    target.transcodingMessageText = Utils.findRequiredViewAsType(source, R.id.transcoding_message, "field 'transcodingMessageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialFeatureDialogFragment.SinglePageTutoralFragment target = this.target;
    // A second unbind on the same binding throws, because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With every field null, the fragment's null checks, such as the one in handleVideoViewEvent,
    // can tell that its views are gone.
    target.scrollView = null;
    target.textHeader = null;
    target.text = null;
    target.videoLayout = null;
    target.sbVideoPreview = null;
    target.sbMediaController = null;
    target.imageLayout = null;
    target.imageView = null;
    target.transcodingMessageText = null;
  }
}
