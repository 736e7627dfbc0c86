/*
 * Shows a book's table of contents as a flat RecyclerView list of chapter header rows followed by
 * their page rows. The constructor picks the book's background colour, derives a darker shade for
 * the page rows' ripple, and flattens the summary model into LineItem entries. getItemViewType
 * hands each entry's viewType to onCreateViewHolder, which inflates a header or page layout, and
 * onBindViewHolder fills that holder from the entry at the same position.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.solvoto.devel.model.book.BookContentSummaryModel;
import com.solvoto.devel.model.book.ContentChapterPageSummaryModel;
import com.solvoto.devel.model.book.ContentChapterSummaryModel;
import com.solvoto.devel.model.book.ContentConfigModel;
import com.solvoto.devel.model.book.ContentSummaryHashModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSummaryRecyclerAdapter extends RecyclerView.Adapter<BookSummaryRecyclerAdapter.BaseViewHolder> {
    /**
     * These two values are the only view types createLineItems stores in LineItem and the only
     * ones onCreateViewHolder recognises.
     */
    private final int VIEW_TYPE_CHAPTER = 1;
    private final int VIEW_TYPE_PAGE = 2;
    private Context context;
    private ArrayList<LineItem> mItems;
    private int lightColor;
    private int darkColor;


    public BookSummaryRecyclerAdapter(Context context, int bookId, BookContentSummaryModel bookContentSummaryModel) {
        this.context = context;
        // The book's background colour is the base from which darkColor, the second colour passed
        // to the page rows' ripple drawable, is derived.
        this.lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        this.darkColor = UiUtils.darker(lightColor);
        // Nothing in this class calls createLineItems again, so the rows are fixed by the model
        // passed here.
        createLineItems(bookContentSummaryModel);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_CHAPTER == viewType) {
            // Chapter rows use the shared list header layout; attachToRoot false leaves adding the
            // view to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            SectionViewHolder holder = new SectionViewHolder(view);
            return holder;
        } else if (VIEW_TYPE_PAGE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_page_item, parent, false);
            BookSummaryRecyclerAdapter.PageViewHolder holder = new BookSummaryRecyclerAdapter.PageViewHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holder kind and item kind agree because getItemViewType at this same position chose
        // which holder was created.
        LineItem item = getItem(position);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            // Chapter titles are shown upper-cased using the default locale.
            sectionViewHolder.sectionHeaderText.setText(item.title.toUpperCase());
        } else if (holder instanceof PageViewHolder) {
            PageViewHolder pageViewHolder = (PageViewHolder) holder;
            pageViewHolder.bookPageTitleText.setText(item.title);
            // The ripple background is set on every bind, with a transparent base and the darker
            // book colour.
            pageViewHolder.containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(Color.TRANSPARENT, darkColor));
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

    public LineItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Leaves the list empty when content or config is missing or the config id is -1. With
     * chapters, each chapter that has a page list adds a header followed by one row per page;
     * without chapters, only the first chapter's pages are listed, with no header. Example:
     * chapters A with 2 pages and B with a null page list give header A, page, page.
     */
    protected void createLineItems(BookContentSummaryModel bookContentSummaryModel) {
        // A fresh list is assigned before any early return, so mItems is never null once the
        // constructor has run.
        mItems = new ArrayList<>();
        if (bookContentSummaryModel.getContent() == null || bookContentSummaryModel.getContentConfig() == null) {
            return;
        }
        ContentConfigModel configModel = bookContentSummaryModel.getContentConfig().getData();
        ContentSummaryHashModel contentSummaryHashModel = bookContentSummaryModel.getContent();
        // A config id of -1 is handled like a missing config and produces an empty list.
        if (configModel.getId() == -1) {
            return;
        }
        if (configModel.isUsesChapters()) {
            List<ContentChapterSummaryModel> chapters = contentSummaryHashModel.getData().getChapters();
            for (ContentChapterSummaryModel chapter : chapters) {
                // A chapter whose page list is null gets no header at all, while an empty page
                // list still yields a header with no pages under it.
                if (chapter.getPages() == null) {
                    continue;
                }
                LineItem section = new LineItem(VIEW_TYPE_CHAPTER);
                section.title = chapter.getTitle();
                mItems.add(section);
                if (chapter.getPages() != null) {
                    List<ContentChapterPageSummaryModel> pages = chapter.getPages();
                    for (ContentChapterPageSummaryModel page : pages) {
                        LineItem item = new LineItem(VIEW_TYPE_PAGE);
                        item.title = page.getTitle();
                        item.id = page.getId();
                        mItems.add(item);
                    }
                }
            }
        } else {
            // Without chapters, the pages come from the first entry of the chapter list, and that
            // chapter's title is not shown.
            ContentChapterSummaryModel chapterSummaryModel = contentSummaryHashModel.getData().getChapters().get(0);
            if (chapterSummaryModel.getPages() != null) {
                List<ContentChapterPageSummaryModel> pages = chapterSummaryModel.getPages();
                for (ContentChapterPageSummaryModel page : pages) {
                    LineItem item = new LineItem(VIEW_TYPE_PAGE);
                    item.title = page.getTitle();
                    item.id = page.getId();
                    mItems.add(item);
                }
            }
        }
    }

    /**
     * One row of the flattened list; viewType selects the layout, title is the displayed text, and
     * id holds the page id for page rows while chapter rows keep 0.
     */
    private static class LineItem {
        public int viewType;
        public String title;
        public String description;
        public int id;
        public boolean isExpanded = true;

        public LineItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Common supertype so onCreateViewHolder can return either holder kind.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionViewHolder extends BaseViewHolder  {
        @BindView(R.id.title)
        protected TextView sectionHeaderText;
        SectionViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView field by looking up R.id.title in itemView; the
            // field is null before this call.
            ButterKnife.bind(this, itemView);
        }
    }

    public class PageViewHolder extends BaseViewHolder {
        @BindView(R.id.book_page_title)
        protected TextView bookPageTitleText;

        @BindView(R.id.container_layout)
        protected RelativeLayout containerLayout;

        PageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Removes any compound drawables the page layout gives the title, so only the text is
            // shown.
            bookPageTitleText.setCompoundDrawables(null,null,null,null);
        }
    }

    public interface BookContentsListener {
        void onItemPressed(int id);
    }
}
