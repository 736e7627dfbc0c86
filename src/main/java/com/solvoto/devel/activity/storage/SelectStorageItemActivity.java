/*
 * Lets the user pick a storage folder or file attachment for a book and returns the choice to the
 * caller. The activity reads its options from the launching intent and makes sure the book's
 * configuration is present, fetching it first if not. It then adds a fragment that pages storage
 * items from the book service into a recycler list, fifty at a time, loading more as the user
 * nears the end. Tapping a folder or file sends its id back, and the floating button creates a new
 * folder in the current folder.
 */
package com.solvoto.devel.activity.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.StorageRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.storage.GetStorageItemsRequest;
import com.solvoto.devel.communication.storage.PostStorageItemRequest;
import com.solvoto.devel.dialog.CreateOrEditFolderDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.storage.AddStorageItemResponseModel;
import com.solvoto.devel.model.storage.StorageItemListModel;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.model.storage.StorageTypeEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.List;

public class SelectStorageItemActivity extends AbstractActivity {

    private static final String LOG_TAG = SelectStorageItemActivity.class.getName();

    /**
     * These extra keys are the ones onCreate, setupToolbar and setupFragment read back; a missing
     * int extra reads as 0 and a missing boolean as false.
     */
    public static Intent makeIntent(Context context, int bookId, int folderId, String title,
                                    boolean removeFolders, boolean removeFiles) {
        Intent intent = new Intent(context, SelectStorageItemActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("folderId", folderId);
        intent.putExtra("title", title);
        intent.putExtra("removeFolders", removeFolders);
        intent.putExtra("removeFiles", removeFiles);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment already added, so adding it again would stack a second copy.
        if(savedInstanceState == null) {
            showProgressBar();

            // Load the book config first if it isn't stored yet
            int bookId = getIntent().getIntExtra("bookId", 0);
            // When the config is missing, the progress bar stays up and no fragment is added here;
            // setup continues in onGetBookAll once the book data arrives.
            if (! DatabaseService.isBookConfigStoredInDatabase(this, bookId)) {
                getBookAllData(bookId);
            } else {
                hideProgressBar();
                setupFragment();
            }

        }

    }

    /**
     * The book itself is not used. Its arrival only means the config is available, so loading ends
     * and the picker fragment is added.
     */
    @Override
    protected void onGetBookAll(BookAllModel book) {
        hideProgressBar();
        setupFragment();
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        setTitle(getIntent().getStringExtra("title"));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setColorsForBook(bookId);
    }

    private void setupFragment() {
        SelectStorageItemFragment fragment = SelectStorageItemFragment.newInstance(
                getIntent().getIntExtra("bookId", 0),
                getIntent().getIntExtra("folderId", 0),
                getIntent().getBooleanExtra("removeFolders", false),
                getIntent().getBooleanExtra("removeFiles", false)
        );
        // Allowing state loss keeps this commit from throwing when it runs after the activity has
        // saved its state, as it can when reached from the book-data callback. The add may then be
        // lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Lists a book's storage items in pages and reports the tapped folder or file. Its view fields
     * are bound in onCreateView and cleared in onDestroyView, so they are usable only between the
     * two.
     */
    public static class SelectStorageItemFragment extends AbstractFragment {
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;
        @BindView(R.id.fab)
        FloatingActionButton fab;

        private Unbinder unbinder;
        private int bookId;
        private int folderId;
        private int itemId;

        /**
         * Set when a next-page request goes out and reset in appendResults, so repeated scroll
         * events do not send the same request again.
         */
        private boolean loading;
        /**
         * Page size of each request, so the first page holds items 0 to 49.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * The next page is requested once the user is within this many rows of the end of the
         * list.
         */
        private int visibleThreshold = 5;
        /**
         * Updated on each scroll and restored after every append, so the full data refresh does
         * not make the list jump.
         */
        private int firstVisiblePosition;
        /**
         * Flag from the last page's reply; it decides whether appendResults keeps a loading row at
         * the end of the list.
         */
        private boolean hasMore;
        private String flexFilter;
        private StorageRecyclerAdapter adapter;
        private boolean removeFolders;
        private boolean removeFiles;
        /**
         * Host set in onAttach; the cast fails if the fragment is attached to anything but an
         * AbstractActivity. It supplies the book colors and receives the result when there is no
         * target fragment.
         */
        private AbstractActivity activity;

        public SelectStorageItemFragment() {}

        /**
         * These argument keys must match the ones onCreate reads.
         */
        public static SelectStorageItemFragment newInstance(int bookId, int folderId, boolean removeFolders, boolean removeFiles) {
            SelectStorageItemFragment fragment = new SelectStorageItemFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("folderId", folderId);
            args.putBoolean("removeFolders", removeFolders);
            args.putBoolean("removeFiles", removeFiles);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (AbstractActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.bookId = getArguments().getInt("bookId");
            this.folderId = getArguments().getInt("folderId");
            this.itemId = getArguments().getInt("itemId");
            this.removeFolders = getArguments().getBoolean("removeFolders");
            this.removeFiles = getArguments().getBoolean("removeFiles");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View v = inflater.inflate(R.layout.recycler_view_with_fab_layout, parent, false);

            // Binding must come before setupView and the first fetch, because both use the bound
            // views.
            unbinder = ButterKnife.bind(this, v);

            setupView();
            // The first page is requested as soon as the view exists; its reply or failure hides
            // the progress layout that setupView shows.
            fetchStorageItems(0, DEFAULT_PAGING_COUNT, flexFilter);

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Nulls every bound view, so nothing may touch the views after this point.
            unbinder.unbind();
        }

        /**
         * Asks for a folder name and creates the folder; empty or null input is ignored and no
         * request is sent.
         */
        @OnClick(R.id.fab)
        public void fabListener() {
            TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(
                    getString(R.string.storage_new_folder),
                    null,
                    null,
                    TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT,
                    bookId);
            fragment.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String input) {
                    if (! TextUtils.isEmpty(input)) {
                        createFolder(input);
                    }
                }
            });
            fragment.show(getFragmentManager(), CreateOrEditFolderDialogFragment.DIALOG_TAG);
        }

        private void setupView() {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(),
                    PorterDuff.Mode.SRC_IN);

            emptyText.setWidgetIds(R.mipmap.ic_storage_256dp, R.string.empty_storage_title, R.string.empty_storage_folders);
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());

            fab.setColorNormal(activity.getBookColor());
            fab.setColorPressed(activity.getBookColorDarkTint());

            // The create-folder button is shown only when files are filtered out of the list.
            if (removeFiles) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(linearLayoutManager);
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Example: after the first page the list holds 50 items plus the loading row,
                    // 51 in all. With 10 rows on screen, 51 - 10 = 41, so the next page is fetched
                    // once the first visible row reaches 36, and it starts at offset 50. An
                    // adapter with one row or none never pages. This position is also the one
                    // appendResults scrolls back to.
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // The last row is the loading row, so the next page starts at the count minus one.
                    if (!loading && hasMore && adapter.getItemCount() > 1
                            && linearLayoutManager.getItemCount() - listView.getChildCount() <= firstVisiblePosition + visibleThreshold) {
                        // The flag is set before the request so that further scroll events during
                        // the request do not fire it again.
                        loading = true;
                        fetchStorageItems(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT, flexFilter);
                    }
                }
            });
            adapter = new StorageRecyclerAdapter(getContext(), bookId, StorageRecyclerAdapter.MODE_LIST, true);
            adapter.setListener(new StorageRecyclerAdapter.StorageListener() {
                // A folder tap returns the folder's id and name; a file tap below returns its
                // attachment's id instead.
                @Override
                public void onFolderSelected(int position) {
                    StorageItemModel item = adapter.getStorageItem(position);
                    Intent i = new Intent();
                    i.putExtra("folderId", item.getId());
                    i.putExtra("folderName", item.getName());
                    deliverResult(i);
                }

                // Settings taps are ignored in the picker.
                @Override
                public void onSettingsSelected(View v, int position) {
                }

                @Override
                public void onItemSelected(int position) {
                    StorageItemModel item = adapter.getStorageItem(position);
                    Intent i = new Intent();
                    i.putExtra("attachmentId", item.getAttachment().getId());
                    deliverResult(i);
                }
            });
            listView.setAdapter(adapter);

        }

        /**
         * With a target fragment, the result goes straight to that fragment's onActivityResult
         * under its request code and the activity stays open. Otherwise the intent becomes the
         * activity result and the activity finishes.
         */
        private void deliverResult(Intent i) {
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            } else {
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }

        /**
         * Merges a page into the adapter according to hasMore, which the caller has just set from
         * the same reply. Example: a first page of 50 with more to come leaves 50 items plus a
         * loading row. A last page of 12 then removes that row and adds the 12, giving 62 with no
         * loading row. An empty first page with nothing more shows the empty layout instead.
         */
        private void appendResults(List<StorageItemModel> results) {
            if(hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(results);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            } else if (adapter.getItemCount() == 0 && results != null && results.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                adapter.removeLoadingItem();
                adapter.addLineItems(results);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            }

            // Reset after each appended reply, so the scroll listener may request the next page.
            loading = false;
            // Returns the list to the row recorded by the scroll listener after the full data
            // refresh above.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Builds a paged request from the session, the book and the fragment's filter flags; a
         * folderId of 0 or less leaves the folder unset. The reply updates hasMore and the list on
         * the UI thread.
         */
        private void fetchStorageItems(int offset, int limit, String filter) {
            GetStorageItemsRequest request = new GetStorageItemsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(limit);
            request.setFlexFilter(filter);
            request.setRemoveFolders(removeFolders);
            request.setRemoveFiles(removeFiles);
            if (this.folderId > 0) {
                request.setFolderId(folderId);
            }

            V3BookService.getInstance(this.getActivity()).getStorageItems(request, new V3BookService.StorageItemsListener() {
                @Override
                public void onStorageItems(final StorageItemListModel model) {
                    // A reply that arrives after the fragment has left its activity is dropped.
                    // Otherwise the view work is posted to the UI thread, where isAdded is checked
                    // again because the fragment may detach in between.
                    if(getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasMore is updated before the isAdded check, and appendResults
                            // relies on it already holding this page's value.
                            hasMore = model.isHasMore();
                            if(! isAdded()) return;
                            progressLayout.setVisibility(View.GONE);
                            appendResults(model.getItems());
                        }
                    });
                }

                @Override
                public void onStorageItemsFailed() {
                    // A failed page only hides the progress layout; nothing is added to the list.
                    if(getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(! isAdded()) return;
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Creates a folder with the user's name inside the current folder, or with no folder set
         * when folderId is 0 or less, and shows progress until the reply. On success the returned
         * item is added to the adapter and the list refreshed; on failure only the progress layout
         * is hidden.
         */
        private void createFolder(String folderName) {
            progressLayout.setVisibility(View.VISIBLE);

            PostStorageItemRequest request = new PostStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setTypeId(StorageTypeEnum.FOLDER.getId());
            request.setBookId(bookId);
            request.setName(folderName);

            if(folderId > 0) {
                request.setFolderId(folderId);
            }

            V3BookService.getInstance(getActivity()).addItemToStorage(request, new V3BookService.AddStorageItemListener() {
                @Override
                public void onStorageItemAdded(final AddStorageItemResponseModel model) {
                    if(getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(! isAdded()) {
                                return;
                            }

                            progressLayout.setVisibility(View.GONE);

                            adapter.addNewItem(model.getItem());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onStorageItemFailed() {
                    if(getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(! isAdded()) return;
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }, null);
        }
    }
}
