/*
 * Connects the activity_deep_linking layout to a binding object that exposes its RelativeLayout
 * root as the public field layout and takes no variables. Callers get an instance from bind, which
 * checks the view's layout tag, or from inflate, which inflates the layout first; the constructor
 * sets the field and requests an initial rebind. Pending work is tracked by one long flag that
 * invalidateAll sets to 1 and executeBindings clears.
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

import com.solvoto.devel.R;

public class ActivityDeepLinkingBinding
  extends ViewDataBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  
  /**
   * Initialised to -1 so hasPendingBindings is true before any pass has run.
   */
  private long mDirtyFlags = -1L;
  
  @NonNull
  public final RelativeLayout layout;
  
  public ActivityDeepLinkingBinding(@NonNull DataBindingComponent component, @NonNull View view)
  {
    super(component, view, 0);
    // Has one slot only: bindings[0] is the root, since no view ids or includes are mapped.
    Object[] bindings = mapBindings(component, view, 1, sIncludes, sViewsWithIds);
    this.layout = ((RelativeLayout)bindings[0]);
    // Clears the layout marker tag; setRootTag then tags the root with this binding.
    this.layout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding bind(@NonNull View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding bind(@NonNull View view, @Nullable DataBindingComponent component)
  {
    // The tag check fails for views inflated from a different layout, throwing before the
    // constructor runs.
    if (!"layout/activity_deep_linking_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityDeepLinkingBinding(component, view);
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component)
  {
    return bind(inflater.inflate(R.layout.activity_deep_linking, null, false), component);
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent)
  {
    return inflate(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityDeepLinkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable DataBindingComponent component)
  {
    return (ActivityDeepLinkingBinding)DataBindingUtil.inflate(inflater, R.layout.activity_deep_linking, group, attachToParent, component);
  }
  
  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }
  
  @Override
  public void invalidateAll()
  {
    // The lock guards mDirtyFlags against executeBindings and hasPendingBindings on other threads;
    // requestRebind runs after the lock is released.
    synchronized (this)
    {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)
  {
    // Returns true for any id and discards the value; this binding holds no variables.
    return true;
  }
}
