/*
 * Binds the profile fragment's views to its fields and sends clicks on the picture, first-name and
 * last-name rows to the fragment's listener methods. The constructor looks up each view by id
 * under the given root view and assigns it to the fragment. It also keeps the three clickable
 * views so that unbind can later detach their listeners. unbind clears every bound field and
 * removes those listeners, and calling it a second time throws.
 */
package com.solvoto.devel.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.profile.YourProfileActivity.YourProfileFragment;
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class YourProfileActivity$YourProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null and uses that null to detect a
   * repeated call.
   */
  private YourProfileFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the fragment gets its own typed
   * reference to the same view.
   */
  private View pictureLayoutView;

  private View firstNameLayoutView;

  private View lastNameLayoutView;

  @UiThread
  public YourProfileActivity$YourProfileFragment_ViewBinding(final YourProfileFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is missing or the view
    // has another type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", CustomScrollBarScrollView.class);
    // The view is fetched untyped first because it serves both as the RelativeLayout field and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.picture_layout, "field 'pictureLayout' and method 'pictureLayoutListener'");
    target.pictureLayout = Utils.castView(view, R.id.picture_layout, "field 'pictureLayout'", RelativeLayout.class);
    pictureLayoutView = view;
    // The debouncing listener folds rapid repeated taps into one call, so the popup menu is not
    // opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pictureLayoutListener();
      }
    });
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.first_name_layout, "field 'firstNameLayout' and method 'firstNameListener'");
    target.firstNameLayout = Utils.castView(view, R.id.first_name_layout, "field 'firstNameLayout'", RelativeLayout.class);
    firstNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstNameListener();
      }
    });
    target.firstNameText = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.last_name_layout, "field 'lastNameLayout' and method 'lastNameListener'");
    target.lastNameLayout = Utils.castView(view, R.id.last_name_layout, "field 'lastNameLayout'", RelativeLayout.class);
    lastNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lastNameListener();
      }
    });
    target.lastNameText = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameText'", TextView.class);
    target.siteUserProfileFieldLayout = Utils.findRequiredViewAsType(source, R.id.site_profile_field_layout, "field 'siteUserProfileFieldLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YourProfileFragment target = this.target;
    // A second unbind finds the target already null and fails here instead of touching views that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.scrollView = null;
    target.pictureLayout = null;
    target.profileImage = null;
    target.firstNameLayout = null;
    target.firstNameText = null;
    target.lastNameLayout = null;
    target.lastNameText = null;
    target.siteUserProfileFieldLayout = null;

    // Removing the listeners breaks the link from each view back to the fragment through the
    // anonymous listener, so the views no longer hold the fragment.
    pictureLayoutView.setOnClickListener(null);
    pictureLayoutView = null;
    firstNameLayoutView.setOnClickListener(null);
    firstNameLayoutView = null;
    lastNameLayoutView.setOnClickListener(null);
    lastNameLayoutView = null;
  }
}
