/*
 * Connects the four annotated view fields of ContactDetailsFragment to views found by id in an
 * inflated layout, and later clears them. The constructor does every lookup at once, and unbind
 * releases the fragment and nulls the fields, so each binding can be unbound only once.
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

public class ContactDetailsActivity$ContactDetailsFragment_ViewBinding implements Unbinder {
  private ContactDetailsActivity.ContactDetailsFragment target;

  @UiThread
  public ContactDetailsActivity$ContactDetailsFragment_ViewBinding(ContactDetailsActivity.ContactDetailsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws an error naming the field if the id is missing from source or the view
    // found has a different type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsActivity.ContactDetailsFragment target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
  }
}
