/*
 * Asks for a folder name in a single-input dialog pre-filled with the name passed in. The title
 * reads as adding when that name is empty or null and as editing otherwise. The book id only picks
 * the accent color for the widgets and the positive button. A non-empty entry is written into the
 * host activity's intent as the "folder" extra, and that same intent goes to the target fragment
 * with RESULT_OK. An empty entry shows an error and leaves the dialog open, since autoDismiss is
 * off.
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
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;

public class CreateOrEditFolderDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = CreateOrEditFolderDialogFragment.class.getName();
    private static final String KEY_FOLDER_NAME = "folderName";
    private static final String KEY_BOOK_ID = "bookId";

    /**
     * Both values go into the arguments bundle so onCreateDialog can read them again after the
     * fragment is recreated. Passing a null or empty folderName selects the add title.
     */
    public static CreateOrEditFolderDialogFragment newInstance(int bookId, String folderName) {
        CreateOrEditFolderDialogFragment fragment = new CreateOrEditFolderDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putString(KEY_FOLDER_NAME, folderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String folderName = getArguments().getString(KEY_FOLDER_NAME);
        int bookId = getArguments().getInt(KEY_BOOK_ID);
        int bookColor = ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        return new MaterialDialog.Builder(getActivity())
                .title(TextUtils.isEmpty(folderName) ? R.string.folder_add : R.string.folder_edit)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .autoDismiss(false)
                .widgetColor(bookColor)
                .positiveColor(bookColor)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .input(getString(R.string.folder_name), folderName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            // The name is stored on the activity's own intent, so the extra stays
                            // on that intent after this dialog closes and is seen by anything else
                            // that reads it.
                            getActivity().getIntent().putExtra("folder", input.toString());
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                            dialog.dismiss();
                        } else if (dialog.getInputEditText() != null) {
                            dialog.getInputEditText().setError(getString(R.string.folder_error));
                        }
                    }
                })
                .build();
    }

}
