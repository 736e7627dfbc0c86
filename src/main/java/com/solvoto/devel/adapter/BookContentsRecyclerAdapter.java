/*
 * Turns a book's chapters and pages into a flat list of rows for a RecyclerView, shaped by the
 * content layout: a chapter tree, an image grid, or an image list in default or compact size.
 * createLineItems runs once from the constructor and fills mItems with LineItem entries, each
 * tagged with a view type. getItemViewType hands that tag back so that onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder then fills it. Image sizes come from screen metrics
 * and orientation read once in the constructor, so they stay fixed for this adapter's life.
 * Tapping a page row passes its page id to the listener set with setListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.ContentChapterModel;
import com.solvoto.devel.model.book.ContentChapterPageModel;
import com.solvoto.devel.model.book.ContentConfigLayoutDisplayTypeEnum;
import com.solvoto.devel.model.book.ContentConfigLayoutModel;
import com.solvoto.devel.model.book.ContentConfigLayoutTypeEnum;
import com.solvoto.devel.model.book.ContentConfigModel;
import com.solvoto.devel.model.book.ContentModel;
import com.solvoto.devel.model.book.ImageModel;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BookContentsRecyclerAdapter extends RecyclerView.Adapter<BookContentsRecyclerAdapter.BaseViewHolder> {

    /**
     * Row kinds stored in LineItem.viewType; each value selects one layout in onCreateViewHolder
     * and one holder class in onBindViewHolder.
     */
    private final int VIEW_TYPE_TREE_CHAPTER = 1;
    private final int VIEW_TYPE_TREE_PAGE = 2;
    private final int VIEW_TYPE_GRID_ITEM = 3;
    private final int VIEW_TYPE_LIST_DEFAULT_ITEM = 4;
    private final int VIEW_TYPE_LIST_COMPACT_ITEM = 5;

    /**
     * Rows in display order, built once by createLineItems and not changed afterwards by this
     * class.
     */
    private ArrayList<LineItem> mItems;

    private Context context;
    /**
     * Book background color parsed from its hex string; used only for the chapter header text.
     */
    private int color;
    private int windowWidthInPx;
    private int windowHeightInPx;
    /**
     * Twice the app bar height reported by UiUtils; together with the status bar height, it is
     * subtracted from the window height when sizing list images.
     */
    private int appBarHeightInPx;
    private int statusBarHeightInPx;
    /**
     * 16dp converted to pixels, subtracted only when sizing default list rows.
     */
    private int marginHeightLineDefaultItemInPx;
    private int orientation;

    private boolean isBookAuthor;

    /**
     * Optional; the click handlers check for null, so taps made before setListener are ignored.
     */
    private BookContentsListener listener;

    /**
     * Captures display size, bar heights and orientation once, then builds all rows. None of the
     * three models is stored; they are read only during construction.
     */
    public BookContentsRecyclerAdapter(Context context,
                                       BookConfigModel bookConfig,
                                       ContentConfigModel contentConfig,
                                       ContentModel content,
                                       boolean isBookAuthor) {
        this.context = context;
        this.isBookAuthor = isBookAuthor;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        windowWidthInPx = displayMetrics.widthPixels;
        windowHeightInPx = displayMetrics.heightPixels;
        appBarHeightInPx = UiUtils.getAppBarHeightInPx(context) * 2;
        statusBarHeightInPx = UiUtils.getStatusBarHeightInPx(context);

        marginHeightLineDefaultItemInPx = (int)UiUtils.pxFromDp(context, 16);
        orientation = context.getResources().getConfiguration().orientation;

        color = UiUtils.getColorForHexString(bookConfig.getBackgroundColor());

        createLineItems(bookConfig, contentConfig, content);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (VIEW_TYPE_TREE_CHAPTER == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            return new SectionTreeViewHolder(view);
        }
        else if (VIEW_TYPE_TREE_PAGE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_page_item, parent, false);
            return new PageTreeViewHolder(view);
        }
        else if (VIEW_TYPE_GRID_ITEM == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_contents_grid_item, parent, false);
            return new PageGridItemViewHolder(view);
        }
        else if (VIEW_TYPE_LIST_DEFAULT_ITEM == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_contents_list_default_item, parent, false);
            return new PageListDefaultItemViewHolder(view);
        }
        else if (VIEW_TYPE_LIST_COMPACT_ITEM == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_contents_list_compact_item, parent, false);
            return new PageListCompactItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        LineItem item = getItem(position);

        if (holder instanceof SectionTreeViewHolder) {
            SectionTreeViewHolder sectionHolder = (SectionTreeViewHolder)holder;
            sectionHolder.sectionHeaderText.setTextColor(color);
            sectionHolder.sectionHeaderText.setText(item.title);
        }
        else if (holder instanceof PageTreeViewHolder) {
            PageTreeViewHolder pageHolder = (PageTreeViewHolder)holder;
            pageHolder.bookPageTitleText.setText(item.title);
        }
        else if (holder instanceof PageGridItemViewHolder) {
            PageGridItemViewHolder grid = (PageGridItemViewHolder)holder;
            // Square cell size from the column count: a 1080px wide window with 3 columns gives
            // 360x360px images. The layout is set on every grid row by createLineItems.
            int widthHeight = windowWidthInPx / item.layout.getColumnCount();

            Picasso.with(context).load(item.image.getUrl()).resize(widthHeight, widthHeight).into(grid.tocImage);
            if (item.layout.isHideTitles()) {
                grid.pageTitle.setVisibility(View.GONE);
            }
            else {
                grid.pageTitle.setVisibility(View.VISIBLE);
                grid.pageTitle.setText(item.title);
            }
        }
        else if (holder instanceof PageListDefaultItemViewHolder) {
            PageListDefaultItemViewHolder listItem = (PageListDefaultItemViewHolder)holder;
            int heightByScreen;
            // Portrait fits three default rows into the space left under the bars, landscape two.
            // For example, height 1920, bars 224 and 72, and margin 48 leave 1576px, which gives
            // 525px per image in portrait after integer division.
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                heightByScreen = (windowHeightInPx - appBarHeightInPx - statusBarHeightInPx - marginHeightLineDefaultItemInPx) / 3;
            }
            else {
                heightByScreen = (windowHeightInPx - appBarHeightInPx - statusBarHeightInPx - marginHeightLineDefaultItemInPx) / 2;
            }

            Picasso.with(context).load(item.image.getUrl()).resize(windowWidthInPx, heightByScreen).centerCrop().into(listItem.tocImage);
            if (item.layout.isHideTitles()) {
                listItem.pageTitle.setVisibility(View.GONE);
            }
            else {
                listItem.pageTitle.setVisibility(View.VISIBLE);
                listItem.pageTitle.setText(item.title);
            }
        }
        else if (holder instanceof PageListCompactItemViewHolder) {
            PageListCompactItemViewHolder listItem = (PageListCompactItemViewHolder)holder;
            int heightByScreen;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                // Compact rows use a sixth of the usable height in portrait and a third in
                // landscape, with no margin subtracted. For example, 1920-224-72 = 1624 gives
                // 270px in portrait.
                heightByScreen = (windowHeightInPx - appBarHeightInPx - statusBarHeightInPx) / 6;
            }
            else {
                heightByScreen = (windowHeightInPx - appBarHeightInPx - statusBarHeightInPx) / 3;
            }

            Picasso.with(context).load(item.image.getUrl()).resize(windowWidthInPx, heightByScreen).centerCrop().into(listItem.tocImage);
            if (item.layout.isHideTitles()) {
                listItem.pageTitle.setVisibility(View.GONE);
            }
            else {
                listItem.pageTitle.setVisibility(View.VISIBLE);
                listItem.pageTitle.setText(item.title);

                // The title gets the same height as the image and the full width; this is set only
                // when titles are shown.
                ViewGroup.LayoutParams layoutParams = listItem.pageTitle.getLayoutParams();
                layoutParams.height = heightByScreen;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                listItem.pageTitle.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(BookContentsListener listener) {
        this.listener = listener;
    }

    public LineItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * A linear scan that returns the title of the first row whose id matches, or null if none
     * does. Chapter header rows keep the default id 0, so an id of 0 can match a header.
     */
    public String getPageTitle(int incomePageId) {

        for (LineItem item : mItems) {
            if (incomePageId == item.id) {
                return item.title;
            }
        }

        return null;
    }

    /**
     * Rebuilds mItems from scratch. TREE yields chapter headers followed by their pages, or pages
     * alone. GRID and LIST add only pages that have a TOC image, with no chapter rows. Pages
     * follow chapter order, then page order.
     */
    protected void createLineItems(BookConfigModel bookConfig, ContentConfigModel contentConfig, ContentModel content) {
        mItems = new ArrayList<LineItem>();
        
        ContentConfigLayoutModel layout = contentConfig.getLayout();
        if (ContentConfigLayoutTypeEnum.TREE == layout.getType()) {
            // Headers are used only when the config enables chapters and at least one chapter
            // exists; otherwise the flat branch below runs.
            if (contentConfig.isUsesChapters() && content.getChapters() != null && !content.getChapters().isEmpty()) {
                for (ContentChapterModel chapter : content.getChapters()) {
                    // Chapters with null or no pages are skipped entirely, so no header appears
                    // without pages. For example, chapters with 2, 0 and 1 pages give header,
                    // page, page, header, page.
                    if (chapter.getPages() != null && chapter.getPages().size() > 0) {
                        LineItem item = new LineItem(VIEW_TYPE_TREE_CHAPTER);
                        item.title = chapter.getTitle();
                        mItems.add(item);

                        for (ContentChapterPageModel page : chapter.getPages()) {
                            item = new LineItem(VIEW_TYPE_TREE_PAGE);
                            item.id = page.getId();
                            item.title = page.getTitle();
                            mItems.add(item);
                        }
                    }
                }
            }
            else {
                LineItem item;

                // A null chapter list leaves mItems empty; otherwise every chapter's pages are
                // appended with no headers.
                if (content.getChapters() != null)
                for (ContentChapterModel chapter : content.getChapters()) {
                    for (ContentChapterPageModel page : chapter.getPages()) {
                        item = new LineItem(VIEW_TYPE_TREE_PAGE);
                        item.id = page.getId();
                        item.title = page.getTitle();
                        mItems.add(item);
                    }
                }
            }

        }
        else if (ContentConfigLayoutTypeEnum.GRID == layout.getType()) {
            for (ContentChapterModel chapter : content.getChapters()) {
                if (chapter.getPages() == null) continue;
                for (ContentChapterPageModel page : chapter.getPages()) {
                    // Pages without a TOC image are left out of the grid, since binding loads the
                    // image URL.
                    if (page.getTocImage() != null) {
                        LineItem item = new LineItem(VIEW_TYPE_GRID_ITEM);
                        item.id = page.getId();
                        item.title = page.getTitle();
                        item.layout = layout;
                        item.image = page.getTocImage();
                        mItems.add(item);
                    }
                }

            }
        }
        else if (ContentConfigLayoutTypeEnum.LIST == layout.getType()) {
            for (ContentChapterModel chapter : content.getChapters()) {
                if (chapter.getPages() != null && chapter.getPages().size() > 0) {
                    for (ContentChapterPageModel page : chapter.getPages()) {
                        if (page.getTocImage() != null) {
                            LineItem item;
                            // The display type belongs to the whole layout, so every list row gets
                            // the same compact or default view type.
                            if (ContentConfigLayoutDisplayTypeEnum.COMPACT == layout.getDisplayType()) {
                                item = new LineItem(VIEW_TYPE_LIST_COMPACT_ITEM);
                            }
                            else {
                                item = new LineItem(VIEW_TYPE_LIST_DEFAULT_ITEM);
                            }
                            item.id = page.getId();
                            item.title = page.getTitle();
                            item.image = page.getTocImage();
                            item.layout = layout;
                            mItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * One row of the list. Chapter headers set only viewType and title, tree pages add id, and
     * grid and list rows also carry image and layout for binding.
     */
    private static class LineItem {
        public LineItem(int viewType) {
            this.viewType = viewType;
        }

        int id;
        int viewType;
        String title;
        String description;
        ImageModel image;
        ContentConfigLayoutModel layout;
    }

    /**
     * Common type so the adapter can hold all five holder kinds.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionTreeViewHolder extends BaseViewHolder {

        @BindView(R.id.title) TextView sectionHeaderText;

        SectionTreeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class PageTreeViewHolder extends BaseViewHolder {

        @BindView(R.id.container_layout) RelativeLayout containerLayout;
        @BindView(R.id.book_page_title) TextView bookPageTitleText;

        PageTreeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The position is read at click time with getAdapterPosition, so the reported id
            // follows the row this holder currently shows.
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        LineItem item = getItem(position);
                        listener.onItemPressed(item.id);
                    }
                }
            });
        }
    }

    public class PageGridItemViewHolder extends BaseViewHolder {

        @BindView(R.id.parent_layout) CardView parentLayout;
        @BindView(R.id.toc_image) ImageView tocImage;
        @BindView(R.id.page_title) TextView pageTitle;

        PageGridItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Same click handling as tree page rows, with the whole card as the tap target.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        LineItem item = getItem(position);
                        listener.onItemPressed(item.id);
                    }
                }
            });
        }
    }

    public class PageListDefaultItemViewHolder extends BaseViewHolder {

        @BindView(R.id.parent_layout) CardView parentLayout;
        @BindView(R.id.toc_image) ImageView tocImage;
        @BindView(R.id.page_title) TextView pageTitle;

        PageListDefaultItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        LineItem item = getItem(position);
                        listener.onItemPressed(item.id);
                    }
                }
            });
        }
    }

    public class PageListCompactItemViewHolder extends BaseViewHolder {

        @BindView(R.id.parent_layout) CardView parentLayout;
        @BindView(R.id.toc_image) ImageView tocImage;
        @BindView(R.id.page_title) TextView pageTitle;

        PageListCompactItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        LineItem item = getItem(position);
                        listener.onItemPressed(item.id);
                    }
                }
            });
        }
    }

    /**
     * Receives the page id of a tapped page row; chapter headers have no click handler.
     */
    public interface BookContentsListener {
        public void onItemPressed(int pageId);
    }
}
