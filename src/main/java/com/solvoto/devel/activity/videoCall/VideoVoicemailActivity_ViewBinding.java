/*
 * Binds the activity's app bar view on top of the base-class bindings and clears it again. The
 * one-argument constructor binds against the window's decor view. unbind nulls its own field, then
 * delegates to the superclass, and throws if called a second time.
 */
package com.solvoto.devel.activity.videoCall;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class VideoVoicemailActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private VideoVoicemailActivity target;

  @UiThread
  public VideoVoicemailActivity_ViewBinding(VideoVoicemailActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public VideoVoicemailActivity_ViewBinding(VideoVoicemailActivity target, View source) {
    // The superclass bindings are set up first, so the base views exist before the app bar field
    // is filled.
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    VideoVoicemailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;

    // The superclass bindings are cleared only after this class's own field is released.
    super.unbind();
  }
}
