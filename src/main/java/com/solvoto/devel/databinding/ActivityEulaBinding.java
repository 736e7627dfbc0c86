/*
 * Links the activity_eula layout to a binding that exposes ten of its views by id, among them a
 * custom scroll view, two progress bars, the eula and privacy policy text views and the get
 * started button, while its RelativeLayout root stays private. The static table sViewsWithIds
 * assigns each id an index, mapBindings uses it to fill an 11-slot array from the view tree, and
 * the constructor casts each slot into its field. There are no variables; a single dirty flag
 * marks whether a binding pass is pending.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class ActivityEulaBinding
  extends ViewDataBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Filled once in the static block below; mapBindings reads it to place each view found with one
   * of these ids at its index.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  private long mDirtyFlags = -1L;
  
  @NonNull
  public final TextView eula;
  
  @NonNull
  public final LinearLayout eulaLayout;
  
  @NonNull
  public final View eulaLayoutTopShadow;
  
  @NonNull
  public final Button getStarted;
  
  @NonNull
  public final ImageView logoImage;
  
  @NonNull
  private final RelativeLayout mboundView0;
  
  @NonNull
  public final TextView privacyPolicy;
  
  @NonNull
  public final ProgressBar progress;
  
  @NonNull
  public final ProgressBar progressBar;
  
  @NonNull
  public final CustomScrollBarScrollView scrollView;
  
  @NonNull
  public final View signInLayoutBottomShadow;
  
  // Maps view ids to their index in the bindings array
  static
  {
    // Indices 1 to 10 must match the casts in the constructor, and index 0 is left for the root.
    sViewsWithIds.put(R.id.scrollView, 1);
    sViewsWithIds.put(R.id.progress, 2);
    sViewsWithIds.put(R.id.logo_image, 3);
    sViewsWithIds.put(R.id.eula_layout_top_shadow, 4);
    sViewsWithIds.put(R.id.eula_layout, 5);
    sViewsWithIds.put(R.id.eula, 6);
    sViewsWithIds.put(R.id.privacy_policy, 7);
    sViewsWithIds.put(R.id.sign_in_layout_bottom_shadow, 8);
    sViewsWithIds.put(R.id.get_started, 9);
    sViewsWithIds.put(R.id.progress_bar, 10);
  }
  
  public ActivityEulaBinding(@NonNull DataBindingComponent component, @NonNull View view)
  {
    super(component, view, 0);
    // Eleven slots: the root at index 0 plus the ten ids in the table.
    Object[] bindings = mapBindings(component, view, 11, sIncludes, sViewsWithIds);
    // Each cast assumes the view with that id has the declared type. For example, bindings[6] is
    // the view with id eula and must be a TextView; otherwise a ClassCastException is thrown here.
    this.eula = ((TextView)bindings[6]);
    this.eulaLayout = ((LinearLayout)bindings[5]);
    this.eulaLayoutTopShadow = ((View)bindings[4]);
    this.getStarted = ((Button)bindings[9]);
    this.logoImage = ((ImageView)bindings[3]);
    this.mboundView0 = ((RelativeLayout)bindings[0]);
    // Only the root's tag is cleared; it held the layout marker that bind checks.
    this.mboundView0.setTag(null);
    this.privacyPolicy = ((TextView)bindings[7]);
    this.progress = ((ProgressBar)bindings[2]);
    this.progressBar = ((ProgressBar)bindings[10]);
    this.scrollView = ((CustomScrollBarScrollView)bindings[1]);
    this.signInLayoutBottomShadow = ((View)bindings[8]);
    setRootTag(view);
    invalidateAll();
  }
  
  @NonNull
  public static ActivityEulaBinding bind(@NonNull View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityEulaBinding bind(@NonNull View view, @Nullable DataBindingComponent component)
  {
    // A view whose tag is not this layout's marker, including one with no tag, is rejected with a
    // RuntimeException.
    if (!"layout/activity_eula_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityEulaBinding(component, view);
  }
  
  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component)
  {
    return bind(inflater.inflate(R.layout.activity_eula, null, false), component);
  }
  
  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent)
  {
    return inflate(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable DataBindingComponent component)
  {
    return (ActivityEulaBinding)DataBindingUtil.inflate(inflater, R.layout.activity_eula, group, attachToParent, component);
  }
  
  @Override
  protected void executeBindings()
  {
    // No expressions are bound, so the pass consists of resetting the flag to 0 under the lock.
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
      // Setting 1 makes hasPendingBindings true until the next pass; requestRebind is called after
      // the lock is released.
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
