/*
 * Connects BottomSheetStorageDialogFragment's layout to its code. This binding has no field
 * bindings, only click listeners on the new_folder and upload views, which call newFolderListener
 * and uploadListener. Both views are kept so that unbind can remove their listeners, and the
 * fragment calls unbind from onDestroyView.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BottomSheetStorageDialogFragment_ViewBinding implements Unbinder {
  private BottomSheetStorageDialogFragment target;
  private View newFolderView;
  private View uploadView;
  @UiThread
  public BottomSheetStorageDialogFragment_ViewBinding(final BottomSheetStorageDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing view fails at once with an exception that names the method it was meant to call.
    view = Utils.findRequiredView(source, R.id.new_folder, "method 'newFolderListener'");
    newFolderView = view;
    // Debouncing drops rapid repeat taps, so the target fragment does not receive the same result
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newFolderListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "method 'uploadListener'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners breaks the link from the views back to the fragment. The view
    // references are then dropped.
    newFolderView.setOnClickListener(null);
    newFolderView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
