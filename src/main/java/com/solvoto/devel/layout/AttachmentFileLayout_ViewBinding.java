/*
 * Binds AttachmentFileLayout to its views. attachment_name becomes attachmentNameText and forwards
 * debounced clicks to openAttachmentListener. attachment_close_layout becomes
 * attachmentCloseLayout with no listener added here, since bindData sets its click handler. unbind
 * clears both fields and the name view's listener, and throws if called a second time.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AttachmentFileLayout_ViewBinding implements Unbinder {
  private AttachmentFileLayout target;

  private View view2131296361;

  @UiThread
  public AttachmentFileLayout_ViewBinding(AttachmentFileLayout target) {
    // Searches the target itself for its views.
    this(target, target);
  }

  @UiThread
  public AttachmentFileLayout_ViewBinding(final AttachmentFileLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.attachment_name, "field 'attachmentNameText' and method 'openAttachmentListener'");
    target.attachmentNameText = Utils.castView(view, R.id.attachment_name, "field 'attachmentNameText'", TextView.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openAttachmentListener();
      }
    });
    // Gets no listener here, so no reference to it is kept for unbind.
    target.attachmentCloseLayout = Utils.findRequiredViewAsType(source, R.id.attachment_close_layout, "field 'attachmentCloseLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentFileLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentNameText = null;
    target.attachmentCloseLayout = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
