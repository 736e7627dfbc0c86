/*
 * Gives typed access to the fragment_library layout's list and its empty-state text. The
 * RelativeLayout root is kept in a private field rather than exposed. The static inflate and bind
 * methods validate the root's layout tag, and the constructor then pulls the two children and the
 * root from the array mapBindings fills according to sViewsWithIds. With no bound variables,
 * rebinding only toggles a dirty flag guarded by the binding's own lock.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class FragmentLibraryBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final CustomScrollBarRecyclerView listView;
    /**
     * Holds the root. It is private, so callers reach the root through getRoot instead.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The initial -1 keeps a rebind pending until executeBindings resets the flag to zero.
     */
    private long mDirtyFlags = -1L;

    static {
        // listView takes slot 1 and emptyText slot 2. Slot 0 stays free for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.listView, 1);
        sViewsWithIds.put(R.id.emptyText, 2);
    }

    public FragmentLibraryBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        super(component, view, 0);
        // 3 is the two children plus the root. Changing the slot numbers above requires changing
        // the indexes read below.
        Object[] bindings = mapBindings(component, view, 3, sIncludes, sViewsWithIds);
        this.emptyText = (TextView) bindings[2];
        this.listView = (CustomScrollBarRecyclerView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after binding, and the next call attaches this binding to
        // the view.
        this.mboundView0.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates fragment_library without a parent, so no layout params from a container are
        // applied, then checks the tag in bind.
        return bind(inflater.inflate(R.layout.fragment_library, (ViewGroup) null, false), component);
    }

    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates under the given root and builds the binding itself; the cast
        // assumes the layout maps to this class.
        return (FragmentLibraryBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_library, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLibraryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLibraryBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Requires the exact tag string for this layout. A null or foreign tag throws, and the
        // message includes whatever tag was found.
        if (!"layout/fragment_library_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentLibraryBinding(component, view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 marks the only tracked state as dirty. requestRebind follows outside the lock.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero covers both the initial -1 and the 1 set by invalidateAll.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are tracked.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any id without keeping the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swaps the flag to zero under the lock. The copy taken here is not used afterwards.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
