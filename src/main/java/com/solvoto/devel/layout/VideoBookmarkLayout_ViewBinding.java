/*
 * Connects VideoBookmarkLayout to its views. It assigns the title and length text views found by
 * id, then attaches a debouncing click listener to the container that forwards clicks to
 * videoBookmarkContainerListener. unbind clears the text view fields and detaches that listener.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class VideoBookmarkLayout_ViewBinding implements Unbinder {
  private VideoBookmarkLayout target;

  /**
   * Holds the container view so that unbind can remove its click listener.
   */
  private View view2131297233;

  @UiThread
  public VideoBookmarkLayout_ViewBinding(VideoBookmarkLayout target) {
    this(target, target);
  }

  @UiThread
  public VideoBookmarkLayout_ViewBinding(final VideoBookmarkLayout target, View source) {
    this.target = target;

    View view;
    target.bookmarkTitleText = Utils.findRequiredViewAsType(source, R.id.video_bookmark_title, "field 'bookmarkTitleText'", TextView.class);
    target.bookmarkLengthText = Utils.findRequiredViewAsType(source, R.id.video_bookmark_length, "field 'bookmarkLengthText'", TextView.class);
    // The container is looked up without a type check because only its click listener is needed.
    view = Utils.findRequiredView(source, R.id.video_bookmark_container, "method 'videoBookmarkContainerListener'");
    view2131297233 = view;
    // ButterKnife's debouncing listener ignores repeated clicks in quick succession before it
    // calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoBookmarkContainerListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBookmarkLayout target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookmarkTitleText = null;
    target.bookmarkLengthText = null;

    view2131297233.setOnClickListener(null);
    view2131297233 = null;
  }
}
