/*
 * Gives typed access to the views of the activity_login_account layout: email and password inputs
 * with their wrappers, buttons, text links, a logo, a progress bar and the scrolling root. Callers
 * get an instance from inflate, or from bind on an already-inflated root, and bind refuses any
 * view whose tag does not name this layout. The constructor fills every public field from the slot
 * array that mapBindings builds from sViewsWithIds, then flags the binding as dirty. No variables
 * or observable fields are bound, so the rebind cycle only sets and clears the single dirty flag.
 */
package com.solvoto.devel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;

public class ActivityLoginAccountBinding extends ViewDataBinding {
    @NonNull
    public final RetrieveEditText email;
    @NonNull
    public final TextInputLayout emailWrapper;
    @NonNull
    public final TextView forgotPassword;
    @NonNull
    public final Button logIn;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView needHelp;
    @NonNull
    public final RetrieveEditText password;
    @NonNull
    public final TextInputLayout passwordWrapper;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final CustomScrollBarScrollView scrollView;
    @NonNull
    public final TextView signUp;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView txtPoweredByRetrieve;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set means a rebind is pending from the moment the object exists. invalidateAll
     * later narrows this to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        // Gives each of the twelve child ids a slot from 1 to 12. Slot 0 is left for the root,
        // which is why no id maps to it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.top_layout, 2);
        sViewsWithIds.put(R.id.logo_image, 3);
        sViewsWithIds.put(R.id.email_wrapper, 4);
        sViewsWithIds.put(R.id.email, 5);
        sViewsWithIds.put(R.id.password_wrapper, 6);
        sViewsWithIds.put(R.id.password, 7);
        sViewsWithIds.put(R.id.sign_up, 8);
        sViewsWithIds.put(R.id.log_in, 9);
        sViewsWithIds.put(R.id.forgot_password, 10);
        sViewsWithIds.put(R.id.need_help, 11);
        sViewsWithIds.put(R.id.txt_powered_by_retrieve, 12);
    }

    public ActivityLoginAccountBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The final argument is 0, so no observable fields are tracked, which is why onFieldChange
        // has nothing to handle.
        super(component, view, 0);
        // 13 is the twelve mapped ids plus the root. For example, R.id.email maps to 5 and is read
        // back below from bindings[5].
        Object[] bindings = mapBindings(component, view, 13, sIncludes, sViewsWithIds);
        // Fields are assigned in name order, not slot order. What matters is that each index
        // matches the value in sViewsWithIds and that the view type matches the cast.
        this.email = (RetrieveEditText) bindings[5];
        this.emailWrapper = (TextInputLayout) bindings[4];
        this.forgotPassword = (TextView) bindings[10];
        this.logIn = (Button) bindings[9];
        this.logoImage = (ImageView) bindings[3];
        this.needHelp = (TextView) bindings[11];
        this.password = (RetrieveEditText) bindings[7];
        this.passwordWrapper = (TextInputLayout) bindings[6];
        this.progress = (ProgressBar) bindings[1];
        this.scrollView = (CustomScrollBarScrollView) bindings[0];
        // The root's tag is cleared once it has been bound. setRootTag then attaches this binding
        // to the view instead.
        this.scrollView.setTag((Object) null);
        this.signUp = (TextView) bindings[8];
        this.topLayout = (LinearLayout) bindings[2];
        this.txtPoweredByRetrieve = (TextView) bindings[12];
        this.setRootTag(view);
        this.invalidateAll();
    }

    @NonNull
    public static ActivityLoginAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Passing a null parent with attach false returns the layout root itself, which bind then
        // checks and wraps.
        return bind(inflater.inflate(R.layout.activity_login_account, (ViewGroup) null, false), component);
    }

    @NonNull
    public static ActivityLoginAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Lets the library inflate under the given parent and create the binding, then casts the
        // result to this class.
        return (ActivityLoginAccountBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login_account, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginAccountBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginAccountBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root tagged for this layout passes. Any other tag, including null, ends in a
        // RuntimeException that shows the tag found.
        if (!"layout/activity_login_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityLoginAccountBinding(component, view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        // Called after the lock is released. It schedules executeBindings rather than running it
        // inline.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read is under the same lock that executeBindings and invalidateAll use to write
            // the flag.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can require a rebind, so it reports false.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted as handled. The value is not stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and resetting them to zero together clears the pending state.
            // Nothing in the layout depends on the value taken.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
