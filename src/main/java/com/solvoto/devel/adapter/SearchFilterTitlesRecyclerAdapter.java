/*
 * Shows library shelves as a filter list. Each shelf with a title and books becomes a header row
 * followed by one checkbox row per book, and a book's box starts checked when the given filters
 * already hold a BOOK_ID filter for that book. The constructor picks the accent colors and builds
 * the flat lineItems list, which getItemCount, getItemViewType and onBindViewHolder all index by
 * position. Row clicks only report the position to FilterSelectedListener. toggleLineItemSelected,
 * disableLineItems and enableLineItems change the models without notifying the RecyclerView, so a
 * refresh is needed before the change shows on screen.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.library.LibraryBookSummaryModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.ui.SearchFilterItem;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterTitlesRecyclerAdapter extends RecyclerView.Adapter<SearchFilterTitlesRecyclerAdapter.BaseViewHolder> {

    /**
     * Stored in LineItem.viewType and returned by getItemViewType, so onCreateViewHolder can
     * choose between the header layout and the checkbox layout.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private Context context;
    /**
     * Filters already in force. hasBookIdFilter scans this list for every book while lineItems is
     * built, so it must be set before createLineItems runs.
     */
    private List<SearchFilterModel> searchFilters;
    /**
     * One entry per row. Header entries carry only a title and checkbox entries carry only a
     * model, so a null model marks a header throughout this class.
     */
    private List<LineItem> lineItems;

    private FilterSelectedListener listener;

    /**
     * lightColor tints header text, enabled checkboxes and the row ripple. darkColor is the second
     * shade for the checkbox tint and the ripple. colorGray replaces both on disabled rows.
     */
    private int lightColor;
    private int darkColor;
    private int colorGray;

    /**
     * A bookId of 0 means no book color was given, so the site background color from
     * shared preferences is used instead. darkColor is always a darker shade of lightColor.
     */
    public SearchFilterTitlesRecyclerAdapter(Context context, int bookId, ArrayList<SearchFilterModel> filters, List<LibraryShelfSummaryModel> shelves) {
        this.context = context;
        this.searchFilters = filters;

        if (bookId == 0) {
            this.lightColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            this.darkColor = UiUtils.darker(lightColor);
        } else {
            this.lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
            this.darkColor = UiUtils.darker(lightColor);
        }

        this.colorGray = ContextCompat.getColor(context, R.color.color_medium_gray);

        // Runs last because hasBookIdFilter needs searchFilters, which is assigned above.
        createLineItems(shelves);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header type gets the checkbox layout.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, int position) {

        LineItem lineItem = getItem(position);

        // The holder type follows getItemViewType, so an ItemViewHolder always receives a LineItem
        // with a model, and a header holder always receives one with a title.
        if (baseHolder instanceof ItemViewHolder) {

            ItemViewHolder itemHolder = (ItemViewHolder) baseHolder;
            itemHolder.checkImage.setChecked(lineItem.model.isSelected());
            itemHolder.name.setText(lineItem.model.getName());

            // Both branches set the text color, tint and enabled state because recycled holders
            // keep the previous row's values. For example, a holder that last showed a disabled
            // row would stay gray and unclickable if the enabled branch skipped these calls.
            if (lineItem.model.isDisabled()) {
                itemHolder.name.setTextColor(colorGray);

                CompoundButtonCompat.setButtonTintList(itemHolder.checkImage, ColorHelper.getColorStateList(colorGray, colorGray));
                itemHolder.checkImage.setEnabled(false);
                // A disabled layout does not fire its click listener, so disabled rows are not
                // reported to FilterSelectedListener.
                itemHolder.searchItemLayout.setEnabled(false);

            } else {
                itemHolder.name.setTextColor(ContextCompat.getColor(context, R.color.color_black_alpha_90));

                CompoundButtonCompat.setButtonTintList(itemHolder.checkImage, ColorHelper.getColorStateList(lightColor, darkColor));
                itemHolder.checkImage.setEnabled(true);
                itemHolder.searchItemLayout.setEnabled(true);
            }

        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) baseHolder;

            headerHolder.titleText.setText(lineItem.title);
            headerHolder.titleText.setTextColor(lightColor);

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

    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    public void setListener(FilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces lineItems with a new list and does not notify the RecyclerView. Shelves with an
     * empty title or no books are skipped, null books are skipped, and a book without a title gets
     * an empty name. Example: shelf A with 2 books and shelf B with 0 books give 3 rows: header A
     * followed by two checkbox rows.
     */
    public void createLineItems(List<LibraryShelfSummaryModel> shelves) {
        lineItems = new ArrayList<>();

        if (null != shelves) {
            for (LibraryShelfSummaryModel shelf : shelves) {

                if (!TextUtils.isEmpty(shelf.getTitle()) && shelf.getBooks().size() > 0) {
                    lineItems.add(new LineItem(shelf.getTitle()));

                    for (LibraryBookSummaryModel book : shelf.getBooks()) {
                        if (null != book) {
                            String filterTitle = "";

                            if (!TextUtils.isEmpty(book.getTitle())) {
                                filterTitle = book.getTitle();
                            }

                            // The initial checked state comes from the existing filters, so a
                            // reopened filter screen shows its earlier book choices.
                            lineItems.add(new LineItem(new SearchFilterItem(book.getId(), filterTitle, hasBookIdFilter(book.getId()))));
                        }
                    }
                }
            }
        }
    }

    /**
     * Header positions have no model, so toggling a header does nothing.
     */
    public void toggleLineItemSelected(int position) {
        LineItem lineItem = getItem(position);
        if (lineItem.model != null) {
            lineItem.model.setSelected(!lineItem.model.isSelected());
        }
    }

    /**
     * Changes checkbox rows only and leaves headers as they are. The change shows only after the
     * rows are rebound.
     */
    public void disableLineItems() {
        for (LineItem lineItem : lineItems) {
            if (lineItem.model != null) {
                lineItem.model.setDisabled(true);
            }
        }
    }

    public void enableLineItems() {
        for (LineItem lineItem : lineItems) {
            if (lineItem.model != null) {
                lineItem.model.setDisabled(false);
            }
        }
    }

    /**
     * Returns the row models themselves, not copies, in row order. A book listed on two shelves
     * has a separate model on each shelf, so it can appear twice.
     */
    public List<SearchFilterItem> getSelectedItems() {
        List<SearchFilterItem> filters = new ArrayList<>();

        for (LineItem lineItem : lineItems) {
            if (lineItem.model != null) {
                if (lineItem.model.isSelected()) {
                    filters.add(lineItem.model);
                }
            }
        }

        return filters;
    }

    /**
     * Returns true when any filter has the BOOK_ID type id and a query equal to bookId. The query
     * is cast to Integer, so BOOK_ID filters must carry an Integer query.
     */
    private boolean hasBookIdFilter(int bookId) {

        for (SearchFilterModel filterModel : searchFilters) {
            if (filterModel.getFilterTypeId() == SearchFilterTypeEnum.BOOK_ID.getId()) {
                if ((Integer) filterModel.getFilterQuery() == bookId) {
                    return true;
                }
            }
        }

        return false;
    }

    public class ItemViewHolder extends BaseViewHolder {
        @BindView(R.id.item_layout) RelativeLayout searchItemLayout;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.selected) AppCompatCheckBox checkImage;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);

            // The ripple uses the same color pair as the checkbox tint. It is set once per holder
            // because the colors are fixed at construction.
            searchItemLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            searchItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an
                        // adapter update is pending, and that value is passed to the listener
                        // unchanged.
                        listener.onFilterSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.title) TextView titleText;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View view) {
            super(view);
        }
    }

    private class LineItem {

        /**
         * The default of 0 equals VIEW_TYPE_HEADER, but both constructors overwrite it.
         */
        int viewType = 0;
        String title;
        SearchFilterItem model;

        public LineItem(String title) {
            viewType = VIEW_TYPE_HEADER;
            this.title = title;
        }

        public LineItem(SearchFilterItem model) {
            viewType = VIEW_TYPE_ITEM;
            this.model = model;
        }
    }

    public interface FilterSelectedListener {
        void onFilterSelected(int index);
    }
}
