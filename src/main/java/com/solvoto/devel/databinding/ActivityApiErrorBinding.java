/*
 * Ties the activity_api_error layout, whose root is a RelativeLayout, to a binding that has no
 * variables and exposes no views by id. The static bind and inflate methods either inflate the
 * layout or accept an already inflated root, verify its layout tag and construct the binding. The
 * constructor picks up the root, clears its tag and calls invalidateAll, which sets the single
 * dirty flag and requests a rebind; executeBindings then only clears that flag.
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

public class ActivityApiErrorBinding
  extends ViewDataBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  
  @NonNull
  private final RelativeLayout mboundView0;
  
  /**
   * Starts at -1, with every bit set, so the binding reports pending work from creation until the
   * first executeBindings.
   */
  private long mDirtyFlags = -1L;
  
  public ActivityApiErrorBinding(@NonNull DataBindingComponent component, @NonNull View view)
  {
    super(component, view, 0);
    // Collects one view, the root at index 0; there are no included layouts and no id table.
    Object[] bindings = mapBindings(component, view, 1, sIncludes, sViewsWithIds);
    this.mboundView0 = ((RelativeLayout)bindings[0]);
    // The root's tag has served to identify the layout and is cleared before setRootTag attaches
    // this binding to the view.
    this.mboundView0.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
  
  @NonNull
  public static ActivityApiErrorBinding bind(@NonNull View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityApiErrorBinding bind(@NonNull View view, @Nullable DataBindingComponent component)
  {
    // A root inflated from any other layout, or one with no tag, fails here with a
    // RuntimeException naming the tag found.
    if (!"layout/activity_api_error_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityApiErrorBinding(component, view);
  }
  
  @NonNull
  public static ActivityApiErrorBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityApiErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component)
  {
    return bind(inflater.inflate(R.layout.activity_api_error, null, false), component);
  }
  
  @NonNull
  public static ActivityApiErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent)
  {
    return inflate(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityApiErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable DataBindingComponent component)
  {
    return (ActivityApiErrorBinding)DataBindingUtil.inflate(inflater, R.layout.activity_api_error, group, attachToParent, component);
  }
  
  @Override
  protected void executeBindings()
  {
    // There is nothing to evaluate, so a pass just resets the flag to 0 under the lock that
    // invalidateAll also takes.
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
    return true;
  }
}
