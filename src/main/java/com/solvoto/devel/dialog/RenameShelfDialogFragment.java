/*
 * Shows a shelf-name dialog. Its title reads as adding a shelf when the passed name is empty and
 * as editing one otherwise. newInstance stores the name and id in the arguments, and
 * onCreateDialog reads them back to build the dialog. A non-empty entry is written with the id
 * onto the host activity's intent, and that intent goes to the target fragment's onActivityResult
 * with RESULT_OK. An empty entry shows an error on the field and keeps the dialog open.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;

public class RenameShelfDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = RenameShelfDialogFragment.class.getCanonicalName();

    public static RenameShelfDialogFragment newInstance(String shelfName, int shelfId) {
        RenameShelfDialogFragment dialogFragment = new RenameShelfDialogFragment();

        final Bundle args = new Bundle();
        args.putString("shelfName", shelfName);
        args.putInt("shelfId", shelfId);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        // These keys must match the ones written in newInstance; a missing id reads as 0.
        final String shelfName = getArguments().getString("shelfName");
        final int shelfId = getArguments().getInt("shelfId");

        // A null or "" name picks the add title, any other name the edit title, and the same name
        // prefills the input field; autoDismiss false leaves every close to the callbacks below.
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title(TextUtils.isEmpty(shelfName) ? R.string.organize_library_add_shelf :
                        R.string.organize_library_edit_shelf)
                .inputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        | InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With autoDismiss off, Cancel would leave the dialog on screen without
                        // this call.
                        dialog.dismiss();
                    }
                })
                .input(getString(R.string.folder_name), shelfName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Whitespace-only text such as " " counts as non-empty here and is
                        // returned as is.
                        if (!TextUtils.isEmpty(input)) {
                            // The activity's own intent carries the result, so these extras stay
                            // on it after the dialog closes and are overwritten on the next
                            // rename.
                            getActivity().getIntent().putExtra("shelfName", input.toString());
                            getActivity().getIntent().putExtra("shelfId", shelfId);
                            // The caller must have set a target fragment and request code before
                            // showing the dialog, because the result is delivered straight to it.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                    getActivity().getIntent());
                            dialog.dismiss();
                        }
                        else {
                            // The error is shown only when the dialog exposes its input field.
                            if (dialog.getInputEditText() != null) {
                                dialog.getInputEditText()
                                        .setError(RenameShelfDialogFragment.this.getString(R.string.folder_error));
                            }
                        }
                    }
                })
                .build();

        return materialDialog;
    }
}
