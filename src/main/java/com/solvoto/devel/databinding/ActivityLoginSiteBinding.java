/*
 * Gives typed access to the views of the activity_login_site layout: a site URL field with its
 * label, domain and error texts, a card, a next button, a progress bar and the scrolling root.
 * Instances come from inflate or bind, and both paths end in the constructor only after the root's
 * layout tag is confirmed. The constructor uses the static id-to-slot table to pick out nine child
 * views through mapBindings and keeps the root, whose slot 0 is not in the table. Rebinding only
 * sets and clears a dirty flag, since no variables are bound.
 */
package com.solvoto.devel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class ActivityLoginSiteBinding extends ViewDataBinding {
    @NonNull
    public final CardView companyNameView;
    @NonNull
    public final TextView domain;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final Button next;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final CustomScrollBarScrollView scrollView;
    @NonNull
    public final LinearLayout signInLayout;
    @NonNull
    public final TextView siteError;
    @NonNull
    public final TextView siteLabel;
    @NonNull
    public final EditText siteUrl;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Stays nonzero until executeBindings runs, which is what hasPendingBindings reports.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 to 9 go to child views. For example, R.id.site_url takes slot 5 and becomes
        // siteUrl.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_image, 1);
        sViewsWithIds.put(R.id.sign_in_layout, 2);
        sViewsWithIds.put(R.id.site_label, 3);
        sViewsWithIds.put(R.id.company_name_view, 4);
        sViewsWithIds.put(R.id.site_url, 5);
        sViewsWithIds.put(R.id.domain, 6);
        sViewsWithIds.put(R.id.site_error, 7);
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(R.id.next, 9);
    }

    public ActivityLoginSiteBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        super(component, view, 0);
        // Needs 10 slots: nine mapped children and the root at index 0. If a mapped id is absent
        // from the inflated layout, its slot is left null and the matching field is null despite
        // its annotation.
        Object[] bindings = mapBindings(component, view, 10, sIncludes, sViewsWithIds);
        this.companyNameView = (CardView) bindings[4];
        this.domain = (TextView) bindings[6];
        this.logoImage = (ImageView) bindings[1];
        this.next = (Button) bindings[9];
        this.progress = (ProgressBar) bindings[8];
        // Slot 0 is the root view, so scrollView is the view that was passed in.
        this.scrollView = (CustomScrollBarScrollView) bindings[0];
        // Drops the layout tag from the root after it has served its purpose in bind.
        this.scrollView.setTag((Object) null);
        this.signInLayout = (LinearLayout) bindings[2];
        this.siteError = (TextView) bindings[7];
        this.siteLabel = (TextView) bindings[3];
        this.siteUrl = (EditText) bindings[5];
        this.setRootTag(view);
        // Marks the fresh binding dirty and requests the first rebind.
        this.invalidateAll();
    }

    @NonNull
    public static ActivityLoginSiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginSiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // The layout is inflated standalone, not attached to any parent, before the tag check.
        return bind(inflater.inflate(R.layout.activity_login_site, (ViewGroup) null, false), component);
    }

    @NonNull
    public static ActivityLoginSiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component so callers using the parent-aware form need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginSiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityLoginSiteBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login_site, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginSiteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginSiteBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The tag names the layout with a _0 suffix. A mismatch means the view came from some
        // other layout, so the binding refuses it.
        if (!"layout/activity_login_site_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityLoginSiteBinding(component, view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings true, and 1 is the only bit used.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so there is never a field change to act on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and does nothing with the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the pending state under the lock. No view is updated afterwards because
            // nothing is bound.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
