/*
 * Binds each view field of the topic-creation fragment to its view in an inflated layout, and
 * clears those fields again. The constructor looks up every view by resource id and fails fast
 * with a named message if a required view is missing or has the wrong type. It also attaches a
 * debounced click handler to the create-folder image that calls the fragment's onCreateNewFolder.
 * unbind must run once, after the constructor, to null the fields and detach that listener; a
 * second call throws.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.CustomSpinner;
import com.solvoto.devel.widgets.RetrieveEditText;

public class CommunityCreateTopicActivity$CommunityCreateTopicFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; a null value afterwards marks the bindings as cleared.
   */
  private CommunityCreateTopicActivity.CommunityCreateTopicFragment target;

  /**
   * Kept separately so unbind can remove the click listener after the fragment's own field has
   * already been nulled.
   */
  private View createNewFolderView;

  @UiThread
  public CommunityCreateTopicActivity$CommunityCreateTopicFragment_ViewBinding(final CommunityCreateTopicActivity.CommunityCreateTopicFragment target, View source) {
    this.target = target;

    View view;
    target.scrollBarView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollBarView'", CustomNestedScrollBarView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.folderSpinnerLabel = Utils.findRequiredViewAsType(source, R.id.topic_select_folder_label, "field 'folderSpinnerLabel'", TextView.class);
    target.foldersSpinner = Utils.findRequiredViewAsType(source, R.id.folder_spinner, "field 'foldersSpinner'", CustomSpinner.class);
    target.topicNameWrapper = Utils.findRequiredViewAsType(source, R.id.topic_name_wrapper, "field 'topicNameWrapper'", TextInputLayout.class);
    target.topicNameText = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicNameText'", RetrieveEditText.class);
    // One view backs both the createFolderImage field and the click handler, so it is found once
    // untyped and then cast; the description names both uses so a lookup failure says which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.create_new_folder, "field 'createFolderImage' and method 'onCreateNewFolder'");
    target.createFolderImage = Utils.castView(view, R.id.create_new_folder, "field 'createFolderImage'", ImageView.class);
    createNewFolderView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap does not open the folder dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewFolder();
      }
    });
    target.topicDescriptionWrapper = Utils.findRequiredViewAsType(source, R.id.topic_description_wrapper, "field 'topicDescriptionWrapper'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.topic_description, "field 'description'", RetrieveEditText.class);
    target.invitable = Utils.findRequiredViewAsType(source, R.id.invitable, "field 'invitable'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityCreateTopicActivity.CommunityCreateTopicFragment target = this.target;
    // The target is copied into a local first so its fields can still be cleared after the
    // instance field is nulled; the null check makes a second unbind fail loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollBarView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.folderSpinnerLabel = null;
    target.foldersSpinner = null;
    target.topicNameWrapper = null;
    target.topicNameText = null;
    target.createFolderImage = null;
    target.topicDescriptionWrapper = null;
    target.description = null;
    target.invitable = null;

    // Removing the listener drops the anonymous handler's reference to the fragment, so the view
    // no longer keeps the fragment reachable.
    createNewFolderView.setOnClickListener(null);
    createNewFolderView = null;
  }
}
