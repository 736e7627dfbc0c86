/*
 * Binds MediaItemImageLayout's six view fields, all of them required, and attaches debouncing
 * click listeners that call imageContainerLayoutListener for the card and settingsLayoutListener
 * for the settings area. A missing id or a view of the wrong type throws during binding. unbind
 * reverses this only once: it clears every field, detaches both click listeners and rejects any
 * later call.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class MediaItemImageLayout_ViewBinding implements Unbinder {
  private MediaItemImageLayout target;

  private View imageContainerView;
  private View settingsLayoutView;

  @UiThread
  public MediaItemImageLayout_ViewBinding(MediaItemImageLayout target) {
    // The layout serves as its own lookup root.
    this(target, target);
  }

  @UiThread
  public MediaItemImageLayout_ViewBinding(final MediaItemImageLayout target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the descriptor names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.image_container_layout, "field 'imageContainerLayout' and method 'imageContainerLayoutListener'");
    target.imageContainerLayout = Utils.castView(view, R.id.image_container_layout, "field 'imageContainerLayout'", CardView.class);
    // Kept separately because unbind nulls the target's field before it detaches this listener.
    imageContainerView = view;
    // Taps that arrive before the debouncing listener re-enables itself on the main thread are
    // dropped, so a quick double tap reports the attachment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageContainerLayoutListener();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.placeholder_progress, "field 'progressBar'", ProgressBar.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", RelativeLayout.class);
    target.attachmentName = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentName'", TextView.class);
    // The same local variable is reused for the second clickable view.
    view = Utils.findRequiredView(source, R.id.attachment_settings_layout, "field 'attachmentSettingsLayout' and method 'settingsLayoutListener'");
    target.attachmentSettingsLayout = Utils.castView(view, R.id.attachment_settings_layout, "field 'attachmentSettingsLayout'", RelativeLayout.class);
    settingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsLayoutListener();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MediaItemImageLayout target = this.target;
    // target is cleared first, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainerLayout = null;
    target.imageView = null;
    target.progressBar = null;
    target.detailLayout = null;
    target.attachmentName = null;
    target.attachmentSettingsLayout = null;

    // The anonymous listeners capture the target, so removing them drops those references to the
    // layout.
    imageContainerView.setOnClickListener(null);
    imageContainerView = null;
    settingsLayoutView.setOnClickListener(null);
    settingsLayoutView = null;
  }
}
