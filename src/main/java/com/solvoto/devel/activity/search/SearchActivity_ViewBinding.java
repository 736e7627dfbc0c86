/*
 * Binds the views that SearchActivity needs from its layout into the activity's fields, on top of
 * the views bound by the base class binding. The single-argument constructor binds from the
 * window's decor view. unbind nulls the fields and throws if it is called a second time.
 */
package com.solvoto.devel.activity.search;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;
import com.solvoto.devel.widgets.MaxHeightScrollView;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.searchFiltersContainer = Utils.findRequiredViewAsType(source, R.id.search_filters_container, "field 'searchFiltersContainer'", MaxHeightScrollView.class);
    target.colorBar = Utils.findRequiredView(source, R.id.color_bar, "field 'colorBar'");
    target.searchFiltersLayout = Utils.findRequiredViewAsType(source, R.id.search_filters_layout, "field 'searchFiltersLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchFiltersContainer = null;
    target.colorBar = null;
    target.searchFiltersLayout = null;

    // The base bindings are released after this class's own bindings.
    super.unbind();
  }
}
