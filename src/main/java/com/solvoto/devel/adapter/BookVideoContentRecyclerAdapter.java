/*
 * Shows one chapter page of a video book as a vertical list: a bookmark row per heading with its
 * start time, then the page body HTML in a WebView, then one row per attachment. The constructor
 * flattens the page model into LineItems once; getItemViewType hands each item's stored type to
 * onCreateViewHolder, which picks layout and holder, and onBindViewHolder fills it. Row taps go to
 * an optional BookVideoContentListener by adapter position, and image taps in the body open an
 * image pager over the body's http images. updateBookmarkSelection moves the indicator to the
 * bookmark reached by a playback time.
 */
package com.solvoto.devel.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.ImageViewerPagerActivity;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.ContentChapterPageHeadingModel;
import com.solvoto.devel.model.book.ContentChapterPageModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.Locale;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BookVideoContentRecyclerAdapter extends RecyclerView.Adapter<BookVideoContentRecyclerAdapter.BaseViewHolder> {
    /**
     * View-type codes stored in each LineItem and returned by getItemViewType; onCreateViewHolder
     * maps each one to its row layout and holder class.
     */
    public static final int VIEW_TYPE_BOOKMARK = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
    public static final int VIEW_TYPE_ATTACHMENT = 2;
    private Context context;
    private ArrayList<LineItem> mItems;
    private BookVideoContentListener listener;
    /**
     * URL of the image under the last finger-up in the body WebView, or null; onClickImage uses it
     * to choose the pager's starting image.
     */
    private String selectedImagePath;
    /**
     * Book background colour, used to tint the bookmark indicator.
     */
    private int lightColor;
    private int darkColor;
    private int bookId;
    /**
     * Index of the tapped image among the distinct http image URLs, recomputed on each image tap.
     */
    private int selectedImageIndex = 0;
    private String appTitle;
    private String pageTitle;
    boolean showImage = false;

    /**
     * Reads the title through bookConfigHashModel.getData(), so that model and its data must be
     * non-null. The item list is built once here, so headings or attachments added to the page
     * model afterwards do not change the rows.
     */
    public BookVideoContentRecyclerAdapter(Context context, ContentChapterPageModel contentChapterPageModel, int bookID, BookConfigHashModel bookConfigHashModel, String bookTitle, String distanceFromEnd) {
        this.context = context;
        this.bookId = bookID;
        this.appTitle = bookConfigHashModel.getData().getTitle();
        this.pageTitle = contentChapterPageModel.getTitle();
        lightColor = ColorHelper.getColor(context, bookID, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        createLineItems(contentChapterPageModel);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (VIEW_TYPE_BOOKMARK == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_bookmark_item, parent, false);
            return new VideoBookmarkViewHolder(view);
        }
        if (VIEW_TYPE_CONTENT == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_content_item, parent, false);
            return new VideoContentViewHolder(view);
        }
        if (VIEW_TYPE_ATTACHMENT == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_attachment_item, parent, false);
            return new VideoAttachmentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LineItem item = getItem(position);
        if (holder instanceof VideoBookmarkViewHolder) {
            BookmarkLineItem bookmarkLineItem = (BookmarkLineItem) item;
            VideoBookmarkViewHolder vh = (VideoBookmarkViewHolder) holder;
            // Formats the heading's start, rounded to whole seconds, as hh:mm:ss; for 3725.6
            // seconds, 3726 gives 1 hour with 126 left, then 2 minutes and 6 seconds, shown as
            // 01:02:06.
            int startTime = Math.round(item.headingModel.getVideoPosition());
            int hours = startTime / 3600;
            startTime -= hours * 3600;
            int minutes = startTime / 60;
            int seconds = startTime % 60;
            String startTimeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            vh.bookmarkTitleText.setText(item.headingModel.getTitle());
            vh.bookmarkLengthText.setText(startTimeString);
            // Hidden first because holders are reused across rows; only a bookmark flagged
            // showIndicator gets the tinted indicator back.
            vh.bookmarkIndicatorImage.setVisibility(View.GONE);
            if (bookmarkLineItem.showIndicator) {
                // MULTIPLY tints the indicator's background drawable with the book colour.
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(lightColor, PorterDuff.Mode.MULTIPLY);
                vh.bookmarkIndicatorImage.getBackground().setColorFilter(porterDuffColorFilter);
                vh.bookmarkIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof VideoContentViewHolder) {
            VideoContentViewHolder vh = (VideoContentViewHolder) holder;
            // The body is reloaded on every bind, wrapped by getHtmlData; the custom client then
            // sends link taps outside the WebView.
            vh.contentItemText.loadDataWithBaseURL(null, getHtmlData(item.contentText), "text/html", "UTF-8", null);
            vh.contentItemText.getSettings().setJavaScriptEnabled(true);
            vh.contentItemText.setWebViewClient(new VideoWebViewClient());
            vh.contentItemText.setOnTouchListener(new View.OnTouchListener() {
                float x;
                float y;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    float density = metrics.density;
                    float x1 = event.getX() / density;
                    float y1 = event.getY() / density;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = x1;
                        y = y1;
                    }
                    // On finger up, the hit test reports what was under the touch. Its extra is
                    // the URL for image and link hits, and only an image hit with a non-null extra
                    // hands the whole body to onClickImage.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                        selectedImagePath = null;
                        if (result.getExtra() != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            selectedImagePath = result.getExtra();
                        }
                        if (selectedImagePath != null) {
                            onClickImage(item.contentText);
                        }
                    }
                    // Returning false leaves the event to the WebView, so scrolling and link taps
                    // still work alongside the image check.
                    return false;
                }
            });

        } else if (holder instanceof VideoAttachmentViewHolder) {
            VideoAttachmentViewHolder vh = (VideoAttachmentViewHolder) holder;
            // Only the title is set here; taps reach the listener through the click handler added
            // in the holder's constructor.
            vh.attachmentNameText.setText(item.attachmentModel.getTitle());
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

    /**
     * Wraps the body in a minimal document whose style caps each image at the view width and keeps
     * its aspect ratio; the body is inserted as is, with no escaping.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>";
        String tail = "</body></html>";
        return head+bodyHTML+tail;

    }

    public LineItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Holders read the listener when a tap happens, so one set after rows are shown also receives
     * their taps.
     */
    public void setListener(BookVideoContentListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the index of the first item of the given type, or 0 when none matches. Since rows
     * run bookmarks, content, attachments, VIEW_TYPE_CONTENT gives the bookmark count when a body
     * exists.
     */
    public int findFirstPositionOfViewType(int viewType) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).viewType == viewType) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects each distinct img src starting with http, in document order, and opens the image
     * pager at the tapped one. For srcs a, b (relative), a, c with c tapped, urls becomes [a, c]
     * and the index 1; a tapped URL not among them opens the pager at 0, and with no http images
     * nothing opens.
     */
    private void onClickImage(String bodyHTML) {
        ArrayList<String> urls = new ArrayList<>();
        org.jsoup.nodes.Document document = Jsoup.parse(bodyHTML);
        Elements images = document.select("img");
        selectedImageIndex = 0;
        // j counts only accepted URLs, so it is the index into urls, not into images.
        for (int i = 0, j = -1; i < images.size(); i++) {
            Element image = images.get(i);
            if (selectedImagePath != null) {
                if (image.attr("src").startsWith("http") && !urls.contains(image.attr("src"))) {
                    j++;
                    if (selectedImagePath != null && image.attr("src").equals(selectedImagePath)) {
                        selectedImageIndex = j;
                    }
                    urls.add(image.attr("src"));
                }
            } else {
                selectedImagePath = null;
            }
        }
        if (!urls.isEmpty()) {
            ArrayList<Uri> uriList = new ArrayList<>();
            for (String url: urls) {
                uriList.add(Uri.parse(url));
            }

            Intent intent = ImageViewerPagerActivity.makeIntent(context, uriList, selectedImageIndex, appTitle, pageTitle);
            context.startActivity(intent);
        }
    }

    /**
     * Clears showIndicator on every item of viewType and refreshes the last one cleared. Matching
     * items are cast to BookmarkLineItem, so only VIEW_TYPE_BOOKMARK may be passed.
     */
    public void clearIndicator(int viewType) {
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            LineItem lineItem = mItems.get(i);
            if (lineItem.viewType == viewType) {
                BookmarkLineItem bookmarkLineItem = (BookmarkLineItem) lineItem;
                if (bookmarkLineItem.showIndicator) {
                    bookmarkLineItem.showIndicator = false;
                    position = i;
                }
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Moves the indicator to the last bookmark in list order that starts at or before timeInstance
     * seconds. With bookmarks at 0, 30 and 90 and a time of 45, both 0 and 30 match and 30 is
     * marked; before the first bookmark none is marked.
     */
    public void updateBookmarkSelection(final int timeInstance) {
        clearIndicator(BookVideoContentRecyclerAdapter.VIEW_TYPE_BOOKMARK);
        LineItem lineItem = Func.last(mItems, new Predicate<LineItem>() {
            @Override
            public boolean apply(LineItem lineItem) {
                return lineItem.viewType == BookVideoContentRecyclerAdapter.VIEW_TYPE_BOOKMARK && ((BookmarkLineItem) lineItem).startTimeInSeconds <= timeInstance;
            }
        });
        if (lineItem != null) {
            // indexOf finds the very object Func.last returned, since LineItem does not override
            // equals.
            final int position = mItems.indexOf(lineItem);
            ((BookmarkLineItem) getItem(position)).showIndicator = true;
            notifyItemChanged(position);
        }
    }

    /**
     * Builds rows in a fixed order: one bookmark per heading, then a single content row only when
     * the body HTML is non-empty, then one row per attachment. The headings and attachments lists
     * must be non-null.
     */
    private void createLineItems(ContentChapterPageModel contentChapterPageModel) {
        mItems = new ArrayList<LineItem>();
        for (int i = 0; i < contentChapterPageModel.getHeadings().size(); i++) {
            ContentChapterPageHeadingModel headingModel = contentChapterPageModel.getHeadings().get(i);
            float videoStartInSeconds = headingModel.getVideoPosition();
            // The start is truncated here while the displayed time is rounded, so a heading at
            // 59.7 seconds shows 00:01:00 but is matched in updateBookmarkSelection as 59.
            BookmarkLineItem bookmarkLineItem = new BookmarkLineItem(VIEW_TYPE_BOOKMARK, (int) videoStartInSeconds);
            bookmarkLineItem.headingModel = headingModel;
            mItems.add(bookmarkLineItem);
        }
        if (!TextUtils.isEmpty(contentChapterPageModel.getBodyHtml())) {
            LineItem lineItem = new LineItem(VIEW_TYPE_CONTENT);
            lineItem.contentText = contentChapterPageModel.getBodyHtml();
            mItems.add(lineItem);
        }
        for (AttachmentModel attachmentModel: contentChapterPageModel.getAttachments()) {
            LineItem lineItem = new LineItem(VIEW_TYPE_ATTACHMENT);
            lineItem.attachmentModel = attachmentModel;
            mItems.add(lineItem);
        }

    }

    /**
     * Receives row taps with the holder's adapter position; each holder checks for null, so taps
     * are ignored until setListener is called.
     */
    public interface BookVideoContentListener {
        void onContentPressed(int position);
        void onAttachmentPressed(int position);
        void onBookmarkPressed(int position);
    }

    /**
     * One row of the list; which of headingModel, attachmentModel or contentText is filled depends
     * on viewType, and onBindViewHolder reads only that one.
     */
    public static class LineItem {
        public int viewType;
        public ContentChapterPageHeadingModel headingModel;
        public AttachmentModel attachmentModel;
        public String contentText;

        public LineItem(int viewType) {
            this.viewType = viewType;
        }

    }

    /**
     * Bookmark row holding its start in whole seconds and whether it shows the indicator; after
     * updateBookmarkSelection at most one is flagged.
     */
    public static class BookmarkLineItem extends LineItem {
        public boolean showIndicator = false;
        public int startTimeInSeconds;

        public BookmarkLineItem(int viewType, int startTimeInSeconds) {
            super(viewType);
            this.startTimeInSeconds = startTimeInSeconds;
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VideoBookmarkViewHolder extends BaseViewHolder {
        @BindView(R.id.video_bookmark_container)
        LinearLayout bookmarkContainerLayout;
        @BindView(R.id.video_bookmark_title)
        TextView bookmarkTitleText;
        @BindView(R.id.video_bookmark_indicator)
        ImageView bookmarkIndicatorImage;
        @BindView(R.id.video_bookmark_length)
        TextView bookmarkLengthText;

        VideoBookmarkViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the click listener is added, because it is what sets
            // bookmarkContainerLayout.
            ButterKnife.bind(this, itemView);
            bookmarkContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at tap time, so it follows moves in the list; it is
                        // NO_POSITION while the holder has no current adapter position.
                        listener.onBookmarkPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class VideoContentViewHolder extends BaseViewHolder {
        @BindView(R.id.video_content_item)
        WebView contentItemText;
        @BindView(R.id.video_container_layout)
        LinearLayout videoContainerLayout;

        VideoContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            videoContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onContentPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class VideoAttachmentViewHolder extends BaseViewHolder {
        @BindView(R.id.video_attachment_container)
        RelativeLayout attachmentContainerLayout;
        @BindView(R.id.attachment_name)
        TextView attachmentNameText;
        @BindView(R.id.attachment_download_layout)
        LinearLayout downloadLayout;
        @BindView(R.id.attachment_download)
        ImageView attachmentDownloadImage;

        VideoAttachmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            attachmentContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAttachmentPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Every link the page tries to open is sent to an external app through ACTION_VIEW instead.
     */
    private class VideoWebViewClient extends WebViewClient {
        /**
         * Older WebView versions call this String overload and newer ones call the request
         * overload below; both open the link externally the same way.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not opened.
                }
            }
            // Returning true keeps the WebView from loading the URL itself.
            return true;
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The link is taken from the request's Uri and handed off exactly as in the String
            // overload.
            String url = request.getUrl().toString();
            if (url != null) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not opened.
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
