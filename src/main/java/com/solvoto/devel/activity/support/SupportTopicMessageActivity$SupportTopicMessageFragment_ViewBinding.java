/*
 * Connects SupportTopicMessageFragment's join-ticket views after the parent binding has set up its
 * own fields. The constructor looks up both views and throws if either is missing. Clicks on the
 * button go through a debouncing listener to joinTicketListener. unbind undoes these steps in
 * reverse.
 */
package com.solvoto.devel.activity.support;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicMessageActivity$CommunityTopicMessageFragment_ViewBinding;

public class SupportTopicMessageActivity$SupportTopicMessageFragment_ViewBinding extends CommunityTopicMessageActivity$CommunityTopicMessageFragment_ViewBinding {
  private SupportTopicMessageActivity.SupportTopicMessageFragment target;

  /**
   * Keeps the button so that unbind can detach its click listener.
   */
  private View view7f090194;

  @UiThread
  public SupportTopicMessageActivity$SupportTopicMessageFragment_ViewBinding(final SupportTopicMessageActivity.SupportTopicMessageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.joinTicketLayout = Utils.findRequiredViewAsType(source, R.id.join_ticket_layout, "field 'joinTicketLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.join_ticket, "field 'joinTicketButton' and method 'joinTicketListener'");
    target.joinTicketButton = Utils.castView(view, R.id.join_ticket, "field 'joinTicketButton'", Button.class);
    view7f090194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinTicketListener();
      }
    });
  }

  @Override
  public void unbind() {
    SupportTopicMessageActivity.SupportTopicMessageFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinTicketLayout = null;
    target.joinTicketButton = null;

    // Removing the listener drops its reference to the fragment, so the view no longer keeps the
    // fragment reachable.
    view7f090194.setOnClickListener(null);
    view7f090194 = null;

    // The parent clears its own bindings last.
    super.unbind();
  }
}
