/*
 * Renames a segment in a single-input dialog pre-filled with the current name from the arguments
 * bundle. A non-empty entry goes to the target fragment with RESULT_OK in a new intent under
 * "segmentName", and the dialog closes. An empty entry shows an error and leaves the dialog open,
 * since autoDismiss is off. Cancel only dismisses the dialog.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;

public class EditSegmentDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = EditSegmentDialogFragment.class.getName();
    private static final String KEY_SEGMENT_NAME = "segmentName";

    public static EditSegmentDialogFragment newInstance(String segmentName) {
        EditSegmentDialogFragment fragment = new EditSegmentDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEGMENT_NAME, segmentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String segmentName = getArguments().getString(KEY_SEGMENT_NAME);
        // The capitalization flag is combined with TYPE_CLASS_TEXT, so the input is a plain text
        // field that capitalizes the first letter of each sentence.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.segment_details_edit_title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .autoDismiss(false)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .input(getString(R.string.segment_details_segment_name), segmentName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Only zero-length input is rejected. A value such as "  " passes and
                        // becomes the segment name, because nothing trims it.
                        if (!TextUtils.isEmpty(input)) {
                            Intent intent = new Intent();
                            intent.putExtra("segmentName", input.toString());
                            // The caller must set a target fragment before showing the dialog, or
                            // valid input ends in a NullPointerException here.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            dialog.dismiss();
                        } else if (dialog.getInputEditText() != null) {
                            dialog.getInputEditText().setError(getString(R.string.segment_details_name_error));
                        }
                    }
                })
                .build();
    }
}
