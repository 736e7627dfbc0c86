/*
 * Wires a MediaThumbnailLayout to its views by setting the name text field and attaching debounced
 * click handlers to the container and close areas. Those two areas have no fields on the layout
 * and are kept here only for unbind. unbind clears the field and both listeners and can run once.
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

public class MediaThumbnailLayout_ViewBinding implements Unbinder {
  private MediaThumbnailLayout target;

  private View layoutContainerView;

  private View attachmentCloseView;

  @UiThread
  public MediaThumbnailLayout_ViewBinding(MediaThumbnailLayout target) {
    this(target, target);
  }

  @UiThread
  public MediaThumbnailLayout_ViewBinding(final MediaThumbnailLayout target, View source) {
    this.target = target;

    View view;
    target.attachmentNameText = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentNameText'", TextView.class);
    // Only a method is bound to this view, so no cast is needed; the view is still required, and a
    // missing id throws.
    view = Utils.findRequiredView(source, R.id.layout_container, "method 'attachmentLayoutListener'");
    layoutContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attachmentLayoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment_close_layout, "method 'attachmnetCloseListener'");
    attachmentCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attachmnetCloseListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaThumbnailLayout target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentNameText = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // at the layout through them.
    layoutContainerView.setOnClickListener(null);
    layoutContainerView = null;
    attachmentCloseView.setOnClickListener(null);
    attachmentCloseView = null;
  }
}
