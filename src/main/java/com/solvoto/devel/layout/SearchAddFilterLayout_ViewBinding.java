/*
 * Attaches a debounced click handler to the add-filter view that calls the layout's
 * addFilterListener, and detaches it again in unbind. Only the view is kept, since the layout has
 * no bound fields to clear.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SearchAddFilterLayout_ViewBinding implements Unbinder {
  private SearchAddFilterLayout target;

  private View addFilterView;

  @UiThread
  public SearchAddFilterLayout_ViewBinding(SearchAddFilterLayout target) {
    this(target, target);
  }

  @UiThread
  public SearchAddFilterLayout_ViewBinding(final SearchAddFilterLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_filter_layout, "method 'addFilterListener'");
    addFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFilterListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so a second call throws before touching the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    addFilterView.setOnClickListener(null);
    addFilterView = null;
  }
}
