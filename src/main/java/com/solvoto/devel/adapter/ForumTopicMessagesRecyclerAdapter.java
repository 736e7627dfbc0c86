package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;

import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityMessageModel;

import java.util.List;

/**
 * Same message list as the community adapter, but attachments are built under the FORUM feature.
 */
public class ForumTopicMessagesRecyclerAdapter extends CommunityTopicMessagesRecyclerAdapter {

    public ForumTopicMessagesRecyclerAdapter(Context context, int bookId, int highlightedMessageId, List<CommunityMessageModel> messages) {
        super(context, bookId, highlightedMessageId, messages);
    }

    @Override
    protected void buildAttachments(ItemViewHolder holder, CommunityMessageModel model) {
        if (model.getAttachment() != null) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            // An attachment-only message hides its empty text row.
            if (holder.contentText.getText().toString().isEmpty()) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
            }
            MediaItemLayout mediaItemLayout = new MediaItemLayout(context, BookFeatureTypeEnum.FORUM.getId(), bookId, model.getAttachment());
            mediaItemLayout.setupLayout();
            // Holders are recycled, so the previous attachment is removed first.
            holder.attachmentLayout.removeAllViews();
            holder.attachmentLayout.addView(mediaItemLayout);
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }
}
