/*
 * Wires the book settings fragment to its inflated layout. The constructor looks up four required
 * views by id and stores them in the fragment's fields. It also attaches a debounced click handler
 * on the home row that calls the fragment's homeListener. unbind reverses this by nulling each
 * field and removing the click listener.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class BookSettingsActivity$BookTopicSettingsFragment_ViewBinding implements Unbinder {
  private BookSettingsActivity.BookTopicSettingsFragment target;

  /**
   * Kept so unbind can later detach the click listener from the home row, since the row itself is
   * not stored on the fragment.
   */
  private View homeLayoutView;

  @UiThread
  public BookSettingsActivity$BookTopicSettingsFragment_ViewBinding(
      final BookSettingsActivity.BookTopicSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.shareLocationLayout = Utils.findRequiredViewAsType(source, R.id.share_location_layout, "field 'shareLocationLayout'", LinearLayout.class);
    target.locationSwitch = Utils.findRequiredViewAsType(source, R.id.location_switch, "field 'locationSwitch'", SwitchCompat.class);
    target.homeArrowImage = Utils.findRequiredViewAsType(source, R.id.home_arrow, "field 'homeArrowImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_layout, "method 'homeListener'");
    homeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.homeListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookSettingsActivity.BookTopicSettingsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.shareLocationLayout = null;
    target.locationSwitch = null;
    target.homeArrowImage = null;

    homeLayoutView.setOnClickListener(null);
    homeLayoutView = null;
  }
}
