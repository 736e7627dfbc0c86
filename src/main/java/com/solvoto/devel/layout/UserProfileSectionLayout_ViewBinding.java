/*
 * Connects UserProfileSectionLayout to its views. The constructor finds the container and the
 * header text view by id in the source view and assigns them to the target's fields; unbind clears
 * both fields and the stored target.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class UserProfileSectionLayout_ViewBinding implements Unbinder {
  private UserProfileSectionLayout target;

  @UiThread
  public UserProfileSectionLayout_ViewBinding(UserProfileSectionLayout target) {
    // Uses the layout itself as the view to search.
    this(target, target);
  }

  @UiThread
  public UserProfileSectionLayout_ViewBinding(UserProfileSectionLayout target, View source) {
    this.target = target;

    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    target.sectionNameText = Utils.findRequiredViewAsType(source, R.id.section_name, "field 'sectionNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileSectionLayout target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionLayout = null;
    target.sectionNameText = null;
  }
}
