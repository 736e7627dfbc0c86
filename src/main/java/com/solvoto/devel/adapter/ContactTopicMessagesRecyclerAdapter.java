/*
 * Shows a message's attachment in a contact topic thread by overriding the attachment step of the
 * community topic adapter, tagging the media with the contacts feature id.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;

import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityMessageModel;

import java.util.List;

public class ContactTopicMessagesRecyclerAdapter extends CommunityTopicMessagesRecyclerAdapter {

    public ContactTopicMessagesRecyclerAdapter(Context context, int bookId, int highlightedMessageId, List<CommunityMessageModel> communityMessageModelList) {
        super(context, bookId, highlightedMessageId, communityMessageModelList);
    }

    @Override
    protected void buildAttachments(ItemViewHolder holder, CommunityMessageModel messageModel) {
        // attachments
        if (messageModel.getAttachment() != null) {
            // The message text is shown only when the holder already has non-empty text, so that
            // text must be set before this method runs.
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            if (!holder.contentText.getText().toString().isEmpty()) {
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            MediaItemLayout mediaItemLayout = new MediaItemLayout(context, BookFeatureTypeEnum.CONTACTS.getId(), bookId, messageModel.getAttachment());
            mediaItemLayout.setupLayout();
            // Clearing first keeps a reused holder from stacking the previous message's attachment
            // next to the new one.
            holder.attachmentLayout.removeAllViews();
            holder.attachmentLayout.addView(mediaItemLayout);
        } else {
            // With no attachment the container is hidden, and the message text visibility is left
            // as it was.
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }
}
