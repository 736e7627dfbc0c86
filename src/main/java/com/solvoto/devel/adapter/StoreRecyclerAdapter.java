/*
 * Flattens a map of section names to book summaries into one list of rows. Each section, in the
 * TreeMap's key order, adds a header row followed by its books sorted by title. getItemViewType
 * picks the header or book layout from each row's isHeader flag. onBindViewHolder fills headers
 * with the section text and books with a title, an icon and a price label reading owned, free or a
 * formatted price. Site colors set in the constructor tint the headers and build the book rows'
 * ripple backgrounds. Taps on book rows go to the StoreListener given to setListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookContentSummaryModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class StoreRecyclerAdapter extends RecyclerView.Adapter<StoreRecyclerAdapter.BaseViewHolder> {

    /**
     * Values returned by getItemViewType and tested in onCreateViewHolder; any type other than
     * VIEW_TYPE_HEADER gets a book row.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private Context context;

    /**
     * One entry per visible row, headers and books mixed, so list indexes equal adapter positions.
     */
    private ArrayList<LineItem> mItems;
    private int siteColorLight;
    private int siteColorDark;
    private StoreListener listener;


    public interface StoreListener {
        void onItemPressed(int position, boolean open, BookContentSummaryModel summary);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class BookViewHolder extends BaseViewHolder {
        @BindView(R.id.container_layout)
        RelativeLayout containerLayout;

        @BindView(R.id.store_image)
        ImageView storeImage;

        @BindView(R.id.store_title)
        TextView storeTitleText;

        @BindView(R.id.store_price)
        TextView storePriceText;

        BookViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            containerLayout.setBackground(
                    ColorHelper.getAdaptiveRippleDrawable(siteColorLight, siteColorDark));

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setListener is called are ignored.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder is not tied to a row at the moment, so
                        // there is no entry to look up.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        LineItem lineItem = mItems.get(position);
                        // The position counts header rows too, so it indexes the flattened list,
                        // not a section.
                        listener.onItemPressed(getAdapterPosition(), lineItem.owned, lineItem.bookSummary);
                    }
                }
            });
        }

    }

    public class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.title)
        TextView sectionHeaderText;

        HeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

        }

    }


    /**
     * For header rows, bookSummary is null and headerText is the section name. For book rows,
     * headerText holds the book title and owned is the result of verifyBookConfig for the book's
     * id.
     */
    private static class LineItem {
        public boolean isHeader;
        public String headerText;
        public BookContentSummaryModel bookSummary;
        public boolean owned;

        public LineItem(BookContentSummaryModel bookSummary,
                        String headerText,
                        boolean isHeader, boolean owned) {
            this.isHeader = isHeader;
            this.headerText = headerText;
            this.bookSummary = bookSummary;
            this.owned = owned;
        }

    }

    public StoreRecyclerAdapter(Context context,
                                TreeMap<String, ArrayList<BookContentSummaryModel>> bookSummariesBySection) {
        this.context = context;

        siteColorLight = ColorHelper.getColor(context, AppUtils.getSiteId(),
                RetrieveColor.RetrieveColorType.SITE).getBackgroundColor();
        siteColorDark = UiUtils.darker(siteColorLight);

        // createLineItems uses context to build its data manager, so context must be assigned
        // before this call.
        createLineItems(bookSummariesBySection);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_list_item, parent, false);
            return new BookViewHolder(v);
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final LineItem item = getItem(position);
        // The holder type matches the view type returned for this position, so exactly one branch
        // runs for each row.
        if (holder instanceof StoreRecyclerAdapter.HeaderViewHolder) {
            StoreRecyclerAdapter.HeaderViewHolder header = (StoreRecyclerAdapter.HeaderViewHolder) holder;
            header.sectionHeaderText.setText(item.headerText);
            header.sectionHeaderText.setTextColor(siteColorLight);
        } else if (holder instanceof StoreRecyclerAdapter.BookViewHolder) {

            StoreRecyclerAdapter.BookViewHolder bookViewHolder = (StoreRecyclerAdapter.BookViewHolder) holder;

            bookViewHolder.storeTitleText.setText(
                    item.bookSummary.getBookConfig().getData().getTitle());

            // A null or empty icon URL falls back to the bundled book icon.
            if (item.bookSummary.getBookConfig().getData().getRoundedIconUrl() != null
                    && !item.bookSummary.getBookConfig().getData().getRoundedIconUrl().isEmpty()) {
                Picasso.with(context).load(item.bookSummary.getBookConfig().getData().getRoundedIconUrl()).into(bookViewHolder.storeImage);
            } else {
                Picasso.with(context).load(R.mipmap.ic_book_yellow_74dp).into(bookViewHolder.storeImage);
            }

            // Being owned takes precedence over the price. Otherwise a price of 0 shows the free
            // label, and any other price is formatted with the default-locale currency format.
            // Every branch also sets the text color, because a recycled holder keeps the color
            // from its previous row.
            if (item.owned) {
                bookViewHolder.storePriceText.setText(R.string.store_app_owned);
                bookViewHolder.storePriceText.setTextColor(ContextCompat.getColor(context, R.color.retrieveGreen));
            } else if (item.bookSummary.getBookConfig().getData().getPrice() == 0) {
                bookViewHolder.storePriceText.setText(R.string.store_app_free);
                bookViewHolder.storePriceText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
                bookViewHolder.storePriceText.setText(currencyFormatter.
                        format(item.bookSummary.getBookConfig().getData().getPrice()));
                bookViewHolder.storePriceText.setTextColor(ContextCompat.getColor(context, R.color.color_gray));
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Throws IndexOutOfBoundsException for a position outside mItems.
        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public LineItem getItem(int position) {
        return mItems.get(position);
    }


    /**
     * Replaces mItems from scratch and calls no notify method, so rebuilding after the list is
     * shown also needs a separate data-change notification. The sort below reorders the lists
     * inside the caller's map.
     */
    public void createLineItems(TreeMap<String, ArrayList<BookContentSummaryModel>> bookSummariesBySection) {
        mItems = new ArrayList<>();

        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        for (Map.Entry<String, ArrayList<BookContentSummaryModel>> sectionPair : bookSummariesBySection.entrySet()) {
            // The header row is added before the sort, so it always precedes its section's books.
            mItems.add(new LineItem(null, sectionPair.getKey(), true, false));

            // Sorts the caller's lists in place. String.compareTo is case-sensitive, so "Zebra"
            // sorts before "apple". Null or empty titles compare as equal to each other and sort
            // after all other titles.
            Collections.sort(sectionPair.getValue(), new Comparator<BookContentSummaryModel>() {
                @Override
                public int compare(BookContentSummaryModel o1, BookContentSummaryModel o2) {
                    if (o1.getBookConfig().getData().getTitle() != null
                            && !o1.getBookConfig().getData().getTitle().equals("")
                            && o2.getBookConfig().getData().getTitle() != null
                            && !o2.getBookConfig().getData().getTitle().equals("")) {
                        return o1.getBookConfig().getData().getTitle()
                                .compareTo(o2.getBookConfig().getData().getTitle());
                    } else {
                        boolean empty1 = o1.getBookConfig().getData().getTitle() == null
                                || o1.getBookConfig().getData().getTitle().equals("");
                        boolean empty2 = o2.getBookConfig().getData().getTitle() == null
                                || o2.getBookConfig().getData().getTitle().equals("");
                        // Example: o1 has a null title and o2 has "Atlas". Then empty1 is true and
                        // empty2 is false, so this returns 1 and o1 goes after o2.
                        return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
                    }
                }
            });

            for (BookContentSummaryModel bookSummary : sectionPair.getValue()) {

                // One verifyBookConfig call is made per book each time the rows are built.
                boolean owned = bookAllModelDataManager.verifyBookConfig(bookSummary.getBookConfig().getData().getId());
                mItems.add(new LineItem(bookSummary, bookSummary.getBookConfig().getData().getTitle(), false, owned));
            }
        }

    }

    /**
     * Holders read this field when tapped, so setting it after rows exist still affects them.
     */
    public void setListener(StoreListener listener) {
        this.listener = listener;
    }
}
