/*
 * Shows an image attachment as a card. Its thumbnail is loaded asynchronously at a size chosen
 * from the attachment type and the requested thumbnail size, and an optional detail strip holds
 * the title and a settings area. The constructor inflates the card, picks a tint colour from the
 * book or, when there is no book, from the site, binds the views and then lays them out;
 * setupLayout needs both the colour and the bound views. GIFs load through Glide into a fixed box,
 * and other images load through Picasso. A tap on the card reports the attachment, and a tap on
 * the settings area reports that view along with it.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvoto.devel.R;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MediaItemImageLayout extends CardView {
    /**
     * Size codes also used by MediaItemFileLayout; for non-GIF attachments setupLayout handles
     * only these three values, and any other value loads no image.
     */
    public static final int THUMBNAIL_SIZE_MAXIMUM = 0;
    public static final int THUMBNAIL_SIZE_MEDIUM = 1;
    public static final int THUMBNAIL_SIZE_SMALL = 2;

    // Views.
    @BindView(R.id.image_container_layout) CardView imageContainerLayout;
    @BindView(R.id.attachment_image) ImageView imageView;
    @BindView(R.id.placeholder_progress) ProgressBar progressBar;
    @BindView(R.id.detail_layout) RelativeLayout detailLayout;
    @BindView(R.id.attachment_name) TextView attachmentName;
    @BindView(R.id.attachment_settings_layout) RelativeLayout attachmentSettingsLayout;

    private Context context;
    private AttachmentModel attachmentModel;
    private MediaItemListener listener;
    private int thumbnailSize;
    private boolean showDetails;

    private int bookColor;
    private int darkColor;

    public MediaItemImageLayout(Context context,
                                int bookId,
                                AttachmentModel attachmentModel,
                                MediaItemListener listener,
                                int thumbnailSize,
                                boolean showDetails) {
        super(context);
        this.context = context;
        this.attachmentModel = attachmentModel;
        this.listener = listener;
        this.thumbnailSize = thumbnailSize;
        this.showDetails = showDetails;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.media_item_image, this, true);

        // Book colors.
        if (bookId > 0) {
            bookColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        } else {
            bookColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        }

        darkColor = UiUtils.darker(bookColor);

        ButterKnife.bind(this, view);
        setupLayout();
    }

    @OnClick(R.id.image_container_layout)
    public void imageContainerLayoutListener() {
        listener.onItemClick(attachmentModel);
    }

    @OnClick(R.id.attachment_settings_layout)
    public void settingsLayoutListener() {
        listener.onDetailsClick(attachmentSettingsLayout, attachmentModel);
    }

    private void setupLayout() {
        // Tints the spinner with the book colour; SRC_IN keeps the spinner's shape and replaces
        // its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);

        // A default box of 208x150dp, shared by the GIF, medium and maximum branches; the small
        // branch replaces both values.
        int minDimension = (int) UiUtils.pxFromDp(context, 208);
        int height = (int) UiUtils.pxFromDp(context, 150);

        // The GIF check comes first, so a GIF always gets the fixed box and Glide, whatever
        // thumbnailSize asks for.
        if (AppHelper.isGifAttachment(attachmentModel)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = minDimension;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            Glide.with(context)
                    .load(AppHelper.getImageUrlForAttachment(attachmentModel))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, and the progress
                            // bar stays visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(GONE);
                            // Returning false still lets Glide place the drawable into the view
                            // after the spinner is hidden.
                            return false;
                        }
                    })
                    .into(imageView);
        }
        else if (thumbnailSize == THUMBNAIL_SIZE_SMALL) {
            int width = (int) UiUtils.pxFromDp(context, 125);
            height = (int) UiUtils.pxFromDp(context, 90);
            // Tall thumbnails get a portrait box: an 800-high, 600-wide thumbnail gets 90x125dp
            // instead of 125x90dp, while square ones keep the landscape box.
            if (attachmentModel.getThumbnail().getHeight() > attachmentModel.getThumbnail().getWidth()) {
                int temp = width;
                width = height;
                height = temp;
            }
            // resize with centerInside scales the image to fit inside the box without cropping and
            // keeps its aspect ratio.
            Picasso.with(context)
                    .load(attachmentModel.getThumbnail().getUrl())
                    .resize(width, height)
                    .centerInside()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else if (thumbnailSize == THUMBNAIL_SIZE_MEDIUM) {
            Picasso.with(context)
                    .load(attachmentModel.getThumbnail().getUrl())
                    .resize(minDimension, height)
                    .centerInside()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else if (THUMBNAIL_SIZE_MAXIMUM == thumbnailSize) {
            // The view is fixed at 208x150dp and the spinner is hidden before loading; fit() waits
            // for the measured size, and centerCrop fills it and trims the overflow.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = minDimension;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            progressBar.setVisibility(GONE);
            Picasso.with(context)
                    .load(attachmentModel.getThumbnail().getUrl())
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }

        // When the strip is GONE, its settings area cannot be tapped, even though its click
        // handler is still bound.
        if (showDetails) {
            detailLayout.setVisibility(VISIBLE);
            attachmentName.setText(attachmentModel.getTitle());
            attachmentSettingsLayout.setBackground(
                    ColorHelper.getAdaptiveRippleDrawable(bookColor, darkColor));
        } else {
            detailLayout.setVisibility(GONE);
        }
    }
}
