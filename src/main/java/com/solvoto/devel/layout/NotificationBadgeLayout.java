/*
 * Badge with an alert image and an unread count that hides itself when there is nothing to show.
 * Presses on the badge area are passed to an optional listener. Callers set the image background
 * and text colour directly, and feed counts through setUnreadCount, which picks the label and the
 * visibility together.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;

public class NotificationBadgeLayout extends RelativeLayout {
  public interface NotificationBadgeListener {
    public void onPressed();
  }

  @BindView(R.id.alert) ImageView alertImage;

  @BindView(R.id.unread_count) TextView unreadCountText;

  private NotificationBadgeListener listener;

  public NotificationBadgeLayout(Context context) {
    // A null AttributeSet lets code build the badge the same way XML inflation does.
    this(context, null);
  }

  public NotificationBadgeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.alert_badge_layout, this, true);

    ButterKnife.bind(this, v);
  }

  @OnClick(R.id.badge_layout)
  public void badgeLayoutListener() {
    // The listener is optional; a press with none set is ignored.
    if (listener != null) {
      listener.onPressed();
    }
  }

  public void setAlertBackground(Drawable backgroundDrawable) {
    alertImage.setBackground(backgroundDrawable);
  }

  public void setUnreadCountTextColor(int color) {
    unreadCountText.setTextColor(color);
  }

  public void setUnreadCount(int unreadCount) {
    // Counts map to labels: 0 gives empty text, 4 gives "4", and 12 gives the
    // notifications_badge_gt_ten string; a negative count also falls into the second branch and
    // shows, for example, "-2".
    if (unreadCount == 0) {
      unreadCountText.setText("");
    }
    else if (unreadCount < 10) {
      unreadCountText.setText(String.valueOf(unreadCount));
    }
    else {
      unreadCountText.setText(getContext().getString(R.string.notifications_badge_gt_ten));
    }

    // Visibility follows the text actually set rather than the count, so an empty label is hidden
    // with GONE and takes no space.
    if (!TextUtils.isEmpty(unreadCountText.getText().toString())) {
      unreadCountText.setVisibility(View.VISIBLE);
    }
    else {
      unreadCountText.setVisibility(View.GONE);
    }
  }

  public void setListener(NotificationBadgeListener listener) {
    this.listener = listener;
  }
}
