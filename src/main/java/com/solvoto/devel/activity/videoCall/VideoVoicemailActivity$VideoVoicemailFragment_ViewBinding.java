/*
 * Binds the fragment's views and click handlers to a given view tree and releases them again. The
 * constructor looks up each required view by id, stores it in the fragment's fields, and installs
 * debouncing click listeners that call the fragment's voicemail and cancel handlers. It also keeps
 * the two clickable views so unbind can detach their listeners. unbind clears the target, the
 * fragment fields and the listeners, and a second call throws.
 */
package com.solvoto.devel.activity.videoCall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;

public class VideoVoicemailActivity$VideoVoicemailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings were already cleared.
   */
  private VideoVoicemailActivity.VideoVoicemailFragment target;

  /**
   * Held only so unbind can remove the click listener installed on this view.
   */
  private View fabVoicemailView;

  private View fabCancelView;

  @UiThread
  public VideoVoicemailActivity$VideoVoicemailFragment_ViewBinding(VideoVoicemailActivity.VideoVoicemailFragment target,
      View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_voicemail, "field 'fabVoicemail' and method 'fabVoicemailListener'");
    target.fabVoicemail = Utils.castView(view, R.id.fab_voicemail, "field 'fabVoicemail'", FloatingActionButton.class);
    fabVoicemailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabVoicemailListener();
      }
    });
    // The cancel button has no field in the fragment, so this reference is the only one kept to
    // it.
    view = Utils.findRequiredView(source, R.id.fab_cancel, "method 'fabCancelListener'");
    fabCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabCancelListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoVoicemailActivity.VideoVoicemailFragment target = this.target;
    // A second unbind fails loudly here instead of running again on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.videoView = null;
    target.fabVoicemail = null;

    fabVoicemailView.setOnClickListener(null);
    fabVoicemailView = null;
    fabCancelView.setOnClickListener(null);
    fabCancelView = null;
  }
}
