/*
 * Binds the storage home fragment's two tab rows and their text labels to views found in an
 * inflated layout, and sends each row's click to the fragment's matching method through a
 * debouncing listener. The constructor does every lookup and keeps the two clickable views, so
 * that unbind can later detach their listeners. Unbind clears the fragment's view fields and may
 * run only once: it throws if the target was already cleared.
 */
package com.solvoto.devel.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class StorageHomeActivity$StorageHomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. Unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private StorageHomeActivity.StorageHomeFragment target;

  private View view2131296781;

  private View view2131296345;

  @UiThread
  public StorageHomeActivity$StorageHomeFragment_ViewBinding(
      final StorageHomeActivity.StorageHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method in the description string
    // when the layout lacks this id, so a layout without this row cannot be bound silently.
    view = Utils.findRequiredView(source, R.id.my_storage_layout, "field 'myStorageLayout' and method 'myStorageListener'");
    target.myStorageLayout = Utils.castView(view, R.id.my_storage_layout, "field 'myStorageLayout'", LinearLayout.class);
    view2131296781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter, so it keeps a reference to
        // the fragment for as long as it stays on the view.
        target.myStorageListener();
      }
    });
    target.myStorageText = Utils.findRequiredViewAsType(source, R.id.my_storage, "field 'myStorageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.archived_layout, "field 'archivedLayout' and method 'archivedLayout'");
    target.archivedLayout = Utils.castView(view, R.id.archived_layout, "field 'archivedLayout'", LinearLayout.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archivedLayout();
      }
    });
    target.archivedText = Utils.findRequiredViewAsType(source, R.id.archived, "field 'archivedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageHomeActivity.StorageHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myStorageLayout = null;
    target.myStorageText = null;
    target.archivedLayout = null;
    target.archivedText = null;

    // Detaching the listeners drops the views' references to those anonymous listeners, and with
    // them their hold on the fragment.
    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
