/*
 * Binds the book row holder's container, image, title and price views by id from the source view,
 * and nulls them on unbind. unbind works once per binding; a second call finds target null and
 * throws IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class StoreRecyclerAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private StoreRecyclerAdapter.BookViewHolder target;

  @UiThread
  public StoreRecyclerAdapter$BookViewHolder_ViewBinding(StoreRecyclerAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name if the id is missing or the view has
    // another type.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.storeImage = Utils.findRequiredViewAsType(source, R.id.store_image, "field 'storeImage'", ImageView.class);
    target.storeTitleText = Utils.findRequiredViewAsType(source, R.id.store_title, "field 'storeTitleText'", TextView.class);
    target.storePriceText = Utils.findRequiredViewAsType(source, R.id.store_price, "field 'storePriceText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreRecyclerAdapter.BookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind is caught by the check above instead of
    // nulling the fields twice.
    this.target = null;

    target.containerLayout = null;
    target.storeImage = null;
    target.storeTitleText = null;
    target.storePriceText = null;
  }
}
