/*
 * Runs a sign-up survey screen. The activity styles a flat light gray toolbar and installs the
 * fragment with the site id from its intent. The fragment fetches that site's survey, adds one
 * answer row per question and returns the answers to whoever started the activity. When Complete
 * is pressed, the first row with nothing chosen names its question in a dialog. Otherwise the
 * selected answer ids are joined with commas and sent back as the "signupSurveyAnswers" extra with
 * RESULT_OK. The site logo arrives on its own through a view model. Network callbacks move to the
 * UI thread and do nothing once the activity or views are gone.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.user.GetSignUpSurveyRequest;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.AndroidBug5497Workaround;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.SignupSurveyDataFieldLayout;
import com.solvoto.devel.model.signup.SignupSurveyModel;
import com.solvoto.devel.model.signup.SignupSurveyQuestionModel;
import com.solvoto.devel.model.signup.SignupSurveyResponseModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LoginSignupSurveyViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Picasso;

public class LoginSignupSurveyActivity extends AbstractActivity
{
    @Override
    protected void setView()
    {
        // The base layout supplies R.id.container, which the fragment is placed into in onCreate.
        setContentView(R.layout.base);
    }

    private static final String LOG_TAG = LoginSignupSurveyActivity.class.getCanonicalName();

    /**
     * The "siteId" key is read back in onCreate and by the help menu item, and a missing extra
     * reads as 0.
     */
    public static Intent makeIntent(Context context, int siteId)
    {
        Intent intent = new Intent(context, LoginSignupSurveyActivity.class);
        intent.putExtra("siteId", siteId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupToolbar();

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it here would discard that restored instance.
        if (savedInstanceState == null)
        {
            LoginSignupSurveyFragment signupSurveyFragment = LoginSignupSurveyFragment.newInstance(getIntent().getIntExtra("siteId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, signupSurveyFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The keyboard is closed before leaving so it does not stay up over the previous screen.
        // The item still falls through to super, so it is not reported as consumed here.
        if (id == android.R.id.home)
        {
            KeyboardUtils.closeKeyboardIfShown(this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The backward animation pair is applied after the back navigation, so it replaces the
        // default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cab_login, menu);
        // Help opens TechnicalAssistanceActivity for the same site id this screen was started
        // with, reading it fresh from the intent on each tap.
        menu.findItem(R.id.login_help).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int siteId = getIntent().getIntExtra("siteId", 0);
                Intent intent = TechnicalAssistanceActivity.makeIntent(LoginSignupSurveyActivity.this, siteId, 0);
                startActivity(intent);
                overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar()
    {
        // Site colors are applied first, and the light gray backgrounds and status bar set below
        // come after them, so those bars end up gray.
        setColorsForSite();
        getSupportActionBar().setTitle("");

        getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getAppBarLayout(), 0);

        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getToolbar(), 0);

        ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);

        //set back button to override site's color
        Drawable backArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
        // SRC_IN tints the white arrow gray so it can be seen on the light gray toolbar.
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_gray), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        showBackButton();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AndroidBug5497Workaround.assistActivity(this);
    }

    public static class LoginSignupSurveyFragment extends BaseFragment
    {
        @BindView(R.id.scrollView)
        CustomScrollBarScrollView scrollView;
        @BindView(R.id.progress)
        ProgressBar progressBar;
        @BindView(R.id.logo_image)
        ImageView logoImage;
        @BindView(R.id.signup_survey_field_layout)
        LinearLayout signupSurveyFieldLayout;
        @BindView(R.id.complete)
        Button completeButton;
        /**
         * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
         */
        private Unbinder unbinder;

        private int siteId;

        private LoginSignupSurveyViewModel viewModel;


        public static LoginSignupSurveyFragment newInstance(int siteId)
        {
            LoginSignupSurveyFragment loginFragment = new LoginSignupSurveyFragment();
            final Bundle bundle = new Bundle();
            bundle.putInt("siteId", siteId);
            loginFragment.setArguments(bundle);
            return loginFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The arguments bundle must be present, so the fragment has to be created through
            // newInstance.
            siteId = getArguments().getInt("siteId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
        {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View rootLayout = getActivity().getLayoutInflater().inflate(R.layout.signup_survey_layout, container, false);
            unbinder = ButterKnife.bind(this, rootLayout);//set butterknife view binding

            // Runs after bind, because setupView and getSignupSurvey both use the bound fields.
            setupView();

            // Called on every view creation, so a recreated view fetches the survey and builds its
            // rows again.
            getSignupSurvey();

            return rootLayout;
        }

        @Override
        public void onDestroyView()
        {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Unbind views
            unbinder.unbind();
        }

        @OnClick(R.id.complete)
        public void completeListener()
        {
            // Validation stops at the first unanswered row, so the dialog only ever names one
            // question.
            SignupSurveyQuestionModel missingRequiredField = validateFields();
            if (missingRequiredField != null)
            {
                new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.profile_data_field_required_error_message, missingRequiredField.getTitle()))
                    .positiveText(android.R.string.ok)
                    .positiveColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
                    .show();
            }
            else
            {
                // For example, rows with selected ids 4, 7 and 9 produce "4,7,9".
                String signupSurveyAnswers = buildSurveyAnswers();
                Intent data = new Intent();
                data.putExtra("signupSurveyAnswers", signupSurveyAnswers);

                // The result is set before finish so the caller receives it when this activity
                // closes.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
            }
        }

        private void setupView()
        {
            scrollView.setScrollBarColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
            progressBar.getIndeterminateDrawable().setColorFilter(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()), PorterDuff.Mode.SRC_IN);

            // The pressed state uses a darker shade of the same site color as the base.
            int base = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            int pressed = UiUtils.darker(base);
            completeButton.setBackground(UiUtils.getAdaptiveRippleDrawable(base, pressed));
        }

        private void buildLayout(SignupSurveyModel survey)
        {
            // viewCount counts the rows added so far. Once it reaches the number of questions, the
            // last row's separator is hidden. With three questions, only the third row loses its
            // separator, and an empty question list adds nothing.
            int viewCount = 0;
            for (SignupSurveyQuestionModel question : survey.getQuestions())
            {
                SignupSurveyDataFieldLayout signupSurveyDataFieldLayout = new SignupSurveyDataFieldLayout(getActivity(), question);
                signupSurveyFieldLayout.addView(signupSurveyDataFieldLayout);

                viewCount++;
                if (viewCount >= survey.getQuestions().size())
                {
                    signupSurveyDataFieldLayout.setSeparatorVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns the question of the first row whose selected answer id is -1, which means
         * nothing was chosen. Returns null when every row has an answer or there are no rows.
         */
        private SignupSurveyQuestionModel validateFields()
        {
            for (int i = 0; i < signupSurveyFieldLayout.getChildCount(); i++)
            {
                SignupSurveyDataFieldLayout dataFieldLayout = (SignupSurveyDataFieldLayout) signupSurveyFieldLayout.getChildAt(i);
                SignupSurveyQuestionModel field = dataFieldLayout.getModel();
                if (dataFieldLayout.getSelectedAnswerId() == -1)
                {
                    return field;
                }
            }

            return null;
        }

        private String buildSurveyAnswers()
        {
            StringBuilder builder = new StringBuilder();
            // Rows are read in child order, which is the question order used in buildLayout. No
            // comma is written after the last row.
            for (int i = 0; i < signupSurveyFieldLayout.getChildCount(); i++)
            {
                SignupSurveyDataFieldLayout dataFieldLayout = (SignupSurveyDataFieldLayout) signupSurveyFieldLayout.getChildAt(i);
                builder.append(dataFieldLayout.getSelectedAnswerId());
                if (i < signupSurveyFieldLayout.getChildCount() - 1)
                {
                    builder.append(",");
                }
            }

            return builder.toString();
        }

        private void getSignupSurvey()
        {
            progressBar.setVisibility(View.VISIBLE);
            GetSignUpSurveyRequest getSignUpSurveyRequest = new GetSignUpSurveyRequest();
            getSignUpSurveyRequest.setSiteId(siteId);
            // The listener may fire after the user has left. Each branch therefore checks for a
            // null activity first, then moves view work onto the UI thread, where Android requires
            // view changes to happen.
            V3SiteService.getInstance(getActivity()).getSignupSurvey(getSignUpSurveyRequest, new V3SiteService.SignupSurveyListener()
            {
                @Override
                public void onSignupSurvey(final SignupSurveyResponseModel model)
                {
                    Activity activity = getActivity();
                    if (activity == null)
                    {
                        return;
                    }
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A null progressBar means onDestroyView has already unbound the
                            // views, so there is nothing to update.
                            if (progressBar == null)
                            {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);

                            buildLayout(model.getSurvey());
                        }
                    });
                }

                @Override
                public void onSignupSurveyError()
                {
                    Activity activity = getActivity();
                    if (activity == null)
                    {
                        return;
                    }
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (progressBar == null)
                            {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Loading is shown and hidden directly through progressBar in getSignupSurvey, so these
         * base hooks are left empty.
         */
        @Override
        public void setupUi()
        {

        }

        @Override
        public void showLoading()
        {

        }

        @Override
        public void hideLoading()
        {

        }

        @Override
        public void setupViewModel()
        {
            viewModel = ViewModelProviders.of(this).get(LoginSignupSurveyViewModel.class);
            // The fragment is the lifecycle owner, so site summary updates stop arriving once it
            // is destroyed.
            viewModel.getSiteSummaryLiveData(siteId).observe(this, this::onSiteSummary);
        }

        private void onSiteSummary(@NonNull final SiteSummary siteSummary)
        {
            // Picasso loads the logo asynchronously and sets it on logoImage once it arrives.
            Picasso.with(getActivity()).load(siteSummary.getLogoUrl()).into(logoImage);
        }
    }
}
