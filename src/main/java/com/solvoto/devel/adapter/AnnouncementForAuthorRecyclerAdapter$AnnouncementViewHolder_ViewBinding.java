/*
 * Binds the sixteen views of one announcement row to the matching fields of the adapter's view
 * holder, and later clears those fields. The constructor looks up each id inside the row view and
 * stores the typed result in the holder. unbind sets every one of those fields back to null, so
 * the holder no longer holds the row's views. The only state kept here is the holder reference,
 * and that reference also records whether unbind has already run.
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

public class AnnouncementForAuthorRecyclerAdapter$AnnouncementViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. It is non-null from construction until the first unbind, and unbind
   * uses null here to mean the bindings are already cleared.
   */
  private AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder target;

  /**
   * Runs on the UI thread. Each lookup searches source for the id and casts the view to the stated
   * class. The quoted field description goes into the error raised when a view is absent or of
   * another type, so a layout missing any of these ids fails at bind time rather than at first
   * use.
   */
  @UiThread
  public AnnouncementForAuthorRecyclerAdapter$AnnouncementViewHolder_ViewBinding(AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder target,
      View source) {
    this.target = target;

    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.card_container, "field 'cardContainer'", CardView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'relativeLayout'", RelativeLayout.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.announcement_container, "field 'containerLayout'", LinearLayout.class);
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

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The holder is read into a local and the field is cleared before the views are nulled, so a
    // second call throws IllegalStateException instead of passing silently.
    AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, matching the constructor's assignments one for one.
    target.cardContainer = null;
    target.relativeLayout = null;
    target.containerLayout = null;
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
