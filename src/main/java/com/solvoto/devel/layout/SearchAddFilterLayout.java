/*
 * Frame holding the add-filter button; a click on it is forwarded to the listener given at
 * construction.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;

public class SearchAddFilterLayout extends FrameLayout {

  public static interface SearchAddFilterListener {
    public void onSearchAddFilterClicked();
  }

  private SearchAddFilterListener listener;

  public SearchAddFilterLayout(Context context, SearchAddFilterListener listener) {
    super(context);

    // Stored before binding so it is in place before any click can arrive; addFilterListener calls
    // it without a null check, so a non-null listener is expected.
    this.listener = listener;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ButterKnife.bind(this, layoutInflater.inflate(R.layout.search_add_filter, this, true));
  }

  @OnClick(R.id.add_filter_layout)
  public void addFilterListener() {
    listener.onSearchAddFilterClicked();
  }

}
