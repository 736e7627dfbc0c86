/*
 * Runs the sign-up screen: the activity hosts a fragment that collects an email, first and last
 * name and an optional voucher code, and keeps the Next button enabled only while these pass
 * validation. Next first asks the site service for a sign-up survey. If one exists, the survey
 * activity is started for a result, and its answers go into the create-account request. If none
 * exists, the account is created at once. On success a completion message screen is shown and this
 * activity finishes. The site id and email travel from the intent extras into the fragment's
 * arguments.
 */
package com.solvoto.devel.activity.startup;

import android.app.Activity;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3AccountService;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.account.PostCreateAccountRequest;
import com.solvoto.devel.communication.user.GetSignUpSurveyRequest;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.AndroidBug5497Workaround;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.session.PlatformType;
import com.solvoto.devel.model.signup.SignupSurveyResponseModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.utils.Utils;
import com.solvoto.devel.utils.ValidationUtils;
import com.solvoto.devel.viewmodel.LoginCreateAccountViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;
import com.squareup.picasso.Picasso;

/**
 * Styles a flat, light-gray toolbar and sends both back and home navigation to the account login
 * screen for the same site.
 */
public class LoginCreateAccountActivity extends AbstractActivity {

    private static final String LOG_TAG = LoginCreateAccountActivity.class.getName();

    /**
     * The "siteId" and "email" keys must match the ones read in onCreate, onBackPressed and the
     * help menu handler.
     */
    public static Intent makeIntent(Context context, int siteId, String email) {
        Intent intent = new Intent(context, LoginCreateAccountActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putExtra("email", email);
        return intent;
    }

    @Override
    protected void setView() {
        // The base layout provides the R.id.container that onCreate fills with the fragment.
        setContentView(R.layout.base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would replace it and discard its state.
        if (savedInstanceState == null) {
            // A missing "siteId" extra becomes 0 and is passed on unchanged.
            LoginCreateAccountFragment fragment = LoginCreateAccountFragment.newInstance(
                    getIntent().getIntExtra("siteId", 0),
                    getIntent().getStringExtra("email"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow closes the keyboard and follows the same path as the back key,
        // then still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(LoginCreateAccountActivity.this);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen in the stack. It launches the account login
        // screen for this site, finishes this activity, and then sets the backward animation pair
        // for the exit.
        LoginAccountActivity.launch(LoginCreateAccountActivity.this,
                getIntent().getIntExtra("siteId", 0));
        finish();
        overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_login, menu);

        // The help item opens technical assistance for the current site, passing 0 as its second
        // number, with the forward slide animation.
        MenuItem contact = menu.findItem(R.id.login_help);
        contact.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int siteId = LoginCreateAccountActivity.this.getIntent().getIntExtra("siteId", 0);
                Intent intent = TechnicalAssistanceActivity
                        .makeIntent(LoginCreateAccountActivity.this, siteId, 0);
                LoginCreateAccountActivity.this.startActivity(intent);
                LoginCreateAccountActivity.this
                        .overridePendingTransition(R.anim.forward_right_to_left,
                                R.anim.forward_left_to_right);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs before the fragment is added. It sets the site colors, makes the app bar, toolbar and
     * status bar light gray with no elevation, tints the back arrow, and switches the window to
     * fullscreen before applying AndroidBug5497Workaround.
     */
    private void setupToolbar() {

        setColorsForSite();

        // set toolbar title
        getSupportActionBar().setTitle("");
        getAppBarLayout().setBackgroundColor(
                ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getAppBarLayout(), 0);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getToolbar(), 0);
        ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);
        Drawable backArrow = ContextCompat
                .getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
        // SRC_IN keeps the arrow's shape and replaces its pixels with gray.
        backArrow.setColorFilter(
                ContextCompat.getColor(this, R.color.color_gray), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        showBackButton();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Owns the form: bound views, live validation, the survey-then-create request chain, and the
     * UI callbacks that come back from both services.
     */
    public static class LoginCreateAccountFragment extends BaseFragment {

        private Unbinder unbinder;

        private LoginCreateAccountViewModel viewModel;

        private int siteId;

        private String email;

        /**
         * Request code that onActivityResult matches to recognise a finished survey.
         */
        private final int RC_SIGNUP_SURVEY = 50;

        /**
         * These fields are assigned by the view binding and set back to null in onDestroyView,
         * which the service callbacks check through progressBar.
         */
        @BindView(R.id.scrollView) CustomScrollBarScrollView scrollView;

        @BindView(R.id.progress) ProgressBar progressBar;

        @BindView(R.id.logo_image) ImageView logoImage;

        @BindView(R.id.site_label) TextView siteLabelText;

        @BindView(R.id.email_wrapper) TextInputLayout emailWrapperLayout;

        @BindView(R.id.email) RetrieveEditText emailText;

        @BindView(R.id.first_name_wrapper) TextInputLayout firstNameWrapperLayout;

        @BindView(R.id.first_name) RetrieveEditText firstNameText;

        @BindView(R.id.last_name_wrapper) TextInputLayout lastNameWrapperLayout;

        @BindView(R.id.last_name) RetrieveEditText lastNameText;

        @BindView(R.id.voucher_code_wrapper) TextInputLayout voucherCodeWrapperLayout;

        @BindView(R.id.voucher_code) RetrieveEditText voucherCodeText;

        @BindView(R.id.voucher_code_toggle) TextView voucherCodeToggleText;

        @BindView(R.id.next) Button nextButton;

        /**
         * Values travel through the arguments Bundle, so onCreate can read them again after the
         * fragment is recreated.
         */
        public static LoginCreateAccountFragment newInstance(int siteId, String email) {
            LoginCreateAccountFragment fragment = new LoginCreateAccountFragment();
            Bundle args = new Bundle();
            args.putInt("siteId", siteId);
            args.putString("email", email);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing "siteId" argument reads as 0.
            siteId = getArguments().getInt("siteId");
            email = getArguments().getString("email");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,
                @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // Inflated without attaching to the container; setupView must run after binding
            // because it uses the bound views.
            View rootView = getActivity().getLayoutInflater()
                    .inflate(R.layout.login_create_account_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            setupView();

            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Only a survey that ends with RESULT_OK continues to account creation; a cancelled
            // survey leaves the form as it is.
            if (requestCode == RC_SIGNUP_SURVEY && resultCode == Activity.RESULT_OK) {
                LogUtils.d(LOG_TAG, "RC_SIGNUP_SURVEY called");
                // Survey has been submitted and we can proceed with account creation
                createAccount(data.getStringExtra("signupSurveyAnswers"));
            }
        }

        @Override
        public void setupViewModel() {

            // The view model is scoped to this fragment and observed with the fragment as
            // lifecycle owner, so onSiteSummary runs for each emitted summary while the fragment
            // is active.
            viewModel = ViewModelProviders.of(this).get(LoginCreateAccountViewModel.class);
            viewModel.getSiteSummaryLiveData(siteId)
                    .observe(LoginCreateAccountFragment.this, this::onSiteSummary);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Cancels the pending survey and create-account requests by their tags through the
            // site service, so their callbacks do not fire while the fragment is paused.
            V3SiteService.getInstance(getActivity()).cancel("signupSurvey");
            V3SiteService.getInstance(getActivity()).cancel("createAccount");
            // Re-enables Next from the current input, because a cancelled request leaves the
            // button disabled. This also runs when the survey activity is started for a result.
            enableUI(validate());
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // After this the bound fields are null, which is why the service callbacks return
            // early when progressBar is null.
            unbinder.unbind();
        }

        /**
         * Toggle voucher code
         */
        @OnClick(R.id.voucher_code_toggle)
        public void voucherCodeToggleListener() {

            // Showing the voucher field makes it required in validate(), so the button state is
            // computed again right after the toggle.
            if (voucherCodeWrapperLayout.getVisibility() == View.GONE) {
                voucherCodeWrapperLayout.setVisibility(View.VISIBLE);
            } else {
                voucherCodeWrapperLayout.setVisibility(View.GONE);
            }

            if (validate()) {
                enableUI(true);
            } else {
                enableUI(false);
            }
        }

        /**
         * Go to sign up survey if it is available
         * Otherwise create account.
         */
        @OnClick(R.id.next)
        public void nextListener() {

            // Next is disabled before the survey request so a second tap cannot start a parallel
            // request chain.
            UiUtils.hideKeyboard(getActivity());
            enableUI(false);

            getSignupSurvey();
        }

        @Override
        public void setupUi() {

        }

        /**
         * Set site label and logo
         *
         * @param siteSummary site summary {@link SiteSummary}
         */
        private void onSiteSummary(@NonNull SiteSummary siteSummary) {

            String siteLabel = (siteSummary.getTitle());

            // Three spans color the text around the site label: black before it, gray for the
            // label, black after it. For example, if the formatted text were "Join Lakeside today"
            // with label "Lakeside", indexOf gives 5, so the spans cover 0–5, 5–13 and 13–19. Only
            // the first occurrence of the label is colored gray.
            SpannableString spannableString = new SpannableString(getString(
                    R.string.login_create_account_subheader, siteLabel));
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getActivity(), R.color.color_black)),
                    0,
                    spannableString.toString().indexOf(siteLabel),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getActivity(), R.color.color_gray)),
                    spannableString.toString().indexOf(siteLabel),
                    spannableString.toString().indexOf(siteLabel) +
                            siteLabel.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getActivity(), R.color.color_black)),
                    spannableString.toString().indexOf(siteLabel) + siteLabel.length(),
                    spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            siteLabelText.setText(spannableString);

            // Picasso loads the logo asynchronously and sets it on logoImage when it arrives.
            Picasso.with(getActivity())
                    .load(siteSummary.getLogoUrl())
                    .into(logoImage);
        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        /**
         * Setup view such as colors
         */
        private void setupView() {
            // scroll bar and progress bar color
            int color = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            scrollView.setScrollBarColor(color);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // setup edit texts
            emailText.setUnderlineHidden(false);
            emailText.setupView(getContext(),
                    emailWrapperLayout,
                    ContextCompat
                            .getColor(getActivity(), R.color.color_gray));
            // The email is filled in before the watcher is attached, so this text does not trigger
            // validation. The button stays disabled until the user edits a field.
            emailText.setText(email);
            // The same textWatcher instance serves all four fields, so any edit revalidates the
            // whole form.
            emailText.addTextChangedListener(textWatcher);

            firstNameText.setUnderlineHidden(false);
            firstNameText.setupView(getContext(),
                    firstNameWrapperLayout,
                    ContextCompat
                            .getColor(getActivity(), R.color.color_gray));
            firstNameText.addTextChangedListener(textWatcher);

            lastNameText.setUnderlineHidden(false);
            lastNameText.setupView(getContext(),
                    lastNameWrapperLayout,
                    ContextCompat
                            .getColor(getActivity(), R.color.color_gray));
            lastNameText.addTextChangedListener(textWatcher);

            voucherCodeText.setUnderlineHidden(false);
            voucherCodeText.setupView(getContext(),
                    voucherCodeWrapperLayout,
                    ContextCompat
                            .getColor(getActivity(), R.color.color_gray));
            voucherCodeText.addTextChangedListener(textWatcher);

            // setup other views
            voucherCodeToggleText.setTextColor(color);
            // The toggle's ripple uses a lighter shade at rest and a darker shade when pressed.
            voucherCodeToggleText.setBackground(
                    ColorHelper.getAdaptiveRippleDrawable(UiUtils.lighter(color),
                            UiUtils.darker(color)));

            // setup next button
            enableUI(false);
        }

        /**
         * Enable or disable UI elements
         *
         * @param enabled enabled or disabled boolean flag
         */
        private void enableUI(boolean enabled) {

            // setup next button
            int color = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            if (enabled) {
                nextButton.setBackground(
                        UiUtils.getAdaptiveRippleDrawable(color, UiUtils.darker(color)));
            } else {
                nextButton.setBackground(
                        UiUtils.getAdaptiveRippleDrawable(UiUtils.lighter(color),
                                UiUtils.darker(color)));
            }
            nextButton.setEnabled(enabled);
        }

        /**
         * Validate user inputs. This will verify the email, first name, last name
         * and voucher code if voucher code wrapper is visible.
         *
         * @return true if validation is successful, otherwise false
         */
        private boolean validate() {

            // The first failing check decides the result. For example, a valid email with first
            // name "Ann" and an empty last name gives false. A hidden voucher field with empty
            // text is not checked and does not block.
            boolean voucherCodeVisible =
                    voucherCodeWrapperLayout.getVisibility() == View.VISIBLE;
            boolean valid = true;

            // The email must pass ValidationUtils.isEmailValid; the name fields only need to be
            // non-empty, so text made of spaces passes.
            if (!ValidationUtils.isEmailValid(emailText.getText().toString())) {
                // invalid email address
                valid = false;
            } else if (TextUtils.isEmpty(firstNameText.getText().toString())) {
                // we need first name
                valid = false;
            } else if (TextUtils.isEmpty(lastNameText.getText().toString())) {
                // we need last name
                valid = false;
            } else if (voucherCodeVisible &&
                    TextUtils.isEmpty(voucherCodeText.getText().toString())) {
                // we need voucher code
                valid = false;
            }

            return valid;
        }

        /**
         * Get signup survey and launch survey activity if site has set up.
         */
        private void getSignupSurvey() {

            // Stays visible until a callback hides it or createAccount takes over.
            progressBar.setVisibility(View.VISIBLE);

            // prepare parameters
            GetSignUpSurveyRequest request = new GetSignUpSurveyRequest();
            request.setSiteId(siteId);

            V3SiteService.getInstance(getActivity()).getSignupSurvey(
                    request,
                    new V3SiteService.SignupSurveyListener() {
                        @Override
                        public void onSignupSurveyError() {
                            // The callback can arrive after the fragment is detached, when
                            // getActivity() is null. View work is posted to the UI thread, and a
                            // null progressBar means the views were already unbound.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressBar == null) {
                                                return;
                                            }
                                            // failed to get signup survey
                                            progressBar.setVisibility(View.INVISIBLE);
                                            // On error no account is created; Next is re-enabled
                                            // from the current input so the user can try again.
                                            enableUI(validate());
                                        }
                                    });
                        }

                        @Override
                        public void onSignupSurvey(final SignupSurveyResponseModel signupSurvey) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressBar == null) {
                                                return;
                                            }
                                            // A response without a survey goes straight to account
                                            // creation with no answers.
                                            if (signupSurvey.getSurvey() != null) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                // survey is available
                                                Intent intent = LoginSignupSurveyActivity
                                                        .makeIntent(getActivity(), siteId);
                                                // Started from the fragment, so the result is
                                                // delivered to this fragment's onActivityResult with
                                                // RC_SIGNUP_SURVEY.
                                                startActivityForResult(intent, RC_SIGNUP_SURVEY);
                                                getActivity()
                                                        .overridePendingTransition(
                                                                R.anim.forward_right_to_left,
                                                                R.anim.forward_left_to_right);
                                            } else {
                                                // survey is not available
                                                // we can create account right away
                                                createAccount(null);
                                            }
                                        }
                                    });
                        }
                    });
        }

        /**
         * Create account with surveyAnswer
         *
         * @param surveyAnswer signup survey answer
         */
        private void createAccount(String surveyAnswer) {

            // Progress is shown and Next disabled for the length of the request.
            progressBar.setVisibility(View.VISIBLE);
            enableUI(false);

            PostCreateAccountRequest createAccountRequest = new PostCreateAccountRequest();
            createAccountRequest.setSiteId(siteId);
            // The full name is the first and last name joined with one space, with no trimming, so
            // "Ann" and "Lee" become "Ann Lee".
            createAccountRequest.setFullName(firstNameText.getText().toString() + " " + lastNameText
                    .getText().toString());
            createAccountRequest.setEmail(emailText.getText().toString());
            createAccountRequest.setDeviceUid(Utils.getDeviceUId(getActivity()));

            // Set platform to Android
            createAccountRequest.setPlatform(PlatformType.ANDROID);

            // don't add voucher when it is not necessary
            if (voucherCodeWrapperLayout.getVisibility() == View.VISIBLE) {
                createAccountRequest.setVoucher(voucherCodeText.getText().toString());
            }

            // don't add survey answer if it is empty
            if (!TextUtils.isEmpty(surveyAnswer)) {
                createAccountRequest.setSurveyAnswers(surveyAnswer);
            }

            V3AccountService.getInstance(getActivity()).createAccount(
                    createAccountRequest,
                    new V3AccountService.CreateAccountListener() {
                        @Override
                        public void onAccountCreated() {
                            // On success the completion screen gets the site id and the two
                            // completion strings, and the host activity finishes so back does not
                            // return to the form.
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            // show the account created message
                                            Intent intent = LoginCompleteMessageActivity
                                                    .makeIntent(getActivity(),
                                                            siteId,
                                                            getString(R.string
                                                                    .login_create_account_complete_header),
                                                            getString(R.string
                                                                    .login_create_account_complete_sub_header));
                                            startActivity(intent);
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim
                                                            .forward_right_to_left,
                                                    R.anim.forward_left_to_right);
                                        }
                                    });
                        }

                        @Override
                        public void onAccountCreatedError() {
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the spinner is hidden and Next is enabled
                                            // again only if the input is still valid.
                                            progressBar.setVisibility(View.INVISIBLE);
                                            enableUI(validate());
                                        }
                                    });
                        }
                    });

        }

        /**
         * Re-validates the inputs whenever a text field changes
         */
        private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (validate()) {
                    enableUI(true);
                } else {
                    enableUI(false);
                }
            }
        };

    }
}
