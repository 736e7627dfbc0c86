/*
 * Keeps its own list, filled page by page through addLineItems, with a null placeholder from
 * addLoadingItem while a page loads. getItemViewType turns a null into the footer layout and any
 * model into a title row, and onBindViewHolder fills only title rows. Callers map a position
 * reported to the listener back to a model with getAttachmentItem. No method here notifies the
 * RecyclerView, so each change needs a notify call from the caller.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.community.CommunityTopicAttachmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attachments posted in a topic by title. A null entry is the loading row shown while
 * more pages exist. Tapping an attachment reports its position to the listener.
 */
public class CommunityTopicAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * Created empty in the constructor and never replaced, so this adapter alone owns it.
     */
    private List<CommunityTopicAttachmentModel> items;
    private AttachmentClickListener listener;

    public CommunityTopicAttachmentAdapter(Context context) {
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (VIEW_TYPE_LOADING == viewType) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false)) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.simple_centered_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Only title rows reach this point, so model is non-null here. A model without an
            // attachment gets null text, which leaves the title blank.
            CommunityTopicAttachmentModel model = getAttachmentItem(position);
            ((ViewHolder) holder).nameText.setText(model.getAttachment() != null ? model.getAttachment().getTitle() : null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CommunityTopicAttachmentModel getAttachmentItem(int position) {
        return items.get(position);
    }

    public void addLineItems(List<CommunityTopicAttachmentModel> attachments) {
        if (attachments != null) {
            // Appends after any loading row still present, so removeLoadingItem should run before
            // the next page is added to keep the footer last.
            items.addAll(attachments);
        }
    }

    public void addLoadingItem() {
        items.add(null);
    }

    public void removeLoadingItem() {
        // List.remove(Object) drops only the first null. After two addLoadingItem calls one footer
        // would remain, so each add should be paired with one remove.
        items.remove(null);
    }

    public void clear() {
        items.clear();
    }

    public void setListener(AttachmentClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);

            view.findViewById(R.id.name_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAttachmentClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface AttachmentClickListener {
        void onAttachmentClicked(int position);
    }
}
