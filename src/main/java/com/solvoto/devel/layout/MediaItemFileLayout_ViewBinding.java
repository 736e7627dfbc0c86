/*
 * Fills MediaItemFileLayout's five view fields from its inflated layout and clears them again on
 * unbind. Every lookup is optional: an id absent from the source leaves that field null instead of
 * throwing, which lets one set of fields serve both the button layout and the detail layout.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class MediaItemFileLayout_ViewBinding implements Unbinder {
  private MediaItemFileLayout target;

  @UiThread
  public MediaItemFileLayout_ViewBinding(MediaItemFileLayout target) {
    // Looks views up inside the layout itself.
    this(target, target);
  }

  @UiThread
  public MediaItemFileLayout_ViewBinding(MediaItemFileLayout target, View source) {
    this.target = target;

    // The class argument checks the found view's type, so an id that belongs to a different kind
    // of widget fails here.
    target.fileButton = Utils.findOptionalViewAsType(source, R.id.attachment_file, "field 'fileButton'", Button.class);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.attachment_image, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.placeholder_progress, "field 'progressBar'", ProgressBar.class);
    target.attachmentName = Utils.findOptionalViewAsType(source, R.id.attachment_name, "field 'attachmentName'", TextView.class);
    target.attachmentSettingsLayout = Utils.findOptionalViewAsType(source, R.id.attachment_settings_layout, "field 'attachmentSettingsLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MediaItemFileLayout target = this.target;
    // target is nulled before the fields are cleared, so calling unbind twice fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileButton = null;
    target.imageView = null;
    target.progressBar = null;
    target.attachmentName = null;
    target.attachmentSettingsLayout = null;
  }
}
