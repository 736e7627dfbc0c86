/*
 * Wraps one attachment in an inner container and routes the user's actions on it. setupLayout
 * picks a child card by attachment type (video, image, link or file) and passes this object as the
 * child's MediaItemListener, so the child's taps come back into onItemClick, onLongItemClick and
 * onDetailsClick. Unless a click listener has been set, a tap opens an image or GIF viewer, starts
 * a video player, begins a file download or opens a link. Thumbnail size and the details flag are
 * read only when setupLayout builds the child, so set them before calling it.
 */
package com.solvoto.devel.layout;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.ImageGifViewerActivity;
import com.solvoto.devel.activity.book.ImageViewerActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;

public class MediaItemLayout extends LinearLayout implements MediaItemListener {

    public static final String TAG = MediaItemLayout.class.getCanonicalName();

    /**
     * Size codes passed on to the child cards; of the cards shown, the video card only tells SMALL
     * (a 100 by 75 dp card) apart from the rest, which all get 200 by 150 dp.
     */
    public static final int THUMBNAIL_SIZE_MAXIMUM = 0;
    public static final int THUMBNAIL_SIZE_MEDIUM = 1;
    public static final int THUMBNAIL_SIZE_SMALL = 2;

    private Context context;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private MediaDetailsListener detailsListener;

    /**
     * Passed on to child cards and to the video player intent; in the video card a bookId above
     * zero selects that book's color instead of the site color.
     */
    private final int bookId;
    private final int bookFeatureId;

    private int thumbnailSize;
    private boolean showDetails;

    @BindView(R.id.attachment_layout) LinearLayout attachmentLayout;

    private AttachmentModel attachmentModel;

    /**
     * True only while onComplete is registered with context, so that detaching does not unregister
     * it a second time, which Android answers with IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public interface MediaDetailsListener {
        void onMediaDetails(View v, AttachmentModel attachmentModel);
    }

    public MediaItemLayout(Context context, int bookFeatureId, int bookId, AttachmentModel model) {
        super(context);

        this.context = context;
        this.attachmentModel = model;
        this.bookFeatureId = bookFeatureId;
        this.bookId = bookId;

        // Defaults
        this.thumbnailSize = THUMBNAIL_SIZE_MEDIUM;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts media_item_layout's views inside this
        // LinearLayout, and binding right after fills attachmentLayout, which setupLayout and
        // setBackgroundColor both write to.
        View view = inflater.inflate(R.layout.media_item_layout, this, true);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onItemClick(AttachmentModel model) {

        // With a click listener set, every attachment type is handed to it, and it receives this
        // view rather than the model; the built-in actions below run only when no listener is set.
        if (null == clickListener) {
            AttachmentTypeEnum attachmentType = model.getType();
            if (AttachmentTypeEnum.IMAGE == attachmentType) {
                String url = AppHelper.getImageUrlForAttachment(model);
                Intent i;
                // GIF images open in their own viewer; both viewers get the URL that AppHelper
                // builds for the attachment.
                if (AppHelper.isGifAttachment(model)) {
                    i = ImageGifViewerActivity.makeIntent(getContext(), Uri.parse(url));
                } else {
                    i = ImageViewerActivity.makeIntent(getContext(), Uri.parse(url));
                }
                trackAnalytics(model);
                getContext().startActivity(i);

            } else if (AttachmentTypeEnum.VIDEO == attachmentType) {

                String videoUrl = null;

                // This branch reads the view's own attachmentModel field, not the model argument.
                // A streamable source plays from its own URL; otherwise the highest-resolution
                // video AppHelper finds is used.
                if (attachmentModel.isCanStreamSource()) {
                    videoUrl = attachmentModel.getUrl();
                } else {
                    videoUrl = AppHelper.getHighestResolutionVideoFromAttachment(attachmentModel);
                }
                // TextUtils.isEmpty treats null and an empty string alike, so either case shows
                // the not-ready dialog instead of starting the player.
                if (!TextUtils.isEmpty(videoUrl)) {
                    Intent i = MediaViewerActivity.makeIntent(
                            getContext(),
                            AttachmentTypeEnum.VIDEO.name(),
                            videoUrl,
                            model.getId(),
                            bookFeatureId);
                    getContext().startActivity(i);
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                            .content(getContext().getString(R.string.media_chooser_video_not_ready))
                            .positiveText(android.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }


            } else if (AttachmentTypeEnum.FILE == attachmentType) {
                trackAnalytics(model);
                // The receiver is registered before the download starts, so the completion
                // broadcast cannot arrive first. It unregisters itself on the first completion
                // broadcast it receives, or when this view is detached.
                context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiverRegistered = true;
                AppHelper.downloadMedia(context, attachmentModel.getUrl(), attachmentModel.getTitle());
            } else if (AttachmentTypeEnum.LINK == attachmentType) {
                // ACTION_VIEW lets the system choose the app for the link's URI; if no app can
                // handle it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(attachmentModel.getLink()));
                getContext().startActivity(intent);
            }
        } else {
            clickListener.onClick(this);
        }
    }

    /**
     * Reacts to any ACTION_DOWNLOAD_COMPLETE broadcast, whichever download it reports, and all it
     * does is end its own registration.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The flag is cleared first so that a later detach does not try to unregister again.
            receiverRegistered = false;
            context.unregisterReceiver(this);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here keeps the context from holding the receiver, and through this
        // anonymous inner class the whole view, after the view leaves the window.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(onComplete);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLongItemClick(AttachmentModel model) {

        // Long presses do nothing unless a listener is set; the listener receives this view, not
        // the model.
        if (null != longClickListener) {
            longClickListener.onLongClick(this);
        }

    }

    @Override
    public void onDetailsClick(View v, AttachmentModel model) {
        // v is the child's settings view that was tapped, passed on unchanged together with the
        // model.
        if (null != detailsListener) {
            detailsListener.onMediaDetails(v, model);
        }
    }

    public void setupLayout() {

        // Without a model nothing is added and attachmentLayout stays empty.
        if (null == attachmentModel) {
            return;
        }

        // Each call adds one more child, so a second call stacks a second card; a type not listed
        // here adds nothing. Link cards ignore thumbnailSize and showDetails, and only file cards
        // receive bookFeatureId.
        AttachmentTypeEnum attachmentType = attachmentModel.getType();
        if (AttachmentTypeEnum.VIDEO == attachmentType) {
            MediaItemVideoLayout videoLayout =  new MediaItemVideoLayout(context, bookId, attachmentModel, this, thumbnailSize, showDetails);
            attachmentLayout.addView(videoLayout);

        } else if (AttachmentTypeEnum.IMAGE == attachmentType) {
            MediaItemImageLayout imageLayout = new MediaItemImageLayout(context, bookId, attachmentModel, this, thumbnailSize, showDetails);
            attachmentLayout.addView(imageLayout);
        } else if (AttachmentTypeEnum.LINK == attachmentType) {
            MediaItemLinkLayout linkLayout = new MediaItemLinkLayout(context, attachmentModel, this);
            attachmentLayout.addView(linkLayout);
        } else if (AttachmentTypeEnum.FILE == attachmentType) {
            MediaItemFileLayout fileLayout = new MediaItemFileLayout(context, bookFeatureId, bookId, attachmentModel, this, thumbnailSize, showDetails);
            attachmentLayout.addView(fileLayout);
        }
    }

    public LinearLayout getAttachmentLayout() {
        return attachmentLayout;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDetailsListener(MediaDetailsListener detailsListener) {
        this.detailsListener = detailsListener;
    }

    /**
     * Takes one of the THUMBNAIL_SIZE_ codes; it affects only children built by a later
     * setupLayout call.
     */
    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    /**
     * Like the thumbnail size, this reaches only children that setupLayout builds afterwards.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner container instead of this LinearLayout itself.
        attachmentLayout.setBackgroundColor(color);
    }

    private void trackAnalytics(AttachmentModel attachmentModel) {
        int bookFeatureId = this.bookFeatureId;
    }
}
