package com.solvoto.devel.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.media.Attachment;

/**
 * The AttachmentLayout displays an attachment with a close or download button.
 */
public class AttachmentLayout extends LinearLayout {

    private Context context;

    // bindView
    @BindView(R.id.attachment_image)
    ImageView attachmentImage;
    @BindView(R.id.attachment_name)
    TextView attachmentNameText;
    @BindView(R.id.attachment_close_layout)
    FrameLayout attachmentCloseLayout;
    @BindView(R.id.attachment_download_layout)
    FrameLayout attachmentDownloadLayout;

    // Data
    private Attachment attachment;

    // Style
    private int lightColor;
    private int darkColor;

    // Listener
    private AttachmentListener listener;

    /**
     * Used to have the ability to respond to the user actions
     */
    public interface AttachmentListener {
        void onAttachmentClosed();

        void onAttachmentDownload();

        void onAttachmentSelected();
    }


    /**
     * Creates an instance of AttachmentLayout, given required data elements
     *
     * @param context    Used for inflating the layout
     * @param attachment The attachment to be displayed
     */
    public AttachmentLayout(Context context,
                            Attachment attachment, 
                            int lightColor,
                            int darkColor) {
        super(context);

        this.context = context;
        this.attachment = attachment;
        this.lightColor = lightColor;
        this.darkColor = darkColor;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as parent, so the item's views become children of this layout.
        ButterKnife.bind(this, inflater.inflate(R.layout.attachment_item, this, true));
    }

    /**
     * Shows the attachment name, falling back to the last path segment of its uri
     */
    public void bindData() {
        if (TextUtils.isEmpty(attachment.getName())) {
            // Example: uri path "/docs/report.pdf" shows "report.pdf". A path with no "/" gives
            // lastIndexOf -1, so the whole path is shown.
            String filename = attachment.getUri().getPath().substring(attachment.getUri().getPath().lastIndexOf("/") + 1);
            attachmentNameText.setText(filename);
        } else {
            attachmentNameText.setText(attachment.getName());
        }

        attachmentNameText.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
        attachmentDownloadLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));

        // The image is hidden on every bind. Its click handler only fires if the image is made
        // visible again afterwards.
        attachmentImage.setVisibility(GONE);
    }

    /**
     * Shows the close icon
     */
    public void showCloseIcon() {
        // Close and download are mutually exclusive, so the last show call wins. Each call
        // installs a fresh click listener on its area.
        attachmentCloseLayout.setVisibility(VISIBLE);
        attachmentDownloadLayout.setVisibility(GONE);
        attachmentCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAttachmentClosed();
                }
            }
        });
    }

    /**
     * Shows the download icon
     */
    public void showDownloadIcon() {
        // Hides close and shows download, the reverse of showCloseIcon.
        attachmentCloseLayout.setVisibility(GONE);
        attachmentDownloadLayout.setVisibility(VISIBLE);
        attachmentDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAttachmentDownload();
                }
            }
        });
    }

    /**
     * Sets the listener
     *
     * @param listener Listener to be set
     */
    public void setListener(AttachmentListener listener) {
        // Read at click time, so it can be set before or after the show calls.
        this.listener = listener;
    }

    @OnClick(R.id.attachment_name)
    public void openAttachmentListener() {
        if (listener != null) {
            listener.onAttachmentSelected();
        }
    }

    /**
     * Tapping the image counts the same as tapping the name.
     */
    @OnClick(R.id.attachment_image)
    public void onAttachmentImageListener() {
        if (listener != null) {
            listener.onAttachmentSelected();
        }
    }
}
