/*
 * Backs a RecyclerView of support topic members. Each LineItem holds a user and a view type:
 * owner, agent or loading. getItemViewType reads that type and onBindViewHolder uses it to toggle
 * the remove button. The owner is inserted at the top with an immediate notifyDataSetChanged.
 * Agent pages and the loading row are added without notifying, so callers must notify after those.
 * Profile pictures load through Picasso into a square of 40dp.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the owner and the agents of a support topic. Only agent rows show a remove button; the
 * owner cannot be removed. A line item without a user is the loading row shown while more pages
 * exist.
 */
public class SupportAgentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_OWNER = 0;
    private static final int VIEW_TYPE_AGENT = 1;
    private static final int VIEW_TYPE_LOADING = 2;

    private Context context;
    private List<LineItem> lineItems;
    /**
     * The book's background color, used to tint the loading spinner.
     */
    private int lightColor;
    private MembersListener listener;

    public SupportAgentsRecyclerAdapter(Context context, int bookId) {
        this.context = context;
        lineItems = new ArrayList<>();
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (VIEW_TYPE_LOADING == viewType) {
            View view = inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
            ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            return new RecyclerView.ViewHolder(view) {};
        }
        // Owner and agent rows share one layout and differ only in the remove button's visibility,
        // which is set when binding.
        return new ViewHolder(inflater.inflate(R.layout.support_agent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            CommunityUserModel user = getUserItem(position);
            holder.nameText.setText(user.getFirstName() + " " + user.getLastName());
            // Set on every bind because a recycled holder may previously have shown the other
            // type.
            holder.removeImage.setVisibility(VIEW_TYPE_AGENT == getItemViewType(position) ? View.VISIBLE : View.GONE);

            // Picasso rejects an empty path, so a missing picture loads nothing.
            String url = user.getProfilePicThumbnail() != null ? user.getProfilePicThumbnail().getUrl() : null;
            // 40dp converted to pixels; the picture is resized to this square and center-cropped
            // to fill it.
            int imageSize = (int) UiUtils.pxFromDp(context, 40);
            Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).resize(imageSize, imageSize).centerCrop().into(holder.profileImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return lineItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    public CommunityUserModel getUserItem(int position) {
        // Returns null for the loading row.
        return lineItems.get(position).user;
    }

    /**
     * The owner row goes first, above any agents already listed.
     */
    public void addOwnerItem(CommunityUserModel owner) {
        lineItems.add(0, new LineItem(owner, VIEW_TYPE_OWNER));
        // Unlike the other mutators, this notifies the view itself. Calling it twice leaves two
        // owner rows.
        notifyDataSetChanged();
    }

    public void addLineItems(List<CommunityUserHashModel> users) {
        if (users != null) {
            for (CommunityUserHashModel user : users) {
                // Each hash model contributes the user returned by getData, appended after
                // anything already listed, including a loading row.
                lineItems.add(new LineItem(user.getData(), VIEW_TYPE_AGENT));
            }
        }
    }

    public void addLoadingItem() {
        lineItems.add(new LineItem(null, VIEW_TYPE_LOADING));
    }

    public void removeLoadingItem() {
        // Walks backwards so removals do not skip entries; every loading row is removed, not just
        // the first.
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            if (VIEW_TYPE_LOADING == lineItems.get(x).viewType) {
                lineItems.remove(x);
            }
        }
    }

    public void setListener(MembersListener listener) {
        this.listener = listener;
    }

    /**
     * user is null only for the loading row.
     */
    private static class LineItem {
        private CommunityUserModel user;
        private int viewType;

        LineItem(CommunityUserModel user, int viewType) {
            this.user = user;
            this.viewType = viewType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView nameText;
        ImageView removeImage;

        ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profile_image);
            nameText = view.findViewById(R.id.name);
            removeImage = view.findViewById(R.id.remove);

            // The whole row reports a selection, while the remove button, shown only on agents,
            // reports a removal. Both pass the adapter position read at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberSelected(getAdapterPosition());
                    }
                }
            });

            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberRemoved(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface MembersListener {
        void onMemberSelected(int position);

        void onMemberRemoved(int position);
    }
}
