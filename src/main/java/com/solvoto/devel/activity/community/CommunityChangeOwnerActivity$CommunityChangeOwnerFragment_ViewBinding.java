/*
 * Binds four views of the change-owner fragment's inflated layout into that fragment's fields by
 * resource id. unbind() later sets them back to null. The binding keeps the fragment only until
 * unbind(), so a second call is rejected.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class CommunityChangeOwnerActivity$CommunityChangeOwnerFragment_ViewBinding implements Unbinder {
  private CommunityChangeOwnerActivity.CommunityChangeOwnerFragment target;

  @UiThread
  public CommunityChangeOwnerActivity$CommunityChangeOwnerFragment_ViewBinding(
      CommunityChangeOwnerActivity.CommunityChangeOwnerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and names the field in
    // the quoted string so the failing binding can be found.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityChangeOwnerActivity.CommunityChangeOwnerFragment target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling fields of a
    // fragment that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
