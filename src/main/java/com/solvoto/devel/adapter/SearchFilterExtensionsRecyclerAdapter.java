/*
 * Shows search filter options as tinted checkboxes in a RecyclerView and tracks which ones are
 * selected. The constructor picks a light and a dark colour: from the site background when bookId
 * is 0, or from the book's colour otherwise. It then sorts the given list so that selected items
 * come first. Holders use the colours for their ripple background and bind each item's checked,
 * name and enabled state. A row click goes to FilterSelectedListener, and toggleLineItemSelected
 * flips an item's selection, which getSelectedItems collects.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.ui.SearchFilterItem;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFilterExtensionsRecyclerAdapter extends RecyclerView.Adapter<SearchFilterExtensionsRecyclerAdapter.ViewHolder> {

    private List<SearchFilterItem> filterItems;
    private Context context;
    private FilterSelectedListener listener;

    /**
     * Tint pair shared by every row. darkColor is always derived from lightColor with
     * UiUtils.darker.
     */
    private int lightColor;
    private int darkColor;

    public SearchFilterExtensionsRecyclerAdapter(Context context, int bookId, List<SearchFilterItem> filterItems) {
        this.context = context;

        if (bookId == 0) {
            lightColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            darkColor = UiUtils.darker(lightColor);
        } else {
            RetrieveColor color = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK);
            lightColor = color.getBackgroundColor();
            darkColor = UiUtils.darker(lightColor);
        }

        this.filterItems = filterItems;
        // Sorts the caller's list in place, so the caller sees the new order too. Collections.sort
        // is stable, so items keep their relative order within the selected group and within the
        // unselected group.
        Collections.sort(filterItems, new SearchFilterItemComparator());
    }

    @Override
    public SearchFilterExtensionsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //get a layoutinflator, which converts xml into a view
        View itemView = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.checkbox_item, parent, false);

        //wrap it into a viewholder and return it
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {  //update views with new data (or initial data)

        final SearchFilterItem filterItem = getItem(position);

        // Every visual property is set for both enabled and disabled items, so a recycled holder
        // does not keep the look of an earlier item.
        viewHolder.checkImage.setChecked(filterItem.isSelected());
        viewHolder.name.setText(filterItem.getName());

        CompoundButtonCompat.setButtonTintList(viewHolder.checkImage, ColorHelper.getColorStateList(lightColor, darkColor));

        if(filterItem.isDisabled()) {
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.color_medium_gray));
            viewHolder.checkImage.setEnabled(false);
            viewHolder.searchItemLayout.setEnabled(false);
        } else {
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.color_black_alpha_90));
            viewHolder.checkImage.setEnabled(true);
            viewHolder.searchItemLayout.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    public SearchFilterItem getItem(int position) {
        return filterItems.get(position);
    }

    public List<SearchFilterItem> getLineItems() {
        return filterItems;
    }

    public void setListener(FilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Flips only the model's flag. The row has to be bound again for the checkbox to change on
     * screen.
     */
    public void toggleLineItemSelected(int position) {
        SearchFilterItem selectedLineItem  = filterItems.get(position);
        selectedLineItem.setSelected(!selectedLineItem.isSelected());
    }

    /**
     * Returns a new list in the adapter's sorted order, or an empty list when nothing is selected.
     */
    public List<SearchFilterItem> getSelectedItems() {
        List<SearchFilterItem> selectedItems = new ArrayList<>();
        for(SearchFilterItem filterItem : filterItems) {
            if(filterItem.isSelected()) {
                selectedItems.add(filterItem);
            }
        }
        return selectedItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.selected)
        AppCompatCheckBox checkImage;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.item_layout)
        RelativeLayout searchItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each holder gets its own ripple drawable built from the adapter's colours, which are
            // already set because the constructor runs before any holder is made.
            searchItemLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));

            searchItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it matches the row's current
                        // place after changes. It can be RecyclerView.NO_POSITION while the row is
                        // being removed.
                        listener.onFilterSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface FilterSelectedListener {
        void onFilterSelected(int position);
    }

    /**
     * Orders selected items before unselected ones and treats items with the same flag as equal.
     * Example: for unselected A and selected B, compare(A, B) returns 1, so B sorts first.
     */
    public class SearchFilterItemComparator implements Comparator<SearchFilterItem> {
        @Override
        public int compare(SearchFilterItem searchFilterItem, SearchFilterItem otherItem) {
            if(searchFilterItem.isSelected() == otherItem.isSelected())
                return 0;
            if(otherItem.isSelected())
                return 1;
            if(searchFilterItem.isSelected())
                return -1;

            return 0;
        }
    }
}
