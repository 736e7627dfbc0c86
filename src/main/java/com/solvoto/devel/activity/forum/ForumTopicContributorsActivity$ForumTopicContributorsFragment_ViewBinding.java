/*
 * Binds the fragment's view fields to the views of an inflated layout and routes fab clicks to the
 * fragment's fabListener, then undoes all of it in unbind. The constructor looks up each view by
 * id, checks it against the field's declared type, and keeps the fab view so its click listener
 * can be removed later. unbind clears the target first, so a second call throws instead of running
 * again.
 */
package com.solvoto.devel.activity.forum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class ForumTopicContributorsActivity$ForumTopicContributorsFragment_ViewBinding implements Unbinder {
  private ForumTopicContributorsActivity.ForumTopicContributorsFragment target;

  /**
   * Held only so unbind can detach the click listener, because target.fab is nulled before that
   * happens.
   */
  private View fabView;

  @UiThread
  public ForumTopicContributorsActivity$ForumTopicContributorsFragment_ViewBinding(
      final ForumTopicContributorsActivity.ForumTopicContributorsFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    // The fab is looked up once and serves as both the field and the click source, so the
    // description names both uses for any missing-view error.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabListener'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops clicks that arrive too close together, so fabListener is not
    // started twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumTopicContributorsActivity.ForumTopicContributorsFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
