/*
 * Shows a book's table of contents. The activity reads the book id from its launch intent, colours
 * its toolbar for that book and, on a fresh start, requests the book data; when onGetBookAll
 * delivers it, a BookContentsFragment for the same id is put in the container. The fragment loads
 * the book, content config and contents from the local data manager and fills a recycler view
 * whose layout follows the content config. It also offers resuming the last watched page, reacts
 * to a create-page event by opening the add-page screen, and reloads after a page is added.
 */
package com.solvoto.devel.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.BookContentsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.BottomSheetBookContentDialogFragment;
import com.solvoto.devel.dialog.BottomSheetBooksDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookSavedState;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentConfigLayoutModel;
import com.solvoto.devel.model.book.ContentConfigLayoutTypeEnum;
import com.solvoto.devel.model.book.ContentConfigModel;
import com.solvoto.devel.model.book.ContentHashModel;
import com.solvoto.devel.model.book.ContentModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookContentsActivity extends AbstractActivity {

    private static final String LOG_TAG = BookContentsActivity.class.getName();

    /**
     * The id travels as the "bookId" extra, which onCreate reads back.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, BookContentsActivity.class);
        intent.putExtra("bookId", bookId);

        return intent;
    }

    @BindView(R.id.appBar) AppBarLayout appBarLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // A missing extra yields 0, so the book lookups then run with id 0.
        bookId = getIntent().getIntExtra("bookId", 0);

        setupToolbar();

        // On recreation the data is not requested again; only a fresh start triggers
        // getBookAllData, and through it onGetBookAll.
        if (savedInstanceState == null) {
            getBookAllData(bookId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_home, menu);

        menu.findItem(R.id.more).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BottomSheetBooksDialogFragment bottomSheetDialogFragment = BottomSheetBooksDialogFragment.newInstance(bookId);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

                // Returning false leaves the click unconsumed, so normal menu dispatch still runs
                // after the sheet is shown.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Requests tagged "bookServicesAndContent" are cancelled once the activity goes away.
        super.onDestroy();

        // cancel pending book service and content requests
        V3BookService.getInstance(this).cancel("bookServicesAndContent");
    }

    /**
     * Each delivery replaces whatever fragment is in the container; commitAllowingStateLoss lets
     * the commit go through even if the activity's state has already been saved.
     */
    @Override
    protected void onGetBookAll(BookAllModel data) {
        BookContentsFragment bookContentsFragment = BookContentsFragment.newInstance(bookId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, bookContentsFragment).commitAllowingStateLoss();
    }

    private void setupToolbar() {
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Lists one book's contents. Data is read synchronously in loadBook during onCreateView, and
     * it is reloaded when AddBookPageActivity returns RESULT_OK for ADD_PAGE_REQUEST.
     */
    public static class BookContentsFragment extends AbstractFragment {

        private static final String LOG_TAG = BookContentsFragment.class.getName();

        /**
         * Request code that onActivityResult matches to decide whether to reload.
         */
        static final int ADD_PAGE_REQUEST = 1;

        public static BookContentsFragment newInstance(int bookId) {
            BookContentsFragment f = new BookContentsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            f.setArguments(args);

            return f;
        }

        @BindView(R.id.bottom_bar_layout) RelativeLayout bottomBarLayout;
        @BindView(R.id.last_watched_page) TextView lastWatchedPageText;
        @BindView(R.id.resume) TextView resumeText;
        @BindView(R.id.list_empty) EmptyDataLayout listEmpty;
        @BindView(R.id.list) CustomScrollBarRecyclerView listView;

        private Unbinder unbinder;
        private BookAllModelDataManager dataManager;

        private int bookId;
        private boolean isBookAuthor;
        private BookConfigModel bookConfig;
        private ContentConfigModel contentConfig;
        private ContentModel contents;
        private BookContentsRecyclerAdapter adapter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            dataManager = new BookAllModelDataManager(getContext());
            bookId = getArguments().getInt("bookId");
            // Cached once here; setupView and the adapter use it to choose the empty-state text
            // and to pass author mode.
            isBookAuthor = DatabaseService.isBookAuthor(getActivity(), bookId);
            // Records this book as the last one viewed each time the fragment is created.
            RetrievePreferences.saveLastBookViewed(getActivity(), bookId);

            setHasOptionsMenu(true);

            // The isRegistered check keeps a second register call from being made for the same
            // instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                            ViewGroup container,
                                            Bundle savedInstanceState
        ) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View parentLayout = inflater.inflate(R.layout.book_contents_layout, container, false);

            // bind views with butterknife
            unbinder = ButterKnife.bind(this, parentLayout);

            setupView();
            // setupView runs first so the empty view and bottom bar are configured before loadBook
            // may switch list or empty view visibility.
            loadBook();

            return parentLayout;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // toolbar menu
            menu.findItem(R.id.more).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // handle open book contents dialog
                    if (DatabaseService.isBookAuthor(getContext(), bookId)) {
                        BottomSheetBookContentDialogFragment bottomSheetDialogFragment = BottomSheetBookContentDialogFragment.newInstance(bookId);
                        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
                    } else {
                        // handle open book details dialog
                        BottomSheetBooksDialogFragment bottomSheetDialogFragment = BottomSheetBooksDialogFragment.newInstance(bookId);
                        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
                    }

                    return false;
                }
            });

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful add-page result triggers a reload; other codes and cancellations
            // are ignored.
            if (requestCode == ADD_PAGE_REQUEST && resultCode == Activity.RESULT_OK) {
                loadBook();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");

            // clear references
            unbinder.unbind();

            // unregister eventbus
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @OnClick(R.id.resume)
        public void resumeListener() {
            // The resume bar is only made visible in setupView when a saved state exists, so this
            // handler expects a non-null state.
            BookSavedState state = RetrievePreferences.getBookState(getContext(), bookId);

            Intent intent = BookPageDetailActivity.makeIntent(
                    getContext(),
                    state.getBookId(),
                    state.getPageId(),
                    state.getVideoPosition(),
                    -1
            );

            startActivity(intent);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType type) {
            // contentConfig stays null until loadBook finds one, so create-page events before that
            // are dropped.
            if (EventBusActionType.CREATE_BOOK_PAGE == type && contentConfig != null) {
                Intent intent = AddBookPageActivity.makeIntent(getContext(), bookId, contentConfig.getId());
                startActivityForResult(intent, ADD_PAGE_REQUEST);
            }
        }

        /**
         * Prepares the empty-state widget, its text chosen by authorship, and hides it until
         * setupAdapter decides; the resume bar shows only when a saved book state exists, and both
         * bars take the book's colours from the host activity.
         */
        private void setupView() {
            listEmpty.setWidgetIds(
                    R.mipmap.animation_256dp,
                    R.string.empty_content_title,
                    (isBookAuthor) ? R.string.empty_content_author : R.string.empty_content_user
            );
            listEmpty.setVisibility(View.GONE);

            // handle last watched page
            BookSavedState state = RetrievePreferences.getBookState(getContext(), bookId);
            if (state != null) {
                bottomBarLayout.setVisibility(View.VISIBLE);
                lastWatchedPageText.setText(state.getPageTitle());
            } else {
                bottomBarLayout.setVisibility(View.GONE);
            }

            bottomBarLayout.setBackgroundColor(activity.getBookColor());
            resumeText.setBackground(
                    ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint())
            );
        }

        /**
         * Reads the book config, then the content config by book id, then the contents by content
         * config id; each step runs only if the one before found data. With no book config nothing
         * further happens, so both the list and the empty view keep their earlier state. A missing
         * content or contents record leaves the previous values in place.
         */
        private void loadBook() {
            BookConfigHashModel bookConfigHashModel = dataManager.selectBookConfigById(bookId);
            if (bookConfigHashModel != null) {
                bookConfig = bookConfigHashModel.getData();
                activity.setTitle(bookConfig.getTitle());

                ContentConfigHashModel contentConfigHashModel = dataManager.selectContentConfigById(bookId);
                if (contentConfigHashModel != null && contentConfigHashModel.getData() != null) {
                    contentConfig = contentConfigHashModel.getData();

                    // get content data
                    ContentHashModel contentHashModel = dataManager.selectContentById(contentConfig.getId());
                    if (contentHashModel != null) {
                        contents = contentHashModel.getData();
                    }
                }

                // Reached whenever the book config exists, even if content config or contents are
                // missing.
                setupAdapter();
            }
        }

        private void setupAdapter() {
            // The contents count as empty when there are no contents or no chapters, or when there
            // is exactly one chapter and it has no pages. For example, one chapter with 0 pages is
            // empty, while two chapters with 0 pages each are not.
            boolean isTOCEmpty = contents == null ||
                    contents.getChapters() == null ||
                    contents.getChapters().size() == 0 ||
                    (contents.getChapters() != null && contents.getChapters().size() == 1 &&
                            (contents.getChapters().get(0).getPages() == null || contents.getChapters().get(0).getPages().size() == 0));

            if (isTOCEmpty) {
                listView.setVisibility(View.GONE);
                listEmpty.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                listEmpty.setVisibility(View.GONE);

                // contents is only assigned after contentConfig has been set, so reaching here
                // with contents present means contentConfig is set too.
                ContentConfigLayoutModel contentConfigLayoutModel = contentConfig.getLayout();
                if (contentConfigLayoutModel != null) {
                    // GRID uses the configured column count and LIST and TREE use a vertical list;
                    // any other type sets no layout manager here.
                    if (ContentConfigLayoutTypeEnum.GRID == contentConfigLayoutModel.getType()) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), contentConfigLayoutModel.getColumnCount());
                        listView.setLayoutManager(gridLayoutManager);
                    } else if (ContentConfigLayoutTypeEnum.LIST == contentConfigLayoutModel.getType()) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        listView.setLayoutManager(linearLayoutManager);
                    } else if (ContentConfigLayoutTypeEnum.TREE == contentConfigLayoutModel.getType()) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        listView.setLayoutManager(linearLayoutManager);
                    }
                } else {
                    // With no layout config the list defaults to vertical.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listView.setLayoutManager(linearLayoutManager);
                }


                listView.setScrollBarColor(activity.getBookColor());
                // A new adapter is built on every load, so a reload after adding a page shows
                // fresh data.
                adapter = new BookContentsRecyclerAdapter(getActivity(), bookConfig, contentConfig, contents, isBookAuthor);
                adapter.setListener(new BookContentsRecyclerAdapter.BookContentsListener() {
                    @Override
                    public void onItemPressed(int pageId) {
                        // Uses the id from the loaded book config, not the fragment's bookId
                        // field.
                        int bookId = bookConfig.getId();
                        // The pressed page is saved as the book's state with position 0 and its
                        // title from the adapter, which is what the resume bar later reads.
                        BookSavedState state = new BookSavedState(bookId, pageId, 0, adapter.getPageTitle(pageId));
                        RetrievePreferences.saveBookState(getActivity(), state);

                        Intent intent = BookPageDetailActivity.makeIntent(getActivity(), bookId, pageId, 0, -1);
                        startActivity(intent);
                    }
                });

                listView.setAdapter(adapter);
            }
        }
    }
}
