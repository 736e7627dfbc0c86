/*
 * Shows a list of member entries that it holds by reference, so the caller's list and this adapter
 * change together. Member entries are drawn with the user layout and a square picture. A null
 * entry becomes a progress footer tinted with the book colour's background value. Callers add
 * pages and toggle the loading row through the add and remove methods, then notify the
 * RecyclerView themselves.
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

import java.util.List;

/**
 * Lists the members of a topic by name and picture. A null entry in the list is the loading row
 * shown while more pages exist. Tapping a member reports its position to the listener.
 */
public class CommunityListMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private List<CommunityUserHashModel> items;
    /**
     * Looked up once in the constructor and used only to tint the loading footer's spinner.
     */
    private int lightColor;
    private MembersListener listener;

    public CommunityListMembersAdapter(Context context, int bookId, List<CommunityUserHashModel> items) {
        this.context = context;
        // No copy is made, so the caller and this adapter share and modify one list.
        this.items = items;
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each footer is tinted when it is created; a recycled footer keeps its tint.
        if (VIEW_TYPE_LOADING == viewType) {
            View view = inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
            ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            return new RecyclerView.ViewHolder(view) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            CommunityUserModel user = getUserItem(position);
            // A loading row never reaches this point, because its holder is not a ViewHolder.
            holder.nameText.setText(user.getFirstName() + " " + user.getLastName());

            // Picasso rejects an empty path, so a missing picture loads nothing.
            String url = user.getProfilePicThumbnail() != null ? user.getProfilePicThumbnail().getUrl() : null;
            int imageSize = (int) UiUtils.pxFromDp(context, 40);
            Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).resize(imageSize, imageSize).centerCrop().into(holder.profileImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, added by addLoadingItem, marks the loading row.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CommunityUserModel getUserItem(int position) {
        // This calls getData on the entry, so it must only be called for member rows; the null
        // loading entry would throw.
        return items.get(position).getData();
    }

    public void addLineItems(List<CommunityUserHashModel> users) {
        // Appends after any loading row still present, so remove that row first to keep it at the
        // end.
        if (users != null) {
            items.addAll(users);
        }
    }

    public void addLoadingItem() {
        items.add(null);
    }

    public void removeLoadingItem() {
        // List.remove(Object) removes only the first null, so each call undoes one addLoadingItem.
        items.remove(null);
    }

    public void setListener(MembersListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profile_image);
            nameText = view.findViewById(R.id.name);
            // This list has nothing to select.
            view.findViewById(R.id.selected).setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time and can be NO_POSITION while the row
                        // is being removed.
                        listener.onMemberSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface MembersListener {
        void onMemberSelected(int position);
    }
}
