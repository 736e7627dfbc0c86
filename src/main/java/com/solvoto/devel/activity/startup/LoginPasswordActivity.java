/*
 * Shows the password step of sign-in for a site and email passed in from the previous screen. The
 * activity styles a flat gray toolbar, hosts one fragment built from the intent's siteId and
 * email, and on back or up returns to LoginAccountActivity with the same siteId. The fragment
 * binds its views, tints them with the site color from shared preferences, enables sign-in only
 * while the password field is non-empty, and loads the site logo through its view model. Sign-in
 * runs in two stages: the click starts a registration service, and the GCMTokenEvent delivered
 * over EventBus triggers the view model login, whose result finishes the activity. Password reset
 * asks for confirmation, then calls V3AccountService.
 */
package com.solvoto.devel.activity.startup;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3AccountService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.account.PostResetPasswordRequest;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.AndroidBug5497Workaround;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.notifications.GcmRegistrationIntentService;
import com.solvoto.devel.events.GCMTokenEvent;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LoginPasswordViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPasswordActivity extends AbstractActivity {

  private static final String LOG_TAG = LoginPasswordActivity.class.getName();

  /**
   * The "siteId" and "email" keys must match the reads in onCreate, onBackPressed and the help
   * menu; a missing siteId is read back there as 0.
   */
  public static Intent makeIntent(final Context context,
                                  int siteId,
                                  String email) {
    Intent tempIntent = new Intent(context, LoginPasswordActivity.class);
    tempIntent.putExtra("siteId", siteId);
    tempIntent.putExtra("email", email);
    return tempIntent;
  }

  @Override
  protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    setupToolbar();

    // Only on a fresh start; after recreation the fragment manager restores the existing fragment,
    // and replacing it would discard that instance and its state.
    if(bundle == null) {
      LoginPasswordFragment loginPasswordFragment = LoginPasswordFragment
          .newInstance(getIntent().getIntExtra("siteId", 0),
              getIntent().getStringExtra("email"));
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container, loginPasswordFragment)
          .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Up closes the keyboard and then takes the same route as back. super still runs afterwards
    // for every item, including home.
    if (item.getItemId() == android.R.id.home) {
      KeyboardUtils.closeKeyboardIfShown(this);
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back does not pop to an earlier screen: it starts the account screen with the stored siteId
    // and finishes this one. The transition override follows finish so that the reverse slide
    // applies to this exit.
    LoginAccountActivity.launch(this, getIntent().getIntExtra("siteId", 0));
    finish();
    overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.cab_login, menu);
    menu.findItem(R.id.login_help)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(final MenuItem item) {
            // Read from the intent at click time, so the help screen gets the same siteId as the
            // rest of this activity; returning true marks the click handled.
            int siteId = getIntent().getIntExtra("siteId", 0);
            final Intent tempIntent = TechnicalAssistanceActivity.makeIntent(
                LoginPasswordActivity.this, siteId, 0);
            startActivity(tempIntent);
            return true;
          }
        });
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void setView() {
    setContentView(R.layout.base);
  }

  private void setupToolbar() {
    setColorsForSite();
    // The title is blanked and the app bar and toolbar get the same gray with zero elevation, so
    // the bar shows no shadow or text over the content.
    getSupportActionBar().setTitle("");
    getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
    ViewCompat.setElevation(getAppBarLayout(), 0f);
    getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
    ViewCompat.setElevation(getToolbar(), 0f);
    ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);

    Drawable backIcon = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
    // SRC_IN keeps the icon's shape and replaces its color with gray, so the white arrow shows on
    // the light gray bar.
    backIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_gray),
        PorterDuff.Mode.SRC_IN);

    getSupportActionBar().setHomeAsUpIndicator(backIcon);
    showBackButton();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Called after the fullscreen flag is added, as the last step of toolbar setup.
    AndroidBug5497Workaround.assistActivity(this);
  }

  public static class LoginPasswordFragment extends BaseFragment {

    /**
     * siteId and email are read from the arguments in onCreate; unbinder is set in onCreateView
     * and used in onDestroyView.
     */
    private int siteId;
    private String email;
    private Unbinder unbinder;
    private LoginPasswordViewModel viewModel;

    @BindView(R.id.scrollView)
    CustomScrollBarScrollView scrollView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.logo_image)
    ImageView logoImage;
    @BindView(R.id.site_label)
    TextView siteLabelText;
    @BindView(R.id.password_wrapper)
    TextInputLayout passwordWrapperLayout;
    @BindView(R.id.password)
    RetrieveEditText passwordText;
    @BindView(R.id.reset_password)
    TextView resetPasswordText;
    @BindView(R.id.sign_in)
    Button signInButton;
    @BindView(R.id.retrieve_link)
    TextView retrieveLinkText;

    /**
     * Values go into the arguments bundle, which is restored with the fragment, so onCreate can
     * read them back after recreation.
     */
    public static LoginPasswordFragment newInstance(int siteId, String email) {
      LoginPasswordFragment fragment = new LoginPasswordFragment();
      Bundle args = new Bundle();
      args.putInt("siteId", siteId);
      args.putString("email", email);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.siteId = getArguments().getInt("siteId");
      this.email = getArguments().getString("email");

      // EventBus rejects registering the same subscriber twice, so the check guards against a
      // second onCreate on an instance that is still registered.
      if(!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
      LogUtils.d(LOG_TAG, "onCreateView called");
      final View rootView = getActivity().getLayoutInflater()
          .inflate(R.layout.login_password_layout, container, false);
      // Must come before setupView, which uses the bound fields.
      unbinder = ButterKnife.bind(this, rootView);
      setupView();
      return rootView;
    }

    @Override
    public void onPause() {
      super.onPause();
      // Cancels the service work tagged "login" and "resetPassword" whenever the fragment leaves
      // the foreground.
      V3AccountService.getInstance(getActivity()).cancel("login");
      V3AccountService.getInstance(getActivity()).cancel("resetPassword");
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      LogUtils.d(LOG_TAG, "onDestroyView called");
      // After this every bound field is null, so nothing later may touch the views.
      unbinder.unbind();

      if(EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    }

    /**
     * MAIN delivery runs login on the UI thread, where it reads passwordText and observes LiveData
     * with this fragment as the owner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GCMTokenEvent event) {
      login(event.getToken());
    }

    @Override
    public void setupUi() {

    }

    @OnClick(R.id.sign_in)
    public void signInListener() {
      // A password made only of spaces passes this check, but login trims it, so the request gets
      // an empty string.
      if(TextUtils.isEmpty(passwordText.getText().toString())) {
        passwordText.setError(getString(R.string.login_error_invalid_password));
      } else {
        KeyboardUtils.closeKeyboardIfShown(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until something hides it. This click path never hides it;
        // the flow continues only when the service posts its GCMTokenEvent.
        requireActivity().startService(new Intent(getActivity(), GcmRegistrationIntentService.class));
      }
    }

    @OnClick(R.id.reset_password)
    public void resetPasswordListener() {
      // Only the positive button has a callback; it starts the reset and closes the dialog. Cancel
      // runs no code here.
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
          .content(getString(R.string.login_reset_password))
          .positiveColor(
              UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
          .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
          .positiveText(getString(R.string.button_ok))
          .negativeText(getString(R.string.button_cancel))
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              resetPassword();
              dialog.dismiss();
            }
          });

      builder.show();
    }

    @OnClick(R.id.retrieve_link)
    public void retrieveLinkListener() {

    }

    private void setupView() {
      // One color, parsed from the stored hex string, tints the scroll bar, the progress spinner
      // and both links; the links' ripples use lighter and darker shades of it.
      int siteColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
      scrollView.setScrollBarColor(siteColor);
      progressBar.getIndeterminateDrawable()
          .setColorFilter(siteColor, android.graphics.PorterDuff.Mode.SRC_IN);

      passwordText.setUnderlineHidden(false);
      passwordText.setupView(getContext(), passwordWrapperLayout,
          ContextCompat.getColor(getActivity(), R.color.color_gray));

      // Starts disabled; the watcher below is the only code that enables it, which matches the
      // emptiness rule signInListener checks again.
      signInButton.setEnabled(false);
      resetPasswordText.setTextColor(siteColor);
      resetPasswordText.setBackground(
          ColorHelper.getAdaptiveRippleDrawable(
              UiUtils.lighter(siteColor), UiUtils.darker(siteColor)));
      retrieveLinkText.setTextColor(siteColor);
      retrieveLinkText.setBackground(
          ColorHelper.getAdaptiveRippleDrawable(
              UiUtils.lighter(siteColor), UiUtils.darker(siteColor)));

      siteLabelText.setText(email);

      passwordText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // Runs after every edit, so the button follows the field: typing "a" enables it, and
          // deleting that character disables it again.
          if(!TextUtils.isEmpty(passwordText.getText().toString())) {
            signInButton.setEnabled(true);
          } else {
            signInButton.setEnabled(false);
          }
        }
      });
    }

    private void launchNextActivity() {
      // The EULA screen gets the site id parsed from preferences, not this fragment's siteId. In
      // every case the activity then finishes, so when the EULA is already accepted nothing new is
      // started here.
      if(!SharedPrefsHelper.isAcceptedEula()) {
        EULAActivity.launch(getActivity(), Integer.parseInt(SharedPrefsHelper.getSiteId()));
      }

      getActivity().finish();
      getActivity().overridePendingTransition(
          R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }

    @Override
    public void setupViewModel() {
      // Scoped to this fragment; observing with this as the owner ends delivery when the
      // fragment's lifecycle is destroyed.
      viewModel = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);
      viewModel.getSiteSummaryLiveData(siteId)
          .observe(this, this::onSiteSummary);
    }

    private void onSiteSummary(@NonNull SiteSummary siteSummary) {
      // Picasso loads the image asynchronously into logoImage.
      Picasso.with(getActivity()).load(siteSummary.getLogoUrl()).into(logoImage);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void login(String gcmToken) {
      // Each call creates and observes a new LiveData, and any emitted session value, whatever its
      // content, leads to launchNextActivity.
      viewModel.login(siteId, email, passwordText.getText().toString().trim(), gcmToken)
          .observe(this, session -> launchNextActivity());
    }

    private void resetPassword() {
      // Shown here and hidden only in the two callbacks below, so if neither callback runs, the
      // spinner stays visible.
      progressBar.setVisibility(View.VISIBLE);
      PostResetPasswordRequest postResetPasswordRequest = new PostResetPasswordRequest();
      postResetPasswordRequest.setSiteId(siteId);
      postResetPasswordRequest.setEmail(email);

      V3AccountService.getInstance(getActivity())
          .resetPassword(postResetPasswordRequest, new V3AccountService.ResetPasswordListener() {
            @Override
            public void onPasswordReset() {
              // runOnUiThread posts the work to the main thread when the callback arrives on
              // another thread, because the view and dialog calls must run there.
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  progressBar.setVisibility(View.GONE);
                  MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                      .content(getString(R.string.login_reset_password_success))
                      .positiveColor(
                          UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
                      .positiveText(getString(R.string.button_ok));
                  builder.show();
                }
              });
            }

            @Override
            public void onPasswordResetError() {
              // On error the spinner is hidden and no message is shown to the user.
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  progressBar.setVisibility(View.GONE);
                }
              });
            }
          });
    }
  }
}
