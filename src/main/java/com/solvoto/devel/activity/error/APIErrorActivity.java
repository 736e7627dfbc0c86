/*
 * Shows a non-cancelable dialog for an APIError passed as a parcelable extra, then finishes.
 * launch starts it from any Context; setupUi picks between the error's own user message and a
 * generic one, logs the choice, and builds the dialog. The BaseActivity loading and view-model
 * hooks do nothing here.
 */
package com.solvoto.devel.activity.error;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.startup.TechnicalAssistanceActivity;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.databinding.ActivityApiErrorBinding;
import com.solvoto.devel.model.error.APIError;

public class APIErrorActivity extends BaseActivity {
    private static final String TAG = APIErrorActivity.class.getSimpleName();

    /**
     * Extra key written by launch and read back in setupUi.
     */
    public static final String API_ERROR = "API_ERROR";

    private ActivityApiErrorBinding binding;

    @Override
    public void showLoading() {
        // no - op
    }

    @Override
    public void hideLoading() {
        // no - op
    }

    public static void launch(final Context context, final APIError apiError) {
        final Intent intent = new Intent(context, APIErrorActivity.class);
        intent.putExtra(API_ERROR, apiError);
        // NEW_TASK is what lets launch accept a non-activity Context, such as the application
        // context, which cannot otherwise start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setupViewModel() {
        // Not needed
    }

    @Override
    public void setupUi() {
        // The binding is kept in a field; the dialog content itself comes from the MaterialDialog
        // below, not from the layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_api_error);

        final APIError apiError = getIntent().getParcelableExtra(API_ERROR);

        final String dialogTitle;
        final String dialogMessage;
        final String neutralText;
        // A null error, or one whose user message is null or empty, takes the else branch and gets
        // the generic text plus a Technical Assistance button.
        if (apiError != null && !TextUtils.isEmpty(apiError.getUserMessage())) {
            // There's a user oriented message, use it
            dialogTitle = getString(R.string.technical_assistance_oops);
            dialogMessage = apiError.getUserMessage();
            neutralText = null;
        } else {
            // 'unknown' error, use the default message
            dialogTitle = getString(R.string.technical_assistance_error);
            dialogMessage = getString(R.string.network_generic_error);
            neutralText = getString(R.string.technical_assistance_title);
        }

        Log.w(TAG, dialogTitle);
        Log.w(TAG, dialogMessage);
        Log.w(TAG, apiError != null ? apiError.toString() : "APIError is null");

        // The error is serialized up front so the positive-button lambda can hand it to
        // TechnicalAssistanceActivity; Gson turns a null error into the text "null".
        final String apiErrorJson = new Gson().toJson(apiError);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .title(dialogTitle)
                .content(dialogMessage)
                .cancelable(false)
                .canceledOnTouchOutside(false);
        // Only the generic-error path sets neutralText, so only it gets the assistance button plus
        // cancel; a user-facing message gets a single dismiss button.
        if (!TextUtils.isEmpty(neutralText)) {
            dialogBuilder = dialogBuilder.positiveText(neutralText)
                    .onPositive((dialog, which) -> {
                        // send user to the 'Technical Assistance' screen
                        startActivity(TechnicalAssistanceActivity.makeIntent(APIErrorActivity.this, apiErrorJson));
                        // Finishing after starting the assistance screen means back from there
                        // does not return to this dialog.
                        finish();
                    })
                    .negativeText(android.R.string.cancel)
                    .negativeColor(getColor(R.color.color_black_alpha_55))
                    .onNegative((dialog, which) -> {
                        // just dismiss the dialog
                        dialog.dismiss();
                        finish();
                    });
        } else {
            dialogBuilder = dialogBuilder.negativeText(R.string.technical_assistance_dismiss)
                    .negativeColor(getColor(R.color.color_black_alpha_55))
                    .onNegative((dialog, which) -> {
                        // just dismiss the dialog
                        dialog.dismiss();
                        finish();
                    });
        }

        dialogBuilder.show();
    }
}
