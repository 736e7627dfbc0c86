/*
 * Binds the three view fields of PosterActivity.PosterFragment to views in an inflated layout, and
 * later clears them. The constructor looks each one up by id in source. If a view is missing or
 * has the wrong type, Utils.findRequiredViewAsType throws, and the string argument names the field
 * in that error. unbind() nulls the fields and can succeed only once per binding.
 */
package com.solvoto.devel.activity.poster;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class PosterActivity$PosterFragment_ViewBinding implements Unbinder {
  private PosterActivity.PosterFragment target;

  @UiThread
  public PosterActivity$PosterFragment_ViewBinding(PosterActivity.PosterFragment target,
      View source) {
    this.target = target;

    // The three lookups must match the @BindView fields and ids declared on PosterFragment, since
    // the fragment reads these fields right after binding.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.posterImage = Utils.findRequiredViewAsType(source, R.id.poster_image, "field 'posterImage'", ImageView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.poster_description, "field 'descriptionText'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterActivity.PosterFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.posterImage = null;
    target.descriptionText = null;
  }
}
