/*
 * Binds the views of a storage-folder bottom sheet fragment. The constructor finds the folder name
 * text and three clickable views in the inflated source and keeps the fragment and each clickable
 * view in fields. Each click goes through a debouncing listener to a matching method on the
 * fragment. unbind reverses this: it clears the fragment's field and removes each listener. It
 * must follow the constructor and may run only once, because a second call throws
 * IllegalStateException.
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

public class BottomSheetStorageFolderDialogFragment_ViewBinding implements Unbinder {
  private BottomSheetStorageFolderDialogFragment target;

  private View view2131296771;

  private View view2131296915;

  private View view2131296338;

  @UiThread
  public BottomSheetStorageFolderDialogFragment_ViewBinding(
      final BottomSheetStorageFolderDialogFragment target, View source) {
    this.target = target;

    View view;
    target.folderNameText = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderNameText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.move, "method 'moveListener'");
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.rename, "method 'renameListener'");
    view2131296915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renameListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.archive, "method 'archiveListener'");
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archiveListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetStorageFolderDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderNameText = null;

    // The clickable views are kept in fields so their listeners can be removed here. Each
    // anonymous listener captures the fragment, so without this step a view would keep a reference
    // to it after unbind.
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296915.setOnClickListener(null);
    view2131296915 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
  }
}
