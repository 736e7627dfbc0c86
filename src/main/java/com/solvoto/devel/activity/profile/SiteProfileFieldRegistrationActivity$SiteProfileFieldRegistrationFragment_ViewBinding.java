/*
 * Binds the fragment's view fields to views found in a given root view, and routes taps on the
 * Complete button to completeListener. The constructor fills every field and keeps the button in
 * view2131296459 so that its listener can be removed later. unbind undoes all of this and may run
 * only once: a second call finds target null and throws.
 */
package com.solvoto.devel.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class SiteProfileFieldRegistrationActivity$SiteProfileFieldRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind. After that it is null, which is how a repeated unbind is
   * caught.
   */
  private SiteProfileFieldRegistrationActivity.SiteProfileFieldRegistrationFragment target;

  /**
   * Keeps the Complete button as a plain View, so unbind can detach its click listener after the
   * typed field is cleared.
   */
  private View view2131296459;

  @UiThread
  public SiteProfileFieldRegistrationActivity$SiteProfileFieldRegistrationFragment_ViewBinding(final SiteProfileFieldRegistrationActivity.SiteProfileFieldRegistrationFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw, and the quoted text names
    // the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.siteLabelText = Utils.findRequiredViewAsType(source, R.id.site_label, "field 'siteLabelText'", TextView.class);
    target.siteUserProfileFieldLayout = Utils.findRequiredViewAsType(source, R.id.site_profile_field_layout, "field 'siteUserProfileFieldLayout'", LinearLayout.class);
    // The button is looked up once as a View. That single reference is then cast for the field and
    // kept for listener removal.
    view = Utils.findRequiredView(source, R.id.complete, "field 'completeButton' and method 'completeListener'");
    target.completeButton = Utils.castView(view, R.id.complete, "field 'completeButton'", Button.class);
    view2131296459 = view;
    // The debouncing listener ignores taps that come in right after an accepted tap, so
    // completeListener is not started twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.completeListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteProfileFieldRegistrationActivity.SiteProfileFieldRegistrationFragment target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.logoImage = null;
    target.siteLabelText = null;
    target.siteUserProfileFieldLayout = null;
    target.completeButton = null;

    // Clearing the listener drops the anonymous listener's hidden reference to the fragment.
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
  }
}
