/*
 * Turns a list of library shelves into one flat list of rows for a RecyclerView. Each shelf that
 * has books yields a header row, and every book in a non-null list yields a row after it.
 * createLineItems fills mItems, and getItemViewType, onCreateViewHolder and onBindViewHolder read
 * that list by position, so header rows get a HeaderViewHolder and the rest get a BookViewHolder.
 * A click on a header's more image goes, with that row's adapter position, to the
 * ShelfMenuListener set through setListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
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
import com.solvoto.devel.model.library.LibraryBookSummaryModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class OrganizeLibraryRecyclerAdapter extends RecyclerView.Adapter<OrganizeLibraryRecyclerAdapter.BaseViewHolder> {

    /**
     * Flattened rows in display order. createLineItems replaces it as a whole, and every position
     * passed to the getters indexes into it.
     */
    private ArrayList<LineItem> mItems;
    private ShelfMenuListener listener;
    private Context context;

    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    public OrganizeLibraryRecyclerAdapter(Context context, List<LibraryShelfSummaryModel> shelves) {
        this.context = context;
        createLineItems(shelves);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.organize_library_shelf_item_layout, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_item, parent, false);
            return new BookViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {  //update views with new data (or initial data)

        final LineItem lineItem = getItem(position);

        if (viewHolder instanceof HeaderViewHolder){
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            headerViewHolder.sectionHeaderNameText.setText(lineItem.text.toUpperCase());
            // Header rows whose shelfId is -1 hide the more image, so no shelf menu can be opened
            // from them; any other id shows it.
            if (lineItem.shelfId == -1){
                headerViewHolder.moreImage.setVisibility(View.GONE);
            } else {
                headerViewHolder.moreImage.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof BookViewHolder){
            BookViewHolder bookViewHolder = (BookViewHolder) viewHolder;
            bookViewHolder.bookTitleText.setText(lineItem.text);

            // A null or empty URL falls back to the bundled yellow book icon, so both branches
            // load into the image view and a recycled holder always gets a new image.
            if(lineItem.imageUrl != null && !lineItem.imageUrl.isEmpty()) {
                Picasso.with(context)
                        .load(lineItem.imageUrl)
                        .into(bookViewHolder.bookImageText);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.ic_book_yellow_74dp)
                        .into(bookViewHolder.bookImageText);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position).isHeader) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<LineItem> getItems() {
        return mItems;
    }

    public LineItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Header rows are built with bookId 0, so this returns 0 for a header position.
     */
    public int getBookId(int position) {
        return mItems.get(position).bookId;
    }

    public void setListener(ShelfMenuListener listener) {
        this.listener = listener;
    }

    public void createLineItems(List<LibraryShelfSummaryModel> shelves) {
        // Starts a fresh list on each call, so rows from earlier calls are dropped.
        mItems = new ArrayList<>();
        for (LibraryShelfSummaryModel shelf : shelves) {
            // A shelf whose book list is null or empty adds no header. A null list also skips the
            // book loop below.
            if (shelf.getBooks() != null && shelf.getBooks().size() > 0) {  // only add sections that have one or more books in them
                // default missing shelf id to 0
                if (shelf.getId() == null) {
                    // This writes into the caller's shelf model, so the passed object itself now
                    // has id 0, and id 0 selects the general shelf title below.
                    shelf.setId(0);
                }
                // Example: a shelf with a null id and two books becomes a header titled with the
                // general shelf string and shelfId 0, followed by two book rows that also carry
                // shelfId 0.
                mItems.add(new LineItem(shelf.getId() == 0 ? context.getString(R.string.general_shelf_title) : shelf.getTitle(),
                        0, "", true, shelf.getId()));
            }
            if (shelf.getBooks() == null) {
                continue;
            }
            // Book rows take their title, id and rounded icon URL from the book and keep the
            // shelf's id.
            for (LibraryBookSummaryModel book : shelf.getBooks()) {
                mItems.add(new LineItem(book.getTitle(), book.getId(), book.getRoundedIconUrl(), false, shelf.getId()));
            }
        }
    }

    public class BookViewHolder extends BaseViewHolder{
        @BindView(R.id.container_layout)
        RelativeLayout containerLayout;
        @BindView(R.id.book_image)
        ImageView bookImageText;
        @BindView(R.id.book_title)
        AutofitTextView bookTitleText;

        BookViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.title)
        TextView sectionHeaderNameText;
        @BindView(R.id.more)
        ImageView moreImage;

        HeaderViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is set once for each holder, so it reads the adapter position at click
            // time rather than a position captured when the row was bound.
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMorePressed(v, getAdapterPosition());
                    }
                }
            });
        }
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ShelfMenuListener {
        /**
         * sectionPosition comes from getAdapterPosition, so it can be RecyclerView.NO_POSITION if
         * the row is being removed when clicked.
         */
        void onMorePressed(View v, int sectionPosition);
    }

    /**
     * One display row. isHeader picks the view type, and header rows have bookId 0 and an empty
     * imageUrl.
     */
    public static class LineItem {
        public boolean isHeader;
        public String text;
        public String imageUrl;
        public int bookId;
        public int shelfId;

        public LineItem(String text, int bookId, String imageUrl, boolean isHeader, int shelfId) {
            this.isHeader = isHeader;
            this.bookId = bookId;
            this.text = text;
            this.imageUrl = imageUrl;
            this.shelfId = shelfId;
        }
    }
}
