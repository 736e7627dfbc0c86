/*
 * Looks up each annotated view of one announcement row inside the inflated row view and stores it
 * in the matching field of the view holder, then clears those fields again on unbind. The
 * constructor has to run with the row's root view as source, since every lookup goes through
 * ButterKnife's required lookup, which throws when an id is absent or the view has a different
 * type. An instance can be unbound only once.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AnnouncementRecyclerAdapter$AnnouncementViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private AnnouncementRecyclerAdapter.AnnouncementViewHolder target;

  /**
   * Runs on the UI thread because it reads the view tree; the holder calls it through
   * ButterKnife.bind before touching any field.
   */
  @UiThread
  public AnnouncementRecyclerAdapter$AnnouncementViewHolder_ViewBinding(
      AnnouncementRecyclerAdapter.AnnouncementViewHolder target, View source) {
    this.target = target;

    // The quoted field name only goes into the exception message when the id is missing or the
    // view is not a CardView.
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.card_container, "field 'cardContainer'", CardView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.announcement_container, "field 'containerLayout'", LinearLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'relativeLayout'", RelativeLayout.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", RelativeLayout.class);
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.videoImageOverlay = Utils.findRequiredViewAsType(source, R.id.video_image_overlay, "field 'videoImageOverlay'", FrameLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editText'", TextView.class);
    target.postedText = Utils.findRequiredViewAsType(source, R.id.posted, "field 'postedText'", TextView.class);
    target.audienceText = Utils.findRequiredViewAsType(source, R.id.audience, "field 'audienceText'", TextView.class);
    target.thumbnailLayout = Utils.findRequiredViewAsType(source, R.id.thumbnail_layout, "field 'thumbnailLayout'", LinearLayout.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    target.publishedStatusLayout = Utils.findRequiredViewAsType(source, R.id.published_status_layout, "field 'publishedStatusLayout'", LinearLayout.class);
    target.sentStatusLayout = Utils.findRequiredViewAsType(source, R.id.sent_status_layout, "field 'sentStatusLayout'", LinearLayout.class);
    target.publishedText = Utils.findRequiredViewAsType(source, R.id.published, "field 'publishedText'", TextView.class);
    target.pushStateText = Utils.findRequiredViewAsType(source, R.id.push_state, "field 'pushStateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementRecyclerAdapter.AnnouncementViewHolder target = this.target;
    // A second unbind throws here rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the instance drops its reference to the holder even though the
    // holder itself stays alive.
    this.target = null;

    // Nulling each view lets the row hierarchy be collected while the holder object is still
    // referenced.
    target.cardContainer = null;
    target.containerLayout = null;
    target.relativeLayout = null;
    target.mediaLayout = null;
    target.thumbnailImage = null;
    target.videoImageOverlay = null;
    target.titleText = null;
    target.editText = null;
    target.postedText = null;
    target.audienceText = null;
    target.thumbnailLayout = null;
    target.messageText = null;
    target.publishedStatusLayout = null;
    target.sentStatusLayout = null;
    target.publishedText = null;
    target.pushStateText = null;
  }
}
