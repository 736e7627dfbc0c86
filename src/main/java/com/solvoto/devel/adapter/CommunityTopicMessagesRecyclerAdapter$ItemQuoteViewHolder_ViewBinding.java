/*
 * Adds the quote holder's divider to the shared message binding. Super binds the message views
 * first, then the divider is bound, and unbind clears the divider before handing over to
 * super.unbind.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds a quote holder: the message views, then the divider beside the quoted text.
 */
public class CommunityTopicMessagesRecyclerAdapter$ItemQuoteViewHolder_ViewBinding extends CommunityTopicMessagesRecyclerAdapter$ItemViewHolder_ViewBinding {
  private CommunityTopicMessagesRecyclerAdapter.ItemQuoteViewHolder target;

  @UiThread
  public CommunityTopicMessagesRecyclerAdapter$ItemQuoteViewHolder_ViewBinding(CommunityTopicMessagesRecyclerAdapter.ItemQuoteViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredView checks only that the id exists, so the divider may be any kind of View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    CommunityTopicMessagesRecyclerAdapter.ItemQuoteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;

    super.unbind();
  }
}
