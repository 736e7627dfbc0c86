/*
 * Binds the fragment's layout views into its fields and wires the previous and next buttons to its
 * previousListener and nextListener methods, with unbind undoing both. The constructor looks up
 * each view by id in the given source view, and a missing or wrongly typed view fails with an
 * error naming the field or method it was meant for. The two buttons are kept in fields so unbind
 * can detach their listeners, and unbind may run only once per binding.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class UsersForSegmentsActivity$UsersForSegmentsFragment_ViewBinding implements Unbinder {
  private UsersForSegmentsActivity.UsersForSegmentsFragment target;

  /**
   * Holds the previous button so unbind can remove its click listener.
   */
  private View view2131296863;

  /**
   * Holds the next button so unbind can remove its click listener.
   */
  private View view2131296797;

  @UiThread
  public UsersForSegmentsActivity$UsersForSegmentsFragment_ViewBinding(
      final UsersForSegmentsActivity.UsersForSegmentsFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", TextView.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.previous, "method 'previousListener'");
    view2131296863 = view;
    // The debouncing listener drops repeated taps that arrive before the first one has been
    // handled, so previousListener is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'nextListener'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersForSegmentsActivity.UsersForSegmentsFragment target = this.target;
    // Clearing target right after this check makes a second unbind call fail here instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.bottomBarLayout = null;

    // Removing the listeners stops the buttons from keeping a reference to the fragment after
    // unbind.
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
