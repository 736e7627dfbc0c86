/*
 * Shows a book's pages one per screen in a swipeable pager, with each page drawn by a nested
 * fragment that plays the page's video and lists its bookmarks and attachments. The activity reads
 * the book and page ids from its intent and takes the content from the local database, or requests
 * it first and builds once it arrives. It then flattens every chapter's pages into one list and
 * builds one fragment per page. Page changes flow through pageChangeListener, which updates the
 * position, orientation lock, title and footer and loads the chapter video. Fragments look up
 * their page through getPageById, so buildPages must run before any fragment creates its view.
 */
package com.solvoto.devel.activity.book;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.BookVideoContentRecyclerAdapter;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetBookAndContentInfoRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractVideoFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookSavedState;
import com.solvoto.devel.model.book.ContentChapterModel;
import com.solvoto.devel.model.book.ContentChapterPageModel;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentHashModel;
import com.solvoto.devel.model.book.ContentResponseModel;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.model.book.TranslateLanguageEnum;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

public class BookPageDetailActivity extends AbstractActivity {
    private static final String LOG_TAG = BookPageDetailActivity.class.getCanonicalName();

    private ViewPagerAdapter adapter;
    private List<ContentChapterPageModel> pages;

    private int bookId;
    private int currentPageId;
    private int seek;
    private int currentPagePosition = -1;
    private int bookSectionId;

    private ContentConfigHashModel contentConfigWithHash;
    private ContentHashModel contentWithHash;
    private BookPageDetailFragment currentFragment;

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    ViewPager viewPager;

    /**
     * Packs the ids and start offset into the extras that onCreate reads back, so the keys here
     * must match the ones read there. seek is a playback offset in milliseconds, handed to the
     * fragment of the starting page.
     */
    public static Intent makeIntent(Context context, int bookId, int pageId, int seek, int bookContentSectionIdentifier) {
        Intent intent = new Intent(context, BookPageDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("seek", seek);
        intent.putExtra("sectionIdentifier", bookContentSectionIdentifier);

        return intent;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.view_pager_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockOrientation = false;

        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Missing ids fall back to -1. The section identifier has no default here, so a missing
        // extra reads as 0.
        bookId = getIntent().getExtras().getInt("bookId", -1);
        currentPageId = getIntent().getExtras().getInt("pageId", -1);
        seek = getIntent().getExtras().getInt("seek", -1);
        bookSectionId = getIntent().getExtras().getInt("sectionIdentifier");

        // After recreation, the saved position and page id take precedence over the intent's page
        // id, so the user returns to the page they left.
        if (savedInstanceState != null) {
            currentPagePosition = savedInstanceState.getInt("currentPosition");
            currentPageId = savedInstanceState.getInt("currentPageId");
        }

        // Without stored content, the pager is built later in onGetBookAll once the request
        // returns; otherwise it is built right away from the database.
        if (!DatabaseService.isBookContentStoredInDatabase(this, bookId)) {
            showProgressBar();
            getBookAllData(bookId);
        } else {
            setupToolbar();
            buildPages();
            setupPager();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are read back in onCreate when the activity is recreated.
        outState.putInt("currentPosition", currentPagePosition);
        outState.putInt("currentPageId", currentPageId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Gets called every time the window focus changes with true/false.
        if(!hasFocus) {
            // getCurrentFragment returns null before the pager has an adapter, hence the null
            // check.
            BookPageDetailFragment fragment = (BookPageDetailFragment) getCurrentFragment();
            if(fragment != null) {
                fragment.drainEventQueue();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BookPageDetailFragment fragment = (BookPageDetailFragment) getCurrentFragment();
        if(fragment != null) {
            // Keeps the playback position in seek, the value setupPager hands to the fragment of
            // currentPageId.
            seek = fragment.getCurrentPosition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onGetBookAll(BookAllModel model) {
        super.onGetBookAll(model);

        // Runs the same setup as onCreate's database branch once the requested content has
        // arrived.
        hideProgressBar();
        setupToolbar();
        buildPages();
        setupPager();
    }

    public ContentHashModel getContentWithHash() {
        return contentWithHash;
    }

    public ContentConfigHashModel getContentConfigWithHash() {
        return contentConfigWithHash;
    }

    public void buildPages() {
        // A new empty list replaces the old one first, so when config or content is missing the
        // pager sees no pages rather than stale ones.
        this.pages = new ArrayList<>();

        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(BookPageDetailActivity.this);

        contentConfigWithHash = bookAllModelDataManager.selectContentConfigById(bookId);

        if(contentConfigWithHash == null || contentConfigWithHash.getData() == null) {return;}

        // Content is looked up by the id carried in the config, so both records must be present
        // for any page to be built.
        contentWithHash = bookAllModelDataManager.selectContentById(contentConfigWithHash.getData().getId());
        if(contentWithHash == null || contentWithHash.getData() == null) {return;}

        List<ContentChapterModel> chapters = contentWithHash.getData().getChapters();

        // Chapters' pages are appended in chapter order. For example, chapters of 2 and 3 pages
        // give 5 pages, and position 2 is the first page of the second chapter. Chapters with null
        // pages are skipped.
        for (ContentChapterModel chapter : chapters) {
            if (chapter.getPages() != null) {
                pages.addAll(chapter.getPages());
            }
        }
    }

    private void setupToolbar() {
        showBackButton();
        setColorsForBook(bookId);
    }

    public int getSelectedPositionInViewPager() {
        // Falls back to 0 when currentPageId is not in pages. For example, ids [10, 20, 30] with
        // currentPageId 20 give 1, and with 40 give 0.
        int selectedPosition = 0;

        for (int i = 0; i < pages.size(); i++)
            if (pages.get(i).getId() == currentPageId) {
                selectedPosition = i;
                break;
            }

        return selectedPosition;
    }

    public ContentChapterPageModel getPageById(int pageId) {
        // Returns the first match by id, or null when no page has that id, for example after
        // buildPages returned early.
        for(ContentChapterPageModel page : pages) {
            if(page.getId() == pageId) return page;
        }

        return null;
    }

    public void goToNextPage() {
        if(isNextPageAvailable()) {
            // The pager then fires onPageSelected, which updates currentPagePosition and the
            // footer.
            viewPager.setCurrentItem(currentPagePosition + 1);
        }
    }

    public void goToPreviousPage() {
        if(isPreviousPageAvailable()) {
            viewPager.setCurrentItem(currentPagePosition - 1);
        }
    }

    public boolean isNextPageAvailable() {
        // For example, with 3 pages at position 2 the test is 3 > 3, which is false, so the last
        // page has no next page.
        return pages.size() > currentPagePosition + 1;
    }

    public void setSeek() {
        // Switch pages, so seek at the beginning.
        seek = 0;
    }

    public boolean isPreviousPageAvailable() {
        // At position 0 the index -1 fails the second test. The first test only fails when the
        // position lies beyond the end of the list.
        return pages.size() > currentPagePosition - 1 && currentPagePosition - 1 >= 0;
    }

    /**
     * Helper to return the adapter's fragment at the current position in the ViewPager.
     */
    private Fragment getCurrentFragment() {
        // Returns null until setupPager has created the adapter.
        if (adapter == null) return null;
        return adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * The single place where a page change takes effect; setupPager also invokes it directly once
     * the pager is set up.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() { @Override
        public void onPageSelected(int position) {
            currentPagePosition = position;
            // The cast relies on every pager item being a BookPageDetailFragment, which holds
            // because setupPager only adds those.
            currentFragment = (BookPageDetailFragment) getCurrentFragment();

            currentFragment.updateFooterText();

            ContentChapterPageModel pageModel = pages.get(currentPagePosition);
            if (pageModel != null) {
                // Pages with video may rotate freely so landscape can show full-screen video,
                // while pages without video lock the orientation.
                if(pageModel.getVideo() != null) {
                    lockOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    lockOrientation = true;

                    setLockOrientation();
                }

                currentPageId = pageModel.getId();

                setTitle(pageModel.getTitle());

                // Any exception from loadChapter is logged and swallowed, so a failing page does
                // not stop paging.
                try {
                    currentFragment.loadChapter();
                } catch (Exception ex) {
                    LogUtils.d(LOG_TAG, "page has no video");
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    /**
     * Builds one fragment per page. Only the fragment of currentPageId receives the saved seek;
     * every other page starts from 0. The title is set only when currentPageId belongs to
     * pages.
     */
    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();

        for (ContentChapterPageModel page : pages) {
            if (page.getId() == currentPageId) {
                setTitle(page.getTitle());

                // indexOf finds the same element the loop is on, so this equals the loop index.
                currentPagePosition = pages.indexOf(page);
            }

            if(page.getId() == currentPageId) {
                fragments.add(BookPageDetailFragment.newInstance(bookId, page.getId(), seek, bookSectionId));
            } else {
                fragments.add(BookPageDetailFragment.newInstance(bookId, page.getId(), 0, bookSectionId));
            }
        }

        // The adapter receives fragments in pages order, so pager positions and indexes into pages
        // line up.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        // The page is chosen before the listener is attached, so this first selection fires no
        // onPageSelected.
        viewPager.setCurrentItem(getSelectedPositionInViewPager());

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Deferred with post so setupPager finishes first. The manual call applies the orientation
        // lock, sets the title and loads the first chapter's video.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // We have to trigger that callback because the viewPager doesn't trigger one when its setup.
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });

        ContentChapterPageModel currentPage = getPageById(currentPageId);
        if (currentPage != null) {
            setTitle(currentPage.getTitle());
        }
        // When currentPageId matched a page, this equals the selection above; otherwise the
        // restored or initial currentPagePosition is used.
        viewPager.setCurrentItem(currentPagePosition);
    }

    /**
     * One pager page. It binds its views, lists the page's bookmarks and attachments, plays the
     * page's video through AbstractVideoFragment and highlights the bookmark for the playing time.
     * It reads its page from the parent activity, so it only works inside BookPageDetailActivity.
     */
    public static class BookPageDetailFragment extends AbstractVideoFragment {
        /**
         * Delay in milliseconds between runs of videoPollingRunnable.
         */
        private static final int VIDEO_POLL_TIME = 500;
        private Unbinder unbinder;
        private BookPageDetailActivity parentActivity;
        private BookConfigHashModel bookConfigWithHash;
        private BookVideoContentRecyclerAdapter adapter;
        private ProgressDialog mProgressDialog;

        private ContentChapterPageModel page;

        private int bookId;
        private int viewingPageId;
        private int bookContentSectionIdentifier;
        /**
         * Id of the attachment being downloaded; onComplete resets it to 0, and it is kept across
         * recreation through saved state.
         */
        private int downloadingMediaId;
        /**
         * Playback start offset in milliseconds, passed to loadVideo.
         */
        private int designatedStartTime;
        private int preferredLanguageId;

        /**
         * Tracked separately from the window flags; toggleFullScreen flips it on each call.
         */
        private boolean isVideoFullScreen;
        /**
         * Non-null only while polling runs; startPollingHandler checks it to avoid starting a
         * second loop.
         */
        private Handler pollForVideoHandler;
        /**
         * Target in milliseconds of the last bookmark tap, or 0 when no bookmark jump is pending.
         */
        private int bookmarkClickedTime = 0;

        @BindView(R.id.card_video) CardView cardVideo;
        @BindView(R.id.video_reload) Button reloadVideoButton;
        @BindView(R.id.chapter_video_container) RelativeLayout chapterVideoContainer;
        @BindView(R.id.page_content_layout) RelativeLayout pageContentLayout;
        @BindView(R.id.footer_layout) CardView footerLayout;
        @BindView(R.id.video_toolbar_action_fullscreen) ImageView videoFullscreenImage;

        /**
         * These views are null when the layout lacks them.
         */
        @Nullable @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
        @Nullable @BindView(R.id.video_content_list) CustomScrollBarRecyclerView videoContentList;
        @Nullable @BindView(R.id.bottom_bar_layout) LinearLayout bottomBarLayout;
        @Nullable @BindView(R.id.previous) TextView previousText;
        @Nullable @BindView(R.id.next) TextView nextText;
        @Nullable @BindView(R.id.attachments) TextView attachmentsText;

        public BookPageDetailFragment() {
        }

        /**
         * The page id travels under the key chapterId, and onCreate reads the same key.
         */
        public static BookPageDetailFragment newInstance(int bookId, int pageId, int seek, int bookContentSectionIdentifier) {
            BookPageDetailFragment fragment = new BookPageDetailFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("chapterId", pageId);
            args.putInt("seek", seek);
            args.putInt("sectionIdentifier", bookContentSectionIdentifier);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // The cast requires this fragment to live in BookPageDetailActivity, and all page
            // lookups and navigation go through this reference.
            parentActivity = (BookPageDetailActivity) getActivity();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            viewingPageId = getArguments().getInt("chapterId");
            bookContentSectionIdentifier = getArguments().getInt("sectionIdentifier", -1);

            // The book config supplies the book title shown in the content list, and setupAdapter
            // reads its data directly.
            bookConfigWithHash = new BookAllModelDataManager(getContext()).selectBookConfigById(bookId);

            // On recreation the start time comes from saved state in onCreateView instead.
            if(savedInstanceState == null) {
                designatedStartTime = getArguments().getInt("seek");
            }

            // The caption language preference picks the audio variation in loadChapter; a value of
            // 0 or less means no variation is sought.
            preferredLanguageId = TranslateLanguageEnum.getTranslationLanguageIdFromCCLanguage(RetrievePreferences.getCaptions(getActivity()));

            // The instance survives configuration changes, so fields such as designatedStartTime
            // outlive a rotation.
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.book_page_detail_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // Needs the parent's pages to be built already; page is null otherwise.
            page = parentActivity.getPageById(viewingPageId);

            // Saved values override the seek taken from the arguments.
            if(savedInstanceState != null) {
                designatedStartTime = savedInstanceState.getInt("seek");
                downloadingMediaId = savedInstanceState.getInt("mediaId");
            }

            // The adapter is set up first, then the view; setupView sets the list's layout manager
            // and creates the media player.
            setupAdapter();
            setupView();

            return view;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

            // Only acts while the fragment is on screen: swiping away pauses the player and
            // swiping back resumes it.
            if(isVisible()) {
                if(mediaPlayer != null) {
                    if(!isVisibleToUser) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            LogUtils.d(LOG_TAG, "onResume called");

            updateFooterText();
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");

            super.onDestroyView();

            unbinder.unbind();
            // Polling stops with the view, so the runnable no longer reposts itself.
            tearDownPollingHander();
            // A download still running when the page goes must not keep the receiver registered.
            try { getActivity().unregisterReceiver(onComplete); } catch (IllegalArgumentException ignore) { }
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);

            // Position is saved only when a player exists and its surface is active; otherwise no
            // seek is written and the arguments supply the start time.
            if(hasActiveHolder && mediaPlayer != null) {
                designatedStartTime = mediaPlayer.getCurrentPosition();
                savedInstanceState.putInt("seek", designatedStartTime);
            }

            savedInstanceState.putInt("mediaId", downloadingMediaId);
        }

        @Optional
        @OnClick(R.id.previous)
        public void previousListener() {
            // The background is reset to the book's ripple colours before moving to the previous
            // page.
            previousText.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            parentActivity.goToPreviousPage();
        }

        @Optional
        @OnClick(R.id.attachments)
        public void attachmentsListener() {
            // Scrolls to the first attachment row of the content list.
            int attachmentIndex = adapter.findFirstPositionOfViewType(BookVideoContentRecyclerAdapter.VIEW_TYPE_ATTACHMENT);
            videoContentList.smoothScrollToPosition(attachmentIndex);
        }

        @Optional
        @OnClick(R.id.next)
        public void nextListener() {
            completeVideoViewEvent();
            nextText.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            parentActivity.goToNextPage();
        }

        @Optional
        @OnClick(R.id.video_reload)
        public void videoReloadListener() {
            // Shows the progress overlay while the content is requested again using the current
            // content and config hashes.
            progressBarLayout.setVisibility(View.VISIBLE);

            GetBookAndContentInfoRequest getBookAndContentInfoRequest = new GetBookAndContentInfoRequest();
            getBookAndContentInfoRequest.setSessionId(AppUtils.getSessionId());
            getBookAndContentInfoRequest.setHash(parentActivity.getContentWithHash().getHash());
            getBookAndContentInfoRequest.setConfigHash(parentActivity.getContentConfigWithHash().getHash());
            getBookAndContentInfoRequest.setContentId(parentActivity.getContentConfigWithHash().getData().getId());
            V3BookService.getInstance(getContext()).getContents(getBookAndContentInfoRequest, new V3BookService.ContentChaptersListener() {
                @Override
                public void onContentChapters(ContentResponseModel contentResponseModel) {
                    // Callbacks may arrive after the fragment is detached; getActivity() is then
                    // null and the result is dropped.
                    if(getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);

                            // Rebuilds the parent's page list and looks this page up again, so
                            // setupView and loadChapter see the reloaded data.
                            parentActivity.buildPages();

                            page = parentActivity.getPageById(viewingPageId);

                            // Failures in setup or loading are logged and swallowed, leaving the
                            // reloaded page without video.
                            try {
                                setupView();

                                loadChapter();
                            } catch (Exception ex) {
                                LogUtils.d(LOG_TAG, "page has no video");
                            }
                        }
                    });
                }

                @Override
                public void onContentChaptersNotReady() {
                    // When the content is not ready yet, the overlay is hidden and nothing is
                    // rebuilt.
                    if(getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onContentChaptersFailed() {
                    // On failure, too, only the overlay is hidden.
                    if(getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Previous becomes INVISIBLE and keeps its space in the bar, while next becomes GONE. For
         * example, on the first of 3 pages only next shows.
         */
        public void updateFooterText() {
            if (previousText != null) {
                if (parentActivity.isPreviousPageAvailable()) {
                    previousText.setVisibility(View.VISIBLE);
                } else {
                    previousText.setVisibility(View.INVISIBLE);
                }
            }

            if (nextText != null) {
                if (parentActivity.isNextPageAvailable()) {
                    nextText.setVisibility(View.VISIBLE);
                } else {
                    nextText.setVisibility(View.GONE);
                }
            }
        }

        public void drainEventQueue() {
            if(mediaPlayer != null) {
                mediaPlayer.getCurrentPosition();
            }
        }

        public void initiateVideoViewEvent() {
            if(page == null || page.getVideo() == null) {
                return;
            }
        }

        public void completeVideoViewEvent() {
            if(page == null || page.getVideo() == null) {
                return;
            }
        }

        /**
         * Called from onCreateView and after a reload. Each call creates a new MediaPlayer unless
         * the video is still transcoding.
         */
        private void setupView() {
            // The card stays hidden until loadChapter finds a video.
            cardVideo.setVisibility(View.GONE);

            if(previousText != null && nextText != null) {
                previousText.setBackground(
                        ColorHelper.getAdaptiveRippleDrawable(
                                activity.getBookColorLightTint(),
                                activity.getBookColorDarkTint()));

                nextText.setBackground(
                        ColorHelper.getAdaptiveRippleDrawable(
                                activity.getBookColorLightTint(),
                                activity.getBookColorDarkTint()));
            }

            // The attachments button shows only for pages with at least one attachment.
            if(page.getAttachments() != null && page.getAttachments().size() > 0) {
                attachmentsText.setBackground(
                        ColorHelper.getAdaptiveRippleDrawable(
                                activity.getBookColorLightTint(),
                                activity.getBookColorDarkTint()));

                attachmentsText.setVisibility(View.VISIBLE);
            } else {
                attachmentsText.setVisibility(View.INVISIBLE);
            }

            if(bottomBarLayout != null) {
                bottomBarLayout.setBackgroundColor(activity.getBookColor());
            }

            // A pending transcode shows the optimisation notice, and no player is created here.
            if(page.getVideo() != null && TranscodingStateEnum.PENDING == page.getVideo().getTranscodingState()) {
                videoOptimizationLayout.setVisibility(View.VISIBLE);
                chapter_video_loading.setVisibility(View.GONE);
                chapter_video_surface.setVisibility(View.GONE);
            } else {
                videoOptimizationLayout.setVisibility(View.GONE);
                chapter_video_loading.setVisibility(View.VISIBLE);
                chapter_video_surface.setVisibility(View.VISIBLE);

                // This fragment receives the surface and player callbacks.
                videoHolder = chapter_video_surface.getHolder();
                videoHolder.addCallback(this);

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
            }

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            videoContentList.setLayoutManager(linearLayoutManager);
        }

        private void setupAdapter() {
            // List setup runs only when the layout has the list.
            if(videoContentList != null) {
                videoContentList.setScrollBarColor(ContextCompat.getColor(getActivity(), R.color.color_gray));

                // bookConfigWithHash and its data must be present here, because the book title is
                // read directly from them.
                adapter = new BookVideoContentRecyclerAdapter(getActivity(), page, bookId, this.bookConfigWithHash, bookConfigWithHash.getData().getTitle(), page.getTitle());
                adapter.setListener(new BookVideoContentRecyclerAdapter.BookVideoContentListener() {
                    @Override
                    public void onBookmarkPressed(int viewHolderPosition) {
                        BookVideoContentRecyclerAdapter.LineItem lineItem = adapter.getItem(viewHolderPosition);
                        // mediaPlayer is null for pages whose video is still transcoding, so the
                        // tap is ignored then.
                        if(lineItem == null || mediaPlayer == null) {
                            return;
                        }

                        completeVideoViewEvent();
                        startPollingHandler();

                        // The cast assumes the row at this position is a bookmark.
                        BookVideoContentRecyclerAdapter.BookmarkLineItem bookmarkLineItem = (BookVideoContentRecyclerAdapter.BookmarkLineItem) lineItem;

                        // Times are converted from seconds to milliseconds. For example, a
                        // bookmark at 75 s is saved and seeked to as 75000 ms, and the same value
                        // becomes the pending bookmarkClickedTime and the start time.
                        BookSavedState state = new BookSavedState(bookId, page.getId(), bookmarkLineItem.startTimeInSeconds * 1000, page.getTitle());
                        RetrievePreferences.saveBookState(getActivity(), state);

                        bookmarkClickedTime = bookmarkLineItem.startTimeInSeconds * 1000;

                        mediaPlayer.seekTo(bookmarkClickedTime);

                        designatedStartTime = bookmarkLineItem.startTimeInSeconds * 1000;
                        initiateVideoViewEvent();
                    }

                    @Override
                    public void onAttachmentPressed(int viewHolderPosition) {
                        BookVideoContentRecyclerAdapter.LineItem lineItem = adapter.getItem(viewHolderPosition);

                        downloadingMediaId = lineItem.attachmentModel.getId();

                        // The receiver is registered before the download starts so the completion
                        // broadcast is not missed.
                        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                        AppHelper.downloadMedia(getContext(), lineItem.attachmentModel.getUrl(), lineItem.attachmentModel.getTitle());
                    }

                    @Override
                    public void onContentPressed(int viewHolderPosition) {
                        // Do nothing for now
                    }
                });

                videoContentList.getItemAnimator().setChangeDuration(0);
                videoContentList.setAdapter(adapter);
            }

            // A section id other than -1 scrolls the list to the first row of that view type.
            if(bookContentSectionIdentifier != -1) {
                int index = adapter.findFirstPositionOfViewType(bookContentSectionIdentifier);
                videoContentList.smoothScrollToPosition(index);
            }
        }

        /**
         * Clears the download id and unregisters itself through the receiving context, so it
         * handles one completion per registration.
         */
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                downloadingMediaId = 0;

                ctxt.unregisterReceiver(this);
            }
        };

        @Override
        public int getCurrentPosition() {
            // Returns 0 when there is no player, for example while a video is transcoding.
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }

        /**
         * Hides the toolbar and footer and makes the window full screen; changeToHalfScreenVideo
         * undoes each of these.
         */
        private void changeToFullScreenVideo() {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            cardVideo.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            parentActivity.getToolbar().setVisibility(View.GONE);
        }

        private void changeToHalfScreenVideo() {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            cardVideo.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            parentActivity.getToolbar().setVisibility(View.VISIBLE);
        }

        public void loadChapter() throws IOException {
            AttachmentModel videoAttachment =  page.getVideo();
            if(videoAttachment != null) {
                AttachmentModel videoVariation = null;

                // A language variation is sought only when a preferred language is set and
                // variations exist. It must match that language and have finished transcoding.
                if (preferredLanguageId > 0 && videoAttachment.getAudioVariations() != null && videoAttachment.getAudioVariations().size() > 0) {
                    videoVariation = Func.first(videoAttachment.getAudioVariations(), new Predicate<AttachmentModel>() {
                        @Override
                        public boolean apply(AttachmentModel model) {
                            return model.getLanguageTypeId() == preferredLanguageId && model.getTranscodingState().equals(TranscodingStateEnum.COMPLETE);
                        }
                    });

                    // The chosen variation takes over the main video's captions.
                    if(videoVariation != null) {
                        videoVariation.setCaptions(videoAttachment.getCaptions());
                    }
                }

                cardVideo.setVisibility(View.VISIBLE);

                int orientation = getResources().getConfiguration().orientation;

                // Both URIs and the attachment come from the variation when one matched, otherwise
                // from the page's own video; designatedStartTime sets where playback begins.
                loadVideo(Uri.parse(AppHelper.getLowestResolutionVideoFromAttachment(videoVariation != null ? videoVariation : videoAttachment))
                        , Uri.parse(AppHelper.getHighestResolutionVideoFromAttachment(videoVariation != null ? videoVariation : videoAttachment))
                        , designatedStartTime
                        , videoVariation != null ? videoVariation : videoAttachment);

                // Landscape goes straight to full screen and hides the full-screen button, while
                // portrait starts in the half-screen layout.
                if(Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    changeToFullScreenVideo();

                    videoFullscreenImage.setVisibility(View.GONE);
                } else {
                    videoFullscreenImage.setVisibility(View.VISIBLE);

                    changeToHalfScreenVideo();
                }
            } else {
                changeToHalfScreenVideo();
                LogUtils.d(LOG_TAG, "PAGE DOES NOT HAVE VIDEO!");
            }

            // The final card visibility follows only whether the page has a video.
            cardVideo.setVisibility(page.getVideo() != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void start() {
            super.start();

            initiateVideoViewEvent();
        }

        @Override
        public void pause() {
            super.pause();

            completeVideoViewEvent();
        }

        @Override
        public void stop() {
            // The view event is completed only while the surface is active.
            if (hasActiveHolder) {
                completeVideoViewEvent();
            }

            super.stop();
        }

        @Override
        public void onSeeked(int msec) {

        }

        @Override
        public void startedScrubbing(int msec) {
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                completeVideoViewEvent();
            }
        }

        @Override
        public void finishedScrubbing(int msec) {
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                initiateVideoViewEvent();
            }
        }

        @Override
        public void jumpForward(int msec) {
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()) {
                    completeVideoViewEvent();
                }

                initiateVideoViewEvent();
            }
        }

        @Override
        public void jumpBackward(int msec) {
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()) {
                    completeVideoViewEvent();
                }

                initiateVideoViewEvent();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            completeVideoViewEvent();

            // Without auto-play the page stays put and polling keeps running.
            if(RetrievePreferences.isAutoPlay(getContext())) {
                // Resets the activity's seek to 0 before moving on to the next page.
                parentActivity.setSeek();
                if (parentActivity.isNextPageAvailable()) {
                    parentActivity.goToNextPage();
                }

                tearDownPollingHander();
            }
        }

        @Override
        public void toggleFullScreen(boolean isFullScreen) {
            // The layout changes only in portrait, where loadChapter left the half-screen layout;
            // in landscape the flag still flips.
            if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(isVideoFullScreen) {
                    changeToHalfScreenVideo();
                } else {
                    changeToFullScreenVideo();
                }
            }

            isVideoFullScreen = !isVideoFullScreen;
        }

        @Override
        protected void willLoadVideo() {

        }

        @Override
        protected void didLoadVideo() {
            initiateVideoViewEvent();

            // Polling starts once the video has loaded.
            startPollingHandler();
        }

        private void startPollingHandler() {
            // A further call while polling is running changes nothing.
            if(pollForVideoHandler == null) {
                pollForVideoHandler = new Handler();
                pollForVideoHandler.postDelayed(videoPollingRunnable, VIDEO_POLL_TIME);
            }
        }

        private void tearDownPollingHander() {
            if(pollForVideoHandler != null) {
                LogUtils.d(LOG_TAG, "removing videoPollingRunnable callback");
                // Removes a pending run; nulling the handler lets startPollingHandler start a
                // fresh loop later.
                pollForVideoHandler.removeCallbacks(videoPollingRunnable);

                pollForVideoHandler = null;
            }
        }

        final Runnable videoPollingRunnable = new Runnable() {
            @Override
            public void run() {
                // A null player ends the loop, because nothing is reposted.
                if(mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // Converts milliseconds to whole seconds; for example, 75400 ms gives 75.
                    int currentTime = currentPosition / 1000;

                    // After a bookmark jump, the bookmark indicator stays cleared until playback
                    // reaches the target, so no bookmark is highlighted from the position before
                    // the seek. For example, with a target of 75000 ms, a position of 74800 keeps
                    // waiting, while 75000 highlights second 75 and ends the wait.
                    if (bookmarkClickedTime != 0) {
                        adapter.clearIndicator(BookVideoContentRecyclerAdapter.VIEW_TYPE_BOOKMARK);

                        if(bookmarkClickedTime <= currentPosition) {
                            adapter.updateBookmarkSelection(currentTime);

                            bookmarkClickedTime = 0;
                        }
                    } else {
                        adapter.updateBookmarkSelection(currentTime);
                    }

                    // Reposts itself, keeping the 500 ms loop going until tearDownPollingHander
                    // removes it.
                    pollForVideoHandler.postDelayed(videoPollingRunnable, VIDEO_POLL_TIME);
                }
            }
        };
    }
}
