/*
 * Binds the four views the shared-details fragment uses from an inflated layout and releases them
 * again. The constructor looks up each view by id with findRequiredViewAsType, which fails if the
 * id is missing or the view is of another type, and stores it in the fragment's package-visible
 * fields. unbind clears the same fields.
 */
package com.solvoto.devel.activity.contact;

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

public class ContactShowSharedDetailsActivity$ContactShowSharedDetailsFragment_ViewBinding implements Unbinder {
  private ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment target;

  @UiThread
  public ContactShowSharedDetailsActivity$ContactShowSharedDetailsFragment_ViewBinding(ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment target, View source) {
    // The target is kept only so that unbind can reach the same fragment.
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment target = this.target;
    // The target is cleared before the fields, so a second unbind on this binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
