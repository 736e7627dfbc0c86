package com.solvoto.devel.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.media.Attachment;

/**
 * The AttachmentFileLayout displays an attached file with a close button.
 */
public class AttachmentFileLayout extends LinearLayout {

    private Context context;

    // BindView
    @BindView(R.id.attachment_name)
    TextView attachmentNameText;
    @BindView(R.id.attachment_close_layout)
    FrameLayout attachmentCloseLayout;

    // Data
    private Attachment attachment;

    // Style
    private int lightColor;
    private int darkColor;

    // Listener
    private AttachmentFileListener listener;

    /**
     * Used to have the ability to respond to the user actions
     */
    public interface AttachmentFileListener {
        void onAttachmentClosed();

        void onAttachmentSelected();
    }


    /**
     * Creates an instance of AttachmentFileLayout, given required data elements
     *
     * @param context    Used for inflating the layout
     * @param attachment The attachment to be displayed
     */
    public AttachmentFileLayout(Context context,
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
        // Inflated with this as parent, so the file's views become children of this layout.
        ButterKnife.bind(this, inflater.inflate(R.layout.attachment_file, this, true));
    }

    /**
     * Shows the attachment name, falling back to the last path segment of its uri
     */
    public void bindData() {
        // Example: uri path "/docs/report.pdf" shows "report.pdf". A path with no "/" gives
        // lastIndexOf -1, so substring(0) shows the whole path.
        if (TextUtils.isEmpty(attachment.getName())) {
            String filename = attachment.getUri().getPath().substring(attachment.getUri().getPath().lastIndexOf("/") + 1);
            attachmentNameText.setText(filename);
        } else {
            attachmentNameText.setText(attachment.getName());
        }

        // Only the name gets the ripple background; the close area keeps its layout styling.
        attachmentNameText.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
        // The close handler is installed here, so tapping close does nothing until bindData has
        // run.
        attachmentCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may still be unset when a tap arrives, because setListener can be
                // called before or after bindData.
                if (listener != null) {
                    listener.onAttachmentClosed();
                }
            }
        });
    }

    /**
     * Sets the listener
     *
     * @param listener Listener to be set
     */
    public void setListener(AttachmentFileListener listener) {
        // Handlers read this field at click time, so a later call replaces the receiver for all
        // buttons.
        this.listener = listener;
    }

    @OnClick(R.id.attachment_name)
    public void openAttachmentListener() {
        if (listener != null) {
            listener.onAttachmentSelected();
        }
    }
}
