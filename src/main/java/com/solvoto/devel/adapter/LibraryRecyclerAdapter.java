/*
 * Turns a list of library shelves into one flat RecyclerView list. Each shelf that has books
 * becomes a header row followed by one row per book. createLineItems builds the LineItem list,
 * getItemViewType picks the header or book layout from each item's flag, and onBindViewHolder
 * fills the matching holder. The site's background color, read once in the constructor, tints
 * header text and both filter states and drives the book rows' ripple. Row taps and filter taps go
 * to the optional FilterShelfListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.library.LibraryBookSummaryModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * An adapter to handle the presentation logic for library shelves and their books in a RecyclerView.
 * <p>
 * Each type of View has a line item object that is used to present the view to the screen and a
 * view holder.
 */
public class LibraryRecyclerAdapter extends RecyclerView.Adapter<LibraryRecyclerAdapter.BaseViewHolder> {
    private final String LOG_TAG = LibraryRecyclerAdapter.class.getSimpleName();

    /**
     * These are the only two view types; onCreateViewHolder treats any value other than
     * VIEW_TYPE_HEADER as a book row.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    public interface FilterShelfListener {
        void onItemPressed(int position);
        void onFilterShelfPressed();
    }

    /**
     * Used for string resources, Picasso and building line items, so it must be set before
     * createLineItems runs.
     */
    private Context context;

    /**
     * Headers and books share this one list in display order. For shelves A (null id, 2 books), B
     * (0 books) and C (3 books), the list is A-header, book, book, C-header, book, book, book.
     */
    private ArrayList<LineItem> mItems;
    private FilterShelfListener listener;

    private int siteColorLight;
    private int siteColorDark;

    /**
     * The colors come from the site background color saved in shared preferences, and the dark
     * shade is derived from the light one. Context is assigned first because createLineItems reads
     * string resources through it.
     */
    public LibraryRecyclerAdapter(Context context, List<LibraryShelfSummaryModel> libraryShelves) {
        this.context = context;

        siteColorLight = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        siteColorDark = UiUtils.darker(siteColorLight);

        createLineItems(libraryShelves);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_section_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_item, parent, false);
            return new BookViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LineItem item = getItem(position);

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.sectionHeaderNameText.setText(item.text);
            headerHolder.sectionHeaderNameText.setTextColor(siteColorLight);

            // Only the first header shows the FILTER button; its text depends on the number of shelves
            if (position == 0) {
                headerHolder.sectionFilterText.setVisibility(View.VISIBLE);
                headerHolder.sectionFilterText.setTextColor(siteColorLight);

                // Headers titled with the recently-used string are not counted. So the all-shelves
                // filter label appears only when more than one other shelf header is in the list.
                if (getLineItemHeaderCount() > 1) {
                    headerHolder.sectionFilterText.setText(context.getString(R.string.your_library_filter_all));
                } else {
                    headerHolder.sectionFilterText.setText(context.getString(R.string.your_library_filter));
                }
            } else {
                headerHolder.sectionFilterText.setVisibility(View.GONE);
            }

        } else if (holder instanceof BookViewHolder) {
            BookViewHolder bodyHolder = (BookViewHolder) holder;
            bodyHolder.bookTitleText.setText(item.text);
            // TextUtils.isEmpty covers both null and "", so a book without an icon URL shows the
            // bundled placeholder mipmap.
            if (TextUtils.isEmpty(item.imageUrl)) {
                Picasso.with(context).load(R.mipmap.ic_book_yellow_74dp).into(bodyHolder.bookImageText);
            } else {
                Picasso.with(context).load(item.imageUrl).into(bodyHolder.bookImageText);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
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
     * Header rows were built with bookId 0, so a header position returns 0 here rather than a real
     * id.
     */
    public int getBookId(int position) {
        return mItems.get(position).bookId;
    }

    private int getLineItemHeaderCount() {
        int headerCount = 0;
        for (LineItem item:mItems) {
            // Headers are matched by their displayed text against the localized recently-used
            // string, ignoring case, because LineItem keeps no shelf id.
            if (item.isHeader && !item.text.equalsIgnoreCase(context.getString(R.string.your_library_recently_used))) headerCount++;
        }

        return headerCount;
    }

    /**
     * Replaces mItems with a new list and does not notify observers. A caller that reloads data on
     * an attached adapter has to notify it separately.
     */
    public void createLineItems(List<LibraryShelfSummaryModel> libraryShelves) {
        // Rebuild the line items from the given shelves
        mItems = new ArrayList<>();

        for (LibraryShelfSummaryModel libraryShelf : libraryShelves) {
            // A shelf with null or empty books adds nothing, not even its header, so no header is
            // ever followed directly by another header or ends the list.
            if (libraryShelf.getBooks() != null && libraryShelf.getBooks().size() > 0) {
                // Create and add a unique line item for the header
                if (libraryShelf.getId() == null) {
                    // A shelf without an id is shown under the general shelf title instead of its
                    // own title.
                    mItems.add(new LineItem(context.getString(R.string.general_shelf_title), 0, "", true));
                } else {
                    mItems.add(new LineItem(libraryShelf.getTitle(), 0, "", true));
                }

                // Create and add a unique line item for this shelf's books.
                for (LibraryBookSummaryModel book : libraryShelf.getBooks()) {
                    mItems.add(new LineItem(book.getTitle(), book.getId(), book.getRoundedIconUrl(),false));
                }
            }
        }
    }

    /**
     * The listener may stay unset; both click handlers check for null before calling it.
     */
    public void setListener(FilterShelfListener listener) {
        this.listener = listener;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View v) {
            super(v);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.title)
        TextView sectionHeaderNameText;
        @BindView(R.id.section_filter)
        TextView sectionFilterText;

        HeaderViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            // The click handler is attached once, when the holder is created, so it is not
            // reattached on each bind.
            sectionFilterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onFilterShelfPressed();
                }
            });
        }
    }

    public class BookViewHolder extends BaseViewHolder {
        @BindView(R.id.book_image)
        ImageView bookImageText;
        @BindView(R.id.book_title)
        AutofitTextView bookTitleText;
        @BindView(R.id.container_layout)
        RelativeLayout containerLayout;

        BookViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Each book row gets its own ripple built from the site's light and dark colors, so
            // the ripple matches the header tint.
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(siteColorLight, siteColorDark));

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position reflects any
                    // changes made after the row was bound.
                    if (listener != null) listener.onItemPressed(getAdapterPosition());
                }
            });
        }
    }

    /**
     * One row of the flat list. Header rows carry only text; book rows also carry the book id and
     * icon URL.
     */
    private static class LineItem  {
        public boolean isHeader;
        public int bookId;
        public String text;
        public String imageUrl;

        public LineItem(String text, int bookId, String imageUrl, boolean isHeader) {
            this.isHeader = isHeader;
            this.bookId = bookId;
            this.text = text;
            this.imageUrl = imageUrl;
        }
    }
}
