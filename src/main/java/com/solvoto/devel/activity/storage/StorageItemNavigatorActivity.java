/*
 * Lets the user browse a book's storage folders. It is used either to choose a folder for an
 * attachment or item passed in the intent, or to return a picked attachment to the caller. The
 * activity builds a breadcrumb bar under the toolbar that starts with a root entry for folder 0.
 * Its fragment shows one folder at a time through a child SelectStorageItemFragment, which reports
 * picks back through onActivityResult. Picking a subfolder pushes a crumb and reloads the child;
 * Back pops a crumb and reloads, and a crumb tap reloads that crumb's folder through navigate.
 * When the attachmentId or itemId extra is positive, a Move action files the attachment in, or
 * moves the item to, the folder id returned by getBreadcrumb, then finishes on success.
 */
package com.solvoto.devel.activity.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.storage.PostStorageItemRequest;
import com.solvoto.devel.communication.storage.PutStorageItemRequest;
import com.solvoto.devel.layout.StorageBreadcrumbLayout;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.storage.AddStorageItemResponseModel;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.model.storage.StorageTypeEnum;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class StorageItemNavigatorActivity extends AbstractActivity {

    private static final String LOG_TAG = StorageItemNavigatorActivity.class.getCanonicalName();

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.appBar_layout)
    LinearLayout appBarLayout;

    /**
     * Built in code by setupToolbar during onCreate, so it exists before the options menu, Back or
     * the fragment use it.
     */
    private StorageBreadcrumbLayout breadcrumbLayout;


    /**
     * removeFolders and removeFiles are passed on to the list fragment. attachmentId and itemId
     * decide whether the Move action appears and which request it sends; the attachment wins when
     * both are positive.
     */
    public static Intent makeIntent(final Context context, int bookId, int attachmentId, int itemId, String title, boolean removeFolders,
                                    boolean removeFiles) {
        Intent intent = new Intent(context, StorageItemNavigatorActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("attachmentId", attachmentId);
        intent.putExtra("itemId", itemId);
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
        // Runs only on a fresh start, because a recreated activity gets its fragment back from the
        // fragment manager.
        if (null == savedInstanceState) {
            showProgressBar();

            int bookId = getIntent().getIntExtra("bookId", 0);
            if (!DatabaseService.isBookConfigStoredInDatabase(StorageItemNavigatorActivity.this, bookId)){
                getBookAllData(bookId);
            }
            else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final int attachmentId = getIntent().getIntExtra("attachmentId", 0);
        final int itemId = getIntent().getIntExtra("itemId", 0);
        if (attachmentId > 0 || itemId > 0){
            // Move option, shown only when there is an attachment or item to place
            getMenuInflater().inflate(R.menu.cab_move_item, menu);

            MenuItem moveItem = menu.findItem(R.id.move);
            moveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The move happens only once the navigator fragment has been added, which is
                    // after the book data is available.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null){
                        // At the root crumb added in setupToolbar, this folder id is 0.
                        int folderId = breadcrumbLayout.getBreadcrumb().getFolderId();
                        if (attachmentId > 0){
                            saveAttachmentToFolder(attachmentId, folderId);
                        }
                        else{
                            moveItemToFolder(itemId, folderId);
                        }
                    }
                    // Returning false leaves the click unconsumed, so onOptionsItemSelected also
                    // sees it; there the id is not home, and nothing more happens.
                    return false;
                }
            });
        }



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first drops the current crumb and reloads the one that remains. Example: with
        // crumbs root(0) and A(12), Back removes A and reloads folder 0; a second Back removes
        // root, leaves no crumbs and closes the activity.
        breadcrumbLayout.removeBreadcrumb();

        if (breadcrumbLayout.hasBreadcrumbs()){
            navigate(breadcrumbLayout.getBreadcrumb().getFolderId());
        }
        else{
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the keyboard and then follows the same crumb-popping path as Back.
        if (item.getItemId() == android.R.id.home){
            KeyboardUtils.closeKeyboardIfShown(this);
            this.onBackPressed();
        }
        // Returns false for every item, including home after it has been handled.
        return false;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.navigator_layout);
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        setupFragment();
    }

    /**
     * Called by the fragment when a subfolder is picked, before that folder is loaded.
     */
    public void addBreadcrumb(int bookId, int folderId, String title){
        breadcrumbLayout.addBreadcrumb(bookId, folderId, title);
    }

    public void navigate(int folderId){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Does nothing until the navigator fragment is in the container, for example while the
        // book data is still loading.
        if (fragment instanceof StorageItemNavigatorFragment){
            ((StorageItemNavigatorFragment) fragment).loadChildFragment(folderId);
        }
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);

        setTitle(getIntent().getStringExtra("title"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set Colors
        setColorsForBook(bookId);

        breadcrumbLayout = new StorageBreadcrumbLayout(this);
        breadcrumbLayout.setListener(new StorageBreadcrumbLayout.StorageBreadcrumbListener() {
            @Override
            public void onStorageBreadCrumbPressed(int folderId) {
                navigate(folderId);
            }

            @Override
            public void onLastStorageBreadCrumbPressed() {

            }
        });

        // The root crumb uses folder 0 and the personal-storage label passed through
        // BrandingService.replaceStorage.
        breadcrumbLayout.addBreadcrumb(bookId, 0, BrandingService.replaceStorage(this, bookId, getString(R.string.storage_my_storage)));
        appBarLayout.addView(breadcrumbLayout);
        // bookColor is inherited from AbstractActivity.
        appBar.setBackgroundColor(bookColor);
    }

    private void setupFragment() {
        StorageItemNavigatorFragment fragment = StorageItemNavigatorFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                getIntent().getBooleanExtra("removeFolders", false), getIntent().getBooleanExtra("removeFiles", false));
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Adds the attachment to folderId as a FILE-type storage item. Success shows a toast and
     * finishes; failure only hides the progress bar, so the user can pick again.
     */
    private void saveAttachmentToFolder(final int attachmentId, int folderId){
        showProgressBar();

        final int bookId = getIntent().getIntExtra("bookId", 0);

        PostStorageItemRequest request = new PostStorageItemRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setTypeId(StorageTypeEnum.FILE.getId());
        request.setFolderId(folderId);
        request.setBookId(bookId);
        Attachment attachment = new Attachment();
        attachment.setId(attachmentId);
        request.setAttachment(attachment);

        V3BookService.getInstance(this).addItemToStorage(request, new V3BookService.AddStorageItemListener() {
            @Override
            public void onStorageItemAdded(AddStorageItemResponseModel addStorageItemResponseModel) {
                // The listener may be called off the UI thread, so the progress bar, the toast and
                // finish are posted through runOnUiThread.
                StorageItemNavigatorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Toast.makeText(StorageItemNavigatorActivity.this, R.string.storage_save_attachment_successful, Toast.LENGTH_LONG).show();

                        finish();
                    }
                });


            }

            @Override
            public void onStorageItemFailed() {
                StorageItemNavigatorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }
        }, null);

    }

    /**
     * Moves an existing item by sending an edit request with the new folder and moveItem set. On
     * success it finishes and posts MOVE_STORAGE_ITEM, which StorageHomeFragment handles by
     * reloading its personal list.
     */
    private void moveItemToFolder(int itemId, int folderId){
        final int bookId = getIntent().getIntExtra("bookId", 0);

        PutStorageItemRequest request = new PutStorageItemRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setBookId(bookId);
        request.setItemId(itemId);

        request.setFolderId(folderId);
        request.setMoveItem(true);
        V3BookService.getInstance(this).editStorageItem(request, new V3BookService.ModifyStorageItemListener() {
            @Override
            public void onStorageItemModified(StorageItemModel storageItemModel) {
                StorageItemNavigatorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Toast.makeText(StorageItemNavigatorActivity.this, R.string.storage_move_attachment_successful, Toast.LENGTH_LONG).show();

                        finish();
                        // Posted after finish. StorageHomeFragment stays registered until its own
                        // onDestroy, so an instance of it that is still alive receives the event.
                        EventBus.getDefault().post(EventBusActionType.MOVE_STORAGE_ITEM);
                    }
                });
            }

            @Override
            public void onStorageItemModifiedFailed() {
                StorageItemNavigatorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }
        }, null);



    }

    public static class StorageItemNavigatorFragment extends Fragment {

        private Unbinder unbinder;
        private int bookId;
        private boolean removeFolders;
        private boolean removeFiles;

        /**
         * Set in onAttach by casting the context, so only StorageItemNavigatorActivity can host
         * this fragment; any other host throws ClassCastException.
         */
        private StorageItemNavigatorActivity activity;

        /**
         * Request code the child list uses when it reports a pick through its target fragment.
         */
        private int RC_SELECT_FOLDER = 60;

        public static StorageItemNavigatorFragment newInstance(int bookId, boolean removeFolders, boolean removeFiles) {
            StorageItemNavigatorFragment fragment = new StorageItemNavigatorFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putBoolean("removeFolders", removeFolders);
            args.putBoolean("removeFiles", removeFiles);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.activity = (StorageItemNavigatorActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            removeFolders = getArguments().getBoolean("removeFolders");
            removeFiles = getArguments().getBoolean("removeFiles");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View rootView = inflater.inflate(R.layout.child_fragment_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Every new view starts at folder 0, which matches the root crumb.
            loadChildFragment(0);
            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == RC_SELECT_FOLDER) {
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.d(LOG_TAG, "RC_SELECT_FOLDER received");
                    int attachmentId = data.getIntExtra("attachmentId", 0);
                    int folderId = data.getIntExtra("folderId", 0);
                    String folderName = data.getStringExtra("folderName");
                    // Example: folderId 12 named A pushes crumb A and shows folder 12, while
                    // folderId 0 ends the activity with RESULT_OK carrying bookId and the
                    // attachmentId.
                    if (folderId > 0){
                        activity.addBreadcrumb(bookId, folderId, folderName);
                        loadChildFragment(folderId);
                    }
                    // No folder selected: hand the attachment back to the caller
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("attachmentId", attachmentId);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
            // Always forwarded to super, including for other request codes and for results that
            // are not RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            unbinder.unbind();
        }

        /**
         * Each call builds a new list fragment and replaces whatever the child container holds.
         * Nothing is added to a back stack, so folder history lives only in the breadcrumbs.
         */
        private void loadChildFragment(int folderId){
            SelectStorageItemActivity.SelectStorageItemFragment fragment = SelectStorageItemActivity.SelectStorageItemFragment.newInstance(bookId, folderId, removeFolders, removeFiles);
            // setTargetFragment is how the child's pick reaches onActivityResult above with
            // RC_SELECT_FOLDER.
            fragment.setTargetFragment(this, RC_SELECT_FOLDER);

            // From Android O on, the replace goes through the fragment manager that holds this
            // fragment; before O it uses this fragment's child manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitAllowingStateLoss();
            }
        }
    }
}
