/*
 * Shows the archived storage of one book as a paged two-column grid, with a breadcrumb trail in
 * the app bar for moving between folders. The activity builds the trail from its intent extras. If
 * the book's configuration is not yet in the database, it loads that first, and then it adds a
 * fragment for the starting folder. Opening a folder pushes a crumb and replaces the fragment;
 * back pops a crumb and shows the folder of the new last crumb. The fragment fetches pages of
 * items from the book service and appends them to its adapter, and it can unarchive or remove one
 * item, or the folder being shown, after a confirmation dialog. On save the trail is flattened
 * into three parallel lists, which are used to rebuild it on restore.
 */
package com.solvoto.devel.activity.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.StorageRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.storage.GetStorageItemsRequest;
import com.solvoto.devel.communication.storage.PostArchiveStorageItemRequest;
import com.solvoto.devel.communication.storage.PostRemoveStorageItemRequest;
import com.solvoto.devel.dialog.BottomSheetStorageArchivedFolderDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.StorageBreadcrumbLayout;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.storage.StorageItemListModel;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;
import com.solvoto.devel.widgets.GridItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class ArchivedStorageActivity extends AbstractActivity {

    private static final String LOG_TAG = ArchivedStorageActivity.class.getName();

    /**
     * Created anew in setupToolbar on every onCreate and used as a stack: addBreadcrumb pushes,
     * getBreadcrumb reads the last crumb and removeBreadcrumb drops it, as the save loop below
     * relies on.
     */
    private StorageBreadcrumbLayout breadcrumbLayout;

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.appBar_layout)
    LinearLayout appBarLayout;

    /**
     * The three extras are read back by setupToolbar and setupFragment; folderId 0 is the top
     * level, which setupToolbar already adds as the first crumb, so no second crumb is made for
     * it.
     */
    public static Intent makeIntent(Context context, int bookId, int folderId, String folderName) {
        Intent intent = new Intent(context, ArchivedStorageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("folderId", folderId);
        intent.putExtra("folderName", folderName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        // setupToolbar must run before restoreBreadcrumbs, because it creates the breadcrumb
        // layout that the restore clears and refills.
        setupToolbar();
        if (savedInstanceState != null) {
            restoreBreadcrumbs(savedInstanceState);
        }

        // On recreation the fragment manager restores the fragment in R.id.container, so adding
        // one here again would stack a second fragment. setupToolbar still runs every time and
        // builds the trail from the intent extras; the saved crumbs then replace it.
        if (savedInstanceState == null) {
            showProgressBar();

            // A missing extra gives book 0, which is then used for the database check and the
            // fragment alike.
            int bookId = getIntent().getIntExtra("bookId", 0);

            // When the configuration is missing, getBookAllData loads it and the fragment is added
            // only later in onGetBookAll; otherwise the fragment is added at once.
            if (!DatabaseService.isBookConfigStoredInDatabase(this, bookId)) {
                getBookAllData(bookId);
            } else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    /**
     * Pops the crumb of the folder being shown and then shows the new last one. Example: trail [0,
     * 12, 34] becomes [0, 12] and folder 12 is shown; then [0] shows folder 0; the next back
     * empties the trail and leaves the activity. The fragment also calls this after unarchiving or
     * removing the current folder, so that folder's crumb is dropped and its parent shown.
     */
    @Override
    public void onBackPressed() {
        breadcrumbLayout.removeBreadcrumb();

        if (breadcrumbLayout.hasBreadcrumbs()) {
            StorageBreadcrumbLayout.StorageBreadcrumb folder = breadcrumbLayout.getBreadcrumb();
            navigate(folder.getBookId(), folder.getFolderId());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the keyboard and then behaves like back; false is returned for every
        // item, the handled home item included.
        switch(item.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.closeKeyboardIfShown(this);
                onBackPressed();
                break;
        }

        return false;
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        setupFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<Integer> bookIds = new ArrayList<>();
        ArrayList<Integer> folderIds = new ArrayList<>();
        ArrayList<String> folderNames = new ArrayList<>();
        while (breadcrumbLayout.hasBreadcrumbs()) {
            StorageBreadcrumbLayout.StorageBreadcrumb breadcrumb = breadcrumbLayout.getBreadcrumb();
            bookIds.add(0, breadcrumb.getBookId());
            folderIds.add(0, breadcrumb.getFolderId());
            folderNames.add(0, breadcrumb.getFolderName());
            breadcrumbLayout.removeBreadcrumb();
        }
        for (int i = 0; i < folderIds.size(); i++) {
            breadcrumbLayout.addBreadcrumb(bookIds.get(i), folderIds.get(i), folderNames.get(i));
        }
        outState.putIntegerArrayList("breadcrumbBookIds", bookIds);
        outState.putIntegerArrayList("breadcrumbFolderIds", folderIds);
        outState.putStringArrayList("breadcrumbFolderNames", folderNames);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.navigator_layout);
    }

    public void navigate(int bookId, int folderId) {
        // replace keeps one fragment in the container; commitAllowingStateLoss lets this run even
        // after state was saved, at the cost of the change being lost if the activity is then
        // recreated.
        ArchivedStorageFragment fragment = ArchivedStorageFragment.newInstance(bookId, folderId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Called by the fragment just before navigate when a folder is opened, so the trail's last
     * crumb matches the folder shown.
     */
    public void addBreadcrumb(int bookId, int folderId, String folderName) {
        breadcrumbLayout.addBreadcrumb(bookId, folderId, folderName);
    }

    private void setupToolbar() {
        // All crumb taps navigate within the intent's book, whatever book the tapped crumb holds.
        int bookId = getIntent().getIntExtra("bookId", 0);
        int folderId = getIntent().getIntExtra("folderId", 0);
        String folderName = getIntent().getStringExtra("folderName");

        setTitle(getString(R.string.storage_archived));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setColorsForBook(bookId);

        breadcrumbLayout = new StorageBreadcrumbLayout(this);
        breadcrumbLayout.setListener(new StorageBreadcrumbLayout.StorageBreadcrumbListener() {
            @Override
            public void onStorageBreadCrumbPressed(int folderId) {
                navigate(bookId, folderId);
            }

            @Override
            public void onLastStorageBreadCrumbPressed() {
                // Tapping the last crumb opens the action sheet for the folder currently shown
                // instead of navigating.
                showArchivedStorageFolderDialogFragment();
            }
        });
        // The trail always starts with folder 0 under the branded "my storage" label, followed by
        // the starting folder from the intent unless that is folder 0 itself.
        breadcrumbLayout.addBreadcrumb(bookId, 0, BrandingService.replaceStorage(this, bookId, getString(R.string.storage_my_storage)));
        if (folderId != 0) {
            breadcrumbLayout.addBreadcrumb(bookId, folderId, folderName);
        }
        appBarLayout.addView(breadcrumbLayout);

        // update appBar with book color
        appBar.setBackgroundColor(bookColor);
    }

    /**
     * Leaves the trail built from the intent when any saved list is missing; otherwise it clears
     * that trail and rebuilds it in the saved order. The three lists are indexed by the size of
     * folderIds, so they must be of equal length, as onSaveInstanceState writes them.
     */
    private void restoreBreadcrumbs(Bundle savedInstanceState) {
        ArrayList<Integer> bookIds = savedInstanceState.getIntegerArrayList("breadcrumbBookIds");
        ArrayList<Integer> folderIds = savedInstanceState.getIntegerArrayList("breadcrumbFolderIds");
        ArrayList<String> folderNames = savedInstanceState.getStringArrayList("breadcrumbFolderNames");
        if (bookIds == null || folderIds == null || folderNames == null) {
            return;
        }
        while (breadcrumbLayout.hasBreadcrumbs()) {
            breadcrumbLayout.removeBreadcrumb();
        }
        for (int i = 0; i < folderIds.size(); i++) {
            breadcrumbLayout.addBreadcrumb(bookIds.get(i), folderIds.get(i), folderNames.get(i));
        }
    }

    /**
     * Uses add rather than replace because it runs only when there is no saved state, when the
     * container is still empty; later folder changes go through navigate.
     */
    private void setupFragment() {
        ArchivedStorageFragment fragment = ArchivedStorageFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                getIntent().getIntExtra("folderId", 0));
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Null until the first fragment is added. The cast requires that the container only ever holds
     * an ArchivedStorageFragment, which add and replace in this class keep.
     */
    private ArchivedStorageFragment getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            return (ArchivedStorageFragment) fragment;
        }
        return null;
    }

    private void showArchivedStorageFolderDialogFragment() {
        // The last crumb is the folder being shown; it is captured when the sheet opens, so the
        // folder id used by the later dialog is the one from that moment. Passing true as
        // fromNavBar makes the fragment press back on success, dropping this crumb.
        final StorageBreadcrumbLayout.StorageBreadcrumb breadcrumb = breadcrumbLayout.getBreadcrumb();
        BottomSheetStorageArchivedFolderDialogFragment fragment = BottomSheetStorageArchivedFolderDialogFragment.newInstance(breadcrumb.getFolderName());
        fragment.setListener(new BottomSheetStorageArchivedFolderDialogFragment.StorageArchivedFolderListener() {
            @Override
            public void onStorageUnarchiveFolder() {
                ArchivedStorageFragment fragment = getFragment();
                if (null != fragment) {
                    fragment.showUnarchivedDialog(breadcrumb.getFolderId(), true);
                }
            }

            @Override
            public void onStorageRemoveFolder() {
                ArchivedStorageFragment fragment = getFragment();
                if (null != fragment) {
                    fragment.showRemoveDialog(breadcrumb.getFolderId(), true);
                }
            }
        });
        fragment.show(getSupportFragmentManager(), BottomSheetStorageArchivedFolderDialogFragment.DIALOG_TAG);
    }

    /**
     * Lists one folder, or the top level for folder 0, of one book's archived storage. It shares
     * paging state between the scroll listener, fetchStorageItems and appendResults. The adapter
     * keeps a loading row at the end while the server reports more items.
     */
    public static class ArchivedStorageFragment extends AbstractFragment {

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;

        private Unbinder unbinder;

        private StorageRecyclerAdapter adapter;
        private GridItemOffsetDecoration itemDecoration;

        private AbstractActivity activity;
        private String flexFilter;

        private int folderId;
        private int bookId;

        /**
         * Set when a page request starts and cleared in appendResults, so further scroll events
         * don't start a second request for the same page.
         */
        private boolean loading;
        /**
         * Taken from the last response; appendResults uses it to decide whether a loading row
         * stays at the end, and the scroll listener uses it to decide whether to fetch.
         */
        private boolean hasMore;
        /**
         * Updated on every scroll, and scrolled back to after each append so that the full rebuild
         * of the list does not move the view.
         */
        private int firstVisiblePosition;
        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * How many rows before the end a new page is requested.
         */
        private int visibleThreshold = 5;

        /**
         * Written by the two dialog methods and read in the success callbacks; true makes a
         * success press back instead of removing a row.
         */
        private boolean fromNavBar;

        /**
         * Needs the grid's span count of 2: every other type takes one span, so those items sit
         * two to a row. The same lookup is passed to the item decoration. It reads adapter, which
         * setupView assigns before the list gets it.
         */
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 2 take the full row width
                switch (adapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        };

        public ArchivedStorageFragment() {}

        /**
         * Ids go into the arguments rather than fields so that a fragment recreated by the system
         * gets them back in onCreate.
         */
        public static ArchivedStorageFragment newInstance(int bookId, int folderId) {
            ArchivedStorageFragment fragment = new ArchivedStorageFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("folderId", folderId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host must be an AbstractActivity; its book color tints the progress bar, the
            // scroll bar and the dialog buttons.
            activity = (AbstractActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            folderId = getArguments().getInt("folderId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.basic_storage_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // Every new view gets a fresh adapter and fetches the first page again from offset 0,
            // 50 items at a time.
            setupView();
            fetchStorageItems(0, DEFAULT_PAGING_COUNT, flexFilter);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");

            // Nulls the bound views; the response callbacks check isAdded before touching them.
            unbinder.unbind();
        }

        private void setupView() {
            // The progress layer stays until the first response or failure, and the empty view
            // stays hidden until a response shows there are no items.
            progressLayout.setVisibility(View.VISIBLE);

            progressBar.getIndeterminateDrawable()
                    .setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            emptyText.setWidgetIds(R.mipmap.ic_storage_256dp, R.string.empty_storage_archived_title, R.string.empty_storage_archived_items);
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

            listView.setLayoutManager(gridLayoutManager);
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Example: 50 items plus the loading row make 51 rows; with 10 rows on screen
                    // and the first visible at 36, 51 - 10 = 41 <= 36 + 5, so the next page is
                    // fetched from offset 50. The count must be above 1 so the loading row alone
                    // never starts paging.
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    // The last row is the loading row, so the next page starts at the count minus one.
                    if (!loading && hasMore && adapter.getItemCount() > 1
                            && gridLayoutManager.getItemCount() - listView.getChildCount() <= firstVisiblePosition + visibleThreshold) {
                        loading = true;
                        fetchStorageItems(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT, flexFilter);
                    }
                }
            });

            // Gives a 4 dp offset in pixels as the third value; the two zeros are passed as they
            // stand.
            itemDecoration = new GridItemOffsetDecoration(spanSizeLookup, 0, 0,
                    (int) UiUtils.pxFromDp(getContext(), 4));
            listView.addItemDecoration(itemDecoration);

            adapter = new StorageRecyclerAdapter(getContext(), bookId, StorageRecyclerAdapter.MODE_GRID, false);
            adapter.setListener(new StorageRecyclerAdapter.StorageListener() {
                @Override
                public void onFolderSelected(int position) {
                    // Inside this activity the folder is opened in place, with a new crumb and a
                    // replaced fragment; under any other host a new ArchivedStorageActivity is
                    // started for it.
                    final StorageItemModel itemModel = adapter.getStorageItem(position);

                    if (getActivity() instanceof ArchivedStorageActivity) {
                        ArchivedStorageActivity activity = ((ArchivedStorageActivity)getActivity());
                        activity.addBreadcrumb(bookId, itemModel.getId(), itemModel.getName());
                        activity.navigate(bookId, itemModel.getId());
                    } else {
                        Intent intent = ArchivedStorageActivity.makeIntent(getContext(), bookId, itemModel.getId(), itemModel.getName());
                        startActivity(intent);
                    }
                }

                @Override
                public void onSettingsSelected(View view, int position) {
                    final StorageItemModel itemModel = adapter.getStorageItem(position);

                    // Item actions pass false as fromNavBar, so a success removes just this row
                    // from the list.
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_archived_storage_options, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.unarchive:
                                    showUnarchivedDialog(itemModel.getId(), false);
                                    break;
                                case R.id.remove:
                                    showRemoveDialog(itemModel.getId(), false);
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }

                @Override
                public void onItemSelected(int position) {

                }
            });

            listView.setAdapter(adapter);
        }

        /**
         * Three cases. While more pages remain, the loading row is taken off, the items are added
         * and a new loading row goes back at the end, where the scroll listener's offset math
         * expects it. An empty adapter with an empty response shows the empty view. Otherwise this
         * is the last page: the loading row is removed and not re-added, and because hasMore is
         * now false, paging stops.
         */
        private void appendResults(List<StorageItemModel> items) {
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(items);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();

                emptyText.setVisibility(View.GONE);
            } else if (adapter.getItemCount() == 0 && items != null && items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                adapter.removeLoadingItem();
                adapter.addLineItems(items);
                adapter.notifyDataSetChanged();

                emptyText.setVisibility(View.GONE);
            }

            // Cleared on every response, so the scroll listener can ask for the next page.
            loading = false;

            listView.scrollToPosition(firstVisiblePosition);

            updateListDecorator();
        }

        private void showUnarchivedDialog(final int itemId, final boolean fromNavBar) {
            // Kept on the fragment instead of being passed to the request, so the success callback
            // sees whatever the most recently opened dialog stored.
            this.fromNavBar = fromNavBar;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.storage_unarchive_title);
            builder.content(R.string.storage_unarchive_description);
            builder.positiveText(R.string.storage_unarchive_submit);
            builder.positiveColor(activity.getBookColor());
            builder.negativeText(android.R.string.cancel);
            builder.negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The request starts before the dialog closes; the progress layer covers the
                    // list until the answer arrives.
                    unarchiveItem(itemId);

                    dialog.dismiss();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        private void showRemoveDialog(final int itemId, final boolean fromNavBar) {
            // Same flow as showUnarchivedDialog, but the positive button runs removeItem.
            this.fromNavBar = fromNavBar;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.storage_remove_title);
            builder.content(R.string.storage_remove_description);
            builder.positiveText(R.string.storage_remove_submit);
            builder.positiveColor(activity.getBookColor());
            builder.negativeText(android.R.string.cancel);
            builder.negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    removeItem(itemId);

                    dialog.dismiss();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        // passes the counts of view types 1 and 3 to the grid decoration
        private void updateListDecorator() {
            // Runs after each append and each single-item removal, so the decoration's offsets
            // follow the adapter's current counts.
            int folderSmallCount = adapter.getCountForType(1);
            int imageSmallCount = adapter.getCountForType(3);
            itemDecoration.updateCounts(folderSmallCount, imageSmallCount);
        }

        private void fetchStorageItems(int offset, int limit, String flexFilter) {
            GetStorageItemsRequest request = new GetStorageItemsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(limit);
            request.setFlexFilter(flexFilter);
            // A positive folder id lists that folder. Folder 0, the top level, sends no folder and
            // asks for archived items instead.
            if (folderId > 0) {
                request.setFolderId(folderId);
            } else {
                request.setIncludeArchived(true);
            }

            V3BookService.getInstance(getActivity()).getStorageItems(request, new V3BookService.StorageItemsListener() {
                @Override
                public void onStorageItems(final StorageItemListModel model) {
                    // Responses may arrive off the main thread, so the work is posted to the UI
                    // thread. It is skipped if the fragment has no activity, and it checks isAdded
                    // again because the fragment may be detached by the time the runnable runs.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the isAdded check, so it is stored even when the result
                            // itself is dropped.
                            hasMore = model.isHasMore();

                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                appendResults(model.getItems());
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemsFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Sends the single id and shows the progress layer until the answer arrives. On success
         * from the breadcrumb sheet it resets fromNavBar and presses back, which drops the current
         * folder's crumb and shows its parent. Otherwise it takes the row out of the adapter,
         * refreshes the decoration counts and shows the empty view once no rows are left.
         */
        private void unarchiveItem(final int itemId) {
            this.progressLayout.setVisibility(View.VISIBLE);

            PostArchiveStorageItemRequest request = new PostArchiveStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setItemIds(itemId);

            V3BookService.getInstance(getContext()).unarchiveStorageItem(request, new V3BookService.UnarchiveStorageItemListener() {
                @Override
                public void onStorageItemUnarchived() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);

                                if (fromNavBar) {
                                    fromNavBar = false;
                                    getActivity().onBackPressed();
                                } else {
                                    adapter.removeItem(itemId);
                                    adapter.notifyDataSetChanged();

                                    updateListDecorator();

                                    if (adapter.getItemCount() == 0) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemUnarchiveFailed() {
                    // A failed unarchive only hides the progress layer; the item stays listed.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Same flow as unarchiveItem, except that the id is sent as a string and the server call
         * removes the item.
         */
        private void removeItem(final int itemId) {
            this.progressLayout.setVisibility(View.VISIBLE);

            PostRemoveStorageItemRequest request = new PostRemoveStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setItemIds(String.valueOf(itemId));

            V3BookService.getInstance(getContext()).removeStorageItem(request, new V3BookService.RemoveStorageItemListener() {
                @Override
                public void onStorageItemRemoved() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);

                                if (fromNavBar) {
                                    fromNavBar = false;
                                    getActivity().onBackPressed();
                                } else {
                                    adapter.removeItem(itemId);
                                    adapter.notifyDataSetChanged();

                                    updateListDecorator();

                                    if (adapter.getItemCount() == 0) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemRemoveFailed() {
                    // A failed removal only hides the progress layer; the item stays listed.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }
}
