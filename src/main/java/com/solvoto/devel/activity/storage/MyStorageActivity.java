/*
 * Shows one book's storage as a browsable two-column grid. The activity keeps a breadcrumb trail
 * in the app bar and swaps a MyStorageFragment into R.id.container for each folder. The fragment
 * pages items from the book service, creates folders and file uploads, and renames, moves and
 * archives items. Folder taps push a crumb and replace the page; back and crumb taps return to an
 * earlier folder. After recreation the trail comes from saved state while the fragment manager
 * restores the page, and the fragment reloads its list on move events and socket media-updated
 * commands.
 */
package com.solvoto.devel.activity.storage;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.StorageRecyclerAdapter;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.storage.GetStorageItemsRequest;
import com.solvoto.devel.communication.storage.PostArchiveStorageItemRequest;
import com.solvoto.devel.communication.storage.PostStorageItemRequest;
import com.solvoto.devel.communication.storage.PutStorageItemRequest;
import com.solvoto.devel.dialog.BottomSheetStorageDialogFragment;
import com.solvoto.devel.dialog.BottomSheetStorageFolderDialogFragment;
import com.solvoto.devel.dialog.CreateOrEditFolderDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.MediaUploadFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.layout.StorageBreadcrumbLayout;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.storage.AddStorageItemResponseModel;
import com.solvoto.devel.model.storage.StorageItemListModel;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.model.storage.StorageTypeEnum;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;
import com.solvoto.devel.widgets.GridItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the storage of one book as a MyStorageFragment page in R.id.container for the opened
 * folder, with a breadcrumb bar in the app bar. Back and breadcrumb taps replace the page with the
 * target folder's.
 */
public class MyStorageActivity extends AbstractActivity {

    private static final String LOG_TAG = MyStorageActivity.class.getCanonicalName();

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.appBar_layout)
    LinearLayout appBarLayout;

    /**
     * Crumb trail shown in the app bar; the last crumb is the folder on screen and the first is
     * the storage root with folder id 0.
     */
    private StorageBreadcrumbLayout breadcrumbLayout;

    /**
     * setupToolbar and setupFragment read these extras back; a missing bookId or folderId reads as
     * 0, and folder 0 is the root, for which fetches send no folder id.
     */
    public static Intent makeIntent(Context context, int bookId, int folderId, String folderName) {
        Intent launchIntent = new Intent(context, MyStorageActivity.class);
        launchIntent.putExtra("bookId", bookId);
        launchIntent.putExtra("folderId", folderId);
        launchIntent.putExtra("folderName", folderName);
        return launchIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // setupToolbar has just put back the root and launch crumbs; restoring replaces them with
        // the saved trail.
        if (savedInstanceState != null) {
            restoreBreadcrumbs(savedInstanceState);
        }

        // With saved state the fragment manager brings back the last page itself, so a page is
        // only added on a fresh start; adding one here too would stack a second fragment in the
        // container.
        if (savedInstanceState == null) {
            showProgressBar();
            int bookId = getIntent().getIntExtra("bookId", 0);
            // The page needs the book's stored config, so when it is absent the page is built
            // later in onGetBookAll, once the book data has arrived.
            if (!DatabaseService.isBookConfigStoredInDatabase(this, bookId)) {
                // get the book all
                getBookAllData(bookId);
            } else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The current folder's crumb is popped first, so the crumb now on top is the folder to
        // return to. Example: with crumbs root, A, B and B on screen, back pops B and shows A;
        // with only root left, back empties the trail and the activity closes the usual way.
        breadcrumbLayout.removeBreadcrumb();

        if (breadcrumbLayout.hasBreadcrumbs()) {
            StorageBreadcrumbLayout.StorageBreadcrumb breadcrumb = breadcrumbLayout.getBreadcrumb();
            // The page for that folder replaces the current one.
            navigate(breadcrumb.getBookId(), breadcrumb.getFolderId());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back, so it climbs one folder instead of leaving the activity;
            // the keyboard is closed first.
            case android.R.id.home:
                KeyboardUtils.closeKeyboardIfShown(this);
                onBackPressed();
                return false;
        }
        return false;
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAll) {
        hideProgressBar();
        setupFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<Integer> bookIds = new ArrayList<>();
        ArrayList<Integer> folderIds = new ArrayList<>();
        ArrayList<String> folderNames = new ArrayList<>();
        // The trail is read by repeatedly taking the top crumb and popping it, inserting each at
        // index 0 to keep root-first order, then pushing them all back. Example: root, A, B pops
        // as B, A, root, the lists end as root, A, B, and the layout is rebuilt unchanged.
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
        // Three parallel lists matched by index; restoreBreadcrumbs reads them back under the same
        // keys.
        outState.putIntegerArrayList("breadcrumbBookIds", bookIds);
        outState.putIntegerArrayList("breadcrumbFolderIds", folderIds);
        outState.putStringArrayList("breadcrumbFolderNames", folderNames);
    }

    @Override
    protected void setView() {
        // Layout holding R.id.container and the app bar views bound above.
        setContentView(R.layout.navigator_layout);
    }


    // --------------------------------------------
    // public methods
    // --------------------------------------------

    public void navigate(int bookId, int folderId) {
        // commitAllowingStateLoss lets navigation after state saving go through instead of
        // throwing, at the cost that the transaction may be lost on restore.
        MyStorageFragment fragment = MyStorageFragment.newInstance(bookId, folderId);
        // replace drops the current page and nothing is added to the back stack; the crumb trail
        // alone records where back should go.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Callers push the crumb before navigate, so back can later return to the folder being left.
     */
    public void addBreadcrumb(int bookId, int folderId, String folderName) {
        breadcrumbLayout.addBreadcrumb(bookId, folderId, folderName);
    }

    /**
     * Swaps the last crumb in place, keeping the trail's depth; used after the open folder is
     * renamed so the bar shows the new name.
     */
    public void removeAndAddLastBreadcrumb(int bookId, int folderId, String folderName) {
        breadcrumbLayout.removeBreadcrumb();
        breadcrumbLayout.addBreadcrumb(bookId, folderId, folderName);
    }

    // --------------------------------------------
    // private methods
    // --------------------------------------------


    private void setupToolbar() {
        // Runs on every onCreate, including recreation, so the bar starts with just the root crumb
        // and the launch folder; after recreation onCreate then restores the saved crumbs.
        int bookId = getIntent().getIntExtra("bookId", 0);
        int folderId = getIntent().getIntExtra("folderId", 0);
        String folderName = getIntent().getStringExtra("folderName");

        setTitle(getString(R.string.storage_my_storage));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setColorsForBook(bookId);

        // Built in code and added to the bar's layout, so each onCreate makes a fresh trail that
        // must be restored from saved state.
        breadcrumbLayout = new StorageBreadcrumbLayout(this);
        breadcrumbLayout.setListener(new StorageBreadcrumbLayout.StorageBreadcrumbListener() {
            // Tapping an earlier crumb shows that folder of the launch book in place of the
            // current page.
            @Override
            public void onStorageBreadCrumbPressed(int folderId) {
                // reclicking stuff in the breadcrumbs
                // I want to navigate to that fragment
                navigate(bookId, folderId);
            }

            // Tapping the crumb of the open folder opens its folder actions instead of navigating.
            @Override
            public void onLastStorageBreadCrumbPressed() {
                showStorageFolderDialogFragment();
            }
        });
        // The root crumb always comes first, with folder id 0 and a title passed through
        // BrandingService for this book.
        breadcrumbLayout.addBreadcrumb(bookId, 0, BrandingService.replaceStorage(this, bookId, getString(R.string.storage_my_storage)));
        breadcrumbLayout.addBreadcrumb(bookId, folderId, folderName);

        appBarLayout.addView(breadcrumbLayout);

        appBar.setBackgroundColor(bookColor);
    }

    /**
     * Missing lists leave the crumbs setupToolbar built; otherwise the trail is cleared and
     * rebuilt root-first from the three lists, which onSaveInstanceState wrote at equal length.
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

    // setup the initial fragment
    private void setupFragment() {
        // Reads the launch ids again, so the first page is the launch folder; add is used because
        // the container is still empty on a fresh start.
        MyStorageFragment fragment = MyStorageFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                getIntent().getIntExtra("folderId", 0));
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }


    /**
     * Returns whatever sits in the container cast to the storage page, or null when no page has
     * been added yet, such as while book data is still loading.
     */
    private MyStorageFragment getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            return (MyStorageFragment) fragment;
        }
        return null;
    }

    // --------------------------------------------
    // storage
    // --------------------------------------------

    private void showStorageFolderDialogFragment() {
        // The crumb is taken when the sheet opens, so its actions apply to the folder then on
        // screen. Move and archive pass true so the page backs out to the parent afterwards;
        // rename passes true so the last crumb takes the new name.
        final StorageBreadcrumbLayout.StorageBreadcrumb breadcrumb = breadcrumbLayout.getBreadcrumb();

        BottomSheetStorageFolderDialogFragment dialog = BottomSheetStorageFolderDialogFragment.newInstance(breadcrumb.getFolderName());
        dialog.setListener(new BottomSheetStorageFolderDialogFragment.StorageFolderListener() {
            @Override
            public void onStorageMoveFolder() {
                MyStorageFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showMoveDialog(breadcrumb.getFolderId(), true);
                }
            }

            @Override
            public void onStorageRenameFolder() {
                MyStorageFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showRenameDialog(breadcrumb.getFolderId(), breadcrumb.getFolderName(), true);
                }
            }

            @Override
            public void onStorageArchiveFolder() {
                MyStorageFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showArchivedDialog(breadcrumb.getFolderId(), true);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), BottomSheetStorageFolderDialogFragment.DIALOG_TAG);
    }


    // --------------------------------------------
    // MyStorageFragment
    // --------------------------------------------

    public static class MyStorageFragment extends MediaUploadFragment {

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;
        @BindView(R.id.fab)
        FloatingActionButton fab;

        /**
         * Replaced on every setupView, so a reload starts from an empty list.
         */
        private StorageRecyclerAdapter adapter;
        private GridItemOffsetDecoration itemDecoration;
        private RecyclerView.OnScrollListener scrollListener;

        private int bookId;
        private int folderId;
        private String flexFilter;

        /**
         * Set while an upload reports progress and cleared when it ends or a page arrives; while
         * set, choosing upload shows a busy notice instead of the file chooser.
         */
        private boolean pendingEndpointCall;
        /**
         * Keeps the scroll listener from asking for the next page while one is in flight;
         * appendResults clears it.
         */
        private boolean loading;
        /**
         * Taken from the last page's response; false stops paging and tells appendResults not to
         * keep a loading row at the end.
         */
        private boolean hasMore;
        /**
         * True when a move or archive started from the crumb sheet for the open folder; the next
         * move event or archive success then backs out of this folder and resets it.
         */
        private boolean fromNavBar;

        /**
         * Saved on every scroll and restored after each page is appended, so the refreshed list
         * does not jump to the top.
         */
        private int firstVisiblePosition;

        /**
         * Page size for every fetch.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * Links the add sheet's result back to onActivityResult through setTargetFragment.
         */
        private final int RC_ADD_STORAGE_ITEM = 55;

        /**
         * How many rows before the end the next page is requested.
         */
        private int visibleThreshold = 5;

        public MyStorageFragment() {
        }

        /**
         * Ids go through arguments so the fragment system can recreate the page with them.
         */
        public static MyStorageFragment newInstance(int bookId, int folderId) {
            MyStorageFragment fragment = new MyStorageFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("folderId", folderId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            folderId = getArguments().getInt("folderId");

            // Guarded because loadSockets registers too, and EventBus throws when the same
            // subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on each resume so the socket client gets set up if it is not yet, and EventBus
            // registration is ensured again.
            loadSockets();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = inflater.inflate(R.layout.my_storage_layout, container, false);
            // Views must be bound before setupView, which uses them all.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            // Each new view reloads from offset 0 with one page of DEFAULT_PAGING_COUNT items.
            fetchStorageItems(0, DEFAULT_PAGING_COUNT, flexFilter);

            return view;
        }

        @Override
        public void onDestroy() {
            // Unregistered only here, not on pause.
            super.onDestroy();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the add sheet's OK result is handled here; the chosen action arrives in the
            // returnResult extra.
            if (requestCode == RC_ADD_STORAGE_ITEM && resultCode == Activity.RESULT_OK) {
                int returnResult = data.getIntExtra("returnResult", 0);

                if (returnResult == BottomSheetStorageDialogFragment.UPLOAD_RESULT) {
                    // An upload still reporting progress blocks starting another.
                    if (!pendingEndpointCall) {
                        attachmentChooserIntent();
                    } else {
                        new MaterialDialog.Builder(getActivity())
                                .content(R.string.community_upload_in_progress)
                                .positiveText(android.R.string.ok)
                                .show();
                    }
                } else if (returnResult == BottomSheetStorageDialogFragment.FOLDER_RESULT) {
                    showAddFolderDialog();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(final EventBusActionType eventBusActionType) {
            // A move started from the crumb sheet moved the folder on screen, so the page backs
            // out to its parent; any other move rebuilds the list and reloads from the first page.
            if (EventBusActionType.MOVE_STORAGE_ITEM.equals(eventBusActionType)) {
                LogUtils.d(LOG_TAG, "received event MOVE_STORAGE_ITEM");

                if (fromNavBar) {
                    fromNavBar = false;
                    getActivity().onBackPressed();
                } else {
                    setupView();
                    fetchStorageItems(0, DEFAULT_PAGING_COUNT, flexFilter);
                }
            }
        }

        /**
         * Opens the add sheet targeted at this fragment, so its choice comes back through
         * onActivityResult with RC_ADD_STORAGE_ITEM.
         */
        @OnClick(R.id.fab)
        public void fabListener() {
            BottomSheetStorageDialogFragment dialog = new BottomSheetStorageDialogFragment();
            dialog.setTargetFragment(this, RC_ADD_STORAGE_ITEM);
            dialog.show(getFragmentManager(), BottomSheetStorageDialogFragment.DIALOG_TAG);
        }

        // handle attachment
        @Override
        public void handleMediaAttachment(Attachment attachment) {
            // The chosen attachment is stored as a file item in the open folder.
            createItem(attachment);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SocketCommandModel payload) {
            // Media changes pushed over the socket trigger a full rebuild and first-page reload.
            if ("s/media/updated".equals(payload.getCommand())) {
                LogUtils.d(LOG_TAG, "received event MEDIA_UPDATED");
                // reload the items
                setupView();
                fetchStorageItems(0, DEFAULT_PAGING_COUNT, flexFilter);
            }
        }

        // --------------------------------------------
        // item actions
        // --------------------------------------------

        public void showArchivedDialog(final int itemId, boolean fromNavBar) {
            // Recorded before the dialog, because archiveItem's success callback reads it to
            // choose between backing out and removing the row.
            this.fromNavBar = fromNavBar;

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.storage_archive_title)
                    .content(R.string.storage_archive_description)
                    .positiveText(R.string.storage_archive_submit)
                    .positiveColor(activity.getBookColor())
                    .negativeText(android.R.string.cancel)
                    .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                            archiveItem(itemId);
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        public void showRenameDialog(final int itemId, String name, final boolean isFolderPanel) {
            // Pre-fills the current name; isFolderPanel is carried through to renameItem so the
            // crumb of the open folder can be renamed too.
            TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.storage_rename_title), name, null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
            dialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String text) {
                    renameItem(itemId, text, isFolderPanel);
                }
            });
            dialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        public void showMoveDialog(int itemId, boolean fromNavBar) {
            this.fromNavBar = fromNavBar;

            // Opens the picker in another activity with this item to move; nothing here waits for
            // a result, the page reacts to MOVE_STORAGE_ITEM events instead.
            Intent launchIntent = StorageItemNavigatorActivity.makeIntent(getActivity(), bookId, 0, itemId, getString(R.string.storage_move_folder_title), false, true);
            startActivity(launchIntent);
        }


        // --------------------------------------------
        // section for displaying dialog fragments
        // --------------------------------------------

        private void showAddFolderDialog() {
            TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.storage_new_folder), null, null,
                    TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
            dialog.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String text) {
                    // Empty names are dropped without a request.
                    if (!TextUtils.isEmpty(text)) {
                        createFolder(text);
                    }
                }
            });
            dialog.show(getFragmentManager(), CreateOrEditFolderDialogFragment.DIALOG_TAG);
        }

        // ------------------------------------------------
        // initial setup
        // ------------------------------------------------

        // setup sockets
        private void loadSockets() {

            // Initialises and connects the shared socket client only when it is not initialised
            // yet; a failed initialize skips the connect.
            if (!WebSocketClient.getInstance().isInitialized()) {
                if (WebSocketClient.getInstance().initialize()) {
                    WebSocketClient.getInstance().connect();
                }
            }

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // perform initial view setup
        private void setupView() {
            // Rebuilds the whole list: shows the progress overlay, tints views with the book
            // colour, and installs a fresh grid, scroll listener, decoration and adapter. Every
            // full reload calls this first, so the old listener and decoration are removed before
            // new ones are added.
            progressLayout.setVisibility(View.VISIBLE);

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            emptyText.setWidgetIds(R.mipmap.ic_storage_256dp, R.string.empty_storage_title, R.string.empty_storage_items);
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());
            fab.setColorNormal(activity.getBookColor());
            fab.setColorPressed(activity.getBookColorDarkTint());

            // Two columns; spanSizeLookup lets some view types take the full row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(spanSizeLookup);
            listView.setLayoutManager(layoutManager);
            // Keeps a single scroll listener; without the removal each reload would add another
            // and fire duplicate page fetches.
            if (scrollListener != null) {
                listView.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // The last row is the loading row, so the next page starts at the count minus one.
                    if (!loading && hasMore && adapter.getItemCount() > 1
                            && layoutManager.getItemCount() - listView.getChildCount() <= firstVisiblePosition + visibleThreshold) {
                        // Example: with 50 items plus the loading row the layout counts 51; with
                        // 10 children visible, paging starts once the first visible position
                        // reaches 36 (51 − 10 ≤ 36 + 5), and the fetch asks for offset 50.
                        loading = true;
                        fetchStorageItems(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT, flexFilter);
                    }
                }
            };
            listView.addOnScrollListener(scrollListener);

            // The old decoration is removed so its offsets are not applied twice.
            if (itemDecoration != null) {
                listView.removeItemDecoration(itemDecoration);
            }
            // 4dp spacing; the decoration shares the span lookup and gets its type counts later
            // through updateListDecorator.
            itemDecoration = new GridItemOffsetDecoration(spanSizeLookup, 0, 0, (int) UiUtils.pxFromDp(getContext(), 4));
            listView.addItemDecoration(itemDecoration);

            // A fresh adapter starts empty, so each setupView must be followed by a fetch from
            // offset 0.
            adapter = new StorageRecyclerAdapter(getContext(), bookId, StorageRecyclerAdapter.MODE_GRID, false);
            adapter.setListener(new StorageRecyclerAdapter.StorageListener() {
                @Override
                public void onFolderSelected(int position) {
                    final StorageItemModel item = adapter.getStorageItem(position);

                    // Inside this activity a folder tap pushes a crumb and swaps the page; in any
                    // other host it starts a new storage activity for that folder.
                    if (getActivity() instanceof MyStorageActivity) {
                        MyStorageActivity activity = (MyStorageActivity) getActivity();
                        activity.addBreadcrumb(bookId, item.getId(), item.getName());
                        activity.navigate(bookId, item.getId());
                    } else {
                        Intent launchIntent = makeIntent(getContext(), bookId, item.getId(), item.getName());
                        startActivity(launchIntent);
                    }
                }

                @Override
                public void onItemSelected(int position) {
                    //  continuing on one press does nothing in this experience
                }

                @Override
                public void onSettingsSelected(View v, int position) {

                    // show popup menu for the appropriate service
                    final StorageItemModel itemModel = adapter.getStorageItem(position);

                    // Folders and files get different menus, and the file menu adds download;
                    // other type ids show no menu.
                    if (StorageTypeEnum.FOLDER.getId() == itemModel.getTypeId()) {
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        MenuInflater inflater = popupMenu.getMenuInflater();
                        inflater.inflate(R.menu.popup_folder_storage_options, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // false marks a listed item, not the open folder, so after the
                                // action the page updates its list instead of backing out.
                                switch (item.getItemId()) {
                                    case R.id.rename:
                                        showRenameDialog(itemModel.getId(), itemModel.getName(), false);
                                        break;
                                    case R.id.move:
                                        showMoveDialog(itemModel.getId(), false);
                                        break;
                                    case R.id.archive:
                                        showArchivedDialog(itemModel.getId(), false);
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    } else if (StorageTypeEnum.FILE.getId() == itemModel.getTypeId()) {
                        // files can be downloaded
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        MenuInflater inflater = popupMenu.getMenuInflater();
                        inflater.inflate(R.menu.popup_file_storage_options, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.download:
                                        AppHelper.downloadMedia(getContext(), itemModel.getAttachment().getUrl(), itemModel.getAttachment().getTitle());
                                        break;
                                    case R.id.rename:
                                        showRenameDialog(itemModel.getId(), itemModel.getName(), false);
                                        break;
                                    case R.id.move:
                                        showMoveDialog(itemModel.getId(), false);
                                        break;
                                    case R.id.archive:
                                        showArchivedDialog(itemModel.getId(), false);
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            });

            listView.setAdapter(adapter);
        }


        // view types 0 and 2 span the full row, all others take one column
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Reads the adapter field at call time, so it follows whichever adapter the latest
                // setupView installed.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 2:
                        return 2;
                    default:
                        return 1;
                }

            }

        };


        // called when we have a result and just need to update the listview for paging
        private void appendResults(List<StorageItemModel> result) {

            // With more pages, the loading row is moved to after the new items. Example: first
            // page of 50 gives 50 items plus the loader; a last page of 20 then drops the loader
            // and ends at 70 items. An empty first page with nothing listed shows the empty layout
            // instead.
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(result);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            } else {
                // Only reached with nothing listed and nothing returned, which shows the empty
                // layout.
                if (adapter.getItemCount() == 0 && result != null && result.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(result);
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.GONE);
                }
            }

            // Clearing loading lets the scroll listener ask for the next page again; clearing
            // pendingEndpointCall lifts the upload block.
            loading = false;
            pendingEndpointCall = false;

            // Returns to the position the scroll listener last noted, so appending does not move
            // the view.
            listView.scrollToPosition(firstVisiblePosition);

            updateListDecorator();
        }

        private void updateListDecorator() {
            // Counts of view types 1 and 3 feed the decoration's spacing; called after each change
            // to the adapter's items.
            int folderCount = adapter.getCountForType(1);
            int fileCount = adapter.getCountForType(3);
            itemDecoration.updateCounts(folderCount, fileCount);
        }

        // ------------------------------------------------
        // endpoint calls
        // ------------------------------------------------

        private void fetchStorageItems(int offset, int count, String flexFilter) {

            // Asks the book service for one page; results are applied on the UI thread and only
            // while the fragment is still added, since its views may be gone by then.
            GetStorageItemsRequest request = new GetStorageItemsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(count);
            request.setFlexFilter(flexFilter);

            // Folder 0 or below is the root and is sent without a folder id.
            if (folderId > 0) {
                request.setFolderId(folderId);
            }

            V3BookService.getInstance(getActivity()).getStorageItems(request, new V3BookService.StorageItemsListener() {
                @Override
                public void onStorageItems(final StorageItemListModel result) {
                    // The callback can arrive after the fragment has left its activity; the result
                    // is then dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before appendResults, which uses it to decide on the loading
                            // row.
                            hasMore = result.isHasMore();

                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                appendResults(result.getItems());
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemsFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the overlay is hidden; the list keeps what it had.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }


        /**
         * Creates a folder inside the open folder and adds the returned item to the adapter
         * without reloading the list.
         */
        private void createFolder(String name) {

            progressLayout.setVisibility(View.VISIBLE);

            PostStorageItemRequest request = new PostStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setTypeId(StorageTypeEnum.FOLDER.getId());
            request.setBookId(bookId);
            request.setName(name);

            if (folderId > 0) {
                request.setFolderId(folderId);
            }

            V3BookService.getInstance(getActivity()).addItemToStorage(request, new V3BookService.AddStorageItemListener() {
                @Override
                public void onStorageItemAdded(final AddStorageItemResponseModel result) {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                adapter.addNewItem(result.getItem());
                                adapter.notifyDataSetChanged();
                                updateListDecorator();
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, null);
        }

        /**
         * Stores a chosen attachment as a file item in the open folder. The progress listener
         * marks an upload as pending and forwards each tick to updateMediaProgress; success or
         * failure clears the mark.
         */
        private void createItem(final Attachment attachment) {

            PostStorageItemRequest request = new PostStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setTypeId(StorageTypeEnum.FILE.getId());
            request.setBookId(bookId);
            request.setName(attachment.getName());
            request.setAttachment(attachment);

            if (folderId > 0) {
                request.setFolderId(folderId);
            }

            V3BookService.getInstance(getActivity()).addItemToStorage(request, new V3BookService.AddStorageItemListener() {
                @Override
                public void onStorageItemAdded(final AddStorageItemResponseModel result) {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // Success adds the returned item directly, hides the empty layout
                                // in case this is the first item, and clears the upload progress
                                // display.
                                pendingEndpointCall = false;

                                progressLayout.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                adapter.addNewItem(result.getItem());
                                adapter.notifyDataSetChanged();
                                updateListDecorator();

                                clearIndeterminateLoader();

                                // Only a file whose attachment is a video subscribes for encoding
                                // updates on the socket, by attachment id.
                                if (StorageTypeEnum.FILE.getId() == result.getItem().getTypeId()) {
                                    if (result.getItem().getAttachment() != null) {
                                        if (AttachmentTypeEnum.VIDEO == result.getItem().getAttachment().getType()) {
                                            // subscribe to video encoding updates
                                            WebSocketClient.getInstance().subscribeToEncoding(result.getItem().getAttachment().getId());
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemFailed() {
                    // Cleared at once on the callback thread, before the activity check, so a
                    // detached fragment does not leave uploads blocked.
                    pendingEndpointCall = false;
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared again on the UI thread, after progress ticks already queued.
                            pendingEndpointCall = false;
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, new CountingFileRequestBody.ProgressListener() {
                @Override
                public void transferred(final String filename, final long progress, final long total) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {

                                // Set on each tick, so the flag stays true while bytes are still
                                // being sent.
                                pendingEndpointCall = true;

                                CountingFileData data = new CountingFileData();
                                data.setFilename(filename);
                                data.setProgress(progress);
                                data.setTotal(total);
                                // Each tick carries the attachment type along with filename, bytes
                                // sent and total.
                                data.setType(attachment.getType());

                                updateMediaProgress(data);
                            }
                        }
                    });
                }
            });
        }


        /**
         * Archives one item by id, then either backs out when the open folder was archived from
         * the crumb sheet, or removes the row and shows the empty layout if nothing is left.
         */
        private void archiveItem(final int itemId) {

            progressLayout.setVisibility(View.VISIBLE);

            PostArchiveStorageItemRequest request = new PostArchiveStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setItemIds(itemId);

            V3BookService.getInstance(getContext()).archiveStorageItem(request, new V3BookService.ArchiveStorageItemListener() {
                @Override
                public void onStorageItemArchived() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);

                                // fromNavBar is reset here so a later archive of a listed item
                                // removes its row instead of backing out.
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

                                // The toast follows either branch, including after backing out.
                                Toast.makeText(getContext(), R.string.storage_archive_successful, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemArchiveFailed() {
                    if (getActivity() == null) {
                        return;
                    }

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
         * Sends the new name and, on success, replaces the matching adapter row with the server's
         * item.
         */
        private void renameItem(final int itemId, final String value, final boolean isFolderPanel) {

            progressLayout.setVisibility(View.VISIBLE);

            PutStorageItemRequest request = new PutStorageItemRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setItemId(itemId);
            request.setName(value);

            V3BookService.getInstance(getContext()).editStorageItem(request, new V3BookService.ModifyStorageItemListener() {
                @Override
                public void onStorageItemModified(final StorageItemModel item) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {

                                // For the open folder the last crumb is also replaced, using the
                                // typed value rather than the returned item's name.
                                if (isFolderPanel) {
                                    // remove and swap out the breadcrumb
                                    if (getActivity() instanceof MyStorageActivity) {
                                        MyStorageActivity activity = (MyStorageActivity) getActivity();
                                        activity.removeAndAddLastBreadcrumb(bookId, item.getId(), value);
                                    }
                                }

                                progressLayout.setVisibility(View.GONE);
                                // The row is found by the original item id and replaced with the
                                // returned model.
                                adapter.updateItem(itemId, item);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onStorageItemModifiedFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, null);
        }
    }
}
