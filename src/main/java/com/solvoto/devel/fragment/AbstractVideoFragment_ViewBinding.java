/*
 * Binds the views of an AbstractVideoFragment layout into the fragment's fields and attaches click
 * handlers for share, HD toggle and caption text, then reverses all of this in unbind. The
 * constructor looks up each view inside the given source view. Plain and optional lookups leave a
 * field null when the layout lacks that view. The three clickable views are required, so binding
 * throws if any of them is missing. Each clickable view is also kept in a private field so unbind
 * can detach its listener, and unbind may run only once per instance.
 */
package com.solvoto.devel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AbstractVideoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private AbstractVideoFragment target;

  /**
   * The three view fields below hold the clickable views so unbind can remove their listeners
   * after the fragment's fields are cleared.
   */
  private View view7f0e0133;

  private View view7f0e0135;

  private View view7f0e015a;

  @UiThread
  public AbstractVideoFragment_ViewBinding(final AbstractVideoFragment target, View source) {
    this.target = target;

    View view;
    // Plain findViewById with no type check, so the field is simply null when the layout has no
    // such view.
    target.video_toolbar = source.findViewById(R.id.video_toolbar);
    target.video_toolbar_icon = Utils.findOptionalViewAsType(source, R.id.video_toolbar_icon, "field 'video_toolbar_icon'", ImageView.class);
    // A required lookup throws if the view is absent; the description string is only used to build
    // that error message.
    view = Utils.findRequiredView(source, R.id.video_toolbar_action_share, "method 'onClickShare'");
    target.video_toolbar_action_share = Utils.castView(view, R.id.video_toolbar_action_share, "field 'video_toolbar_action_share'", ImageView.class);
    view7f0e0133 = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a fast double tap runs onClickShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_toolbar_action_hd, "method 'onClickToggleHd'");
    target.video_toolbar_action_hd = Utils.castView(view, R.id.video_toolbar_action_hd, "field 'video_toolbar_action_hd'", ImageView.class);
    view7f0e0135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToggleHd();
      }
    });
    // Optional lookups like this return null when the view is missing, so fragment code must
    // null-check these fields before use.
    target.video_toolbar_action_fullscreen = Utils.findOptionalViewAsType(source, R.id.video_toolbar_action_fullscreen, "field 'video_toolbar_action_fullscreen'", ImageView.class);
    target.chapter_video_container = source.findViewById(R.id.chapter_video_container);
    target.video_surface_container = Utils.findOptionalViewAsType(source, R.id.video_surface_container, "field 'video_surface_container'", FrameLayout.class);
    target.chapter_video_surface = Utils.findOptionalViewAsType(source, R.id.chapter_video_surface, "field 'chapter_video_surface'", SurfaceView.class);
    target.chapter_video_loading = Utils.findOptionalViewAsType(source, R.id.chapter_video_loading, "field 'chapter_video_loading'", ContentLoadingProgressBar.class);
    target.chapter_captions_container = Utils.findOptionalViewAsType(source, R.id.chapter_captions_container, "field 'chapter_captions_container'", NestedScrollView.class);
    // The caption text is required because it carries a click handler, even though its container
    // just above is optional.
    view = Utils.findRequiredView(source, R.id.chapter_caption_text, "method 'onClickCaptionText'");
    target.chapter_caption_text = Utils.castView(view, R.id.chapter_caption_text, "field 'chapter_caption_text'", TextView.class);
    view7f0e015a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCaptionText();
      }
    });
    target.videoOptimizationLayout = Utils.findOptionalViewAsType(source, R.id.video_optimization_layout, "field 'videoOptimizationLayout'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind hits the check above instead of
    // running again.
    this.target = null;

    target.video_toolbar = null;
    target.video_toolbar_icon = null;
    target.video_toolbar_action_share = null;
    target.video_toolbar_action_hd = null;
    target.video_toolbar_action_fullscreen = null;
    target.chapter_video_container = null;
    target.video_surface_container = null;
    target.chapter_video_surface = null;
    target.chapter_video_loading = null;
    target.chapter_captions_container = null;
    target.chapter_caption_text = null;
    target.videoOptimizationLayout = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which capture
    // the fragment.
    view7f0e0133.setOnClickListener(null);
    view7f0e0133 = null;
    view7f0e0135.setOnClickListener(null);
    view7f0e0135 = null;
    view7f0e015a.setOnClickListener(null);
    view7f0e015a = null;
  }
}
