/*
 * Binds four views from the fragment's inflated layout into its fields and clears them again. The
 * constructor looks up each id in the given root view and casts it to the field's type, naming the
 * field in the error if a view is missing. unbind() nulls those same fields and the stored target.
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

public class ContactsActivity$ContactsFragment_ViewBinding implements Unbinder {
  private ContactsActivity.ContactsFragment target;

  @UiThread
  public ContactsActivity$ContactsFragment_ViewBinding(ContactsActivity.ContactsFragment target, View source) {
    this.target = target;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
   }

  @Override
  @CallSuper
  public void unbind() {
    ContactsActivity.ContactsFragment target = this.target;
    // A second unbind() finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
