/*
 * Connects a NotificationBadgeLayout's image and count fields to their views and routes debounced
 * clicks on the badge area to badgeLayoutListener. The badge view is kept so unbind can detach its
 * listener. unbind also nulls both fields and throws if called a second time.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class NotificationBadgeLayout_ViewBinding implements Unbinder {
  private NotificationBadgeLayout target;

  private View badgeLayoutView;

  @UiThread
  public NotificationBadgeLayout_ViewBinding(NotificationBadgeLayout target) {
    // Searches the badge's own hierarchy, into which its constructor has already inflated the
    // badge layout.
    this(target, target);
  }

  @UiThread
  public NotificationBadgeLayout_ViewBinding(final NotificationBadgeLayout target, View source) {
    this.target = target;

    View view;
    target.alertImage = Utils.findRequiredViewAsType(source, R.id.alert, "field 'alertImage'", ImageView.class);
    target.unreadCountText = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCountText'", TextView.class);
    // The badge area is only a click target, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.badge_layout, "method 'badgeLayoutListener'");
    badgeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.badgeLayoutListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationBadgeLayout target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertImage = null;
    target.unreadCountText = null;

    badgeLayoutView.setOnClickListener(null);
    badgeLayoutView = null;
  }
}
