package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds the date holder's text, and clears it again on unbind.
 */
public class CommunityTopicMessagesRecyclerAdapter$ItemDateViewHolder_ViewBinding implements Unbinder {
  private CommunityTopicMessagesRecyclerAdapter.ItemDateViewHolder target;

  @UiThread
  public CommunityTopicMessagesRecyclerAdapter$ItemDateViewHolder_ViewBinding(CommunityTopicMessagesRecyclerAdapter.ItemDateViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the layout lacks the id or the view has another type.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityTopicMessagesRecyclerAdapter.ItemDateViewHolder target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
  }
}
