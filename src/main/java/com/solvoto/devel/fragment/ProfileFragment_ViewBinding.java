/*
 * Binds ProfileFragment's view fields from its layout and connects three clickable layouts, the
 * picture, first-name and last-name rows, to the fragment's listener methods. Views are found by
 * id and cast to each field's type. The three clicked views are kept in fields so unbind can
 * detach their listeners. unbind clears the target reference first, so a repeated call fails at
 * once, then nulls every field the constructor set.
 */
package com.solvoto.devel.fragment;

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
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Clickable views held only so unbind can remove their listeners.
   */
  private View view2131296837;

  private View view2131296600;

  private View view2131296672;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception when a view is absent or cannot be cast to the
    // field's type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", CustomScrollBarScrollView.class);
    // One view serves both as the field and as the click source, and the message names both in
    // case the lookup fails.
    view = Utils.findRequiredView(source, R.id.picture_layout, "field 'pictureLayout' and method 'pictureLayoutListener'");
    target.pictureLayout = Utils.castView(view, R.id.picture_layout, "field 'pictureLayout'", RelativeLayout.class);
    view2131296837 = view;
    // Clicks pass through ButterKnife's debouncing listener before they reach the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pictureLayoutListener();
      }
    });
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.first_name_layout, "field 'firstNameLayout' and method 'firstNameListener'");
    target.firstNameLayout = Utils.castView(view, R.id.first_name_layout, "field 'firstNameLayout'", RelativeLayout.class);
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstNameListener();
      }
    });
    target.firstNameText = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.last_name_layout, "field 'lastNameLayout' and method 'lastNameListener'");
    target.lastNameLayout = Utils.castView(view, R.id.last_name_layout, "field 'lastNameLayout'", RelativeLayout.class);
    view2131296672 = view;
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
    ProfileFragment target = this.target;
    // Throws on a second call, because the first call clears target.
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

    // Listeners are removed from the kept views so they no longer hold a reference to the
    // fragment.
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
  }
}
