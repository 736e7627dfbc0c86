package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CircularImageView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Binds a message holder's views, and clears them again on unbind. The event and code holders add no views and use
 * this binding as it is.
 */
public class CommunityTopicMessagesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CommunityTopicMessagesRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public CommunityTopicMessagesRecyclerAdapter$ItemViewHolder_ViewBinding(CommunityTopicMessagesRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'containerLayout'", RelativeLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    target.fromText = Utils.findRequiredViewAsType(source, R.id.message_from, "field 'fromText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'timeText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'contentText'", TextView.class);
    target.tagsLayout = Utils.findRequiredViewAsType(source, R.id.tags_layout, "field 'tagsLayout'", FlowLayout.class);
    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachment_layout, "field 'attachmentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityTopicMessagesRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.topLayout = null;
    target.containerLayout = null;
    target.profileImage = null;
    target.fromText = null;
    target.timeText = null;
    target.contentText = null;
    target.tagsLayout = null;
    target.attachmentLayout = null;
  }
}
