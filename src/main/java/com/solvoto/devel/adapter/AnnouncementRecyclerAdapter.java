/*
 * Shows announcement summaries as cards in a RecyclerView, each drawn either collapsed (margins,
 * low elevation, three-line message with a "read more" suffix, small attachment thumbnail) or
 * expanded (no margins, higher elevation, full message, large image for non-file attachments).
 * Each model is wrapped in a LineItem carrying its expanded flag; toggleExpanded leaves at most
 * one flag set, and onBindViewHolder reads the flag to choose the layout. Row and attachment
 * clicks are forwarded with the adapter position to the listener set through setListener, which
 * decides what happens next. Card colors come from the last viewed book, read once in the
 * constructor.
 */
package com.solvoto.devel.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.solvoto.devel.model.announcements.AnnouncementSummaryListModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryModel;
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

/**
 * Adapter for Announcements
 */

public class AnnouncementRecyclerAdapter extends RecyclerView.Adapter<AnnouncementRecyclerAdapter.AnnouncementViewHolder> {

    /**
     * Used for image loading, dp conversion, string lookup and building thumbnail layouts;
     * inflation uses the parent's context instead.
     */
    private final Context context;
    private AnnouncementListener listener;
    private List<LineItem> items;
    /**
     * Last viewed book at construction time; also passed to each MediaItemLayout.
     */
    private int bookId;
    /**
     * Book background color; it tints the "read more" text and, with darkColor, builds each row's
     * ripple background.
     */
    private int lightColor;
    private int darkColor;

    /**
     * Pairs a model with its UI-only expanded flag, which starts false.
     */
    public class LineItem {
        AnnouncementSummaryModel model;
        boolean isExpanded;

        public LineItem(AnnouncementSummaryModel model) {
            this.model = model;
        }
    }

    /**
     * Positions come from getAdapterPosition, so they can be RecyclerView.NO_POSITION while a row
     * is being removed or laid out.
     */
    public interface AnnouncementListener {
        void onAnnouncementPressed(int position);
        void onAttachmentPressed(int position);
    }


    /**
     * A null list model leaves the adapter empty rather than failing.
     */
    public AnnouncementRecyclerAdapter(Context context, AnnouncementSummaryListModel model) {

        this.context = context;
        bookId = RetrievePreferences.getLastBookViewed(context);
        RetrieveColor color = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK);
        lightColor = color.getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        createLineItems(model);
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing false attaches nothing; RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.announcement_item, viewGroup, false);
        AnnouncementViewHolder viewHolder = new AnnouncementViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {

        LineItem item = getLineItem(position);

        if (item != null) {

            // Holders are reused, so these views are hidden on every bind to start from the same
            // state.
            holder.editText.setVisibility(View.GONE);
            holder.audienceText.setVisibility(View.GONE);
            holder.publishedStatusLayout.setVisibility(View.GONE);
            holder.sentStatusLayout.setVisibility(View.GONE);

            // set data
            holder.titleText.setText(item.model.getTitle());
            // The pattern prints an abbreviated month, the day without a leading zero and a
            // four-digit year.
            holder.postedText.setText(DateUtils.getDate(item.model.getDatePosted(), "MMM d, yyyy"));
            holder.messageText.setText(item.model.getBody());

            if (item.isExpanded) {

                // set params
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Zero margins let the expanded card span the full width; elevation 8dp against
                // 2dp when collapsed makes it stand out.
                layoutParams.setMargins(0, 0, 0, 0);
                holder.cardContainer.setLayoutParams(layoutParams);
                UiUtils.setElevation(holder.cardContainer, UiUtils.pxFromDp(context, 8));

                // Removes the three-line limit left by a collapsed bind of the same holder.
                holder.messageText.setMaxLines(Integer.MAX_VALUE);

                // File attachments get no image when expanded; only other types fill the large
                // media area.
                if (item.model.getAttachment() != null && item.model.getAttachment().getType() != AttachmentTypeEnum.FILE) {
                    holder.mediaLayout.setVisibility(View.VISIBLE);
                    holder.thumbnailLayout.setVisibility(View.GONE);

                    // Videos load their thumbnail URL and show the play overlay; other types load
                    // the attachment URL itself.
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

                final int MARGIN_VERTICAL = (int) UiUtils.pxFromDp(context, 12);
                final int MARGIN_HORIZONTAL = (int) UiUtils.pxFromDp(context, 16);

                // set params
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(MARGIN_HORIZONTAL, MARGIN_VERTICAL, MARGIN_HORIZONTAL, MARGIN_VERTICAL);
                holder.cardContainer.setLayoutParams(layoutParams);
                UiUtils.setElevation(holder.cardContainer, UiUtils.pxFromDp(context, 2));

                // Collapsed rows cut the message at three lines, and the large media area is
                // hidden whatever the attachment.
                holder.messageText.setMaxLines(3);
                holder.mediaLayout.setVisibility(View.GONE);

                // adds "read more" text after the ellipsized message
                WidgetUtils.setupTextAfterEllipsize(context, holder.messageText,
                        context.getString(R.string.paging_read_more), 2, lightColor);

                // Any attachment, file included, gets a small thumbnail here.
                if (item.model.getAttachment() != null) {

                    holder.thumbnailLayout.setVisibility(View.VISIBLE);

                    MediaItemLayout layout = new MediaItemLayout(context,
                            BookFeatureTypeEnum.ANNOUNCEMENTS.getId(), bookId, item.model.getAttachment());
                    layout.setThumbnailSize(MediaItemLayout.THUMBNAIL_SIZE_SMALL);
                    layout.setupLayout();
                    // Clearing first keeps exactly one child in thumbnailLayout, which
                    // onViewRecycled depends on.
                    holder.thumbnailLayout.removeAllViews();
                    holder.thumbnailLayout.addView(layout);
                } else {
                    holder.thumbnailLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Detaches the transcoding listener of a video thumbnail when a row leaves the screen. The
     * cast assumes the single child is a MediaItemLayout, which holds because only the collapsed
     * bind adds children; an expanded bind hides the layout but keeps the child from an earlier
     * collapsed bind.
     */
    @Override
    public void onViewRecycled(AnnouncementViewHolder holder) {
        super.onViewRecycled(holder);

        // only apply to announcement thumbnail images that are using MediaItemLayout layout
        // NOTE: managing the MediaLayout in this fashion assumes there is only one child
        if (holder.thumbnailLayout.getChildCount() == 1) {

            LinearLayout attachmentLayout = ((MediaItemLayout)holder.thumbnailLayout.getChildAt(0)).getAttachmentLayout();

            if ( attachmentLayout.getChildCount() == 1) {

                View childView = attachmentLayout.getChildAt(0);

                if (childView instanceof MediaItemVideoLayout) {

                    ((MediaItemVideoLayout)childView).clearTranscodingListener();
                }
            }
        }
    }


    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as do getLineItem and
     * isExpanded.
     */
    public AnnouncementSummaryModel getItem(int position) {

        return items.get(position).model;
    }

    public LineItem getLineItem(int position) {

        return items.get(position);
    }

    // defaults to 0 when no item has the given announcement id
    public int getAnnouncementPosition(int announcementId) {
        // Linear scan from the front, so the first item with a matching id wins.
        for (int i=0; i<items.size(); i++) {
            if (items.get(i).model.getId() == announcementId) {
                return i;
            }
        }

        return 0;
    }

    public boolean isExpanded(int position) {

        return items.get(position).isExpanded;
    }

    /**
     * Clears every flag first, so at most one item stays expanded and passing false collapses all;
     * e.g. with item 0 expanded, toggleExpanded(2, true) leaves only item 2 expanded. Only flags
     * change; rows show the new state once they are bound again.
     */
    public void toggleExpanded(int position, boolean isExpanded) {

        for (LineItem item : items) {
            item.isExpanded = false;
        }

        items.get(position).isExpanded = isExpanded;
    }

    private void createLineItems(AnnouncementSummaryListModel model) {

        // A fresh list keeps the model's order, with every item collapsed.
        items = new ArrayList<>();

        if (model != null) {
            for (AnnouncementSummaryModel item : model.getAnnouncements()) {
                items.add(new LineItem(item));
            }
        }
    }


    /**
     * Inner class rather than static so its click handlers can read the adapter's listener and
     * colors.
     */
    public class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_container)
        CardView cardContainer;

        @BindView(R.id.announcement_container)
        LinearLayout containerLayout;

        @BindView(R.id.relative_container)
        RelativeLayout relativeLayout;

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

        AnnouncementViewHolder(View view) {
            super(view);
            // Fills the annotated fields; they are null until this call returns.
            ButterKnife.bind(this, view);

            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnouncementPressed(getAdapterPosition());
                        // Turns on CHANGING transitions only after the first press, so later size
                        // changes of this row animate while the initial layout does not.
                        relativeLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    }
                }
            });

            // Reachable only while mediaLayout is visible, which happens in expanded rows with a
            // non-file attachment.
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
     * Setting null makes both click handlers do nothing.
     */
    public void setListener(AnnouncementListener listener) {
        this.listener = listener;
    }

}
