/*
 * Runs the sign-in screen for one site and drives the chain of asynchronous steps that ends on the
 * home screen. `onLogin` validates the form, then `processSignIn` may detour through the licence
 * screen, whose RESULT_OK re-enters `processSignIn`. `login` shows a progress dialog and observes
 * the login call; the session it yields starts the GCM registration service. The flow resumes when
 * a GCMTokenEvent arrives on the EventBus. That handler updates the session and loads the user's
 * library, which either sends the user to profile-field registration or fetches site features and
 * opens home. `siteSummary`, `siteRegistration` and `loginDialog` carry state between these
 * callbacks.
 */
package com.solvoto.devel.activity.startup;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.profile.SiteProfileFieldRegistrationActivity;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.databinding.ActivityLoginAccountBinding;
import com.solvoto.devel.events.GCMTokenEvent;
import com.solvoto.devel.model.error.APIResponse;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.model.site.RegistrationConfigModel;
import com.solvoto.devel.model.site.RegistrationModeEnum;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.notifications.GcmRegistrationIntentService;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.repository.common.RequestStatus;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.utils.ValidationUtils;
import com.solvoto.devel.viewmodel.LoginAccountViewModel;
import com.squareup.picasso.Picasso;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAccountActivity extends BaseActivity {

  public static final String SITE_ID = "siteId";
  /**
   * Same value as EULAActivity.RC_EULA, which is the code EULAActivity.launch actually uses.
   */
  private final int RC_EULA = 1;
  private final int RC_PROFILE_FIELDS = 2;
  private ActivityLoginAccountBinding binding;
  private int siteId;
  private LoginAccountViewModel viewModel;

  /**
   * Stays null until the first non-null summary arrives; `login` then skips the dialog tint.
   */
  @Nullable private SiteSummary siteSummary;
  /**
   * Non-null only while a sign-in is in progress; `clearLoginDialog` resets it.
   */
  @Nullable private MaterialDialog loginDialog;
  /**
   * Until the registration config arrives, `onSignUp` does nothing.
   */
  @Nullable private RegistrationConfigModel siteRegistration;

  /**
   * Starts the activity without expecting a result.
   */
  public static void launch(Context context, int siteId) {
    Intent intent = new Intent(context, LoginAccountActivity.class);
    intent.putExtra(SITE_ID, siteId);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered for the activity's whole lifetime, paired with the unregister in `onDestroy`, so
    // a token event is still received while the EULA or profile screen is in front.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled licence screen leaves the user on the form with no sign-in attempted.
    if (requestCode == RC_EULA && resultCode == RESULT_OK) {
      processSignIn();
    } else if(requestCode == RC_PROFILE_FIELDS && resultCode == RESULT_OK)    {
      // After the profile fields are saved, the library is checked again. If it is still
      // incomplete, `onLibrarySummary` reopens the profile screen.
      viewModel.getUsersLibrary().observe(this, this::onLibrarySummary);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override public void setupUi() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_login_account);
    // Defaults to 0 when the extra is missing; every site query below uses this value.
    siteId = getIntent().getIntExtra(SITE_ID, 0);

    binding.email.setUnderlineHidden(false);
    binding.password.setUnderlineHidden(false);

    // Hack to fix scrolling to Edit texts
    KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
      if (isOpen) {
        binding.scrollView.scrollTo(0, binding.scrollView.getBottom());
      } else {
        binding.scrollView.scrollTo(0, binding.scrollView.getTop());
      }
    });
  }

  @Override public void setupViewModel() {
    // `siteId` must already be set by `setupUi`, since the summary and registration queries use
    // it.
    viewModel = ViewModelProviders.of(this).get(LoginAccountViewModel.class);
    viewModel.resetRequestStatus();
    viewModel.getSiteRequestStatus().observe(this, this::bindSiteRequestStatus);
    viewModel.getSessionRequestStatus().observe(this, this::bindSessionRequestStatus);
    viewModel.getSiteSummaryLiveData(siteId).observe(this, this::onSiteSummary);
    viewModel.getSiteRegistration(siteId).observe(this, this::onSiteRegistration);
  }

  @Override public void showLoading() {
    binding.progress.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    binding.progress.setVisibility(View.INVISIBLE);
  }

  /**
   * Delivered on the main thread because it dismisses a dialog and calls LiveData `observe`, which
   * Android requires on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(GCMTokenEvent event) {
    clearLoginDialog();
    // An empty or null token skips the session update, but the library is still loaded, so login
    // proceeds either way.
    if (!TextUtils.isEmpty(event.getToken())) {
      viewModel.updateSession(event.getToken());
    }
    viewModel.getUsersLibrary().observe(this, this::onLibrarySummary);
  }

  public void onLogin(View view) {
    if (validateFormData()) {
      processSignIn();
    }
  }

  public void onSignUp(View view) {
    if (siteRegistration != null) {
      Intent intent;
      // Only REQUEST_ONLY goes to the access-request screen; OPEN and any other mode go to account
      // creation. The typed email is handed over to prefill the next form.
      if (RegistrationModeEnum.REQUEST_ONLY.getId() == siteRegistration.getRegistrationMode()) {
        intent = LoginRequestAccessActivity.makeIntent(this, siteId, binding.email.getText()
            .toString());
      } else {
        intent = LoginCreateAccountActivity.makeIntent(this, siteId, binding.email.getText()
            .toString());
      }
      startActivity(intent);
      overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }
  }

  public void onForgotPassword(View view) {
    // With `autoDismiss(false)` the dialog stays open on an invalid email so the error can show on
    // its input. It is therefore dismissed by hand on success and on cancel.
    new MaterialDialog.Builder(this).content(R.string.forgot_password_header)
        .autoDismiss(false)
        .input(getString(R.string.login_email_hint), null, (dialog, email) -> {
          if (!ValidationUtils.isEmailValid(email.toString())) {
            dialog.getInputEditText().setError(getString(R.string.forgot_password_email_error));
          } else {
            viewModel.resetPassword(siteId, email.toString())
                .observe(LoginAccountActivity.this, LoginAccountActivity.this::onResetPassword);
            dialog.dismiss();
          }
        })
        .positiveText(R.string.forgot_password_reset)
        .negativeText(android.R.string.cancel)
        .negativeColor(ContextCompat.getColor(this, R.color.color_black_alpha_55))
        .onNegative((dialog, which) -> dialog.dismiss())
        .show();
  }

  public void onNeedHelp(View view) {
    startActivity(TechnicalAssistanceActivity.makeIntent(this, siteId, 0));
    overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
  }

  public void onPoweredBy(View view) {
    Uri uriUrl = Uri.parse(getString(R.string.login_powered_by_url));
    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
    if (AppUtils.isIntentAvailable(this, launchBrowser)) {
      startActivity(launchBrowser);
    } else {
      UiUtils.showSnackbar(this, getString(R.string.error_intent_action_view_not_found));
    }
  }

  private void bindSiteRequestStatus(GroupRequestStatus requestStatus) {
    setLoadingState(requestStatus);
  }

  private void bindSessionRequestStatus(GroupRequestStatus requestStatus) {
    setLoadingState(requestStatus);
  }

  /**
   * Both the site and the session status streams feed this method, so whichever fired last decides
   * the spinner. A null status, or one that is neither success nor error, counts as loading.
   */
  private void setLoadingState(GroupRequestStatus requestStatus) {
    if (requestStatus != null && requestStatus.isSuccess()) {
      hideLoading();
    } else if (requestStatus != null && requestStatus.isError()) {
      hideLoading();
      String errorMessage = requestStatus.getMessage();
      // An empty server message falls back to the generic network error text.
      UiUtils.showSnackbar(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.network_generic_error) : errorMessage);
    } else {
      showLoading();
    }
    // Whichever stream fired, the sign-in dialog is closed once the session group's REQUEST_LOGIN
    // entry reports an error.
    RequestStatus requestStatusLogin = viewModel.getSessionRequestStatus()
        .getValue()
        .getRequestStatus("REQUEST_LOGIN");
    if (requestStatusLogin != null && requestStatusLogin.isError()) {
      clearLoginDialog();
    }
  }

  private void onSiteSummary(SiteSummary siteSummary) {
    // Room answers null until the launcher's copy of the summary is stored; the stored row comes next.
    if (siteSummary == null) {
      return;
    }
    // Kept so `login` can tint its progress dialog with the same colour.
    this.siteSummary = siteSummary;
    UiUtils.changeStatusBarColor(this,
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    UiUtils.setUpTaskDescription(this, UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    binding.logIn.setBackground(UiUtils.getAdaptiveRippleDrawable(
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()),
        UiUtils.darker(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()))));
    binding.scrollView.setScrollBarColor(
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    binding.progress.getIndeterminateDrawable()
        .mutate()
        .setColorFilter(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()),
            PorterDuff.Mode.SRC_IN);

    binding.email.setupView(this, binding.emailWrapper,
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    binding.password.setupView(this, binding.passwordWrapper,
        UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    binding.signUp.setTextColor(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    Picasso.with(this).load(siteSummary.getLogoUrl()).into(binding.logoImage);
  }

  /**
   * The feature list itself is not read; any delivery opens home and finishes, so back does not
   * return to sign-in.
   */
  private void onSiteFeatures(SiteFeatureListModel siteFeatureListModel) {
    HomePagingActivity.launch(this, false);
    finish();
  }

  private void onLibrarySummary(@NonNull LibrarySummaryModel librarySummaryModel) {
    // An incomplete registration goes to the profile-field screen for a result, handled under
    // RC_PROFILE_FIELDS. Otherwise the site features are fetched as the last step before home.
    if (librarySummaryModel.isRegistrationIncomplete()) {
      startActivityForResult(SiteProfileFieldRegistrationActivity.makeIntent(this), RC_PROFILE_FIELDS);
      overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    } else {
      viewModel.getSiteFeatures(siteId).observe(this, this::onSiteFeatures);
    }
  }

  private void onSiteRegistration(@NonNull RegistrationConfigModel registration) {
    siteRegistration = registration;
    // OPEN shows "sign up" and REQUEST_ONLY shows "request access"; any other mode hides the
    // button. `onSignUp` still branches on the stored mode.
    if (registration.getRegistrationMode() == RegistrationModeEnum.OPEN.getId()) {
      binding.signUp.setText(getResources().getString(R.string.login_sign_up));
      binding.signUp.setVisibility(View.VISIBLE);
    } else if (registration.getRegistrationMode() == RegistrationModeEnum.REQUEST_ONLY.getId()) {
      binding.signUp.setText(getResources().getString(R.string.login_sign_in_account_request_access));
      binding.signUp.setVisibility(View.VISIBLE);
    } else {
      binding.signUp.setVisibility(View.GONE);
    }
  }

  /**
   * The response content is unused; its arrival only starts the GCM registration service, and the
   * flow continues in `onMessageEvent`.
   */
  private void onUserSession(@NonNull UserSessionLoginResponseModel userSessionLoginResponseModel) {
    Intent tokenService = new Intent(this, GcmRegistrationIntentService.class);
    startService(tokenService);
  }

  private void onResetPassword(@NonNull APIResponse response) {
    // The response is not inspected. The dialog colour comes from the site colour stored in
    // SharedPrefsHelper rather than from `siteSummary`.
    new MaterialDialog.Builder(this).title(getString(R.string.forgot_password_reset_success_title))
        .content(getString(R.string.forgot_password_reset_success))
        .positiveText(android.R.string.ok)
        .positiveColor(
            UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
        .show();
  }

  /**
   * Checks only for emptiness after trimming, so whitespace-only input fails, and email format is
   * not checked here. Email is tested first; only the first empty field gets focus and an error.
   */
  private boolean validateFormData() {

    if (TextUtils.isEmpty(binding.email.getText().toString().trim())) {
      binding.email.requestFocus();
      binding.email.setError(getString(R.string.sign_up_email_error));
      return false;
    }

    if (TextUtils.isEmpty(binding.password.getText().toString().trim())) {
      binding.password.requestFocus();
      binding.password.setError(getString(R.string.sign_up_password_error));
      return false;
    }

    return true;
  }

  private void processSignIn() {
    // Single-book apps never show the licence screen; other apps show it until acceptance is
    // stored.
    if (!AppUtils.isSingleBookApp() && !SharedPrefsHelper.isAcceptedEula()) {
      EULAActivity.launch(this, siteId);
      overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    } else {
      login();
    }
  }

  private void login() {
    MaterialDialog.Builder loginDialogBuilder =
        new MaterialDialog.Builder(this).content(R.string.login_signing_in).progress(true, 0);
    if (siteSummary != null) {
      loginDialogBuilder.widgetColor(
          UiUtils.getColorForHexString(siteSummary.getBackgroundColor()));
    }
    // The dialog is shown before the request starts so that an error status or a token event can
    // find it and dismiss it.
    loginDialog = loginDialogBuilder.show();
    String email = binding.email.getText().toString().trim();
    // The password is trimmed like the email, so leading and trailing spaces are not sent.
    String password = binding.password.getText().toString().trim();
    viewModel.login(siteId, email, password)
        .observe(LoginAccountActivity.this, LoginAccountActivity.this::onUserSession);
  }

  private void clearLoginDialog() {
    if (loginDialog != null) {
      loginDialog.dismiss();
      // Nulling it makes repeated calls from error statuses and token events harmless no-ops.
      loginDialog = null;
    }
  }
}
