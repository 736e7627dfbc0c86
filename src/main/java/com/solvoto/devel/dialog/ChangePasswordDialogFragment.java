/*
 * Shows a dialog with current, new and confirmation password fields and, when the positive button
 * is pressed, validates them and sends a profile update through the user service. The host must be
 * an AbstractActivity, and a target fragment must be set before the dialog is shown, because a
 * successful reply is reported to it through onActivityResult with RESULT_OK. onCreateDialog binds
 * the views and reads the site color that showProgress later uses to tint its spinner. autoDismiss
 * is off, so the dialog stays open after a failed validation or a failed request and closes only
 * on success or cancel.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3UserService;
import com.solvoto.devel.communication.user.UpdateUserProfileRequest;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.widgets.RetrieveEditText;

public class ChangePasswordDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = ChangePasswordDialogFragment.class.getName();

    @BindView(R.id.current_password_wrapper)
    TextInputLayout currentPasswordWrapper;
    @BindView(R.id.current_password)
    RetrieveEditText currentPasswordText;
    @BindView(R.id.new_password_wrapper)
    TextInputLayout newPasswordWrapper;
    @BindView(R.id.new_password)
    RetrieveEditText newPasswordText;
    @BindView(R.id.confirm_password_wrapper)
    TextInputLayout confirmPasswordWrapper;
    @BindView(R.id.confirm_password)
    RetrieveEditText confirmPasswordText;

    /**
     * Background color of the current site, filled in onCreateDialog; it tints the edit texts and
     * the progress spinner.
     */
    private int siteColor;
    private AbstractActivity activity;
    /**
     * Created by the first showProgress and reused after that; it stays null until then, which is
     * why hideProgress checks it.
     */
    private ProgressDialog progress = null;

    public static ChangePasswordDialogFragment newInstance() {
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an AbstractActivity.
        activity = (AbstractActivity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_password_dialog, null);
        ButterKnife.bind(this, view);
        siteColor = ColorHelper.getColor(getContext(), AppUtils.getSiteId(), RetrieveColor.RetrieveColorType.SITE).getBackgroundColor();
        currentPasswordText.setUnderlineHidden(false);
        currentPasswordText.setupView(getContext(), currentPasswordWrapper, siteColor);
        newPasswordText.setUnderlineHidden(false);
        newPasswordText.setupView(getContext(), newPasswordWrapper, siteColor);
        confirmPasswordText.setUnderlineHidden(false);
        confirmPasswordText.setupView(getContext(), confirmPasswordWrapper, siteColor);
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.profile_change_password)
                .customView(view, false)
                .autoDismiss(false)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .positiveText(getString(R.string.complete_profile_submit))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Validation and sending both happen in changePassword, and the dialog is
                        // dismissed only from the success callback.
                        changePassword();
                    }
                })
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Returns without a request when validateData fails, leaving the first bad field marked.
     * Otherwise it hides the keyboard, shows progress and sends the site, user and session ids, an
     * empty full name, and the untrimmed current and new passwords. For example, " abcd " passes
     * validation as "abcd" (4 characters) but is sent as " abcd ".
     */
    public void changePassword() {
        if (validateData()) {
            KeyboardUtils.closeKeyboardIfShown(getActivity());
            showProgress();
            UpdateUserProfileRequest request = new UpdateUserProfileRequest();
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setFullName("");
            request.setCurrentPassword(currentPasswordText.getText().toString());
            request.setPassword(newPasswordText.getText().toString());
            V3UserService.getInstance(getActivity()).updateUserProfile(request, new V3UserService.UpdateProfileListener() {
                @Override
                public void onProfileUpdated(UserModel model) {
                    // The fragment may already be detached when the reply arrives.
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgress();
                    // A target fragment must already be set, or this call throws. It receives the
                    // activity's own intent with RESULT_OK, not a new intent carrying data.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                    dismiss();
                }
                @Override
                public void onProfileUpdateFailed() {
                    if(getActivity() == null) {
                        return;
                    }
                    // Only the progress is hidden, posted to the UI thread. The dialog stays open
                    // with the entered text, so the positive button can send again.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            });
        }
    }

    private void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            // A throwaway ProgressBar supplies the default indeterminate drawable. mutate gives
            // this copy its own state, so the color filter does not tint other spinners that share
            // the drawable.
            final Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(siteColor, PorterDuff.Mode.SRC_IN);
            progress.setIndeterminateDrawable(drawable);
        }
        progress.setMessage("Please wait..");
        progress.show();
    }

    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, focusing that field and showing
     * an error. The current password must be non-blank, the trimmed new password must be at least
     * 4 characters, and the new and confirmation texts must match exactly, untrimmed. For example,
     * a new password of "abc" fails the length check, and "abcd" confirmed as "abcd " fails the
     * match.
     */
    private boolean validateData() {
        if (TextUtils.isEmpty(currentPasswordText.getText().toString().trim())) {
            currentPasswordText.requestFocus();
            currentPasswordText.setError(getString(R.string.sign_up_password_error));
            return false;
        } else if (TextUtils.isEmpty(newPasswordText.getText().toString().trim()) || newPasswordText.getText().toString().trim().length() < 4) {
            newPasswordText.requestFocus();
            newPasswordText.setError(getString(R.string.sign_up_password_error));
            return false;
        } else if (!newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())) {
            confirmPasswordText.requestFocus();
            confirmPasswordText.setError(getString(R.string.sign_up_password_match_error));
            return false;
        }
        return true;
    }

}
