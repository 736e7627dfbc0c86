/*
 * Builds a paged, checkable user list on RecyclerView. The constructor wraps each user in a
 * LineItem whose selected flag starts from the shared selectedIds list, and later pages arrive
 * through addLineItems. getItemViewType picks the row layout from whether a LineItem has a model,
 * and onBindViewHolder fills user rows from getUserModel and isSelected. A tap on a row goes only
 * to the listener, as an adapter position; the listener is left to call toggleLineItemSelected and
 * refresh the row. None of the methods that change lineItems notify the RecyclerView, so each
 * caller must call the matching notify method afterwards.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists community users with a check box each, for inviting them to a topic or adding them as
 * agents. Rows whose user id is in the given id list start checked. A line item without a model is
 * the loading row shown while more pages exist.
 */
public class CommunityMembersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private List<LineItem> lineItems;
    /**
     * Kept by reference and read again on every addLineItems call, so ids added to it later
     * preselect users in pages that load after that. It must be non-null whenever a non-empty page
     * is added.
     */
    private ArrayList<Integer> selectedIds;
    private MemberSelectedListener listener;

    public CommunityMembersRecyclerAdapter(Context context, List<CommunityUserHashModel> users, ArrayList<Integer> selectedIds) {
        this.context = context;
        this.selectedIds = selectedIds;
        lineItems = new ArrayList<>();
        addLineItems(users);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (VIEW_TYPE_LOADING == viewType) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false)) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            CommunityUserModel user = getUserModel(position);
            holder.nameText.setText(user.getFirstName() + " " + user.getLastName());
            holder.selectedCheck.setChecked(isSelected(position));

            // Picasso rejects an empty path, so a missing picture loads nothing.
            String url = user.getProfilePicThumbnail() != null ? user.getProfilePicThumbnail().getUrl() : null;
            // The 40 passed to UiUtils.pxFromDp is cast to int, which drops any fraction. The same
            // size is used for width and height, so centerCrop yields a square thumbnail.
            int imageSize = (int) UiUtils.pxFromDp(context, 40);
            Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).resize(imageSize, imageSize).centerCrop().into(holder.profileImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A LineItem with a null model is the loading row from addLoadingItem; every other
        // LineItem is a user row.
        return lineItems.get(position).model == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    /**
     * Only valid for user rows: on the loading row, model is null and getData is called on it.
     */
    public CommunityUserModel getUserModel(int position) {
        return lineItems.get(position).model.getData();
    }

    public boolean isSelected(int position) {
        return lineItems.get(position).selected;
    }

    /**
     * Flips the flag in place without redrawing, so the caller must notify the adapter before the
     * check box changes. For example, a row built preselected becomes unchecked after one call and
     * checked again after a second.
     */
    public void toggleLineItemSelected(int position) {
        LineItem item = lineItems.get(position);
        item.selected = !item.selected;
    }

    public void addLineItems(List<CommunityUserHashModel> users) {
        if (users != null) {
            for (CommunityUserHashModel user : users) {
                // Preselection is decided once, here; removing an id from selectedIds later does
                // not uncheck rows already added.
                lineItems.add(new LineItem(user, selectedIds.contains(user.getData().getId())));
            }
        }
    }

    public void addLoadingItem() {
        lineItems.add(new LineItem(null, false));
    }

    public void removeLoadingItem() {
        // Walks backwards so that removing index x does not shift the indexes still to be visited.
        // Every null-model item is removed, not just the last one.
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            if (lineItems.get(x).model == null) {
                lineItems.remove(x);
            }
        }
    }

    public void clearItems() {
        // Leaves selectedIds untouched, so reloading the list checks the same users again.
        lineItems.clear();
    }

    public void setListener(MemberSelectedListener listener) {
        this.listener = listener;
    }

    private static class LineItem {
        private CommunityUserHashModel model;
        private boolean selected;

        LineItem(CommunityUserHashModel model, boolean selected) {
            this.model = model;
            this.selected = selected;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView nameText;
        CheckBox selectedCheck;

        ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profile_image);
            nameText = view.findViewById(R.id.name);
            selectedCheck = view.findViewById(R.id.selected);
            // The row takes the tap, so the check box only shows the state.
            selectedCheck.setClickable(false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are dropped. getAdapterPosition can
                    // return RecyclerView.NO_POSITION during layout changes, and that value is
                    // passed on as it is.
                    if (listener != null) {
                        listener.onMemberSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface MemberSelectedListener {
        void onMemberSelected(int position);
    }
}
