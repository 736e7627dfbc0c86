/*
 * Card that shows one attachment's file name and, when tapped, opens an image or video viewer for
 * it; a second tap area reports a close request to a registered listener. The constructor inflates
 * the thumbnail layout into the card and binds the annotated views and handlers. Only then does it
 * fill in the name, since setupLayout needs the bound text view.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.ImageViewerActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.media.Attachment;

public class MediaThumbnailLayout extends CardView {

  public static interface MediaThumbnailListener {
    public void onClosed();
  }

  private Context context;
  private Attachment attachment;
  private MediaThumbnailListener listener;

  @BindView(R.id.attachment_name)
  TextView attachmentNameText;

  public MediaThumbnailLayout(Context context, Attachment attachment) {
    super(context);
    this.context = context;
    this.attachment = attachment;
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the inflated content becomes children of this card and binding
    // searches within it.
    ButterKnife.bind(this, layoutInflater.inflate(R.layout.attachment_thumbnail, this, true));
    setupLayout();
  }

  @OnClick(R.id.layout_container)
  public void attachmentLayoutListener() {
    // Without a URI no viewer is opened; types other than IMAGE and VIDEO are ignored as well.
    if (this.attachment.getUri() != null) {

      if (this.attachment.getType().equals(AttachmentTypeEnum.IMAGE)) {
        Intent intent = ImageViewerActivity.makeIntent(context, this.attachment.getUri());
        context.startActivity(intent);
      } else if (this.attachment.getType().equals(AttachmentTypeEnum.VIDEO)) {
        // The video viewer gets the type and URI as strings, plus the attachment id and the
        // CONTENT feature id.
        Intent intent = MediaViewerActivity.makeIntent(getContext(),
            this.attachment.getType().toString(),
            this.attachment.getUri().toString(),
            this.attachment.getId(),
            BookFeatureTypeEnum.CONTENT.getId());
        context.startActivity(intent);
      }
    }
  }

  @OnClick(R.id.attachment_close_layout)
  public void attachmnetCloseListener() {
    // Expects setListener to have been called before the close area can be tapped.
    listener.onClosed();
  }

  public void setListener(MediaThumbnailListener listener) {
    this.listener = listener;
  }

  private void setupLayout() {
    if (this.attachment.getUri() != null) {
      // Takes the text after the last slash: for "media/clips/a.mp4" lastIndexOf gives 11, so the
      // name is "a.mp4"; a path with no slash gives -1 + 1 = 0 and keeps the whole path.
      String fileName = this.attachment.getPath().substring(this.attachment.getPath().lastIndexOf("/") + 1);
      attachmentNameText.setText(fileName);
    }
  }
}
