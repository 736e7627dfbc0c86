/*
 * Binds the nine view fields of the nested profile fragment to views found by id inside a given
 * root view, and clears them again on unbind. The constructor keeps the fragment as its target so
 * that unbind can null the same fields. A second unbind finds the target already null and throws,
 * so each binding can be cleared only once.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class UserDataProfileActivity$UserDataProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. Null here means the bindings were already
   * cleared.
   */
  private UserDataProfileActivity.UserDataProfileFragment target;

  @UiThread
  public UserDataProfileActivity$UserDataProfileFragment_ViewBinding(UserDataProfileActivity.UserDataProfileFragment target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. The quoted
    // text names the field in the error raised when a required view is missing, so the layout
    // passed in must contain all nine ids.
    target.bookDataLayout = Utils.findRequiredViewAsType(source, R.id.book_image_layout, "field 'bookDataLayout'", RelativeLayout.class);
    target.bookCoverImage = Utils.findRequiredViewAsType(source, R.id.book_cover_image, "field 'bookCoverImage'", ImageView.class);
    target.bookImage = Utils.findRequiredViewAsType(source, R.id.book_image, "field 'bookImage'", ImageView.class);
    target.bookTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'bookTitle'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyLayout'", EmptyDataLayout.class);
    target.sectionsLayout = Utils.findRequiredViewAsType(source, R.id.sections_layout, "field 'sectionsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataProfileActivity.UserDataProfileFragment target = this.target;
    // Reading and then clearing the target before touching any field makes a repeated unbind throw
    // here rather than run the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the fragment no longer holds its old view hierarchy once
    // it is unbound.
    target.bookDataLayout = null;
    target.bookCoverImage = null;
    target.bookImage = null;
    target.bookTitle = null;
    target.scrollView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.emptyLayout = null;
    target.sectionsLayout = null;
  }
}
