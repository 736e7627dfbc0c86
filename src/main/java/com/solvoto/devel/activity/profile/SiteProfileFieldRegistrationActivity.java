/*
 * Shows a screen where the session user fills in the site's required profile fields that have no
 * value yet, then sends the values to the server. The activity sets up a flat light-gray toolbar
 * with a tinted back arrow and a help menu item, and adds the fragment on first creation. When its
 * view is created, the fragment fetches the user's site profile fields. It keeps the required,
 * empty ones in fieldList and builds one SiteUserDataFieldLayout row for each. Complete checks
 * that every row has text, then sends an update. Success marks registration as complete and
 * finishes the activity with RESULT_OK. Values entered elsewhere arrive as SITE_FIELD_UPDATED
 * events and are copied into the matching row.
 */
package com.solvoto.devel.activity.profile;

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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.startup.TechnicalAssistanceActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.site.GetSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.PutSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.UserSiteProfileFieldListChangeRequestModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.AndroidBug5497Workaround;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.SiteUserDataFieldLayout;
import com.solvoto.devel.model.event.EventBusAction;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.site.UserSiteProfileFieldListModel;
import com.solvoto.devel.model.site.UserSiteProfileFieldModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.SiteProfileFieldRegistrationViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SiteProfileFieldRegistrationActivity extends AbstractActivity {

    private static final String LOG_TAG = SiteProfileFieldRegistrationActivity.class.getName();

    /**
     * The intent carries no extras, so the help item's siteId lookup falls back to 0 unless the
     * caller adds "siteId".
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, SiteProfileFieldRegistrationActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            SiteProfileFieldRegistrationFragment fragment = SiteProfileFieldRegistrationFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.cab_login, menu);
        menu.findItem(R.id.login_help).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Reads siteId from the intent that started this activity, with 0 when the extra
                // is absent.
                int siteId = getIntent().getIntExtra("siteId", 0);
                Intent intent = TechnicalAssistanceActivity.makeIntent(SiteProfileFieldRegistrationActivity.this, siteId, 0);
                startActivity(intent);

                // Returning true marks the click as handled, so it is not dispatched further.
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

        // Empty title, so only the back arrow shows on the gray bar.
        getSupportActionBar().setTitle("");
        getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getAppBarLayout(), 0);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getToolbar(), 0);
        ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);
        Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
        // SRC_IN keeps the arrow's shape and replaces its white with the gray color.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_gray), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        showBackButton();
        // Full-screen mode hides the status bar while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidBug5497Workaround.assistActivity(this);
    }


    /**
     * Owns the field rows and drives the whole fetch, validate and update flow. It is also the
     * EventBus subscriber for field edits.
     */
    public static class SiteProfileFieldRegistrationFragment extends BaseFragment {

        @BindView(R.id.scrollView)
        CustomScrollBarScrollView scrollView;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.logo_image)
        ImageView logoImage;

        @BindView(R.id.site_label)
        TextView siteLabelText;

        @BindView(R.id.site_profile_field_layout)
        LinearLayout siteUserProfileFieldLayout;

        @BindView(R.id.complete)
        Button completeButton;

        private Unbinder unbinder;

        /**
         * Set in onAttach. A host that is not an AppCompatActivity makes the cast throw.
         */
        private AppCompatActivity context;
        /**
         * Required fields whose server value was empty, in server order. Indexes returned by
         * validateFields point into this list, and each entry's id finds its row in
         * siteUserProfileFieldLayout.
         */
        private List<UserSiteProfileFieldModel> fieldList;
        private SiteProfileFieldRegistrationViewModel viewModel;

        public static SiteProfileFieldRegistrationFragment newInstance() {
            return new SiteProfileFieldRegistrationFragment();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = (AppCompatActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The list is created before registering for events, and the fetch callback fills it
            // later.
            fieldList = new ArrayList<>();
            // EventBus throws if the same subscriber registers twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.site_required_field_registration_layout, container, false);
            // Binding must come before setupView and the fetch, since both use the bound views.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            fetchSiteUserProfileFields();
            return view;
        }

        @Override
        public void setupViewModel() {
            // The view model is scoped to this fragment. Observing with the fragment as lifecycle
            // owner delivers summaries only while it is active and drops the observer when it is
            // destroyed.
            viewModel = ViewModelProviders.of(this).get(SiteProfileFieldRegistrationViewModel.class);
            viewModel.getSiteSummaryLiveData(SharedPrefsHelper.getSiteId())
                    .observe(this, this::onSiteSummary);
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
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // The two service calls are cancelled by tag before the views are unbound. This is
            // what the failure callbacks' null checks on progressBar rely on.
            V3SiteService.getInstance(getActivity()).cancel("siteUserProfileFields");
            V3SiteService.getInstance(getActivity()).cancel("updateSiteUserProfileFields");
            super.onDestroyView();
            // From here the @BindView fields are null.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @OnClick(R.id.complete)
        public void completeListener() {
            // The index of the first empty required row in fieldList, or -1 when all rows are
            // filled.
            int index = validateFields();
            if (index > -1) {
                // The message names the missing field. The OK button uses the site's background
                // color.
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.profile_data_field_required_error_message, fieldList.get(index).getName()))
                        .positiveText(android.R.string.ok)
                        .positiveColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
                        .show();
            } else {
                updateFields();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusAction action) {
            // Other event types are ignored.
            if (EventBusActionType.SITE_FIELD_UPDATED.equals(action.getType())) {
                LogUtils.d(LOG_TAG, "received event SITE_FIELD_UPDATED");
                int fieldId = action.getBundle().getInt("fieldId");
                int fieldType = action.getBundle().getInt("fieldType");

                // Boolean, combo and multi-combo events carry no "fieldValue" string to copy, so
                // they are skipped. For example, a text event with fieldId 7 and value "abc" sets
                // the row whose model id is 7 to "abc".
                if (UserProfileConfigInputTypeEnum.BOOLEAN.getId() != fieldType && UserProfileConfigInputTypeEnum.COMBO.getId() != fieldType &&
                        UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() != fieldType) {
                    String fieldValue = action.getBundle().getString("fieldValue");
                    // A null result means no row has that id, for instance an event for a field
                    // that was already filled and so never listed.
                    SiteUserDataFieldLayout layout = getFieldLayout(fieldId);
                    if (layout != null) {
                        layout.setFieldValueText(fieldValue);
                    }
                    siteUserProfileFieldLayout.refreshDrawableState();
                }
            }
        }

        public SiteUserDataFieldLayout getFieldLayout(int siteUserProfileFieldId) {
            // A linear scan over the rows, casting each child to SiteUserDataFieldLayout. It
            // returns the first row whose model id matches, or null.
            for (int childIndex = 0; childIndex < siteUserProfileFieldLayout.getChildCount(); childIndex++) {
                SiteUserDataFieldLayout field = (SiteUserDataFieldLayout) siteUserProfileFieldLayout.getChildAt(childIndex);
                if (field.getModel().getId() == siteUserProfileFieldId) {
                    return field;
                }
            }
            return null;
        }

        private void setupView() {
            // The site's background hex color drives the scroll bar, the spinner tint and the
            // button ripple, with a darker shade for the pressed state.
            int scrollBarColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            scrollView.setScrollBarColor(scrollBarColor);
            progressBar.getIndeterminateDrawable().setColorFilter(scrollBarColor, PorterDuff.Mode.SRC_IN);

            completeButton.setBackground(UiUtils.getAdaptiveRippleDrawable(scrollBarColor, UiUtils.darker(scrollBarColor)));
        }

        /**
         * Reads each field's text from its row, in list order. Example: rows A filled, B empty and
         * C empty return 1, so the dialog names B.
         */
        private int validateFields() {

            for (int i = 0; i < fieldList.size(); i++) {
                UserSiteProfileFieldModel siteUserProfileField = fieldList.get(i);
                SiteUserDataFieldLayout siteField = getFieldLayout(siteUserProfileField.getId());
                String fieldValue = siteField.getFieldValueText();
                if (siteUserProfileField.isRequired()) {
                    if (TextUtils.isEmpty(fieldValue)) {
                        return i;
                    }
                }
            }
            return -1; //not found
        }

        private void buildFieldLayout() {
            // Adds rows in list order. With three fields, index 2 gives 3 >= 3, so only the last
            // row hides its separator.
            if (fieldList != null) {
                for (int fieldIndex = 0; fieldIndex < fieldList.size(); fieldIndex++) {
                    UserSiteProfileFieldModel field = fieldList.get(fieldIndex);
                    SiteUserDataFieldLayout fieldLayout = new SiteUserDataFieldLayout(context, field, true);
                    siteUserProfileFieldLayout.addView(fieldLayout);
                    if ((fieldIndex + 1) >= fieldList.size()) {
                        fieldLayout.setSeparatorVisibility(View.GONE);
                    }
                }
            }
        }

        private void fetchSiteUserProfileFields() {
            // The spinner shows until one of the two callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            GetSiteUserProfileFieldsRequest request = new GetSiteUserProfileFieldsRequest();
            // Session, site and user ids come from AppUtils and identify whose fields are fetched.
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());
            V3SiteService.getInstance(getContext()).getSiteUserProfileFields(request, new V3SiteService.SiteUserProfileFieldsListener() {
                @Override
                public void onSiteUserProfileFieldsFailed() {
                    // The service may call back off the main thread, so view changes are posted to
                    // the UI thread. On failure the list stays empty, no rows are built and
                    // Complete is disabled. A call cancelled in onDestroyView ends here too, once
                    // the views are unbound.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar == null) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            completeButton.setEnabled(false);
                        }
                    });
                }

                @Override
                public void onSiteUserProfileFields(final UserSiteProfileFieldListModel model) {
                    // Like the failure path, the UI work is posted to the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps a field only if it is required and its value is empty. A
                            // required field already holding "abc" gets no row.
                            for (UserSiteProfileFieldModel field : model.getFields()) {
                                if (field.isRequired()) {
                                    if (TextUtils.isEmpty(field.getValue())) {
                                        fieldList.add(field);
                                    }
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                            // Rows are built only after fieldList is filled, so list indexes and
                            // rows line up.
                            buildFieldLayout();
                        }
                    });
                }
            });
        }

        /**
         * Sends one id and value pair per fieldList entry, in list order, taking each value from
         * the row's current text.
         */
        private void updateFields() {
            // The spinner stays visible until the update succeeds or fails.
            progressBar.setVisibility(View.VISIBLE);
            PutSiteUserProfileFieldsRequest request = new PutSiteUserProfileFieldsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());

            final UserSiteProfileFieldListChangeRequestModel changeRequest = new UserSiteProfileFieldListChangeRequestModel();

            List<UserProfileSimpleField> changedFields = new ArrayList<>();

            for (UserSiteProfileFieldModel changedField : fieldList) {
                SiteUserDataFieldLayout field = getFieldLayout(changedField.getId());
                // Rows may have been edited directly or through SITE_FIELD_UPDATED events. Either
                // way the row text is what gets sent.
                String fieldValue = field.getFieldValueText();
                UserProfileSimpleField simpleField = new UserProfileSimpleField();
                simpleField.setId(changedField.getId());
                simpleField.setValue(fieldValue);
                changedFields.add(simpleField);
            }
            changeRequest.setFields(changedFields);
            request.setChangeRequestModel(changeRequest);
            V3SiteService.getInstance(getContext()).updateSiteUserProfileFields(request, new V3SiteService.SiteUserProfileFieldsUpdatedListener() {

                @Override
                public void onSiteUserProfileFieldsUpdateFailed() {
                    // With no activity there is nothing to post to, so the failure is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null progressBar means the views were unbound after the call was
                            // cancelled. The form stays as it was, so Complete can be tapped
                            // again.
                            if (progressBar == null) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSiteUserProfileFieldsUpdated(UserSiteProfileFieldListModel model) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the registration-incomplete flag before finishing, so the
                            // result reflects a saved profile.
                            RetrievePreferences.saveRegistrationIncomplete(getActivity(), false);
                            progressBar.setVisibility(View.GONE);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            // The custom transition is applied right after finish, so it animates
                            // this activity's exit.
                            getActivity().overridePendingTransition(R.anim.forward_left_to_right, R.anim.forward_right_to_left);
                        }
                    });
                }
            });
        }

        /**
         * Fills the header from the site summary: the label uses the site title, and Picasso loads
         * the logo URL into logoImage.
         */
        private void onSiteSummary(@NonNull SiteSummary siteSummary) {
            siteLabelText.setText(getString(R.string.registration_info, siteSummary.getTitle()));
            Picasso.with(getActivity()).load(siteSummary.getLogoUrl()).into(logoImage);
        }
    }
}
