/*
 * Reuses the community topic message list and changes only how attachments are shown. A message
 * with an attachment gets a freshly built MediaItemLayout, made with the support feature id and
 * the adapter's book id, in the attachment area. A message without an attachment hides that area.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;

import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityMessageModel;

import java.util.List;

public class SupportTopicMessagesRecyclerAdapter extends CommunityTopicMessagesRecyclerAdapter {

    public SupportTopicMessagesRecyclerAdapter(Context context, int bookId,
                                               int highlightedMessageId, List<CommunityMessageModel> messages) {
        super(context, bookId, highlightedMessageId, messages);

    }

    @Override
    protected void buildAttachments(ItemViewHolder holder, CommunityMessageModel message) {
        if (message.getAttachment()!= null) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);

            // If there is an attachment but no text, hide the text view
            if (holder.contentText.getText().toString().isEmpty()) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
            }

            MediaItemLayout layout = new MediaItemLayout(context,
                                                BookFeatureTypeEnum.SUPPORT.getId(), bookId,
                                                message.getAttachment());

            layout.setupLayout();

            // Holders are recycled, so the previous message's attachment view is removed first;
            // without this, one attachment would be added on top of another.
            holder.attachmentLayout.removeAllViews();

            holder.attachmentLayout.addView(layout);

        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }

}
