/*
 * Binds the video call fragment's views and click handlers to an inflated layout, then undoes that
 * binding. The constructor looks up each view by id in the source view, casts it to the field's
 * type and stores it on the target fragment. For the answer, mute audio, mute video, leave message
 * and stop views, it also keeps the view in a field and attaches a click listener that calls the
 * matching fragment method. unbind clears the target's view fields and detaches those listeners,
 * so it must run after construction and only once.
 */
package com.solvoto.devel.activity.videoCall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvanix.fpwcsapi.layout.PercentFrameLayout;
import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CircularImageView;

import org.webrtc.SurfaceViewRenderer;

public class VideoCallActivity$VideoCallFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a second unbind
   * call is detected and rejected.
   */
  private VideoCallActivity.VideoCallFragment target;

  /**
   * Each of these view fields holds one clickable view, kept only so that unbind can remove its
   * listener later.
   */
  private View view2131296326;

  private View view2131296774;

  private View view2131296777;

  private View view2131296677;

  private View view2131297066;

  /**
   * Must run on the UI thread. Every lookup is required: a missing id or a view of the wrong class
   * throws, and the quoted description names the field or method in the error message.
   */
  @UiThread
  public VideoCallActivity$VideoCallFragment_ViewBinding(final VideoCallActivity.VideoCallFragment target, View source) {
    this.target = target;

    View view;
    target.publishVideoLayout = Utils.findRequiredViewAsType(source, R.id.publish_stream_video_layout, "field 'publishVideoLayout'", RelativeLayout.class);
    target.publishVideoView = Utils.findRequiredViewAsType(source, R.id.publish_stream_video_view, "field 'publishVideoView'", SurfaceViewRenderer.class);
    target.playVideoLayout = Utils.findRequiredViewAsType(source, R.id.play_stream_video_layout, "field 'playVideoLayout'", PercentFrameLayout.class);
    target.playVideoView = Utils.findRequiredViewAsType(source, R.id.play_stream_video_view, "field 'playVideoView'", SurfaceViewRenderer.class);
    // findRequiredView followed by castView lets one lookup serve both the field and the click
    // binding. The uncast view is then stored for unbind.
    view = Utils.findRequiredView(source, R.id.answer_button, "field 'answerButton' and method 'answerClickListener'");
    target.answerButton = Utils.castView(view, R.id.answer_button, "field 'answerButton'", FloatingActionButton.class);
    view2131296326 = view;
    // The debouncing listener ignores a repeated click that arrives before it re-enables itself,
    // so a quick double tap calls answerClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answerClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_audio_button, "field 'muteAudioButton' and method 'muteAudioClickListener'");
    target.muteAudioButton = Utils.castView(view, R.id.mute_audio_button, "field 'muteAudioButton'", FloatingActionButton.class);
    view2131296774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteAudioClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_video_button, "field 'muteVideoButton' and method 'muteVideoClickListener'");
    target.muteVideoButton = Utils.castView(view, R.id.mute_video_button, "field 'muteVideoButton'", FloatingActionButton.class);
    view2131296777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteVideoClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.leave_message_button, "field 'leaveMessageButton' and method 'leaveMessageClickListener'");
    target.leaveMessageButton = Utils.castView(view, R.id.leave_message_button, "field 'leaveMessageButton'", FloatingActionButton.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leaveMessageClickListener();
      }
    });
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    target.callIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.call_indicator_layout, "field 'callIndicatorLayout'", RelativeLayout.class);
    target.answerButtonsLayout = Utils.findRequiredViewAsType(source, R.id.answer_buttons_layout, "field 'answerButtonsLayout'", RelativeLayout.class);
    target.leaveMessageLayout = Utils.findRequiredViewAsType(source, R.id.leave_message_layout, "field 'leaveMessageLayout'", RelativeLayout.class);
    target.muteVideoLayout = Utils.findRequiredViewAsType(source, R.id.mute_video_layout, "field 'muteVideoLayout'", RelativeLayout.class);
    target.muteAudioLayout = Utils.findRequiredViewAsType(source, R.id.mute_audio_layout, "field 'muteAudioLayout'", RelativeLayout.class);
    target.muteAudioText = Utils.findRequiredViewAsType(source, R.id.mute_audio_text, "field 'muteAudioText'", TextView.class);
    target.muteVideoText = Utils.findRequiredViewAsType(source, R.id.mute_video_text, "field 'muteVideoText'", TextView.class);
    target.stopButtonText = Utils.findRequiredViewAsType(source, R.id.stop_buttons_text, "field 'stopButtonText'", TextView.class);
    target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", RelativeLayout.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewImage'", ImageView.class);
    // The stop view is bound only for its click method and is not stored on the target, so
    // stopButtonText is a separate view.
    view = Utils.findRequiredView(source, R.id.stop_button, "method 'stopClickListener'");
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopClickListener();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call because target is cleared first. Nulling the
   * fields leaves the fragment holding no views after its view is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoCallActivity.VideoCallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publishVideoLayout = null;
    target.publishVideoView = null;
    target.playVideoLayout = null;
    target.playVideoView = null;
    target.answerButton = null;
    target.muteAudioButton = null;
    target.muteVideoButton = null;
    target.leaveMessageButton = null;
    target.profileImage = null;
    target.callIndicatorLayout = null;
    target.answerButtonsLayout = null;
    target.leaveMessageLayout = null;
    target.muteVideoLayout = null;
    target.muteAudioLayout = null;
    target.muteAudioText = null;
    target.muteVideoText = null;
    target.stopButtonText = null;
    target.previewLayout = null;
    target.previewImage = null;

    // Each stored view's listener is removed before the field is dropped. The anonymous listeners
    // capture target, so leaving them would keep the fragment reachable from the views.
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296774.setOnClickListener(null);
    view2131296774 = null;
    view2131296777.setOnClickListener(null);
    view2131296777 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
