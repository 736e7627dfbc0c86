/*
 * Renders a video attachment as a card with a thumbnail, a play overlay and an optional details
 * row, and reports taps, long presses and settings taps to its MediaItemListener. The constructor
 * picks a book or site color, inflates and binds the views, then runs setupLayout. While the video
 * is pending transcoding and its source cannot be streamed, a Runnable on a Handler re-posts
 * itself every 100 ms to show estimated progress until the estimate reaches 100%;
 * clearTranscodingListener cancels that loop.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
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
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import mbanje.kurt.fabbutton.FabButton;

public class MediaItemVideoLayout extends CardView {


    public static final String LOG_TAG = MediaItemVideoLayout.class.getCanonicalName();

    @BindView(R.id.video_container_layout) CardView videoContainerLayout;
    @BindView(R.id.video_thumbnail) ImageView videoThumbnailImage;
    @BindView(R.id.video_image_overlay) FrameLayout videoImageOverlay;
    @BindView(R.id.video_play) ImageView videoPlayImage;
    @BindView(R.id.video_transcoding_fab) FabButton videoTranscodingFab;
    @BindView(R.id.video_transcoding_progress) TextView videoTranscodingProgressText;
    @BindView(R.id.detail_layout) RelativeLayout detailLayout;
    @BindView(R.id.attachment_name) TextView attachmentName;
    @BindView(R.id.attachment_settings_layout) RelativeLayout attachmentSettingsLayout;
    @BindView(R.id.video_transcoding_layout) LinearLayout videoTranscodingLayout;

    private Context context;
    private MediaItemListener listener;
    private AttachmentModel attachmentModel;

    private int thumbnailSize;
    private boolean showDetails;
    /**
     * bookColor fills the transcoding fab and the ripple of the settings button; darkColor is its
     * darker shade, used for the ripple.
     */
    private int bookColor;
    private int darkColor;

    private Handler handler;
    private Runnable transcodingRunnable = new Runnable() {
        @Override
        public void run() {

            long currentTimeMillis = System.currentTimeMillis();
            long startTimeMillis = attachmentModel.getProcessingStartTime();
            long estimatedEndTimeMillis = attachmentModel.getProcessingEstimatedCompletionTime();

            // Progress is the elapsed time over the estimated duration, as a percentage: start 0,
            // end 10000 and now 2500 give 0.25 * 100 = 25. The float casts avoid integer division,
            // which would give 0 until the very end.
            int progress = (int) (((float) (currentTimeMillis - startTimeMillis) / (float) (estimatedEndTimeMillis - startTimeMillis)) * 100);
            // Below 100 the fab and the label are updated and the same check runs again in 100 ms.
            if (progress < 100) {
                videoTranscodingFab.setProgress(progress);
                videoTranscodingProgressText.setText(
                        getContext().getString(R.string.community_transcoding_progress, progress));

                handler.postDelayed(this, 100);
            } else {
                // When the estimate runs out before the state changes, the fab switches to an
                // indeterminate spinner, the label hides, and removeCallbacks drops any pending
                // post so the loop ends.
                LogUtils.d(LOG_TAG, "Progress Indicator finished before Transcoding");
                videoTranscodingFab.setIndeterminate(true);
                videoTranscodingFab.setProgress(100);
                videoTranscodingFab.showProgress(true);
                videoTranscodingProgressText.setVisibility(View.GONE);
                handler.removeCallbacks(this);
            }
        }
    };

    public MediaItemVideoLayout(Context context, int bookId, AttachmentModel model, MediaItemListener listener, int thumbnailSize, boolean showDetails) {
        super(context);

        this.context = context;
        this.attachmentModel = model;
        this.listener = listener;
        this.thumbnailSize = thumbnailSize;
        this.showDetails = showDetails;

        // A positive bookId uses that book's background color; zero or a negative id falls back to
        // the site color saved in shared preferences.
        if (bookId > 0) {
            RetrieveColor retrieveColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK);
            this.bookColor = retrieveColor.getBackgroundColor();
        } else {
            this.bookColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        }

        this.darkColor = UiUtils.darker(bookColor);

        // A Handler made with no arguments uses the constructing thread's Looper, the thread the
        // views were built on, so the runnable can touch them.
        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.media_item_video, this, true);
        // Binding has to happen before setupLayout, which reads every bound view.
        ButterKnife.bind(this, view);

        setupLayout();
    }

    @OnClick(R.id.video_container_layout)
    public void videoContainerLayoutListener() {
        // A tap on the card reports the model; MediaItemLayout then plays the video or shows a
        // not-ready dialog.
        listener.onItemClick(attachmentModel);
    }

    @OnLongClick(R.id.video_container_layout)
    public boolean videoContainerLayoutLongListener() {
        this.listener.onLongItemClick(attachmentModel);
        // Returning true consumes the long press, so Android does not also deliver a normal click.
        return true;
    }

    @OnClick(R.id.attachment_settings_layout)
    public void settingsLayoutListener() {
        // The settings view itself is passed, so the owner receives the exact view that was
        // tapped.
        this.listener.onDetailsClick(attachmentSettingsLayout, attachmentModel);
    }

    public void clearTranscodingListener() {
        // Removes any pending post of the progress runnable; without it the runnable keeps
        // re-posting itself every 100 ms, holding this view, until the estimate reaches 100%.
        handler.removeCallbacks(transcodingRunnable);
    }

    private void setupLayout() {

        // These numbers set the card size in dp when details are hidden. The same numbers are
        // converted to pixels for Picasso's resize, which takes pixels.
        int size = 200;
        int height = 150;

        // Only SMALL changes sizes: a 100 by 75 dp card, a 32 dp fab and play icon, and smaller
        // white progress text. MAXIMUM and MEDIUM both keep 200 by 150 dp.
        if (this.thumbnailSize == MediaItemLayout.THUMBNAIL_SIZE_SMALL) {
            size = 100;
            height = 75;

            ViewGroup.LayoutParams fabParams = videoTranscodingFab.getLayoutParams();
            fabParams.width = (int) UiUtils.pxFromDp(context, 32);
            fabParams.height = (int) UiUtils.pxFromDp(context, 32);
            videoTranscodingFab.setLayoutParams(fabParams);

            ViewGroup.LayoutParams imageParams = videoPlayImage.getLayoutParams();
            imageParams.width = (int) UiUtils.pxFromDp(context, 32);
            imageParams.height = (int) UiUtils.pxFromDp(context, 32);
            videoPlayImage.setLayoutParams(imageParams);

            TextViewCompat.setTextAppearance(videoTranscodingProgressText, R.style.TextAppearance_Small);
            videoTranscodingProgressText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
        }

        videoThumbnailImage.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black));
        videoTranscodingFab.setColor(bookColor);

        // The progress loop starts only when transcoding is PENDING and the source cannot be
        // streamed; a streamable source shows the play overlay at once, matching MediaItemLayout,
        // which then plays the source URL directly.
        if (TranscodingStateEnum.PENDING == attachmentModel.getTranscodingState() && !attachmentModel.isCanStreamSource()) {
            videoImageOverlay.setVisibility(View.GONE);
            videoTranscodingLayout.setVisibility(View.VISIBLE);

            videoTranscodingFab.showProgress(true);
            handler.postDelayed(transcodingRunnable, 100);

        } else {
            videoImageOverlay.setVisibility(View.VISIBLE);
            videoTranscodingLayout.setVisibility(View.GONE);
        }

        // With details, the container keeps its inflated size and shows the title row; without
        // them, the container is fixed to the dp size chosen above.
        if (showDetails) {
            detailLayout.setVisibility(View.VISIBLE);
            attachmentName.setText(attachmentModel.getTitle());
            attachmentSettingsLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(bookColor, darkColor));
        } else {
            detailLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = videoContainerLayout.getLayoutParams();
            layoutParams.width = (int) UiUtils.pxFromDp(context, size);
            layoutParams.height = (int) UiUtils.pxFromDp(context, height);
            videoContainerLayout.setLayoutParams(layoutParams);
        }

        // Size the thumbnail before it is handed over to be cached
        Picasso.with(context)
                .load(attachmentModel.getThumbnail().getUrl())
                .resize((int) UiUtils.pxFromDp(context, size), (int) UiUtils.pxFromDp(context, height))
                .centerCrop()
                .placeholder(R.color.color_black)
                .into(videoThumbnailImage);
    }
}
