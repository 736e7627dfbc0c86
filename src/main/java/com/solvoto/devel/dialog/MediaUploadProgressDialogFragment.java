/*
 * Shows a progress dialog for a batch of uploads that the user cannot cancel, built from a title,
 * a message and a total count kept in the arguments. Callers move the bar forward by one for each
 * finished upload through incrementProgress. The optional show listener must be set before the
 * dialog is created, because onCreateDialog reads it at that point.
 */
package com.solvoto.devel.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

public class MediaUploadProgressDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = MediaUploadProgressDialogFragment.class.getName();
    private DialogInterface.OnShowListener listener;

    public static MediaUploadProgressDialogFragment newInstance(String dialogTitle, String dialogMessage, int uploadCount) {
        MediaUploadProgressDialogFragment mediaUploadProgressDialogFragment = new MediaUploadProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        bundle.putString("dialogMessage", dialogMessage);
        bundle.putInt("dialogUploadCount", uploadCount);
        mediaUploadProgressDialogFragment.setArguments(bundle);
        return mediaUploadProgressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("dialogTitle");
        String message = getArguments().getString("dialogMessage");
        int uploadCount = getArguments().getInt("dialogUploadCount");
        return new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(message)
                .progress(false, uploadCount, true)
                .showListener(listener)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build();
    }

    /**
     * Does nothing while no dialog exists, so increments made before creation or after teardown
     * are lost.
     */
    public void incrementProgress() {
        MaterialDialog dialog = (MaterialDialog) getDialog();
        if (dialog != null) {
            dialog.incrementProgress(1);
        }
    }

    public void setListener(DialogInterface.OnShowListener listener) {
        this.listener = listener;
    }
}
