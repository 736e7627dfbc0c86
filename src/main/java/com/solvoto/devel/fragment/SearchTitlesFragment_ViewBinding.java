/*
 * Connects SearchTitlesFragment's six view fields to views found by id in the inflated layout, and
 * sends clicks on the library checkbox to searchLibraryListener. The constructor fills the fields
 * and sets the click listener, and unbind clears both. unbind may be called once only, and the
 * checkbox view is held in its own field so its listener can be removed after the target's fields
 * are cleared.
 */
package com.solvoto.devel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class SearchTitlesFragment_ViewBinding implements Unbinder {
  private SearchTitlesFragment target;

  private View searchLibraryView;

  @UiThread
  public SearchTitlesFragment_ViewBinding(final SearchTitlesFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    // The view is looked up once and used both for the field and for the click listener; it throws
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.search_library, "field 'searchLibraryCheckBox' and method 'searchLibraryListener'");
    target.searchLibraryCheckBox = Utils.castView(view, R.id.search_library, "field 'searchLibraryCheckBox'", AppCompatCheckBox.class);
    searchLibraryView = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls searchLibraryListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.searchLibraryListener();
      }
    });
    target.includeStoreCheckBox = Utils.findRequiredViewAsType(source, R.id.include_store, "field 'includeStoreCheckBox'", AppCompatCheckBox.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTitlesFragment target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.searchLibraryCheckBox = null;
    target.includeStoreCheckBox = null;
    target.listView = null;
    target.emptyText = null;

    // Removing the listener stops the checkbox from keeping the fragment reachable after unbind.
    searchLibraryView.setOnClickListener(null);
    searchLibraryView = null;
  }
}
