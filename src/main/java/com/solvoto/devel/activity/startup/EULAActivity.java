/*
 * Shows a site-tinted licence-agreement screen and reports acceptance back to whichever activity
 * started it for a result. `launch` puts the site id into the intent, and `setupUi` reads it back.
 * `setupViewModel` uses that id to observe the site summary, whose background colour then tints
 * the status bar, button, scroll bar and progress spinner. The two link handlers open fixed URLs
 * in a browser. `onGetStarted` stores acceptance, sets RESULT_OK and closes the screen.
 */
package com.solvoto.devel.activity.startup;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.databinding.ActivityEulaBinding;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.EULAViewModel;
import com.squareup.picasso.Picasso;

public class EULAActivity extends BaseActivity {

  /**
   * Request code for `startActivityForResult`; LoginAccountActivity checks a private constant of
   * the same value, 1, in `onActivityResult`.
   */
  public static final int RC_EULA = 1;
  public static final String SITE_ID = "siteId";
  private static final String TAG = "com.solvoto.devel.activity.startup.EULAActivity";
  private ActivityEulaBinding binding;
  private EULAViewModel eulaViewModel;
  private int siteId;

  public static void launch(@NonNull Activity activity, int siteId) {
    Intent intent = new Intent(activity, EULAActivity.class);
    intent.putExtra(SITE_ID, siteId);
    activity.startActivityForResult(intent, RC_EULA);
  }

  @Override
  public void onBackPressed() {
    // Leaving by back sets no result, so the caller sees RESULT_CANCELED and does not treat the
    // agreement as accepted.
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void setupUi() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_eula);
    // Falls back to 0 when the extra is absent; that id is what `setupViewModel` then queries.
    siteId = getIntent().getIntExtra(SITE_ID, 0);
  }

  @Override public void setupViewModel() {
    eulaViewModel = ViewModelProviders.of(this).get(EULAViewModel.class);
    // Reads `siteId`, so `setupUi` must have run first or the summary for id 0 is requested.
    eulaViewModel.getSiteSummaryLiveData(siteId).observe(this, this::onSiteSummary);
  }

  @Override public void showLoading() {
    binding.progress.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    binding.progress.setVisibility(View.INVISIBLE);
  }

  /**
   * The summary is dereferenced with no null check; the tint comes from one hex colour string
   * applied to every widget below.
   */
  private void onSiteSummary(@NonNull SiteSummary siteSummary) {
    hideLoading();
    UiUtils.changeStatusBarColor(this,
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    UiUtils.setUpTaskDescription(this, UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    binding.getStarted.setBackground(UiUtils.getAdaptiveRippleDrawable(
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()),
        UiUtils.darker(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()))));
    binding.scrollView.setScrollBarColor(
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    // `mutate()` gives this spinner its own drawable copy, so the colour filter does not spread to
    // other views sharing the same drawable state.
    binding.progress.getIndeterminateDrawable()
        .mutate()
        .setColorFilter(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()),
            PorterDuff.Mode.SRC_IN);
    Picasso.with(this).load(siteSummary.getLogoUrl()).into(binding.logoImage);
  }

  public void onEula(View view) {
    Uri uriUrl = Uri.parse(getString(R.string.login_eula_url));
    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
    // Starting an ACTION_VIEW intent with no handling app would throw ActivityNotFoundException,
    // so a snackbar is shown instead.
    if (AppUtils.isIntentAvailable(this, launchBrowser)) {
      startActivity(launchBrowser);
    } else {
      UiUtils.showSnackbar(this, getString(R.string.error_intent_action_view_not_found));
    }
  }

  public void onPrivacyPolicy(View view) {
    Uri uriUrl = Uri.parse(getString(R.string.login_privacy_policy_url));
    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
    if (AppUtils.isIntentAvailable(this, launchBrowser)) {
      startActivity(launchBrowser);
    } else {
      UiUtils.showSnackbar(this, getString(R.string.error_intent_action_view_not_found));
    }
  }

  public void onGetStarted(View view) {
    // Persisted before returning so LoginAccountActivity's `processSignIn` skips this screen on
    // later sign-ins.
    SharedPrefsHelper.setAcceptedEula(true);
    setResult(RESULT_OK);
    finish();
    overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
  }
}
