/*
 * Asks for a site address, looks the site up, and on success saves its id and opens the account
 * login screen. The Next button is enabled only while the address field has text. Next strips the
 * sub-domain string from the input and starts a site summary lookup. Both the request status
 * observer and the summary observer lead into setLoadingState. That method toggles the progress
 * indicator and shows any status message. Once the "REQUEST_GET_SITE_SUMMARY" request reports
 * success, it either shows the site error, when the summary has no id, or moves to the next
 * screen.
 */
package com.solvoto.devel.activity.startup;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.databinding.ActivityLoginSiteBinding;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.repository.common.RequestStatus;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LoginSiteViewModel;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class LoginSiteActivity extends BaseActivity
{

    private static final String TAG = LoginSiteActivity.class.getCanonicalName();
    private ActivityLoginSiteBinding binding;
    private LoginSiteViewModel loginSiteViewModel;
    /**
     * The latest group status from the view model; it stays null until the first status arrives.
     */
    private GroupRequestStatus requestStatus;
    /**
     * The latest looked-up summary. setLoadingState uses it together with the request status to
     * decide between showing the error and continuing.
     */
    private SiteSummaryModel siteSummary;

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Runs after every edit, so clearing the field disables Next again and typing
            // re-enables it.
            if (!TextUtils.isEmpty(binding.siteUrl.getText().toString()))
            {
                enableUI(true);
            }
            else
            {
                enableUI(false);
            }
        }
    };

    public static void launch(Context context)
    {
        Intent intent = new Intent(context, LoginSiteActivity.class);
        // If this activity is already in the task, the activities above it are finished and it is
        // brought forward. Callers may pass the application context, hence a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setupUi()
    {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_site);

        UiUtils.changeStatusBarColor(this, UiUtils.getColor(this, R.color.green_900));
        UiUtils.setUpTaskDescription(this, UiUtils.getColor(this, R.color.green_900));

        int base = UiUtils.getColor(this, R.color.retrieveGreen);
        int pressed = UiUtils.getColor(this, R.color.green_900);
        binding.next.setBackground(UiUtils.getAdaptiveRippleDrawable(base, pressed));

        binding.domain.setText(AppUtils.getDomain());

        binding.scrollView.setScrollBarColor(UiUtils.getColor(this, R.color.retrieveGreen));
        // Next starts disabled and faded, because the field is empty until the user types.
        enableUI(false);
        binding.siteUrl.addTextChangedListener(textWatcher);

        KeyboardVisibilityEvent.setEventListener(this, isOpen ->
        {
            if (isOpen)
            {
                binding.scrollView.scrollTo(0, binding.scrollView.getBottom());
            }
            else
            {
                binding.scrollView.scrollTo(0, binding.scrollView.getTop());
            }
        });
    }

    @Override
    public void setupViewModel()
    {
        loginSiteViewModel = ViewModelProviders.of(this).get(LoginSiteViewModel.class);
        loginSiteViewModel.getRequestStatus().observe(this, this::bindRequestStatus);
    }

    @Override
    public void showLoading()
    {
        binding.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading()
    {
        binding.progress.setVisibility(View.INVISIBLE);
    }

    public void next(View view)
    {
        String siteUrl = binding.siteUrl.getText().toString();
        // Every occurrence of the login_site_url_sub_domain string is removed, so only the
        // remaining text is sent to the lookup.
        siteUrl = siteUrl.replace(getString(R.string.login_site_url_sub_domain), "");
        binding.siteError.setVisibility(View.INVISIBLE);

        UiUtils.hideKeyboard(this);
        loginSiteViewModel.resetRequestStatus();
        // A new observer is registered on each tap, and each emission stores the summary and
        // rechecks the loading state.
        loginSiteViewModel.getSiteSummary(siteUrl).observe(this, this::onSiteSummary);
    }

    private void bindRequestStatus(GroupRequestStatus groupRequestStatus)
    {
        this.requestStatus = groupRequestStatus;
        setLoadingState();
    }

    private void onSiteSummary(SiteSummaryModel siteSummaryModel)
    {
        this.siteSummary = siteSummaryModel;
        binding.siteError.setVisibility(View.INVISIBLE);
        // setLoadingState dereferences requestStatus, so it only runs once a status has been
        // received.
        if (requestStatus != null)
        {
            setLoadingState();
        }
    }

    private void setLoadingState()
    {
        if (requestStatus.isLoading())
        {
            showLoading();
        }
        else
        {
            hideLoading();

            // Any message is shown only when loading has finished, so no snackbar appears while
            // the request is still running.
            String message = requestStatus.getMessage();
            if (!TextUtils.isEmpty(message))
            {
                UiUtils.showSnackbar(this, message);
            }
        }

        // Reads the view model's current value rather than the field, and requires that value to
        // be non-null.
        GroupRequestStatus groupRequestStatus = loginSiteViewModel.getRequestStatus().getValue();
        RequestStatus requestStatus = groupRequestStatus.getRequestStatus("REQUEST_GET_SITE_SUMMARY");
        if (requestStatus != null && requestStatus.isSuccess())
        {
            // A successful request whose summary has no id means no site matched the address, so
            // the error is shown. A summary with an id moves on instead.
            if (siteSummary != null && siteSummary.getId() == null)
            {
                binding.siteError.setVisibility(View.VISIBLE);
            }
            else if (siteSummary != null)
            {
                binding.siteError.setVisibility(View.INVISIBLE);
                launchNextActivity(siteSummary.getId());
            }
        }
    }

    private void enableUI(boolean state)
    {
        if (state)
        {
            int base = UiUtils.getColor(this, R.color.retrieveGreen);
            int pressed = UiUtils.getColor(this, R.color.green_900);
            binding.next.setBackground(UiUtils.getAdaptiveRippleDrawable(base, pressed));
        }
        else
        {
            // The disabled look uses a lighter shade of the same green as the base, while the
            // pressed color stays the same.
            int base = UiUtils.lighter(UiUtils.getColor(this, R.color.retrieveGreen));
            int pressed = UiUtils.getColor(this, R.color.green_900);
            binding.next.setBackground(UiUtils.getAdaptiveRippleDrawable(base, pressed));
        }

        binding.next.setEnabled(state);

    }

    private void launchNextActivity(int siteId)
    {
        // The id is stored as a string before launching. finish keeps this screen out of the back
        // stack.
        SharedPrefsHelper.saveSiteId(String.valueOf(siteId));
        LoginAccountActivity.launch(this, siteId);
        overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
        finish();
    }
}
