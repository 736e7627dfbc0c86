/*
 * Shows a link attachment as a card with a title, domain, description and preview image, and
 * reports a tap on the container to the listener it was built with. Everything is filled once,
 * from the constructor, after the views are bound. Empty text rows are hidden. The image is loaded
 * with Glide for GIFs and with Picasso for other thumbnails, or hidden when there is no thumbnail.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solvoto.devel.R;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

public class MediaItemLinkLayout extends CardView {

    private Context context;
    private MediaItemListener listener;

    @BindView(R.id.link_container) LinearLayout linkContainerLayout;
    @BindView(R.id.link_image) ImageView linkImage;
    @BindView(R.id.link_title) TextView linkTitleText;
    @BindView(R.id.link_domain) TextView linkDomainText;
    @BindView(R.id.link_description) TextView linkDescriptionText;

    private AttachmentModel attachmentModel;

    public MediaItemLinkLayout(Context context, AttachmentModel model, MediaItemListener listener) {
        super(context);

        this.context = context;
        this.attachmentModel = model;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.media_item_link, this, true);
        // Binding has to come before setupLayout, which writes to every bound view.
        ButterKnife.bind(this, view);

        setupLayout();
    }

    private void setupLayout() {

        // Each text row shows only when its text is non-empty; TextUtils.isEmpty treats null and
        // an empty string alike, so a null title hides the row too.
        if (!TextUtils.isEmpty(attachmentModel.getTitle())) {
            linkTitleText.setText(attachmentModel.getTitle());
            linkTitleText.setVisibility(View.VISIBLE);
            linkTitleText.setTypeface(null, Typeface.BOLD);
        } else {
            linkTitleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(attachmentModel.getDomain())) {
            linkDomainText.setText(attachmentModel.getDomain());
            linkDomainText.setVisibility(View.VISIBLE);
        } else {
            linkDomainText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(attachmentModel.getDescription())) {
            linkDescriptionText.setText(attachmentModel.getDescription());
            linkDescriptionText.setVisibility(View.VISIBLE);
        } else {
            linkDescriptionText.setVisibility(View.GONE);
        }

        // reset background color
        linkImage.setBackgroundColor(Color.TRANSPARENT);

        if (AppHelper.isGifAttachment(attachmentModel)) {
            // GIFs get a fixed 208 by 150 dp box, which is 416 by 300 pixels at a density of 2.
            // The cast below requires linkImage to sit directly inside a LinearLayout, or it
            // throws ClassCastException.
            int width = (int)UiUtils.pxFromDp(context, 208);
            int height = (int)UiUtils.pxFromDp(context, 150);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linkImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            linkImage.setLayoutParams(layoutParams);

            // Glide loads the GIF URL built by AppHelper, so it can play as an animation.
            Glide.with(context)
                    .load(AppHelper.getImageUrlForAttachment(attachmentModel))
                    .into(linkImage);
        } else {
            // Both the thumbnail object and its URL must be present; otherwise the image view is
            // hidden and takes no space.
            if (null != attachmentModel.getThumbnail() && !TextUtils.isEmpty(attachmentModel.getThumbnail().getUrl())) {

                // scale picture
                int thumbnailSize = (int) UiUtils.pxFromDp(context, 100);

                // A height of 0 in resize tells Picasso to keep the picture's aspect ratio, so a
                // width of 100 dp (200 px at density 2) sets the height from the image; black
                // fills the view until loading finishes.
                Picasso.with(context)
                        .load(attachmentModel.getThumbnail().getUrl())
                        .resize(thumbnailSize, 0)
                        .placeholder(R.color.color_black)
                        .into(linkImage);

                linkImage.setVisibility(View.VISIBLE);
            } else {
                linkImage.setVisibility(View.GONE);
            }
        }

        linkContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card only reports the tap with its model; what the tap does is decided by
                // the listener.
                listener.onItemClick(attachmentModel);
            }
        });
    }
}
