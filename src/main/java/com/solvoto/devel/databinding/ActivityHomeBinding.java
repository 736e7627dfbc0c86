/*
 * Links the activity_home layout to a binding that exposes its CoordinatorLayout root as
 * mainContent, together with an app bar, toolbar, tab layout, progress bar and view pager found by
 * id. An id-to-index table built in a static block lets mapBindings fill a six-slot array, and the
 * constructor casts each slot into its field before requesting the first rebind. The binding
 * declares no variables and tracks pending work with one dirty flag.
 */
package com.solvoto.devel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solvoto.devel.R;

public class ActivityHomeBinding
  extends ViewDataBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Filled by the static block below and passed to mapBindings so that views with these ids land
   * at fixed indices.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  @NonNull
  public final AppBarLayout appBar;
  
  @NonNull
  public final CoordinatorLayout mainContent;
  
  private long mDirtyFlags = -1L;
  
  @NonNull
  public final ViewPager pager;
  
  @NonNull
  public final ProgressBar progress;
  
  @NonNull
  public final TabLayout tabLayout;
  
  @NonNull
  public final Toolbar toolbar;
  
  // Maps view ids to their index in the bindings array
  static
  {
    // Indices 1 to 5 pair with the constructor's casts; changing one side alone puts the wrong
    // view in a field or fails the cast.
    sViewsWithIds.put(R.id.appBar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.tab_layout, 3);
    sViewsWithIds.put(R.id.progress, 4);
    sViewsWithIds.put(R.id.pager, 5);
  }
  
  public ActivityHomeBinding(@NonNull DataBindingComponent component, @NonNull View view)
  {
    super(component, view, 0);
    // Six slots: the root at 0 and the five mapped ids at 1 to 5.
    Object[] bindings = mapBindings(component, view, 6, sIncludes, sViewsWithIds);
    this.appBar = ((AppBarLayout)bindings[1]);
    // Index 0 is the root itself, a CoordinatorLayout, whose marker tag is dropped once the layout
    // is known.
    this.mainContent = ((CoordinatorLayout)bindings[0]);
    this.mainContent.setTag(null);
    this.pager = ((ViewPager)bindings[5]);
    this.progress = ((ProgressBar)bindings[4]);
    this.tabLayout = ((TabLayout)bindings[3]);
    this.toolbar = ((Toolbar)bindings[2]);
    setRootTag(view);
    invalidateAll();
  }
  
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component)
  {
    // A wrong or missing layout tag means the view did not come from activity_home, so a
    // RuntimeException is thrown instead of binding it.
    if (!"layout/activity_home_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityHomeBinding(component, view);
  }
  
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component)
  {
    return bind(inflater.inflate(R.layout.activity_home, null, false), component);
  }
  
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent)
  {
    return inflate(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable DataBindingComponent component)
  {
    return (ActivityHomeBinding)DataBindingUtil.inflate(inflater, R.layout.activity_home, group, attachToParent, component);
  }
  
  @Override
  protected void executeBindings()
  {
    // Resets the dirty flag to 0 under the lock; with no bound expressions there are no view
    // updates to apply.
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
    // Every variable id is accepted and the value is dropped.
    return true;
  }
}
