/*
 * Renders one file attachment in one of two forms chosen at construction: a coloured button that
 * opens the attachment, or a detail card with a thumbnail, a title and a settings area that
 * reports its own view along with the attachment. Both forms use the book's background colour, and
 * the detail card also uses a darker shade for its ripple. The constructor computes the colours,
 * inflates the chosen layout, binds its views and then runs the matching setup method, which needs
 * both the colours and the bound views. Every view field is bound as optional, so a view missing
 * from the inflated layout is left null instead of failing the bind.
 */
package com.solvoto.devel.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

public class MediaItemFileLayout extends LinearLayout {
    // Views.
    @Nullable @BindView(R.id.attachment_file) Button fileButton;
    @Nullable @BindView(R.id.attachment_image) ImageView imageView;
    @Nullable @BindView(R.id.placeholder_progress) ProgressBar progressBar;
    @Nullable @BindView(R.id.attachment_name) TextView attachmentName;
    @Nullable @BindView(R.id.attachment_settings_layout) RelativeLayout attachmentSettingsLayout;

    private Context context;
    private AttachmentModel attachmentModel;
    private MediaItemListener listener;
    /**
     * One of MediaItemImageLayout's THUMBNAIL_SIZE constants; only the small size changes the
     * button form, and the detail form ignores it.
     */
    private int thumbnailSize;

    private int bookFeatureId;
    private int bookId;
    /**
     * Background colour of the book from ColorHelper; darkColor is a darker shade of it, and the
     * ripple in the detail form takes both.
     */
    private int bookColor;
    private int darkColor;

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public MediaItemFileLayout(Context context,
                               int bookFeatureId,
                               int bookId,
                               AttachmentModel attachmentModel,
                               MediaItemListener listener,
                               int thumbnailSize,
                               boolean isDetails) {
        super(context);
        this.context = context;
        this.attachmentModel = attachmentModel;
        this.listener = listener;
        this.thumbnailSize = thumbnailSize;
        this.bookFeatureId = bookFeatureId;
        this.bookId = bookId;

        // Book colors.
        bookColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(bookColor);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The detail form uses the image, name and settings views, and the button form uses the
        // button, so each setup method must match the layout just inflated.
        if (isDetails) {
            View view = layoutInflater.inflate(R.layout.media_item_file_details, this, true);
            ButterKnife.bind(this, view);
            setupDetailLayout();
        } else {
            View view = layoutInflater.inflate(R.layout.media_item_file, this, true);
            ButterKnife.bind(this, view);
            setupNonDetailLayout();
        }
    }

    private void setupNonDetailLayout() {
        // Small thumbnails narrow the button to 48dp with content height; other sizes keep the
        // layout's own button size.
        if (thumbnailSize == MediaItemImageLayout.THUMBNAIL_SIZE_SMALL) {
            ViewGroup.LayoutParams params = fileButton.getLayoutParams();
            params.width = (int) UiUtils.pxFromDp(context, 48);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fileButton.setLayoutParams(params);
        }
        fileButton.setText(attachmentModel.getTitle());
        fileButton.setBackgroundColor(bookColor);
        fileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the attachment itself, not the button, to the listener.
                listener.onItemClick(attachmentModel);
            }
        });
    }

    private void setupDetailLayout() {
        // The image view gets a fixed 200x150dp box before Picasso loads the thumbnail into it
        // asynchronously.
        int width = (int) UiUtils.pxFromDp(context, 200);
        int height = (int) UiUtils.pxFromDp(context, 150);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        Picasso.with(context)
                .load(attachmentModel.getThumbnail().getUrl())
                .into(imageView);

        attachmentName.setText(attachmentModel.getTitle());
        attachmentSettingsLayout.setBackground(
                ColorHelper.getAdaptiveRippleDrawable(bookColor, darkColor));
        attachmentSettingsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the settings view together with the attachment, so the listener
                // receives the view that was tapped.
                listener.onDetailsClick(attachmentSettingsLayout, attachmentModel);
            }
        });
    }
}
