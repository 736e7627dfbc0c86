/*
 * Shows a form where a user asks for access to a site by entering an email, a first name and a
 * last name, and sends it to the site service. The activity is a shell. makeIntent packs the site
 * id and email, onCreate passes them to a new LoginRequestAccessFragment, and back or up
 * navigation opens the login account screen. The fragment binds its views, observes site summary
 * and registration data from a view model, and revalidates the form on each text edit. The request
 * button is styled and enabled only after the summary arrives. Taps send one request at a time,
 * guarded by a flag that the service callbacks and onPause clear.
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
import android.text.Spannable;
import android.text.SpannableString;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.site.PostRegistrationRequestRequest;
import com.solvoto.devel.database.model.SiteRegistration;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.AndroidBug5497Workaround;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.utils.ValidationUtils;
import com.solvoto.devel.viewmodel.LoginRequestAccessViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;
import com.squareup.picasso.Picasso;

public class LoginRequestAccessActivity extends AbstractActivity {
    private static final String LOG_TAG = LoginRequestAccessActivity.class.getName();

    /**
     * The extra keys "siteId" and "email" must match the reads in onCreate, onBackPressed and the
     * help menu handler. A missing site id reads back as 0.
     */
    public static Intent makeIntent(final Context context, final int siteId, final String email) {
        Intent intent = new Intent(context, LoginRequestAccessActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putExtra("email", email);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // On recreation the fragment manager restores the existing fragment itself, so a new one
        // is added only on first creation. Without this check, a rotation would stack a duplicate
        // form.
        if (savedInstanceState == null) {
            LoginRequestAccessFragment fragment = LoginRequestAccessFragment.newInstance(getIntent().getIntExtra("siteId", 0), getIntent().getStringExtra("email"));
            getSupportFragmentManager().beginTransaction()
                                       .replace(R.id.container, fragment)
                                       .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is routed through onBackPressed so that it also goes to the login account
        // screen. The keyboard is closed first so it does not linger over the next screen. The
        // item still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(this);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Instead of popping the back stack, this starts the login account screen for the same
        // site id and finishes itself, with a reversed slide animation.
        LoginAccountActivity.launch(this, getIntent().getIntExtra("siteId", 0));
        finish();
        overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_login, menu);

        // When the help button is tapped, go to the technical assistance activity
        MenuItem loginHelpItem = menu.findItem(R.id.login_help);
        // The listener reads the site id from the intent each time it runs. The trailing 0 passed
        // to makeIntent is forwarded as is.
        loginHelpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int siteId = getIntent().getIntExtra("siteId", 0);
                Intent intent = TechnicalAssistanceActivity.makeIntent(LoginRequestAccessActivity.this, siteId, 0);
                startActivity(intent);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.base);
    }

    /**
     * Gives the app bar and toolbar a flat light gray look with no shadow and sets a matching
     * status bar. It tints the back arrow gray with SRC_IN, so only the arrow's shape takes the
     * color, and then switches the window to fullscreen.
     */
    private void setupToolbar() {
        setColorsForSite();
        getSupportActionBar().setTitle("");
        getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getAppBarLayout(), 0);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getToolbar(), 0);
        ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);
        Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_gray), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        showBackButton();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * The form itself. View fields are filled by the binding class between onCreateView and
     * onDestroyView and are null outside that window.
     */
    public static class LoginRequestAccessFragment extends BaseFragment {

        @BindView(R.id.scrollView) CustomScrollBarScrollView scrollView;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.logo_image) ImageView logoImage;
        @BindView(R.id.site_label) TextView siteLabelText;
        @BindView(R.id.welcome) TextView welcomeText;
        @BindView(R.id.description) TextView descriptionText;
        @BindView(R.id.email_wrapper) TextInputLayout emailWrapperLayout;
        @BindView(R.id.email) RetrieveEditText emailText;
        @BindView(R.id.first_name_wrapper) TextInputLayout firstNameWrapperLayout;
        @BindView(R.id.first_name) RetrieveEditText firstNameText;
        @BindView(R.id.last_name_wrapper) TextInputLayout lastNameWrapperLayout;
        @BindView(R.id.last_name) RetrieveEditText lastNameText;
        @BindView(R.id.request_access) Button requestAccessButton;

        private Unbinder unbinder;
        private LoginRequestAccessViewModel viewModel;
        /**
         * Null until the view model delivers the first summary. enableUI does nothing while it is
         * null, and the success dialog reads its color from it.
         */
        private SiteSummary siteSummary;
        private SiteRegistration siteRegistration;
        private int siteId;
        private String email;
        /**
         * Set when a request starts and cleared by either callback or by onPause. While it is set,
         * further taps are ignored.
         */
        private boolean isRequestInFlight;

        /**
         * The values travel in the arguments bundle, so they survive the fragment being recreated
         * by the system. onCreate reads them back.
         */
        public static LoginRequestAccessFragment newInstance(
                final int siteId,
                final String email) {

            LoginRequestAccessFragment fragment = new LoginRequestAccessFragment();
            Bundle args = new Bundle();
            args.putInt("siteId", siteId);
            args.putString("email", email);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            siteId = getArguments().getInt("siteId");
            email = getArguments().getString("email");
        }

        @Override
        public View onCreateView(
                final LayoutInflater inflater,
                final ViewGroup container,
                final Bundle savedInstanceState) {

            LogUtils.d(LOG_TAG, "onCreateView called");
            View root = getActivity().getLayoutInflater().inflate(R.layout.login_request_access_layout, container, false);
            // The unbinder is kept so that onDestroyView can release the bound views. setupView
            // must run after binding because it touches the bound fields.
            unbinder = ButterKnife.bind(this, root);
            setupView();
            return root;
        }

        @Override
        public void setupViewModel() {
            // The view model is scoped to this fragment, and the fragment is the lifecycle owner
            // for both observers, so the callbacks stop when it is destroyed. Both streams are
            // keyed by the site id from the arguments.
            viewModel = ViewModelProviders.of(this).get(LoginRequestAccessViewModel.class);
            viewModel.getSiteSummaryLiveData(siteId).observe(this, this::onSiteSummary);
            viewModel.getSiteRegistrationLiveData(siteId).observe(this, this::onSiteRegistration);
        }

        @Override
        public void setupUi() {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onPause() {
            super.onPause();
            // Cancels any pending call under the "requestRegistration" tag and clears the flag, so
            // a tap after resuming can send again instead of being blocked by a callback that will
            // not come.
            V3SiteService.getInstance(getActivity()).cancel("requestRegistration");
            isRequestInFlight = false;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Clears the view fields and the button listener, so nothing uses views that are gone.
            // Calling it a second time would throw.
            unbinder.unbind();
        }

        @OnClick(R.id.request_access)
        public void nextListener() {
            KeyboardUtils.closeKeyboardIfShown(getActivity());
            sendRegistrationRequest();
        }

        private void setupView() {
            // The scroll bar and spinner take the site background color saved in shared
            // preferences, so they are tinted before the view model delivers the summary.
            scrollView.setScrollBarColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
            progressBar.getIndeterminateDrawable().setColorFilter(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()),
                    android.graphics.PorterDuff.Mode.SRC_IN);

            emailText.setUnderlineHidden(false);
            emailText.setupView(getContext(), emailWrapperLayout, ContextCompat.getColor(requireActivity(), R.color.color_gray));
            // The prefilled email is set before the watcher is attached, so it does not trigger
            // validation here. The button state is worked out later, in onSiteSummary.
            emailText.setText(email);
            emailText.addTextChangedListener(textWatcher);

            firstNameText.setUnderlineHidden(false);
            firstNameText.setupView(getContext(), firstNameWrapperLayout, ContextCompat.getColor(getActivity(), R.color.color_gray));
            firstNameText.addTextChangedListener(textWatcher);

            lastNameText.setUnderlineHidden(false);
            lastNameText.setupView(getContext(), lastNameWrapperLayout, ContextCompat.getColor(getActivity(), R.color.color_gray));
            lastNameText.addTextChangedListener(textWatcher);
        }

        /**
         * Requires a valid email and non-empty first and last names, checked in that order. For
         * example, a bad email returns false without looking at the names.
         */
        private boolean validate() {
            if (!ValidationUtils.isEmailValid(emailText.getText().toString())) {
                return false;
            }

            if (TextUtils.isEmpty(firstNameText.getText().toString())) {
                return false;
            }

            if (TextUtils.isEmpty(lastNameText.getText().toString())) {
                return false;
            }

            return true;
        }

        /**
         * The spinner stays visible until either callback hides it. Taps are ignored while a
         * request is in flight.
         */
        private void sendRegistrationRequest() {
            if (isRequestInFlight) {
                return;
            }
            isRequestInFlight = true;
            progressBar.setVisibility(View.VISIBLE);

            // The full name joins both fields with one space, so "Ada" and "Lee" are sent as "Ada
            // Lee". The site id comes from the arguments, not from the summary.
            PostRegistrationRequestRequest request = new PostRegistrationRequestRequest();
            request.setSiteId(siteId);
            request.setEmail(emailText.getText().toString());
            request.setFullName(firstNameText.getText().toString() + " " + lastNameText.getText().toString());

            V3SiteService.getInstance(getActivity()).sendRegistrationRequest(request, new V3SiteService.SendRegistrationRequestListener() {
                @Override
                public void onSuccess() {
                    // The callbacks hop back to the UI thread before touching views or the flag.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isRequestInFlight = false;
                            progressBar.setVisibility(View.GONE);

                            // The dialog's button color comes from the site summary's background
                            // color.
                            new MaterialDialog.Builder(getActivity())
                                    .content(getString(R.string.login_request_access_success))
                                    .positiveColor(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()))
                                    .positiveText(getString(R.string.button_ok)).show();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isRequestInFlight = false;
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        private TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit in any of the three fields and enables the button only when
            // the whole form is valid.
            public void afterTextChanged(Editable s) {
                if (validate()) {
                    enableUI(true);
                } else {
                    enableUI(false);
                }
            }
        };

        /**
         * Stores the summary for later use by enableUI and the success dialog, builds the
         * subheader, loads the logo, and then sets the button state from the current form
         * contents.
         */
        private void onSiteSummary(@NonNull final SiteSummary siteSummary) {
            this.siteSummary = siteSummary;

            String subheaderText = siteSummary.getTitle();
            // The site title is placed into the subheader string resource, and the text is colored
            // in three spans around the first place the title appears. For example, if the result
            // were "Join Lab now" with title "Lab", then "Join " is black, "Lab" is gray and "
            // now" is black.
            String allText = getString(R.string.login_request_access_subheader, subheaderText);

            SpannableString ss = new SpannableString(allText);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_black)),
                    0, allText.indexOf(subheaderText), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_gray)),
                    allText.indexOf(subheaderText), allText.indexOf(subheaderText) + subheaderText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_black)),
                    allText.indexOf(subheaderText) + subheaderText.length(), allText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            siteLabelText.setText(ss);
            // Picasso loads the logo URL into the image view without blocking this callback.
            Picasso.with(getActivity()).load(siteSummary.getLogoUrl()).into(logoImage);
            // The button state is set once the site colors are known.
            enableUI(validate());
        }

        private void onSiteRegistration(@NonNull final SiteRegistration siteRegistration) {
            this.siteRegistration = siteRegistration;
            // Each text in the introduction model replaces the layout's text only when it is
            // non-empty. The welcome text is also made visible in that case.
            if (siteRegistration.getRegistrationIntroductionModel() != null) {
                // If the welcome text from the site registration response isn't empty, replace the existing text for the welcome text field
                if (!TextUtils.isEmpty(siteRegistration.getRegistrationIntroductionModel().getCustomWelcomeText())) {
                    welcomeText.setText(siteRegistration.getRegistrationIntroductionModel().getCustomWelcomeText());
                    welcomeText.setVisibility(View.VISIBLE);
                }

                // If the description text from the site registration response isn't empty, replace the existing text for the description text field
                if (!TextUtils.isEmpty(siteRegistration.getRegistrationIntroductionModel().getRegistrationRequestIntroductoryText())) {
                    descriptionText.setText(siteRegistration.getRegistrationIntroductionModel().getRegistrationRequestIntroductoryText());
                }
            }
        }

        /**
         * The button background is a ripple built from the site color and a lighter shade of it.
         * Enabling and disabling swap which of the two is passed first, so the two states look
         * different.
         */
        private void enableUI(boolean isEnabled) {
            // Until the summary has arrived there is no site color, so the button keeps whatever
            // state the layout gave it.
            if (siteSummary == null) {
                return;
            }
            if (isEnabled) {
                requestAccessButton.setBackground(UiUtils.getAdaptiveRippleDrawable(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()), UiUtils.lighter(UiUtils.getColorForHexString(siteSummary.getBackgroundColor()))));
            } else {
                requestAccessButton.setBackground(UiUtils.getAdaptiveRippleDrawable(UiUtils.lighter(UiUtils.getColorForHexString(siteSummary.getBackgroundColor())), UiUtils.getColorForHexString(siteSummary.getBackgroundColor())));
            }

            requestAccessButton.setEnabled(isEnabled);
        }
    }
}
