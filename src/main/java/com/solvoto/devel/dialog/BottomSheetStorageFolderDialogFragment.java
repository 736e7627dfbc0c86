/*
 * Bottom sheet for a normal folder. It shows the folder name passed to newInstance and offers
 * three actions, move, rename and archive. Each button calls the matching StorageFolderListener
 * method and then dismisses the sheet. The listener comes from setListener and is not
 * null-checked, so it must be set before the sheet is shown. The bindings made in setupDialog are
 * released in onDestroyView.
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

public class BottomSheetStorageFolderDialogFragment extends BottomSheetDialogFragment {
    /**
     * The tag is this class's own name, which BottomSheetStorageArchivedFolderDialogFragment also
     * uses for its tag.
     */
    public static final String DIALOG_TAG = BottomSheetStorageFolderDialogFragment.class.getName();
    private Unbinder unbinder;
    @BindView(R.id.folder_name)
    TextView folderNameText;
    private StorageFolderListener listener;

    public static BottomSheetStorageFolderDialogFragment newInstance(String folderName) {
        BottomSheetStorageFolderDialogFragment fragment = new BottomSheetStorageFolderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderName", folderName);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_storage_folder_layout, null);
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
        unbinder.unbind();
    }

    @OnClick(R.id.move)
    public void moveListener() {
        // The host callback runs before dismiss, so the host acts while the sheet is still
        // attached.
        listener.onStorageMoveFolder();
        dismiss();
    }

    @OnClick(R.id.rename)
    public void renameListener() {
        listener.onStorageRenameFolder();
        dismiss();
    }

    @OnClick(R.id.archive)
    public void archiveListener() {
        listener.onStorageArchiveFolder();
        dismiss();
    }

    public void setListener(StorageFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. Each method runs once per tap on the matching button.
     */
    public interface StorageFolderListener {
        void onStorageMoveFolder();

        void onStorageRenameFolder();

        void onStorageArchiveFolder();
    }
}
