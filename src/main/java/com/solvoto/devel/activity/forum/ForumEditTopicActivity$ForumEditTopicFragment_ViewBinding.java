/*
 * Binds the eight views of the topic editing fragment from a root view into that fragment's
 * fields, and clears those fields again on unbind. The constructor stores the target and fills
 * every field. unbind() drops the stored target and nulls the same fields, so the two calls must
 * be made once each and in that order.
 */
package com.solvoto.devel.activity.forum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.RetrieveEditText;

public class ForumEditTopicActivity$ForumEditTopicFragment_ViewBinding implements Unbinder {
  private ForumEditTopicActivity.ForumEditTopicFragment target;

  @UiThread
  public ForumEditTopicActivity$ForumEditTopicFragment_ViewBinding(ForumEditTopicActivity.ForumEditTopicFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType throws if source has no view with the
    // id or the view has the wrong class, and the quoted text names the field in that error.
    target.scrollBarView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollBarView'", CustomNestedScrollBarView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.topicNameWrapper = Utils.findRequiredViewAsType(source, R.id.topic_name_wrapper, "field 'topicNameWrapper'", TextInputLayout.class);
    target.topicNameText = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicNameText'", RetrieveEditText.class);
    target.topicDescriptionWrapper = Utils.findRequiredViewAsType(source, R.id.topic_description_wrapper, "field 'topicDescriptionWrapper'", TextInputLayout.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.topic_description, "field 'descriptionText'", RetrieveEditText.class);
    target.blackListLayout = Utils.findRequiredViewAsType(source, R.id.blacklist_layout, "field 'blackListLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumEditTopicActivity.ForumEditTopicFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails at once instead of passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding no longer holds the
    // fragment once unbind() has started.
    this.target = null;

    target.scrollBarView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.topicNameWrapper = null;
    target.topicNameText = null;
    target.topicDescriptionWrapper = null;
    target.descriptionText = null;
    target.blackListLayout = null;
  }
}
