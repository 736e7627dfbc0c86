/*
 * Keeps a single list of line items, each pairing a contact (null for a loading row) with its view
 * type. Recent-activity rows are inserted ahead of every other row, while contacts and loading
 * rows are appended at the end. None of the add or remove methods notifies the RecyclerView, so
 * callers must do that themselves. Binding fills the name and a square picture for contact rows;
 * loading rows bind nothing.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.contact.ContactSummaryModel;
import com.solvoto.devel.model.session.UserSummaryModel;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a book's contacts: those with recent activity first, then all contacts, then the loading
 * row while more pages exist. Tapping a contact reports its position to the listener.
 */
public class BookContactsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each view type also serves as the row kind stored in a LineItem.
     */
    private static final int VIEW_TYPE_RECENT_ACTIVITY = 0;
    private static final int VIEW_TYPE_CONTACT = 1;
    private static final int VIEW_TYPE_LOADING = 2;

    private Context context;
    private List<LineItem> lineItems;
    private ContactSelectedListener listener;

    public BookContactsRecyclerAdapter(Context context) {
        this.context = context;
        lineItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Loading rows get a plain holder. Every other type, recent activity included, shares the
        // user layout.
        if (VIEW_TYPE_LOADING == viewType) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false)) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Only contact holders are bound; the loading footer has nothing to fill.
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            UserSummaryModel user = getContactItem(position).getUser();
            // A contact without a user shows an empty name.
            holder.nameText.setText(user != null ? user.getFirstName() + " " + user.getLastName() : "");

            // Picasso rejects an empty path, so a missing picture loads nothing.
            String url = user != null && user.getProfilePicThumbnail() != null ? user.getProfilePicThumbnail().getUrl() : null;
            // The value from pxFromDp for 40 is used for both sides, so the picture is resized and
            // centre-cropped to a square.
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

    /**
     * Returns null for a loading row, because its model is null.
     */
    public ContactSummaryModel getContactItem(int position) {
        return lineItems.get(position).model;
    }

    public boolean isPositionRecentActivity(int position) {
        return VIEW_TYPE_RECENT_ACTIVITY == lineItems.get(position).viewType;
    }

    /**
     * Appends at the end, so contacts added while a loading row exists land below it unless that
     * row was removed first. A null list adds nothing.
     */
    public void addContacts(List<ContactSummaryModel> contacts) {
        if (contacts != null) {
            for (ContactSummaryModel contact : contacts) {
                lineItems.add(new LineItem(contact, VIEW_TYPE_CONTACT));
            }
        }
    }

    /**
     * Recent-activity rows go after the ones already listed and above all other contacts.
     */
    public void addContactsWithRecentActivity(List<ContactSummaryModel> contacts) {
        if (contacts != null) {
            // Skips past the leading recent-activity rows, then inserts each new contact there in
            // order. For example, rows [R1, C1, C2] plus [R2, R3] become [R1, R2, R3, C1, C2].
            int position = 0;
            while (position < lineItems.size() && isPositionRecentActivity(position)) {
                position++;
            }
            for (ContactSummaryModel contact : contacts) {
                lineItems.add(position++, new LineItem(contact, VIEW_TYPE_RECENT_ACTIVITY));
            }
        }
    }

    public void removeContactsWithActivity() {
        // The loop walks backwards so that each removal does not shift the indices still to be
        // checked.
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            if (isPositionRecentActivity(x)) {
                lineItems.remove(x);
            }
        }
    }

    /**
     * Removes the recent-activity rows of the given user.
     */
    public void removeContactsWithActivity(int userId) {
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            LineItem item = lineItems.get(x);
            // Contacts without a user never match any id.
            if (isPositionRecentActivity(x) && item.model.getUser() != null && item.model.getUser().getId() == userId) {
                lineItems.remove(x);
            }
        }
    }

    public void removeContactWithActivity(ContactSummaryModel contact) {
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            // The match is by reference, so only that exact model object is removed, not an equal
            // copy.
            if (isPositionRecentActivity(x) && lineItems.get(x).model == contact) {
                lineItems.remove(x);
            }
        }
    }

    public void addLoadingItem() {
        // A loading row has a null model.
        lineItems.add(new LineItem(null, VIEW_TYPE_LOADING));
    }

    public void removeLoadingItem() {
        // Removes every loading row, not only the last one.
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            if (VIEW_TYPE_LOADING == lineItems.get(x).viewType) {
                lineItems.remove(x);
            }
        }
    }

    public void clear() {
        lineItems.clear();
    }

    public void setListener(ContactSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Pairs a contact with its row kind; model is null for loading rows.
     */
    private static class LineItem {
        private ContactSummaryModel model;
        private int viewType;

        LineItem(ContactSummaryModel model, int viewType) {
            this.model = model;
            this.viewType = viewType;
        }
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

            // The position is read at click time, so it reflects later inserts and removals. It
            // can be RecyclerView.NO_POSITION while the row is being removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface ContactSelectedListener {
        void onContactSelected(int index);
    }
}
