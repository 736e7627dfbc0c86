/*
 * Lets a user compose a new book page and submit it: a title, body text, an optional chapter, a
 * media attachment shown in a video area, and any number of file attachments. The activity only
 * hosts the fragment and a Save menu item that forwards to the fragment's saveBookPage. Saving
 * validates the inputs, then uploads every attachment in parallel behind a progress dialog,
 * collects the returned ids and posts the page with them. Without attachments it posts the page
 * directly. Once the page exists, the cached book contents are refreshed, the new page's detail
 * screen opens and this activity finishes with RESULT_OK.
 */
package com.solvoto.devel.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.BookChaptersArrayAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.BookPageRequest;
import com.solvoto.devel.communication.book.GetBookAndContentInfoRequest;
import com.solvoto.devel.communication.book.PostAddContentPageRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.MediaUploadProgressDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.MediaFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.AttachmentFileLayout;
import com.solvoto.devel.layout.AttachmentLayout;
import com.solvoto.devel.model.book.AddContentChapterPageResponseModel;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentHashModel;
import com.solvoto.devel.model.book.ContentResponseModel;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class AddBookPageActivity extends AbstractActivity {
    public static final String LOG_TAG = AddBookPageActivity.class.getName();

    /**
     * Both ids travel as int extras. onCreate and setupToolbar read them back with a default of 0
     * when they are absent.
     */
    public static Intent makeIntent(Context context, int bookId, int contentId) {
        Intent intent = new Intent(context, AddBookPageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("contentId", contentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. Replacing every time would throw away the restored fragment and
        // its pending attachments.
        if (savedInstanceState == null) {
            AddBookPageFragment addBookPageFragment = AddBookPageFragment.newInstance(getIntent().getIntExtra("bookId", 0), getIntent().getIntExtra("contentId", 0));
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, addBookPageFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_save, menu);
        MenuItem menuItem = menu.findItem(R.id.save);
        // Save is handled by the item's own listener, which forwards to whatever fragment sits in
        // the container. The cast relies on that fragment being an AddBookPageFragment.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    ((AddBookPageFragment) fragment).saveBookPage();
                }
                // Returning false leaves the click unconsumed, so it still reaches
                // onOptionsItemSelected after saveBookPage has run.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The title and back button are fixed. The toolbar colors follow the book id from the
     * launching intent.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        this.setTitle(this.getString(R.string.add_book_page_title));
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Holds the page being composed: the form views, the pending attachment list and the counters
     * of a save in progress. A save runs saveBookPage, then processMediaRequest once per
     * attachment, then processAddPageRequest, updateBookContents and finally proceedToBookPage.
     * Each upload or page failure calls resetRequestCounts, so the next save starts from zero.
     */
    public static class AddBookPageFragment extends MediaFragment {

        /**
         * The media preview is found again by its tag when it is closed. File chips all share the
         * other tag and are removed by reference instead.
         */
        private final String VIDEO_ATTACHMENT_TAG = "videoAttachmentTag";
        private final String FILE_ATTACHMENT_TAG = "fileAttachmentTag";

        @BindView(R.id.page_title) TextView pageTitleText;
        @BindView(R.id.select_chapter_label) TextView selectChapterText;
        @BindView(R.id.page_text) TextView pageContentText;
        @BindView(R.id.select_chapter_layout) LinearLayout selectChapterLayout;
        @BindView(R.id.chapter) Spinner chapterSpinner;
        @BindView(R.id.choose_video_layout) LinearLayout chooseVideoLayout;
        @BindView(R.id.video_attachment_layout) LinearLayout videoAttachmentLayout;
        @BindView(R.id.file_attachment_layout) FlowLayout fileAttachmentLayout;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.scrollView) CustomScrollBarScrollView scrollView;


        /**
         * Non-null only once setupView has found a chapter-based book with cached content.
         * processAddPageRequest uses it to decide where the chapter id comes from.
         */
        private BookChaptersArrayAdapter chaptersAdapter;
        /**
         * Created by the first save that has attachments and kept afterwards. Whether it is null
         * also decides whether processAddPageRequest shows the inline progress overlay.
         */
        private MediaUploadProgressDialogFragment progressDialogFragment;
        /**
         * Server ids of uploaded non-video attachments in the current save. They are sent with the
         * page request.
         */
        private List<Integer> completedAttachmentIds;

        private Unbinder unbinder;
        /**
         * True from the start of a save until it succeeds or fails. saveBookPage ignores calls
         * while it is set, so repeated Save taps do not start parallel saves.
         */
        private boolean requestPending;
        /**
         * Server id of the uploaded video, where 0 means none. If several videos upload in one
         * save, the last one to finish wins.
         */
        private int completedVideoAttachmentId;
        /**
         * Successful uploads in the current save. The page is posted when this reaches
         * attachments.size(), and a value above 0 later brings up the media-complete dialog.
         */
        private int completedAttachmentRequestCount;
        /**
         * Changes on every reset, so uploads that finish after their save was reset are ignored.
         */
        private int saveGeneration;
        /**
         * Defaults to 0, which matches the spinner's initial selection before any onItemSelected
         * call.
         */
        private int selectedChapterPosition;
        private int contentId;
        /**
         * Attachments chosen but not yet uploaded. The list is created in onCreate rather than
         * with the view, so it survives onDestroyView and setupView can rebuild the previews from
         * it.
         */
        private ArrayList<Attachment> attachments;

        public static AddBookPageFragment newInstance(int bookId, int contentId) {
            AddBookPageFragment fragment = new AddBookPageFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("contentId", contentId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // bookId is an inherited field. contentId belongs to this fragment and is sent with
            // the page request.
            this.bookId = this.getArguments().getInt("bookId");
            this.contentId = this.getArguments().getInt("contentId");
            this.attachments = new ArrayList<>();
            this.completedAttachmentIds = new ArrayList<>();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // Inflated with attachToRoot false, because the fragment manager adds the returned
            // view to the container itself.
            View layout = this.getActivity().getLayoutInflater().inflate(R.layout.add_book_page_layout, container, false);
            // The unbinder is kept for onDestroyView. Binding throws here if the layout lacks any
            // of the bound ids.
            this.unbinder = ButterKnife.bind(this, layout);
            setupView();
            return layout;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // From here until the next onCreateView binds again, every bound view field is null.
            unbinder.unbind();
        }

        @Override
        public void handleMediaAttachment(Attachment attachment) {
            this.attachments.add(attachment);
            if (AttachmentTypeEnum.FILE == attachment.getType()) {
                setupFileAttachmentLayout(attachment);
            } else {
                setupAttachmentLayout(attachment);
            }
        }

        @OnClick(R.id.page_title_container)
        public void pageTitleContainerListener() {
            // The dialog is seeded with the current title, and submitted text replaces it.
            TextInputDialogFragment textInputDialog = TextInputDialogFragment.newInstance(this.getString(R.string.add_book_page_title_text), pageTitleText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
            textInputDialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String textInput) {
                    pageTitleText.setText(textInput);
                }
            });
            textInputDialog.show(this.getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.page_text_container)
        public void pageTextContainerListener() {
            // Same flow as the title, but with the long-text dialog type for the page body.
            TextInputDialogFragment textInputDialog = TextInputDialogFragment.newInstance(this.getString(R.string.add_book_page_content), pageContentText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT, bookId);
            textInputDialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String textInput) {
                    pageContentText.setText(textInput);
                }
            });
            textInputDialog.show(this.getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.record_new)
        public void recordNewListener() {
            cameraIntentVideo(false, false);
        }

        @OnClick(R.id.choose_existing)
        public void chooseExistingListener() {
            videoChooserIntent();
        }

        @OnClick(R.id.add_files)
        public void addFilesListener() {
            attachmentChooserIntent();
        }

        public void saveBookPage() {
            // Validation runs before the pending check, so a tap during a save still marks fields
            // that have become invalid, without starting anything.
            if (validate() && !requestPending) {
                requestPending = true;
                if (attachments.size() > 0) {
                    // The dialog is given the attachment count, and each successful upload later
                    // calls incrementProgress once on it.
                    progressDialogFragment = MediaUploadProgressDialogFragment.newInstance(this.getString(R.string.add_book_page_media_upload_title), this.getString(R.string.add_book_page_media_upload_message), attachments.size());
                    // Uploads start from onShow, after the dialog is on screen, so progress
                    // updates go to a dialog that is already visible.
                    progressDialogFragment.setListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // All uploads start at once. They may complete in any order and are
                            // counted in processMediaRequest.
                            for (Attachment attachment : attachments) {
                                processMediaRequest(attachment);
                            }
                        }
                    });
                    progressDialogFragment.show(this.getFragmentManager(), MediaUploadProgressDialogFragment.DIALOG_TAG);
                } else {
                    // Without attachments the page is posted at once, with the video id, id list
                    // and count at their reset values.
                    processAddPageRequest();
                }
            }
        }

        /**
         * A page needs a non-blank title and either body text or at least one attachment. For
         * example, a title of "  " trims to empty and puts an error on the title field. A real
         * title with no body and no attachments shows the required-fields dialog instead.
         */
        private boolean validate() {
            String pageTitle = pageTitleText.getText().toString().trim();
            String pageText = pageContentText.getText().toString().trim();
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitleText.requestFocus();
                pageTitleText.setError(this.getString(R.string.add_book_page_invalid_title));
                return false;
            }
            if (TextUtils.isEmpty(pageText) && attachments.size() == 0) {
                new MaterialDialog.Builder(this.getContext())
                        .content(this.getString(R.string.add_book_page_fields_required))
                        .positiveText(android.R.string.ok)
                        .show();
                return false;
            }
            return true;
        }

        // Uploads one attachment; the page is submitted once every upload has completed
        private void processMediaRequest(Attachment attachment) {
            // Each upload carries the book id, the session, and the attachment's local path and
            // content type.
            BookPageRequest request = new BookPageRequest();
            request.setBookId(bookId);
            request.setSessionId(AppUtils.getSessionId());
            request.setPath(attachment.getPath());
            request.setContentType(attachment.getContentType());
            // The generation is captured when the upload starts. A failure in the same save bumps
            // saveGeneration, so later callbacks from that save compare unequal and are dropped.
            // For example, three uploads start at generation 0. The first one fails and the value
            // becomes 1, so the two later successes return without counting.
            final int generation = saveGeneration;
            V3BookService.getInstance(this.getContext()).addMedia(request, new V3BookService.BookMediaListener() {
                @Override
                public void onMediaAdded(final AttachmentModel attachment) {
                    if (AddBookPageFragment.this.getActivity() != null) {
                        // The bookkeeping is posted to the UI thread so the counters, id list and
                        // dialog are only touched there. Nothing is posted once the fragment has
                        // no activity.
                        AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != saveGeneration) {
                                    return;
                                }
                                // With two attachments, the first success makes the count 1 and
                                // the second makes it 2, which equals attachments.size() and
                                // triggers the page request.
                                completedAttachmentRequestCount++;
                                progressDialogFragment.incrementProgress();
                                // Here attachment is the server's AttachmentModel, which shadows
                                // the local Attachment parameter. A video result fills the single
                                // video slot, and any other type is appended to the id list.
                                if (AttachmentTypeEnum.VIDEO == attachment.getType()) {
                                    completedVideoAttachmentId = attachment.getId();
                                } else {
                                    completedAttachmentIds.add(attachment.getId());
                                }
                                if (completedAttachmentRequestCount == attachments.size()) {
                                    processAddPageRequest();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onMediaFailed() {
                    if (AddBookPageFragment.this.getActivity() == null) {
                        return;
                    }
                    AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first failure of the current save acts. It clears
                            // requestPending so Save works again, and its reset bumps the
                            // generation so the save's other uploads are ignored.
                            if (isAdded() && generation == saveGeneration) {
                                requestPending = false;
                                progressDialogFragment.dismiss();
                                resetRequestCounts();
                            }
                        }
                    });
                }
            });
        }

        private void processAddPageRequest() {
            // Only the upload path creates progressDialogFragment. While it is null, the inline
            // overlay is the only progress shown.
            if (progressDialogFragment == null) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }

            String pageTitle = pageTitleText.getText().toString().trim();
            String pageContent = pageContentText.getText().toString().trim();

            PostAddContentPageRequest request = new PostAddContentPageRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setTitle(pageTitle);
            request.setContentId(contentId);
            // Body, video id and attachment ids are set only when present, and left unset
            // otherwise.
            if (!TextUtils.isEmpty(pageContent)) {
                request.setBodyHtml(pageContent);
            }
            if (completedVideoAttachmentId != 0) {
                request.setVideoAttachmentId(completedVideoAttachmentId);
            }
            if (completedAttachmentIds.size() > 0) {
                request.setAttachmentIds(completedAttachmentIds);
            }
            // With a chapter selector, the chapter at the selected position is sent. Otherwise the
            // first chapter of the book's cached content is used, and no chapter id is set when
            // that content is not cached.
            if (chaptersAdapter != null) {
                request.setChapterId(chaptersAdapter.getItem(selectedChapterPosition).getId());
            } else {
                BookAllModelDataManager bookDataManager = new BookAllModelDataManager(getActivity());
                ContentConfigHashModel configModel = bookDataManager.selectContentConfigById(bookId);
                if (configModel != null && configModel.getData() != null) {
                    ContentHashModel contentModel = bookDataManager.selectContentById(configModel.getData().getId());
                    if (contentModel != null && contentModel.getData() != null) {
                        request.setChapterId(contentModel.getData().getChapters().get(0).getId());
                    }
                }
            }
            V3BookService.getInstance(this.getContext()).contentAddPage(request, new V3BookService.BookPageListener() {
                @Override
                public void onPageAdded(final AddContentChapterPageResponseModel model) {
                    // requestPending is cleared on the callback's own thread, before the UI work
                    // is posted and even if the activity is already gone.
                    requestPending = false;
                    if (AddBookPageFragment.this.getActivity() != null) {
                        AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new page opens only after updateBookContents has refreshed
                                // the cached contents.
                                updateBookContents(model);
                            }
                        });
                    }
                }

                @Override
                public void onPageFailed() {
                    if (AddBookPageFragment.this.getActivity() == null) {
                        return;
                    }
                    AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both the overlay and the upload dialog are cleared, whichever path
                            // started the request. The reset also bumps the generation.
                            if (isAdded()) {
                                requestPending = false;
                                progressBarLayout.setVisibility(View.GONE);
                                if (progressDialogFragment != null) {
                                    progressDialogFragment.dismiss();
                                }
                                resetRequestCounts();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Fetches the book's contents after the page was added, then moves on to the new page. The
         * request is sent only when a content config is cached for the book; otherwise this method
         * does nothing, and the progress UI stays as it was.
         */
        private void updateBookContents(final AddContentChapterPageResponseModel model) {
            BookAllModelDataManager bookDataManager = new BookAllModelDataManager(this.getContext());
            ContentConfigHashModel configModel = bookDataManager.selectContentConfigById(bookId);
            if (configModel != null && configModel.getData() != null) {
                // This local contentId is the cached config's id. It shadows the field that came
                // from the fragment arguments.
                int contentId = configModel.getData().getId();
                ContentHashModel contentModel = bookDataManager.selectContentById(contentId);
                GetBookAndContentInfoRequest request = new GetBookAndContentInfoRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setContentId(contentId);
                if (contentModel != null) {
                    // The cached content hash goes into the request only when the content itself
                    // is cached. The config hash is always sent.
                    request.setHash(contentModel.getHash());
                }
                request.setConfigHash(configModel.getHash());
                V3BookService.getInstance(this.getContext()).getContents(request, new V3BookService.ContentChaptersListener() {
                    @Override
                    public void onContentChapters(final ContentResponseModel response) {
                        if (AddBookPageFragment.this.getActivity() != null) {
                            AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBarLayout.setVisibility(View.GONE);
                                    if (progressDialogFragment != null) {
                                        progressDialogFragment.dismiss();
                                    }
                                    // A count above 0 means uploads finished in this save, so the
                                    // user confirms the media notice before moving on. The count
                                    // is still intact here because only proceedToBookPage resets
                                    // it on success.
                                    if (completedAttachmentRequestCount > 0) {
                                        new MaterialDialog.Builder(AddBookPageFragment.this.getContext())
                                                .content(AddBookPageFragment.this.getString(R.string.add_book_page_media_complete))
                                                .positiveText(android.R.string.ok)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        AddBookPageFragment.this.proceedToBookPage(model.getPageId());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        proceedToBookPage(model.getPageId());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onContentChaptersNotReady() {
                        if (AddBookPageFragment.this.getActivity() == null) {
                            return;
                        }
                        AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onContentChaptersFailed() {
                        if (AddBookPageFragment.this.getActivity() == null) {
                            return;
                        }
                        AddBookPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    progressBarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Counts are reset so nothing from this save carries over. The detail screen starts first;
         * then the activity sets RESULT_OK with its launching intent and finishes.
         */
        private void proceedToBookPage(int pageId) {
            resetRequestCounts();
            startActivity(BookPageDetailActivity.makeIntent(this.getContext(), bookId, pageId, 0, -1));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }

        private void setupView() {
            // activity is the inherited host reference. Its book color tints the scroll bar and
            // the indeterminate progress drawable.
            scrollView.setScrollBarColor(activity.getBookColor());
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            BookAllModelDataManager bookDataManager = new BookAllModelDataManager(this.getActivity());
            ContentConfigHashModel configModel = bookDataManager.selectContentConfigById(bookId);
            ContentHashModel contentModel = null;
            if (configModel.getData() != null) {
                contentModel = bookDataManager.selectContentById(configModel.getData().getId());
            }
            // The chapter selector appears only when the cached config says the book uses chapters
            // and the content data is cached. Otherwise it is hidden and no adapter is created
            // here.
            if (configModel.getData() != null && configModel.getData().isUsesChapters() && contentModel != null && contentModel.getData() != null) {
                selectChapterText.setVisibility(View.VISIBLE);
                selectChapterLayout.setVisibility(View.VISIBLE);
                chaptersAdapter = new BookChaptersArrayAdapter(this.getActivity(), contentModel.getData().getChapters());
                chapterSpinner.setAdapter(chaptersAdapter);
                chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedChapterPosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        return;
                    }
                });
            } else {
                selectChapterText.setVisibility(View.GONE);
                selectChapterLayout.setVisibility(View.GONE);
            }
            // Attachments the fragment already holds, for example after its view was destroyed and
            // recreated, get their previews rebuilt. With none, the video chooser is shown
            // instead.
            if (attachments.size() > 0) {
                for (Attachment attachment : attachments) {
                    if (AttachmentTypeEnum.FILE != attachment.getType()) {
                        setupAttachmentLayout(attachment);
                    } else {
                        setupFileAttachmentLayout(attachment);
                    }
                }
            } else {
                chooseVideoLayout.setVisibility(View.VISIBLE);
                videoAttachmentLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Swaps the video chooser for the preview area and inserts a removable preview at index 0.
         * Colors come from the last-viewed book in preferences rather than the fragment's bookId,
         * and the second shade is a darker version of the background.
         */
        private void setupAttachmentLayout(final Attachment attachment) {
            chooseVideoLayout.setVisibility(View.GONE);
            videoAttachmentLayout.setVisibility(View.VISIBLE);
            int bookId = RetrievePreferences.getLastBookViewed(this.getActivity());
            RetrieveColor color = ColorHelper.getColor(this.getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK);
            int backgroundColor = color.getBackgroundColor();
            int darkerColor = UiUtils.darker(backgroundColor);
            AttachmentLayout attachmentLayout = new AttachmentLayout(this.getActivity(), attachment, backgroundColor, darkerColor);
            attachmentLayout.setTag(VIDEO_ATTACHMENT_TAG);
            attachmentLayout.showCloseIcon();
            attachmentLayout.setListener(new AttachmentLayout.AttachmentListener() {
                @Override
                public void onAttachmentSelected() {
                    // Images open in the image viewer only when they have a URI. Every other type
                    // opens the media viewer with its type, URI, id and the content feature id.
                    if (attachment.getType().equals(AttachmentTypeEnum.IMAGE)) {
                        if (attachment.getUri() != null) {
                            Intent intent = ImageViewerActivity.makeIntent(AddBookPageFragment.this.getActivity(), attachment.getUri());
                            AddBookPageFragment.this.startActivity(intent);
                        }
                    } else {
                        Intent intent = MediaViewerActivity.makeIntent(AddBookPageFragment.this.getContext(), attachment.getType().toString(), attachment.getUri().toString(), attachment.getId(), BookFeatureTypeEnum.CONTENT.getId());
                        AddBookPageFragment.this.startActivity(intent);
                    }
                }

                @Override
                public void onAttachmentClosed() {
                    // The preview is looked up by its tag, and only a found view is removed.
                    // removeVideoAttachment then restores the chooser, deletes the local file and
                    // drops the attachment.
                    View view = videoAttachmentLayout.findViewWithTag(VIDEO_ATTACHMENT_TAG);
                    if (view != null) {
                        videoAttachmentLayout.removeView(view);
                        removeVideoAttachment(attachment);
                    }
                }

                @Override
                public void onAttachmentDownload() {
                    return;
                }
            });
            attachmentLayout.bindData();
            videoAttachmentLayout.addView(attachmentLayout, 0);
        }

        /**
         * Appends a file chip to the wrapping layout, colored from the fragment's bookId.
         * Selecting a chip does nothing.
         */
        private void setupFileAttachmentLayout(final Attachment attachment) {
            RetrieveColor color = ColorHelper.getColor(this.getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK);
            int backgroundColor = color.getBackgroundColor();
            int darkerColor = UiUtils.darker(backgroundColor);
            final AttachmentFileLayout fileAttachmentLayout = new AttachmentFileLayout(this.getActivity(), attachment, backgroundColor, darkerColor);
            fileAttachmentLayout.setTag(FILE_ATTACHMENT_TAG);
            fileAttachmentLayout.setListener(new AttachmentFileLayout.AttachmentFileListener() {
                @Override
                public void onAttachmentClosed() {
                    // Every file layout shares the same tag, so remove this exact layout
                    if (fileAttachmentLayout.getParent() != null) {
                        // Reached only while the chip is still attached, so a repeated close does
                        // not touch the list again.
                        AddBookPageFragment.this.fileAttachmentLayout.removeView(fileAttachmentLayout);
                        AddBookPageFragment.this.attachments.remove(attachment);
                    }
                }

                @Override
                public void onAttachmentSelected() {

                }
            });
            fileAttachmentLayout.bindData();
            AddBookPageFragment.this.fileAttachmentLayout.addView(fileAttachmentLayout);
        }

        /**
         * Restores the chooser, deletes the file at the URI's path and removes the attachment from
         * the pending list. A null attachment or URI skips only the deletion.
         */
        private void removeVideoAttachment(Attachment attachment) {
            chooseVideoLayout.setVisibility(View.VISIBLE);
            videoAttachmentLayout.setVisibility(View.GONE);
            if (attachment != null && attachment.getUri() != null) {
                File file = new File(attachment.getUri().getPath());
                file.delete();
            }
            attachments.remove(attachment);
        }

        private void resetRequestCounts() {
            // Besides zeroing the counters and clearing the id list, the increment makes
            // processMediaRequest drop every outstanding callback from the abandoned save.
            saveGeneration++;
            completedAttachmentRequestCount = 0;
            completedVideoAttachmentId = 0;
            completedAttachmentIds.clear();
        }
    }
}
