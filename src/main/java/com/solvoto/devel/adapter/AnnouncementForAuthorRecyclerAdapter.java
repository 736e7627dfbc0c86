/*
 * Shows an author's announcements as a list of cards that can each be collapsed or expanded. Each
 * row is a LineItem holding an announcement and its own expansion flag. addItems replaces the
 * whole list, and toggleExpanded clears every flag before setting one, so after that call at most
 * one row is expanded. onBindViewHolder reads the flag to choose between two layouts. The
 * collapsed card has margins, low elevation, a three-line message and a small attachment
 * thumbnail. The expanded card has no margins, higher elevation, the full message and a large
 * image or video preview loaded with Picasso. Clicks are passed to the listener by adapter
 * position. No method here notifies the RecyclerView, so callers must refresh it after changing
 * items or flags.
 */
package com.solvoto.devel.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.layout.MediaItemVideoLayout;
import com.solvoto.devel.model.announcements.AnnouncementListModel;
import com.solvoto.devel.model.announcements.AnnouncementModel;
import com.solvoto.devel.model.announcements.AnnouncementPublishStateEnum;
import com.solvoto.devel.model.announcements.AnnouncementSendStateEnum;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.utils.WidgetUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementForAuthorRecyclerAdapter extends RecyclerView.Adapter<AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder> {
    /**
     * May stay null, in which case every click in a row is ignored.
     */
    private AnnouncementsForAuthorListener listener;

    private Context context;
    private List<LineItem> items;
    private int bookId;
    private int lightColor;
    private int darkColor;

    /**
     * The book id comes from the last viewed book, and both colors are derived from that book
     * once. The light color tints the edit label, the read-more text and the ripple, and the dark
     * color is a darker shade for the ripple. A later change of book is not picked up by this
     * adapter.
     */
    public AnnouncementForAuthorRecyclerAdapter(Context context) {
        this.context = context;
        bookId = RetrievePreferences.getLastBookViewed(context);
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        items = new ArrayList<LineItem>();
    }

    @Override
    public AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.announcement_item, parent, false);
        AnnouncementViewHolder viewHolder = new AnnouncementViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder holder, int position) {
        LineItem item = getItem(position);
        holder.titleText.setText(item.model.getTitle());
        holder.editText.setTextColor(lightColor);
        // The posted date is formatted as, for example, "Mar 4, 2021" and inserted into the
        // announcement_date string.
        holder.postedText.setText(context.getString(R.string.announcement_date, DateUtils.getDate(item.model.getDatePosted(), "MMM d, yyyy")));
        // TextUtils.isEmpty is true for both null and "", so an announcement with no segment shows
        // the "everyone" audience text.
        if (TextUtils.isEmpty(item.model.getSegmentName())) {
            holder.audienceText.setText(context.getString(R.string.announcement_everyone));
        } else {
            holder.audienceText.setText(item.model.getSegmentName());
        }

        // Any publish state other than PUBLISHED, including null, shows the "no" text; the send
        // state below follows the same rule with SENT.
        if (AnnouncementPublishStateEnum.PUBLISHED == item.model.getPublishState()) {
            holder.publishedText.setText(context.getString(R.string.announcement_published_yes));
        } else {
            holder.publishedText.setText(context.getString(R.string.announcement_published_no));
        }

        if (AnnouncementSendStateEnum.SENT == item.model.getSendState()) {
            holder.pushStateText.setText(context.getString(R.string.announcement_push_status_sent));
        } else {
            holder.pushStateText.setText(context.getString(R.string.announcement_push_status_unsent));
        }

        holder.messageText.setText(item.model.getBody());

        FrameLayout.LayoutParams params;
        if (item.isExpanded) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.cardContainer.setLayoutParams(params);
            UiUtils.setElevation(holder.cardContainer, UiUtils.pxFromDp(context, 8));

            // Integer.MAX_VALUE lifts the three-line limit a collapsed binding may have left on
            // this reused view.
            holder.messageText.setMaxLines(Integer.MAX_VALUE);

            // When expanded, FILE attachments and rows with no attachment get no preview, and both
            // media areas are hidden.
            if (item.model.getAttachment() != null && item.model.getAttachment().getType() != AttachmentTypeEnum.FILE) {
                holder.mediaLayout.setVisibility(View.VISIBLE);
                holder.thumbnailLayout.setVisibility(View.GONE);

                // A video shows the play overlay and loads its thumbnail URL; any other non-file
                // type loads the attachment's own URL into the same image.
                if (AttachmentTypeEnum.VIDEO == item.model.getAttachment().getType()) {
                    holder.videoImageOverlay.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(item.model.getAttachment().getThumbnail().getUrl()).into(holder.thumbnailImage);
                } else {
                    holder.videoImageOverlay.setVisibility(View.GONE);
                    Picasso.with(context).load(item.model.getAttachment().getUrl()).into(holder.thumbnailImage);
                }
            } else {
                holder.mediaLayout.setVisibility(View.GONE);
                holder.thumbnailLayout.setVisibility(View.GONE);
            }

        } else {
            holder.mediaLayout.setVisibility(View.GONE);
            holder.messageText.setMaxLines(3);
            // Collapsed cards get 16dp side margins and 12dp top and bottom margins, converted to
            // pixels; expanded cards use zero margins and 8dp instead of 2dp elevation.
            int verticalMargin = (int) UiUtils.pxFromDp(context, 12);
            int horizontalMargin = (int) UiUtils.pxFromDp(context, 16);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            holder.cardContainer.setLayoutParams(params);
            UiUtils.setElevation(holder.cardContainer, UiUtils.pxFromDp(context, 2));

            // Runs after the three-line limit is set and passes the read-more string and the light
            // color to the helper.
            WidgetUtils.setupTextAfterEllipsize(context, holder.messageText, context.getString(R.string.paging_read_more), 2, lightColor);

            // Unlike the expanded branch, the collapsed thumbnail is shown for every attachment
            // type, FILE included.
            if (item.model.getAttachment() != null) {
                holder.thumbnailLayout.setVisibility(View.VISIBLE);

                // A new MediaItemLayout is built on each bind. Removing the old children first
                // keeps the thumbnail layout at exactly one child, which the recycle handler below
                // relies on.
                MediaItemLayout itemLayout = new MediaItemLayout(context, BookFeatureTypeEnum.ANNOUNCEMENTS.getId(), bookId, item.model.getAttachment());
                itemLayout.setThumbnailSize(MediaItemLayout.THUMBNAIL_SIZE_SMALL);
                itemLayout.setupLayout();

                holder.thumbnailLayout.removeAllViews();
                holder.thumbnailLayout.addView(itemLayout);
            } else {
                holder.thumbnailLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A thumbnail layout with one child holds a MediaItemLayout, since only onBindViewHolder adds
     * children there. If that child's attachment layout holds a single video layout, its
     * transcoding listener is cleared before the row is reused for another announcement.
     */
    @Override
    public void onViewRecycled(AnnouncementForAuthorRecyclerAdapter.AnnouncementViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.thumbnailLayout.getChildCount() == 1) {
            MediaItemLayout mediaItemLayout = (MediaItemLayout) holder.thumbnailLayout.getChildAt(0);

            LinearLayout linearLayout = mediaItemLayout.getAttachmentLayout();
            if (linearLayout.getChildCount() == 1) {
                View view = linearLayout.getChildAt(0);
                if (view instanceof MediaItemVideoLayout) {
                    ((MediaItemVideoLayout) view).clearTranscodingListener();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces rather than appends: the previous rows are dropped and every new row starts
     * collapsed.
     */
    public void addItems(AnnouncementListModel model) {
        createLineItems(model);
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        items.clear();
    }

    /**
     * These position accessors throw IndexOutOfBoundsException for a position outside the list.
     */
    public boolean isExpanded(int position) {
        return items.get(position).isExpanded;
    }

    public LineItem getItem(int position) {
        return items.get(position);
    }

    public AnnouncementModel getAnnouncement(int position) {
        return items.get(position).model;
    }

    /**
     * Linear scan that returns the first index whose id matches. It returns 0 both when the first
     * row matches and when nothing matches. For example, ids [5, 9, 9] searched for 9 give 1, and
     * searched for 7 give 0.
     */
    public int findAnnouncementAtPosition(int id) {
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).model.getId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Collapses every row, then sets the given one. With row 2 expanded, toggleExpanded(4, true)
     * leaves only row 4 expanded, and toggleExpanded(4, false) leaves none. An invalid position
     * throws only after all flags have been cleared.
     */
    public void toggleExpanded(int position, boolean isExpanded) {
        for (LineItem item : items) {
            item.isExpanded = false;
        }
        items.get(position).isExpanded = isExpanded;
    }

    private void createLineItems(AnnouncementListModel model) {
        // A fresh list object is assigned, so a reference to the old list obtained earlier no
        // longer reflects the adapter.
        items = new ArrayList<LineItem>();
        if (model != null && model.getAnnouncements() != null) {
            for (AnnouncementModel announcementModel : model.getAnnouncements()) {
                items.add(new LineItem(announcementModel));
            }
        }
    }

    public AnnouncementsForAuthorListener getListener() {
        return listener;
    }

    public void setListener(AnnouncementsForAuthorListener listener) {
        this.listener = listener;
    }

    /**
     * Expansion state lives with the data rather than in the view holder, so it survives holder
     * reuse while scrolling.
     */
    public class LineItem {
        AnnouncementModel model;
        boolean isExpanded;

        public LineItem(AnnouncementModel model) {
            this.model = model;
        }
    }

    /**
     * Declared as an inner class so the click handlers and background can read the adapter's
     * listener and colors.
     */
    public class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_container)
        CardView cardContainer;
        @BindView(R.id.relative_container)
        RelativeLayout relativeLayout;
        @BindView(R.id.announcement_container)
        LinearLayout containerLayout;
        @BindView(R.id.media_layout)
        RelativeLayout mediaLayout;
        @BindView(R.id.thumbnail_image)
        ImageView thumbnailImage;
        @BindView(R.id.video_image_overlay)
        FrameLayout videoImageOverlay;
        @BindView(R.id.title)
        TextView titleText;
        @BindView(R.id.edit)
        TextView editText;
        @BindView(R.id.posted)
        TextView postedText;
        @BindView(R.id.audience)
        TextView audienceText;
        @BindView(R.id.thumbnail_layout)
        LinearLayout thumbnailLayout;
        @BindView(R.id.message)
        TextView messageText;
        @BindView(R.id.published_status_layout)
        LinearLayout publishedStatusLayout;
        @BindView(R.id.sent_status_layout)
        LinearLayout sentStatusLayout;
        @BindView(R.id.published)
        TextView publishedText;
        @BindView(R.id.push_state)
        TextView pushStateText;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            // Must run before any bound field is used below.
            ButterKnife.bind(this, itemView);

            // Ripple background built from the book's light and dark colors.
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is passed through unchanged, so the listener may
                        // receive RecyclerView.NO_POSITION for a row that is being removed.
                        listener.onAnnouncementPressed(getAdapterPosition());
                        // Enables the CHANGING transition on the row's relative layout only after
                        // a press, so size changes caused by expanding or collapsing animate.
                        relativeLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    }
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditAnnouncementPressed(getAdapterPosition());
                    }
                }
            });

            mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAttachmentPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Every callback receives the row's adapter position, which the adapter's position-based
     * getters accept.
     */
    public interface AnnouncementsForAuthorListener {
        void onAnnouncementPressed(int position);
        void onEditAnnouncementPressed(int position);
        void onAttachmentPressed(int position);
    }
}
