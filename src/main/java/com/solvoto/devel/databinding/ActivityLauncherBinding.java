/*
 * Gives typed access to the views of the activity_launcher layout so callers need no per-view
 * lookups. The inflate methods either inflate that layout and hand the root to bind, or let
 * DataBindingUtil create the binding. bind checks the root's layout tag before calling the
 * constructor. The constructor pulls the views out through mapBindings, using the id-to-slot table
 * built in the static block. The layout binds no variables, so the dirty flag only records whether
 * a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package com.solvoto.devel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvoto.devel.R;

public class ActivityLauncherBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout splashLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs. Zero means nothing is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        // Keys are view ids and values are slots in the array mapBindings returns. The root is not
        // listed and fills slot 0, which the constructor reads as splashLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_image, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
    }

    public ActivityLauncherBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        super(component, view, 0);
        // The size of 3 covers the root plus the two mapped ids. Each slot must hold the view type
        // its cast below expects, or construction throws ClassCastException.
        Object[] bindings = mapBindings(component, view, 3, sIncludes, sViewsWithIds);
        this.logoImage = (ImageView) bindings[1];
        this.progressBar = (ProgressBar) bindings[2];
        this.splashLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, now that the root has been bound.
        this.splashLayout.setTag((Object) null);
        // Stores this binding on the root view so it can be looked up from the view later.
        this.setRootTag(view);
        this.invalidateAll();
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and without attaching, then sends the result through bind's tag
        // check.
        return bind(inflater.inflate(R.layout.activity_launcher, (ViewGroup) null, false), component);
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityLauncherBinding) DataBindingUtil.inflate(inflater, R.layout.activity_launcher, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLauncherBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLauncherBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Calling equals on the literal makes a missing tag compare false, so the method throws
        // this exception rather than a NullPointerException, and the message shows "null".
        if (!"layout/activity_launcher_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityLauncherBinding(component, view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough to mark the whole binding dirty. Setting it under the lock keeps
            // it consistent with the reset in executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and ignores the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and zeroes the flag in one locked step, so a concurrent invalidateAll is
            // either seen here or leaves the flag set for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
