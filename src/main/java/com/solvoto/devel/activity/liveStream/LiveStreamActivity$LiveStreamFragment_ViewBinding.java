/*
 * Connects a LiveStreamFragment's fields to views in an inflated layout, sends start-button clicks
 * to its startListener, and undoes all of this in unbind. The constructor looks up each view by id
 * and fails if one is missing or of the wrong type. unbind nulls those fields and the click
 * listener and may run only once per instance.
 */
package com.solvoto.devel.activity.liveStream;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class LiveStreamActivity$LiveStreamFragment_ViewBinding implements Unbinder {
  private LiveStreamActivity.LiveStreamFragment target;

  /**
   * Kept so unbind can remove the click listener after target.startButton has been cleared.
   */
  private View startButtonView;

  @UiThread
  public LiveStreamActivity$LiveStreamFragment_ViewBinding(final LiveStreamActivity.LiveStreamFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.card_container, "field 'cardContainer'", CardView.class);
    target.descriptionWebView = Utils.findRequiredViewAsType(source, R.id.stream_description, "field 'descriptionWebView'", WebView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'startListener'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    startButtonView = view;
    // The debouncing listener drops clicks that follow one still being handled, so rapid taps do
    // not call startListener several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveStreamActivity.LiveStreamFragment target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.cardContainer = null;
    target.descriptionWebView = null;
    target.titleTextView = null;
    target.startButton = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
