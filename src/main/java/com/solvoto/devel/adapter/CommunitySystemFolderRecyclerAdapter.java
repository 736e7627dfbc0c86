/*
 * Shows one title per row from a list that the adapter holds by reference and never changes
 * itself. getItem turns a position reported through onTopicPressed back into its topic model. The
 * list must be non-null, since getItemCount reads its size.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.community.CommunityTopicModel;

import java.util.List;

/**
 * Lists the topics of a system folder (such as the archive) by title. Tapping a topic reports its
 * position to the listener. The context is not needed: rows inflate from the parent's context.
 */
public class CommunitySystemFolderRecyclerAdapter extends RecyclerView.Adapter<CommunitySystemFolderRecyclerAdapter.ViewHolder> {

    private List<CommunityTopicModel> topics;
    private SystemFolderListener listener;

    public CommunitySystemFolderRecyclerAdapter(Context context, List<CommunityTopicModel> topics) {
        this.topics = topics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_centered_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameText.setText(getItem(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public CommunityTopicModel getItem(int position) {
        return topics.get(position);
    }

    public void setListener(SystemFolderListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);

            // Only the name_layout area takes the tap, not the whole row view. With no listener
            // set the tap is ignored, and the position passed on is whatever getAdapterPosition
            // returns at that moment.
            view.findViewById(R.id.name_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface SystemFolderListener {
        void onTopicPressed(int position);
    }
}
