/*
 * Holds the list it was given by reference, so addLineItems, addLoadingItem and clearItems also
 * change the caller's list. getItemViewType maps a null entry to the footer layout and a query to
 * a title row, which onBindViewHolder fills. The listener gets only the adapter position, and the
 * caller turns it back into a query through getQuery. Nothing here notifies the RecyclerView, so
 * each change must be followed by a notify call.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.UserQueryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists user queries by title. A null entry in the list is the loading row shown while more pages
 * exist. Tapping a query reports its position to the listener.
 */
public class QueriesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private ArrayList<UserQueryModel> items;
    private QueriesListener listener;

    public QueriesRecyclerAdapter(Context context, ArrayList<UserQueryModel> items) {
        this.items = items;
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
            UserQueryModel query = getQuery(position);
            // A query without a title is shown by its id.
            ((ViewHolder) holder).nameText.setText(TextUtils.isEmpty(query.getTitle()) ? Integer.toString(query.getId()) : query.getTitle());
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

    /**
     * Returns null at the loading row's position, so callers should pass only positions of title
     * rows.
     */
    public UserQueryModel getQuery(int position) {
        return items.get(position);
    }

    public void addLineItems(List<UserQueryModel> queries) {
        // Appends in order after any footer still present, so call removeLoadingItem first to keep
        // the footer out of the middle of the list.
        if (queries != null) {
            items.addAll(queries);
        }
    }

    public void addLoadingItem() {
        items.add(null);
    }

    public void removeLoadingItem() {
        // Removes only the first null. With one addLoadingItem per page load, this clears the
        // footer before the next page is appended.
        items.remove(null);
    }

    public void clearItems() {
        items.clear();
    }

    public void setListener(QueriesListener listener) {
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
                    // With no listener the tap is dropped. Only name_layout takes taps, not the
                    // row as a whole.
                    if (listener != null) {
                        listener.onSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface QueriesListener {
        void onSelected(int position);
    }
}
