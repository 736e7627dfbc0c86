/*
 * Keeps the rows for a user picker as line items, each holding a user (or null for a loading row)
 * and a selected flag. getItemViewType picks the row kind from whether the user is null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only user rows. A
 * tap on a user row passes the adapter position to the registered listener. The methods that
 * change lineItems or a flag call no notify method, so the caller must tell the RecyclerView after
 * calling them.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.ui.RetrieveColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists book users with a check box each, for picking the users of a new segment. A line item
 * without a user is the loading row shown while more pages exist.
 */
public class UsersForSegmentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * Display order is list order; an item whose user is null is a loading row.
     */
    private List<LineItem> lineItems;
    /**
     * The book's background color, looked up once in the constructor and used to tint the loading
     * spinner.
     */
    private int lightColor;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private UserSelectedListener listener;

    /**
     * A null users list gives an empty adapter, since addLineItems skips null.
     */
    public UsersForSegmentsRecyclerAdapter(Context context, ArrayList<UserModel> users, int bookId) {
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        lineItems = new ArrayList<>();
        addLineItems(users);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Loading rows get the footer layout, and the spinner is tinted with SRC_IN so that only
        // the spinner's own pixels take the book color.
        if (VIEW_TYPE_LOADING == viewType) {
            View view = inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
            ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the footer
            // view, which has nothing to bind.
            return new RecyclerView.ViewHolder(view) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Loading rows use the anonymous holder, so this test skips binding for them.
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            LineItem item = lineItems.get(position);
            holder.nameText.setText(item.user.getFirstName() + " " + item.user.getLastName());
            // Holders are recycled, so the check box is set from the model on every bind;
            // otherwise a reused row would show the previous user's state.
            holder.selectedCheck.setChecked(item.selected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return lineItems.get(position).user == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    /**
     * Returns null at a loading row's position.
     */
    public UserModel getUser(int position) {
        return lineItems.get(position).user;
    }

    /**
     * Changes only the model flag; the row shows the new state after the caller notifies the
     * adapter and it rebinds.
     */
    public void toggleSelectContact(int position) {
        LineItem item = lineItems.get(position);
        item.selected = !item.selected;
    }

    /**
     * Builds a new list in display order on each call, for example users 4, 7 and 9 with 7
     * selected gives [7].
     */
    public List<UserModel> getSelectedContacts() {
        List<UserModel> selected = new ArrayList<>();
        for (LineItem item : lineItems) {
            if (item.selected) {
                selected.add(item.user);
            }
        }
        return selected;
    }

    /**
     * Marks every listed user whose id is among the given users as selected. Others keep their
     * state.
     */
    public void setSelectedContacts(ArrayList<UserModel> users) {
        // Compares every listed item against every given user by id. For example, if ids 4, 7 and
        // 9 are listed and the given list holds 7 and 12, only 7 becomes selected and 12 is
        // ignored.
        for (LineItem item : lineItems) {
            for (UserModel user : users) {
                // The null check skips loading rows, which have no user to compare.
                if (item.user != null && item.user.getId() == user.getId()) {
                    item.selected = true;
                }
            }
        }
    }

    /**
     * Appends at the end, after any loading row, so removeLoadingItem should run first to keep the
     * loading row last.
     */
    public void addLineItems(List<UserModel> users) {
        if (users != null) {
            for (UserModel user : users) {
                lineItems.add(new LineItem(user));
            }
        }
    }

    public void addLoadingItem() {
        lineItems.add(new LineItem(null));
    }

    public void removeLoadingItem() {
        // Walks backward so that a removal does not shift items still to be visited, and it
        // removes every loading row, not just the last one.
        for (int x = lineItems.size() - 1; x >= 0; x--) {
            if (lineItems.get(x).user == null) {
                lineItems.remove(x);
            }
        }
    }

    public void clearItems() {
        lineItems.clear();
    }

    public void setListener(UserSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * selected starts false, and user is null for a loading row.
     */
    private static class LineItem {
        private UserModel user;
        private boolean selected;

        LineItem(UserModel user) {
            this.user = user;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox selectedCheck;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            selectedCheck = view.findViewById(R.id.selected);
            // The row takes the tap, so the check box only shows the state.
            selectedCheck.setClickable(false);
            // The user layout's profile image is hidden in this list.
            view.findViewById(R.id.profile_image).setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can return NO_POSITION (-1) while a layout is
                        // pending, and that value is passed on unchanged.
                        listener.onUserSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position of a tapped user row.
     */
    public interface UserSelectedListener {
        void onUserSelected(int position);
    }
}
