/*
 * Builds a tile for one attachment inside a given parent, showing its title and a thumbnail, and
 * opens or downloads the attachment when tapped. The constructor inflates the tile into root,
 * binds its views, sets the video overlay by attachment type and picks the thumbnail source from
 * the transcoding state and the type. A tap on the container branches on type: images and videos
 * open MediaViewerActivity, a video with no playable url shows a dialog instead, and files start a
 * download. A file download registers onComplete, and receiverRegistered tracks this so the
 * receiver is unregistered by whichever comes first, the completion broadcast or detaching from
 * the window.
 */
package com.solvoto.devel.layout;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.squareup.picasso.Picasso;

public class AttachmentNoThumbnailLayout extends LinearLayout {

    /**
     * Used for image loading, the dialog and the download receiver; the receiver must be
     * unregistered from this same context it was registered with.
     */
    private Context context;

    // bindView
    @BindView(R.id.video_overlay)
    ImageView videoOverlayImage;
    @BindView(R.id.attachment_image)
    ImageView attachmentImage;
    @BindView(R.id.attachment_title)
    TextView attachmentTitleText;

    private AttachmentModel model;
    private final int bookId;
    /**
     * Passed to MediaViewerActivity together with the attachment id.
     */
    private final int bookFeatureId;
    /**
     * True between registering onComplete and unregistering it; this guards against unregistering
     * a receiver that is not registered, which Android rejects with an exception.
     */
    private boolean receiverRegistered;

    public AttachmentNoThumbnailLayout(Context context, ViewGroup root,
                                       AttachmentModel model, int bookFeatureId) {
        super(context);
        this.context = context;
        this.model = model;
        this.bookFeatureId = bookFeatureId;

        bookId = RetrievePreferences.getLastBookViewed(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated for root, not into this, so the views are added to the given parent and bound
        // from the inflated tile itself.
        View tileView = inflater.inflate(R.layout.attachment_no_thumbnail, root, false);
        root.addView(tileView);
        ButterKnife.bind(this, tileView);

        attachmentTitleText.setText(model.getTitle());

        // Only videos show the play overlay
        if (AttachmentTypeEnum.FILE == model.getType()) {
            // Types other than FILE, VIDEO and IMAGE leave the overlay at its inflated visibility.
            videoOverlayImage.setVisibility(GONE);
        } else if (AttachmentTypeEnum.VIDEO == model.getType()) {
            videoOverlayImage.setVisibility(VISIBLE);
        } else if (AttachmentTypeEnum.IMAGE == model.getType()) {
            videoOverlayImage.setVisibility(GONE);
        }

        // While transcoding is pending, no thumbnail is loaded and the image is only painted
        // black.
        if (TranscodingStateEnum.PENDING == model.getTranscodingState()) {
            attachmentImage.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black));
        }
        else {
            if (AttachmentTypeEnum.FILE == model.getType()) {
                // Document thumbnails are scaled to fit the view, with a document icon shown if
                // the load fails.
                Picasso.with(context)
                        .load(model.getThumbnail().getUrl())
                        .error(R.mipmap.ic_document_16dp)
                        .fit()
                        .into(attachmentImage);
            }
            else {
                // Prefer a locally stored file, otherwise load the remote thumbnail
                Bitmap bitmap = BitmapFactory.decodeFile(model.getUrl());
                // decodeFile returns null when model.getUrl() is not a readable local image, such
                // as a remote url, and that case falls through to the remote thumbnail.
                if (bitmap != null) {
                    attachmentImage.setImageBitmap(bitmap);
                }
                else {
                    // The remote thumbnail is cropped to 200 by 150 pixels, with black shown until
                    // it arrives.
                    Picasso.with(context)
                            .load(model.getThumbnail().getUrl())
                            .resize(200, 150)
                            .centerCrop()
                            .placeholder(R.color.color_black)
                            .into(attachmentImage);
                }
            }
        }
    }

    @OnClick(R.id.video_attachment_container)
    public void videoAttachmentContianerListener() {
        if (AttachmentTypeEnum.IMAGE == model.getType()) {
            // An image with an empty url does nothing on tap.
            if (!TextUtils.isEmpty(model.getUrl())) {
                Intent mediaIntent = MediaViewerActivity.makeIntent(getContext(),
                        AttachmentTypeEnum.IMAGE.name(), model.getUrl(),
                        model.getId(), bookFeatureId);
                getContext().startActivity(mediaIntent);
            }
        } else if (AttachmentTypeEnum.VIDEO == model.getType()) {
            String videoUrl = AppHelper.getHighestResolutionVideoFromAttachment(model);

            // An empty result means there is no playable video yet, so the user is told it is not
            // ready instead of opening the viewer.
            if (!TextUtils.isEmpty(videoUrl)) {
                Intent mediaIntent = MediaViewerActivity.makeIntent(getContext(),
                        AttachmentTypeEnum.VIDEO.name(), videoUrl, model.getId(), bookFeatureId);
                getContext().startActivity(mediaIntent);
            }
            else {
                new MaterialDialog.Builder(context)
                        .content(context.getString(R.string.media_chooser_video_not_ready))
                        .positiveText(android.R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } else if (AttachmentTypeEnum.FILE == model.getType()) {
            // Registered before the download starts, so its completion broadcast arrives after the
            // receiver is in place.
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
            AppHelper.downloadMedia(context, model.getUrl(), model.getTitle());
        }
    }

    /**
     * Unregisters itself on the first download-complete broadcast it receives, without inspecting
     * the intent, and clears the flag so onDetachedFromWindow does not unregister it again.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            receiverRegistered = false;
            context.unregisterReceiver(this);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Covers a tile detached before its download finished, so the registration does not
        // outlive the view.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(onComplete);
        }
        super.onDetachedFromWindow();
    }
}
