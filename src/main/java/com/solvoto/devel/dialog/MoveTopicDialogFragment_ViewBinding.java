/*
 * Connects a MoveTopicDialogFragment to its inflated view. The constructor finds the folder
 * spinner and the create-folder icon, stores them in the fragment's fields and sends clicks on the
 * icon to onCreateNewFolder. unbind undoes all of this and may be called only once.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class MoveTopicDialogFragment_ViewBinding implements Unbinder {
    private MoveTopicDialogFragment target;

    private View createFolderView;

    @UiThread
    public MoveTopicDialogFragment_ViewBinding(final MoveTopicDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the view or has an unexpected type, so the
        // layout must contain both views.
        target.foldersSpinner = Utils.findRequiredViewAsType(source, R.id.folder_spinner, "field 'foldersSpinner'", Spinner.class);
        createFolderView = Utils.findRequiredView(source, R.id.create_new_folder, "field 'createFolderImage' and method 'onCreateNewFolder'");
        target.createFolderImage = Utils.castView(createFolderView, R.id.create_new_folder, "field 'createFolderImage'", ImageView.class);
        // The debouncing listener ignores clicks that come in quick succession, so a double tap
        // opens the folder-creation dialog only once.
        createFolderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateNewFolder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoveTopicDialogFragment target = this.target;
        // A second unbind throws instead of doing nothing quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.foldersSpinner = null;
        target.createFolderImage = null;

        createFolderView.setOnClickListener(null);
        createFolderView = null;
    }
}
