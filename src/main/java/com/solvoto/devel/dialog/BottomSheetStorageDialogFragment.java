/*
 * Bottom sheet with two choices, new folder and upload. It returns the choice by calling the
 * target fragment's onActivityResult directly, with the target request code, RESULT_OK and a
 * "returnResult" extra. The caller must set a target fragment before the sheet is shown.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;

public class BottomSheetStorageDialogFragment extends BottomSheetDialogFragment {
    public static final String DIALOG_TAG = BottomSheetStorageDialogFragment.class.getName();
    /**
     * Values put in the "returnResult" extra. The target reads them to tell the two choices apart.
     */
    public static final int FOLDER_RESULT = 0;
    public static final int UPLOAD_RESULT = 1;
    private Unbinder unbinder;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_storage_layout, null);
        dialog.setContentView(contentView);
        unbinder = ButterKnife.bind(this, contentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the click listeners bound in setupDialog.
        unbinder.unbind();
    }

    @OnClick(R.id.new_folder)
    public void newFolderListener() {
        Intent result = new Intent();
        result.putExtra("returnResult", FOLDER_RESULT);
        // This is a direct, synchronous call made before dismiss, so the target handles the choice
        // while the sheet is still showing. It throws if no target fragment was set.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        dismiss();
    }

    @OnClick(R.id.upload)
    public void uploadListener() {
        Intent result = new Intent();
        result.putExtra("returnResult", UPLOAD_RESULT);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        dismiss();
    }

}
