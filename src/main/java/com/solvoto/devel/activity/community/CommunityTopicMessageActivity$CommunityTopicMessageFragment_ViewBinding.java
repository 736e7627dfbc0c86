/*
 * Connects the topic message fragment's fields to the views of its inflated layout, and clears
 * them again on unbind, on top of the binding that MediaFooterFragment's fields get.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.fragment.MediaFooterFragment_ViewBinding;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class CommunityTopicMessageActivity$CommunityTopicMessageFragment_ViewBinding extends MediaFooterFragment_ViewBinding {
  private CommunityTopicMessageActivity.CommunityTopicMessageFragment target;

  @UiThread
  public CommunityTopicMessageActivity$CommunityTopicMessageFragment_ViewBinding(CommunityTopicMessageActivity.CommunityTopicMessageFragment target,
      View source) {
    // The parent binding runs first, so the footer's fields are bound before the ones below.
    super(target, source);

    // The target is kept only so unbind can reach it, and unbind sets it to null again.
    this.target = target;

    // Each lookup needs its id in the layout with a matching view type. Otherwise ButterKnife
    // throws, and the quoted field name appears in the message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomScrollBarRecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'emptyText'", EmptyDataLayout.class);
    target.communityFooter = Utils.findRequiredViewAsType(source, R.id.community_footer, "field 'communityFooter'", CardView.class);
  }

  @Override
  public void unbind() {
    CommunityTopicMessageActivity.CommunityTopicMessageFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyText = null;
    target.communityFooter = null;

    // The parent's fields are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
