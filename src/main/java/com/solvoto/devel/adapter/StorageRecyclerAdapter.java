/*
 * Backs a RecyclerView of storage items kept in an internal list that starts empty and is filled
 * through the add, update and remove methods. None of them notify the RecyclerView, so callers
 * must send the matching notify calls. getItemViewType combines the folder check with the fixed
 * mode to pick row or cell types. Every non-loading type inflates the same storage_item layout;
 * only the loading footer differs. A color taken from the book tints folder icons and the loading
 * spinner.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.model.storage.StorageTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists storage folders and files. In MODE_LIST every item is a full-width row (view types 0 for
 * folders and 2 for files); in MODE_GRID items are grid cells (1 for folders and 3 for files), which
 * the screens' span lookup and grid decoration rely on. A null entry is the loading row shown while
 * more pages exist.
 */
public class StorageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MODE_GRID = 0;
    /**
     * Any mode other than MODE_GRID is treated as a list.
     */
    public static final int MODE_LIST = 1;

    //@formatter:off
    private static final int VIEW_TYPE_FOLDER_ROW       = 0;
    private static final int VIEW_TYPE_FOLDER_CELL      = 1;
    private static final int VIEW_TYPE_FILE_ROW         = 2;
    private static final int VIEW_TYPE_FILE_CELL        = 3;
    private static final int VIEW_TYPE_LOADING          = 4;
    //@formatter:on

    private List<StorageItemModel> items;
    private int mode;
    /**
     * Read once per ViewHolder when it is created, so it must be fixed before rows are built.
     */
    private boolean hideSettings;
    /**
     * Background color taken from the book's color via ColorHelper.
     */
    private int lightColor;
    private StorageListener listener;

    /**
     * With hideSettings, rows show no settings button.
     */
    public StorageRecyclerAdapter(Context context, int bookId, int mode, boolean hideSettings) {
        this.mode = mode;
        this.hideSettings = hideSettings;
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (VIEW_TYPE_LOADING == viewType) {
            View view = inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
            ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            return new RecyclerView.ViewHolder(view) {};
        }
        // Row and cell types share this layout; the differing types only drive the screens' span
        // and spacing decisions.
        return new ViewHolder(inflater.inflate(R.layout.storage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            StorageItemModel item = getStorageItem(position);
            holder.nameText.setText(item.getName());
            if (isFolder(item)) {
                holder.iconImage.setImageResource(R.mipmap.ic_storage_256dp);
                holder.iconImage.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            } else {
                // Clearing the drawable keeps a recycled folder holder from showing a folder icon
                // on a file.
                holder.iconImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        StorageItemModel item = items.get(position);
        if (item == null) {
            return VIEW_TYPE_LOADING;
        } else if (isFolder(item)) {
            // Example: a folder in MODE_GRID gives type 1 and in MODE_LIST type 0; a file gives 3
            // or 2.
            return MODE_GRID == mode ? VIEW_TYPE_FOLDER_CELL : VIEW_TYPE_FOLDER_ROW;
        } else {
            return MODE_GRID == mode ? VIEW_TYPE_FILE_CELL : VIEW_TYPE_FILE_ROW;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getCountForType(int viewType) {
        int count = 0;
        // Recomputes each position's type, so the cost grows with the list length. Pass a view
        // type constant, for example 4 to count loading rows.
        for (int x = 0; x < items.size(); x++) {
            if (getItemViewType(x) == viewType) {
                count++;
            }
        }
        return count;
    }

    public StorageItemModel getStorageItem(int position) {
        return items.get(position);
    }

    public void addLineItems(List<StorageItemModel> newItems) {
        if (newItems != null) {
            // Appends after any loading row, so remove the loading row first if it should stay
            // last.
            items.addAll(newItems);
        }
    }

    /**
     * A new folder goes after the last folder, a new file after the last file, both above the
     * loading row.
     */
    public void addNewItem(StorageItemModel item) {
        // Example: for [folderA, folderB, fileC, loading], a new folder stops at fileC and goes to
        // index 2; a new file walks past every file and stops at the null, index 3. An empty list
        // gives index 0.
        int position = 0;
        while (position < items.size() && items.get(position) != null
                && (!isFolder(item) || isFolder(items.get(position)))) {
            position++;
        }
        items.add(position, item);
    }

    public void removeItem(int itemId) {
        // Walks backwards so removing an entry does not shift the entries still to be checked.
        // Every item with the id is removed.
        for (int x = items.size() - 1; x >= 0; x--) {
            if (items.get(x) != null && items.get(x).getId() == itemId) {
                items.remove(x);
            }
        }
    }

    public void updateItem(int itemId, StorageItemModel item) {
        // Replaces every entry whose id matches; loading rows are skipped.
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x) != null && items.get(x).getId() == itemId) {
                items.set(x, item);
            }
        }
    }

    public void addLoadingItem() {
        items.add(null);
    }

    public void removeLoadingItem() {
        // List.remove(null) drops only the first null entry.
        items.remove(null);
    }

    public void setListener(StorageListener listener) {
        this.listener = listener;
    }

    private boolean isFolder(StorageItemModel item) {
        // An item is a folder when its type id equals FOLDER's id; anything else counts as a file.
        return StorageTypeEnum.FOLDER.getId() == item.getTypeId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.icon);
            nameText = view.findViewById(R.id.name);
            View settingsImage = view.findViewById(R.id.settings);
            // Set once per holder, since hideSettings does not change after construction.
            settingsImage.setVisibility(hideSettings ? View.GONE : View.VISIBLE);

            view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder that is being removed reports NO_POSITION, and such taps are
                    // ignored.
                    if (listener == null || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isFolder(getStorageItem(position))) {
                        listener.onFolderSelected(position);
                    } else {
                        listener.onItemSelected(position);
                    }
                }
            });

            settingsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSettingsSelected(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface StorageListener {
        void onFolderSelected(int position);

        void onItemSelected(int position);

        void onSettingsSelected(View view, int position);
    }
}
