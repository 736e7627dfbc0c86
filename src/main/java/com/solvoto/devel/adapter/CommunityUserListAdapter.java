/*
 * Reuses the user_item row from the member list without its check box, filling the name from first
 * and last name and the thumbnail through Picasso. Because getCount and getItem are overridden,
 * what ArrayAdapter keeps from its constructor is not read for rows; only the users field is.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Mention suggestions for the message box: the users come already matched by the server, so the
 * filter offers all of them. getCount and getItem read the users field. setUsers replaces it but
 * does not refresh, so callers must call notifyDataSetChanged afterwards.
 */
public class CommunityUserListAdapter extends ArrayAdapter<CommunityUserModel> {

    private List<CommunityUserModel> users;

    public CommunityUserListAdapter(Context context, List<CommunityUserModel> users) {
        super(context, R.layout.user_item, users);
        this.users = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_item, parent, false);
            // Hidden only when the row is first inflated. Recycled rows came from this branch, so
            // they already have it hidden.
            convertView.findViewById(R.id.selected).setVisibility(View.GONE);
        }

        CommunityUserModel user = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(user.getFirstName() + " " + user.getLastName());

        // Picasso rejects an empty path, so a missing picture loads nothing.
        String url = user.getProfilePicThumbnail() != null ? user.getProfilePicThumbnail().getUrl() : null;
        // Same square thumbnail size as the member list: 40 is passed through UiUtils.pxFromDp and
        // cast to int.
        int imageSize = (int) UiUtils.pxFromDp(getContext(), 40);
        Picasso.with(getContext()).load(TextUtils.isEmpty(url) ? null : url).resize(imageSize, imageSize).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.profile_image));

        return convertView;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public CommunityUserModel getItem(int position) {
        return users.get(position);
    }

    public void setUsers(List<CommunityUserModel> users) {
        this.users = users;
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. performFiltering runs off the main thread and reads
        // users there. The constraint is ignored, so typing "an" or "zz" gives the same count, for
        // example 5 for a list of 5 users.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = users;
                results.count = users.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results is not applied. The refresh shows whatever users holds at that moment,
                // which may be a list set by setUsers after performFiltering ran.
                notifyDataSetChanged();
            }
        };
    }
}
