/*
 * Connects BottomSheetStorageArchivedFolderDialogFragment's layout to its code. The constructor
 * stores the folder_name view in folderNameText. It also attaches click listeners to the unarchive
 * and remove buttons, which call unarchiveListener and renameListener. unbind clears those
 * listeners, drops the views and releases the fragment, and the fragment calls it from
 * onDestroyView.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BottomSheetStorageArchivedFolderDialogFragment_ViewBinding implements Unbinder {
  private BottomSheetStorageArchivedFolderDialogFragment target;
  private View unarchiveView;
  private View renameView;
  @UiThread
  public BottomSheetStorageArchivedFolderDialogFragment_ViewBinding(final BottomSheetStorageArchivedFolderDialogFragment target,
      View source) {
    this.target = target;

    // A missing or non-TextView view fails at once with an exception naming the field.
    target.folderNameText = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderNameText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.unarchive, "method 'unarchiveListener'");
    unarchiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unarchiveListener();
      }
    });
    // The remove button is kept in renameView and calls renameListener, matching the method name
    // used in the fragment.
    view = Utils.findRequiredView(source, R.id.remove, "method 'renameListener'");
    renameView = view;
    // Debouncing drops rapid repeat taps, so the host callback is not triggered twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renameListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetStorageArchivedFolderDialogFragment target = this.target;
    // target is cleared before anything else, so a second unbind call throws instead of repeating
    // the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field stops the fragment from holding the destroyed view hierarchy.
    target.folderNameText = null;

    unarchiveView.setOnClickListener(null);
    unarchiveView = null;
    renameView.setOnClickListener(null);
    renameView = null;
  }
}
