/*
 * Binds the announcement fragment's four view fields to views in an inflated layout and later
 * clears them. The constructor looks each view up by resource id and expected type. unbind drops
 * the fragment reference and nulls the same fields, so each binding can be unbound only once.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class AnnouncementActivity$AnnouncementFragment_ViewBinding implements Unbinder {
  private AnnouncementActivity.AnnouncementFragment target;

  @UiThread
  public AnnouncementActivity$AnnouncementFragment_ViewBinding(
      AnnouncementActivity.AnnouncementFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when the id is missing from the
    // layout or the view has another type, so a layout mismatch fails here instead of as a later
    // null view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementActivity.AnnouncementFragment target = this.target;
    // The first call sets target to null, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyText = null;
    target.progressBarLayout = null;
    target.progressBar = null;
  }
}
