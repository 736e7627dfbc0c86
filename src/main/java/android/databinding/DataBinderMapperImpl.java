/*
 * Connects layout resource ids with generated binding classes for the data binding library. The
 * first getDataBinder switches on the layout id, checks the root view's tag, and builds the
 * matching binding only when the tag is exactly "layout/<name>_0". getLayoutId does the reverse,
 * mapping such a tag string back to its layout id. convertBrIdToString turns a numeric id into a
 * name from a fixed table. The tag strings in getDataBinder and getLayoutId must stay identical,
 * or a layout that resolves one way will fail the other.
 */
package android.databinding;

import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.databinding.ActivityApiErrorBinding;
import com.solvoto.devel.databinding.ActivityDeepLinkingBinding;
import com.solvoto.devel.databinding.ActivityEulaBinding;
import com.solvoto.devel.databinding.ActivityHomeBinding;
import com.solvoto.devel.databinding.ActivityLauncherBinding;
import com.solvoto.devel.databinding.ActivityLoginAccountBinding;
import com.solvoto.devel.databinding.ActivityLoginSiteBinding;
import com.solvoto.devel.databinding.FragmentLibraryBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Each case follows the same three steps: a null tag throws RuntimeException, a tag matching the
   * layout's expected string builds that layout's binding, and any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case  com.solvoto.devel.R.layout.activity_api_error:
        {
          final Object tag = view.getTag();
          // A root view with no tag can't be checked against the layout id, so this fails at once
          // rather than building a binding on an unverified view.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // Calling equals on the literal keeps this check null-safe, and it also rejects
          // non-String tags. Only the "_0" variant is accepted; no other suffix has a case.
          if ("layout/activity_api_error_0".equals(tag)) {
            return new ActivityApiErrorBinding(bindingComponent, view);
          }
          // For example, layoutId activity_eula with a view tagged "layout/activity_home_0"
          // reaches this throw, because the tag belongs to a different layout.
          throw new IllegalArgumentException("The tag for activity_api_error is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_deep_linking:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_deep_linking_0".equals(tag)) {
            return new ActivityDeepLinkingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_deep_linking is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_eula:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_eula_0".equals(tag)) {
            return new ActivityEulaBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_eula is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_home:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_launcher:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_launcher_0".equals(tag)) {
            return new ActivityLauncherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_launcher is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_login_account:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_login_account_0".equals(tag)) {
            return new ActivityLoginAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_account is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.activity_login_site:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_login_site_0".equals(tag)) {
            return new ActivityLoginSiteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_site is invalid. Received: " + tag);
        }
      case  com.solvoto.devel.R.layout.fragment_library:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_library_0".equals(tag)) {
            return new FragmentLibraryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        }
    }
    // Any layoutId without a case, including 0, returns null instead of throwing, so callers must
    // handle a null binding.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // The multi-view variant returns null for every input; none of these layouts is built from
    // several root views here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value an unmatched tag gets at the end, so callers can't tell
    // the two apart.
    if (tag == null) {
      return 0;
    }
    // Switching on a String compares with equals, so "layout/activity_home_0" maps to
    // activity_home, while "layout/activity_home_1" falls through and returns 0.
    switch(tag) {
      case "layout/activity_login_site_0":
        return com.solvoto.devel.R.layout.activity_login_site;
      case "layout/fragment_library_0":
        return com.solvoto.devel.R.layout.fragment_library;
      case "layout/activity_api_error_0":
        return com.solvoto.devel.R.layout.activity_api_error;
      case "layout/activity_launcher_0":
        return com.solvoto.devel.R.layout.activity_launcher;
      case "layout/activity_eula_0":
        return com.solvoto.devel.R.layout.activity_eula;
      case "layout/activity_home_0":
        return com.solvoto.devel.R.layout.activity_home;
      case "layout/activity_deep_linking_0":
        return com.solvoto.devel.R.layout.activity_deep_linking;
      case "layout/activity_login_account_0":
        return com.solvoto.devel.R.layout.activity_login_account;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The bounds check keeps any id outside the table returning null instead of throwing. With one
    // entry, only 0 yields "_all"; -1 or 1 both give null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    /**
     * Array positions are the ids convertBrIdToString accepts, so position 0 maps to "_all".
     */
    static String[] sKeys = {"_all"};
  }
}
