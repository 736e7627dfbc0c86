/*
 * Bottom sheet for an archived folder. It shows the folder name passed to newInstance and offers
 * two actions, unarchive and remove. Each action calls the listener set through setListener and
 * then dismisses the sheet. The listener is not null-checked, so it must be set before either
 * button can be tapped.
 */
package com.solvoto.devel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;

public class BottomSheetStorageArchivedFolderDialogFragment extends BottomSheetDialogFragment {
    /**
     * The tag is built from BottomSheetStorageFolderDialogFragment's class name, so it is the same
     * string as that class's DIALOG_TAG.
     */
    public static final String DIALOG_TAG = BottomSheetStorageFolderDialogFragment.class.getName();
    private Unbinder unbinder;
    @BindView(R.id.folder_name)
    TextView folderNameText;
    private StorageArchivedFolderListener listener;

    public static BottomSheetStorageArchivedFolderDialogFragment newInstance(String folderName) {
        BottomSheetStorageArchivedFolderDialogFragment fragment = new BottomSheetStorageArchivedFolderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderName", folderName);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_storage_archived_folder_layout, null);
        dialog.setContentView(contentView);
        unbinder = ButterKnife.bind(this, contentView);

        // getArguments() is expected to be non-null here, which holds when the fragment was
        // created through newInstance.
        String folderName = getArguments().getString("folderName");
        folderNameText.setText(folderName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings. After this, folderNameText is null and the button listeners
        // are gone.
        unbinder.unbind();
    }

    @OnClick(R.id.unarchive)
    public void unarchiveListener() {
        // The callback runs before dismiss, so the host handles the action while the sheet is
        // still attached.
        listener.onStorageUnarchiveFolder();
        dismiss();
    }

    @OnClick(R.id.remove)
    public void renameListener() {
        listener.onStorageRemoveFolder();
        dismiss();
    }

    public void setListener(StorageArchivedFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. Each method runs once per tap on the matching button.
     */
    public interface StorageArchivedFolderListener {
        void onStorageUnarchiveFolder();

        void onStorageRemoveFolder();
    }
}
