/*
 * Extends the message binding so that one object fills both the shared message fields and the
 * e-mail fields of the same holder. The superclass binds first, then the four e-mail lookups run.
 * Unbind goes the other way: it clears the e-mail fields before super.unbind clears the shared
 * ones.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds an e-mail message holder: the message views, then the e-mail header views.
 */
public class CommunityTopicMessagesRecyclerAdapter$ItemEmailViewHolder_ViewBinding extends CommunityTopicMessagesRecyclerAdapter$ItemViewHolder_ViewBinding {
  /**
   * Kept separately because the superclass's target field is private. Both point at the same
   * holder until each unbind clears its own.
   */
  private CommunityTopicMessagesRecyclerAdapter.ItemEmailViewHolder target;

  @UiThread
  public CommunityTopicMessagesRecyclerAdapter$ItemEmailViewHolder_ViewBinding(CommunityTopicMessagesRecyclerAdapter.ItemEmailViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.profileImageLayout = Utils.findRequiredViewAsType(source, R.id.profile_image_layout, "field 'profileImageLayout'", FrameLayout.class);
    target.emailSubjectText = Utils.findRequiredViewAsType(source, R.id.email_subject, "field 'emailSubjectText'", TextView.class);
    target.emailDescriptionText = Utils.findRequiredViewAsType(source, R.id.email_description, "field 'emailDescriptionText'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommunityTopicMessagesRecyclerAdapter.ItemEmailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageLayout = null;
    target.emailSubjectText = null;
    target.emailDescriptionText = null;
    target.emailLayout = null;

    // Called last so the superclass runs its own check on its own target. If this call were
    // skipped, the shared message views would stay referenced.
    super.unbind();
  }
}
