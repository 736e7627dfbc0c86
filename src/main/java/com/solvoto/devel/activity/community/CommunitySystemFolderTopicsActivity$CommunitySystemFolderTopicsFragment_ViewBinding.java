/*
 * Binds the four view fields of the system-folder topics fragment to views looked up by id in its
 * inflated layout, and clears them again in unbind. The constructor must run once the layout is
 * inflated. After unbind the fragment must not touch these fields until a new binding is made.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class CommunitySystemFolderTopicsActivity$CommunitySystemFolderTopicsFragment_ViewBinding implements Unbinder {

    private CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment target;

    @UiThread
    public CommunitySystemFolderTopicsActivity$CommunitySystemFolderTopicsFragment_ViewBinding(CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment target, View source) {
        // The target is kept so that unbind can reach the same fragment later. Its being null is
        // what marks the bindings as already cleared.
        this.target = target;

        // Each lookup is a required one: ButterKnife throws if the id is missing from the source
        // view or the view is of another type. So a layout without any of these four ids fails
        // here rather than later with a null field.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment target = this.target;
        // A second unbind call fails loudly here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.progressBar = null;
        target.listView = null;
        target.emptyText = null;
    }
}
