/*
 * Shows a book's announcements. The activity reads a book id from its intent extras, sets the
 * toolbar title and colors from the locally stored book config, and on first creation requests the
 * book's full data. When onGetBookAll arrives, it installs AnnouncementFragment. The fragment
 * decides once, in onCreate, whether the user authors the book, and that flag picks the cache, the
 * service call, the adapter, the empty message and the menu sheet. Authors fetch the full list and
 * keep it in preferences; other users' lists are reread from the local database after each service
 * callback. Reloads happen on view creation, after a successful edit, and on NEW_ANNOUNCEMENT
 * events, and every remote callback moves to the UI thread and checks isAdded before touching
 * views.
 */
package com.solvoto.devel.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.ImageViewerActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.adapter.AnnouncementForAuthorRecyclerAdapter;
import com.solvoto.devel.adapter.AnnouncementRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.communication.book.AnnouncementRequest;
import com.solvoto.devel.communication.book.GetBookSingleFeatureRequest;
import com.solvoto.devel.communication.library.GetPerUserBookInformationRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.BottomSheetAnnouncementDialogFragment;
import com.solvoto.devel.dialog.BottomSheetBooksDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.announcements.AnnouncementListModel;
import com.solvoto.devel.model.announcements.AnnouncementModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryListModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryListResponseHashModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryModel;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Activity that displays list of announcements in current book.
 */
public class AnnouncementActivity extends AbstractActivity {

    /**
     * Shared by the activity and the nested fragment for LogUtils calls.
     */
    private static final String LOG_TAG = AnnouncementActivity.class.getName();

    /**
     * Stores the id under "bookId", the key every read in this file uses. onCreate calls
     * getIntent().getExtras() without a null check, so an intent built without extras fails there.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        setupToolbar();
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so no fetch is made and no progress bar is shown.
        if (savedInstanceState == null) {
            showProgressBar();
            // A missing extra falls back to book id 0.
            getBookAllData(getIntent().getExtras().getInt("bookId", 0));
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        AnnouncementFragment fragment = AnnouncementFragment.newInstance(getIntent().getExtras().getInt("bookId", 0));
        // replace keeps a single fragment in the container even if this callback runs more than
        // once. commitAllowingStateLoss lets the commit proceed when the callback lands after the
        // activity saved its state, but that transaction is then not restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Uses the stored book title only when a config exists; otherwise the default title stays. It
     * enables the up arrow, whose press is handled in the fragment's onOptionsItemSelected.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        BookAllModelDataManager dataManager = new BookAllModelDataManager(this);
        // getData is called directly on the lookup result, so selectBookConfigById must return an
        // object even for an unknown book; only the data inside may be null.
        BookConfigModel bookConfigModel = dataManager.selectBookConfigById(bookId).getData();
        if (bookConfigModel != null) {
            setTitle(bookConfigModel.getTitle());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setColorsForBook(bookId);
    }

    /**
     * Fragment that actually shows the list of announcements.
     */
    public static class AnnouncementFragment extends AbstractFragment {

        /**
         * Set in onCreateView and released in onDestroyView; the bound view fields are usable only
         * between the two.
         */
        private Unbinder unbinder;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView recyclerView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        /**
         * Request code for the edit screen. onActivityResult reloads only when this code comes
         * back with RESULT_OK.
         */
        private final int RC_EDIT_ANNOUNCEMENT = 99;
        private BookAllModelDataManager dataManager;
        private int bookId;
        private AnnouncementRecyclerAdapter adapterForNonAuthor;
        private AnnouncementForAuthorRecyclerAdapter adapterForAuthor;
        /**
         * Set once in onCreate from the local database. It selects between the two caches, the two
         * service calls and the two adapters for the fragment's whole life.
         */
        private boolean canAuthor;
        /**
         * 0 when the arguments hold no announcement id, because Bundle.getInt defaults to 0; in
         * that case nothing is marked read or expanded.
         */
        private int announcementId;
        /**
         * Filled only for non-authors. It is read from the database in onCreate and reread after
         * each getBookAnnouncements callback; it may stay null.
         */
        private AnnouncementSummaryListResponseHashModel cachedModelForUsers;
        /**
         * Filled only for authors. It is read from preferences in onCreate, then replaced and
         * saved back after each author fetch; null until either source has a list.
         */
        private AnnouncementListModel cachedModelForAuthors;

        public static AnnouncementFragment newInstance(int bookId) {
            AnnouncementFragment fragment = new AnnouncementFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("bookId", bookId);
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * Adds an announcement to open. setupView marks it read, and the adapter setup scrolls to
         * it and expands it once the list is shown.
         */
        public static AnnouncementFragment newInstance(int bookId, int announcementId) {
            AnnouncementFragment fragment = new AnnouncementFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("bookId", bookId);
            arguments.putInt("announcementId", announcementId);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            announcementId = getArguments().getInt("announcementId");
            // Only the cache that matches this flag is loaded below; the other stays null.
            canAuthor = DatabaseService.isBookAuthor(getActivity(), bookId);
            dataManager = new BookAllModelDataManager(getActivity());
            if (canAuthor) {
                cachedModelForAuthors = RetrievePreferences.getAnnouncements(getContext(), bookId);
            } else {
                cachedModelForUsers = dataManager.selectAnnouncement(bookId);
            }
            // EventBus throws when the same subscriber registers twice, hence the check. The
            // matching unregister is in onDestroyView.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Without this, onCreateOptionsMenu is not called for the fragment.
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.i(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout, container, false);
            // Binding must happen before setupView and setupAdapter, which both use the bound
            // views.
            unbinder = ButterKnife.bind(this, view);
            // Order matters: setupView sets the layout manager and empty view, setupAdapter shows
            // any cached list at once, and loadAnnouncements then refreshes it from the service.
            setupView();
            setupAdapter();
            loadAnnouncements();
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LogUtils.i(LOG_TAG, "in onActivityResult");
            // Other request codes and cancelled results are ignored.
            if (requestCode == RC_EDIT_ANNOUNCEMENT && resultCode == Activity.RESULT_OK) {
                loadAnnouncements();
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // The fragment inflates no menu of its own, so an item with id more must already be in
            // the menu; otherwise setting the listener fails on null.
            MenuItem addAnnouncement = menu.findItem(R.id.more);
            addAnnouncement.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Authors get the announcement sheet and other users the book sheet; both are
                    // keyed by the book id.
                    if (canAuthor) {
                        BottomSheetAnnouncementDialogFragment bottomSheetAnnouncementFragment = BottomSheetAnnouncementDialogFragment.newInstance(bookId);
                        bottomSheetAnnouncementFragment.show(getFragmentManager(), bottomSheetAnnouncementFragment.getTag());
                    } else {
                        BottomSheetBooksDialogFragment bottomSheetBooksDialogFragment = BottomSheetBooksDialogFragment.newInstance(bookId);
                        bottomSheetBooksDialogFragment.show(getFragmentManager(), bottomSheetBooksDialogFragment.getTag());
                    }
                    // Returning false leaves the click unconsumed, so the normal
                    // onOptionsItemSelected dispatch still runs.
                    return false;
                }
            });
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                // The up arrow enabled in setupToolbar; pressing it acts like back.
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Delivered on the main thread, so loadAnnouncements can touch progressBar directly. Every
         * event type other than NEW_ANNOUNCEMENT is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType eventBusActionType) {
            if (EventBusActionType.NEW_ANNOUNCEMENT == eventBusActionType) {
                loadAnnouncements();
            }
        }

        @Override
        public void onDestroyView() {
            LogUtils.i(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // unbind nulls the bound view fields, so no code may use them after this.
            // Unregistering ends the NEW_ANNOUNCEMENT reloads.
            unbinder.unbind();
            EventBus.getDefault().unregister(this);
        }

        private void setupView() {
            // The empty-state message is picked by role; the icon and title are shared.
            int canAuthorAnnouncementId = R.string.empty_announcement_user;
            if (canAuthor) {
                canAuthorAnnouncementId = R.string.empty_announcement_author;
            }
            emptyText.setWidgetIds(R.mipmap.bullhorn_256dp,
                    R.string.empty_announcements_title,
                    canAuthorAnnouncementId);
            // Starts hidden; the adapter paths show it when the list has no items.
            emptyText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The scrollbar takes the book color from the hosting activity, the same color used to
            // tint the spinner in loadAnnouncements.
            recyclerView.setScrollBarColor(activity.getBookColor());
            // The announcement passed in the arguments is marked read as soon as the view is set
            // up, without waiting for the list. The variant used here also refreshes the per-user
            // book state afterwards.
            if (announcementId != 0) {
                markAnnouncementReadAndUpdate(announcementId);
            }
        }

        /**
         * Tints the spinner, builds one request with session, book id and, when a stored summary
         * exists, its hash, then calls the author or the user endpoint depending on canAuthor.
         */
        private void loadAnnouncements() {
            int color = activity.getBookColor();
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            GetBookSingleFeatureRequest request = new GetBookSingleFeatureRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            // The hash is taken from the database copy for both roles. When no copy is stored, the
            // request is sent without a hash.
            AnnouncementSummaryListResponseHashModel announcementSummaryListResponseHashModel = dataManager.selectAnnouncement(bookId);
            if (announcementSummaryListResponseHashModel != null) {
                request.setHash(announcementSummaryListResponseHashModel.getHash());
            }
            if (canAuthor) {
                Timber.i("load announcements for author");
                V3BookService.getInstance(getActivity()).getAllBookAnnouncements(request, new V3BookService.BookAllAnnouncementsListener() {
                    @Override
                    public void onBookAllAnnouncements(final AnnouncementListModel announcementListModel) {
                        // Once the fragment is detached getActivity is null, and the result is
                        // dropped: it is neither cached nor saved.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread, because the fragment may be
                                // removed between posting the runnable and running it.
                                if (isAdded()) {
                                    progressBarLayout.setVisibility(View.GONE);
                                    cachedModelForAuthors = announcementListModel;
                                    // Saving to preferences lets the next onCreate show this list
                                    // immediately through cachedModelForAuthors.
                                    RetrievePreferences.saveAnnouncements(getContext(), bookId, announcementListModel);
                                    updateAnnouncementsForAuthor();
                                }
                            }
                        });
                    }
                });
            } else {
                Timber.i("load announcements for non author");
                V3BookService.getInstance(getActivity()).getBookAnnouncements(request, new V3BookService.BookAnnouncementsListener() {
                    @Override
                    public void onBookAnnouncements() {
                        LogUtils.i(LOG_TAG, "onBookAnnouncements called isAdded = " + Boolean.toString(isAdded()));
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    cachedModelForUsers = dataManager.selectAnnouncement(bookId);
                                    // Rebuilding creates a new adapter, so expand states reset and
                                    // the argument's announcement is expanded again.
                                    setupAdapter();
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Runs from onCreateView with cached data, and for non-authors again after each refresh.
         * Each call replaces the current adapter.
         */
        private void setupAdapter() {
            if (canAuthor) {
               setupAdapterForAuthor();
            } else {
                setupAdapterForNonAuthor();
            }
        }

        /**
         * Adds the fetched list to the adapter that setupAdapterForAuthor created, without
         * replacing it, then shows or hides the empty view from the resulting item count.
         */
        private void updateAnnouncementsForAuthor() {
            adapterForAuthor.addItems(cachedModelForAuthors);
            adapterForAuthor.notifyDataSetChanged();

            if (adapterForAuthor.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }

        private void setupAdapterForNonAuthor() {
            LogUtils.i(LOG_TAG, "setupAdapterForNonAuthor called");

            // With no stored list or no data, this method does nothing: no adapter is set and the
            // progress layout keeps its state until a later reload finds data.
            if (cachedModelForUsers != null && cachedModelForUsers.getData() != null) {
                AnnouncementSummaryListModel announcementSummaryModel = cachedModelForUsers.getData();
                adapterForNonAuthor = new AnnouncementRecyclerAdapter(getActivity(), announcementSummaryModel);
                adapterForNonAuthor.setListener(new AnnouncementRecyclerAdapter.AnnouncementListener() {
                    @Override
                    public void onAnnouncementPressed(int position) {
                        AnnouncementSummaryModel announcementModel = adapterForNonAuthor.getItem(position);
                        // Every press marks the item read, whether it expands or collapses. This
                        // variant passes no listener, so the book state is not refreshed.
                        markAnnouncementRead(announcementModel.getId());
                        boolean expanded = adapterForNonAuthor.isExpanded(position);
                        // Flips only the pressed row's state, but notifyDataSetChanged redraws
                        // every row.
                        adapterForNonAuthor.toggleExpanded(position, !expanded);
                        adapterForNonAuthor.notifyDataSetChanged();
                    }

                    @Override
                    public void onAttachmentPressed(int position) {
                        AnnouncementSummaryModel announcementModel = adapterForNonAuthor.getItem(position);
                        processAttachmentSelection(announcementModel.getAttachment());
                    }
                });

                recyclerView.setAdapter(adapterForNonAuthor);

                // expand the announcement passed in the arguments
                if (announcementId > 0) {
                    // Runs on every rebuild, so after each refresh the list scrolls back to the
                    // argument's announcement and expands it again.
                    int newPosition = adapterForNonAuthor.getAnnouncementPosition(announcementId);
                    recyclerView.scrollToPosition(newPosition);
                    adapterForNonAuthor.toggleExpanded(newPosition, true);
                    adapterForNonAuthor.notifyItemChanged(newPosition);
                }

                // The empty view is shown only when the stored summary has no items. Once data
                // exists, the progress layout is hidden whether or not the list is empty.
                if (adapterForNonAuthor.getItemCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }

                progressBarLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Creates a fresh adapter on each call. Without a cached list the spinner stays visible
         * until the author fetch returns and updateAnnouncementsForAuthor fills this adapter.
         */
        private void setupAdapterForAuthor() {
            adapterForAuthor = new AnnouncementForAuthorRecyclerAdapter(getActivity());
            adapterForAuthor.setListener(new AnnouncementForAuthorRecyclerAdapter.AnnouncementsForAuthorListener() {
                @Override
                public void onAnnouncementPressed(int position) {
                    boolean expanded = adapterForAuthor.isExpanded(position);
                    adapterForAuthor.toggleExpanded(position, !expanded);
                    adapterForAuthor.notifyDataSetChanged();
                }

                @Override
                public void onEditAnnouncementPressed(int position) {
                    AnnouncementModel announcement = adapterForAuthor.getAnnouncement(position);
                    // Opening the editor also marks the announcement read. The result returns to
                    // onActivityResult under RC_EDIT_ANNOUNCEMENT.
                    markAnnouncementRead(announcement.getId());
                    Intent editIntent = EditAnnouncementActivity.makeIntent(getActivity(), bookId, announcement.getId());
                    // Started from the fragment, so the result is routed to this fragment's
                    // onActivityResult and not only to the activity.
                    startActivityForResult(editIntent, RC_EDIT_ANNOUNCEMENT);
                }

                @Override
                public void onAttachmentPressed(int position) {
                    AnnouncementModel announcement = adapterForAuthor.getAnnouncement(position);
                    processAttachmentSelection(announcement.getAttachment());
                }
            });

            if (cachedModelForAuthors != null) {
                progressBarLayout.setVisibility(View.GONE);
                adapterForAuthor.addItems(cachedModelForAuthors);
            } else {
                progressBarLayout.setVisibility(View.VISIBLE);
            }

            recyclerView.setAdapter(adapterForAuthor);

            // expand the announcement passed in the arguments
            if (announcementId > 0 && cachedModelForAuthors != null && cachedModelForAuthors.getAnnouncements() != null && cachedModelForAuthors.getAnnouncements().size() > 0) {
                int newPosition = adapterForAuthor.findAnnouncementAtPosition(announcementId);
                recyclerView.scrollToPosition(newPosition);
                adapterForAuthor.toggleExpanded(newPosition, true);
                adapterForAuthor.notifyItemChanged(newPosition);
            }
        }

        /**
         * Posts the read mark with a null listener, so nothing follows it.
         */
        private void markAnnouncementRead(int announcementId) {
            AnnouncementRequest announcementRequest = new AnnouncementRequest();
            announcementRequest.setBookId(bookId);
            announcementRequest.setAnnouncementId(announcementId);
            announcementRequest.setSessionId(AppUtils.getSessionId());
            V3BookService.getInstance(getActivity()).postAnnouncementMarkAsRead(announcementRequest, null);
        }

        /**
         * Builds the same request as markAnnouncementRead, but once the service reports the read
         * it calls updateBookState.
         */
        private void markAnnouncementReadAndUpdate(int announcementId) {
            AnnouncementRequest announcementRequest = new AnnouncementRequest();
            announcementRequest.setBookId(bookId);
            announcementRequest.setAnnouncementId(announcementId);
            announcementRequest.setSessionId(AppUtils.getSessionId());
            V3BookService.getInstance(getActivity()).postAnnouncementMarkAsRead(announcementRequest, new V3BookService.BookAnnouncementReadListener() {
                @Override
                public void onBookAnnouncementRead() {
                    updateBookState();
                }
            });
        }

        /**
         * Requests this book's per-user information, keyed by the session, the session user and
         * the book id.
         */
        private void updateBookState() {
            GetPerUserBookInformationRequest perUserBookInformationRequest = new GetPerUserBookInformationRequest();
            perUserBookInformationRequest.setSessionId(AppUtils.getSessionId());
            perUserBookInformationRequest.setUserId(AppUtils.getSessionUserId());
            perUserBookInformationRequest.setBookId(bookId);
            V3LibraryService.getInstance(getContext()).getPerUserBookInformation(perUserBookInformationRequest, new V3LibraryService.PutUserBookInformationListener() {
                @Override
                public void onSucceeded(BookUserStateResponseHashModel bookUserState) {
                    if (getActivity() == null) {
                        return;
                    }
                }

                @Override
                public void onError() {
                }
            });
        }

        /**
         * Image attachments open by URL when it is non-empty. Video attachments use the
         * highest-resolution URL, or show a dialog when none exists. Other types do nothing. The
         * attachment must not be null.
         */
        private void processAttachmentSelection(AttachmentModel attachment) {
            if (AttachmentTypeEnum.IMAGE == attachment.getType()) {
                if (!TextUtils.isEmpty(attachment.getUrl())) {
                    Intent intent = ImageViewerActivity.makeIntent(getContext(), Uri.parse(attachment.getUrl()));
                    getContext().startActivity(intent);
                }
            } else if (AttachmentTypeEnum.VIDEO == attachment.getType()) {
                // When the helper returns an empty or null URL, the media_chooser_video_not_ready
                // message is shown instead of starting the viewer.
                String highestResolutionVideoUrl = AppHelper.getHighestResolutionVideoFromAttachment(attachment);
                if (!TextUtils.isEmpty(highestResolutionVideoUrl)) {
                    // The viewer receives the type name, the video URL, the attachment id and the
                    // announcements feature id.
                    Intent intent = MediaViewerActivity.makeIntent(getContext(), AttachmentTypeEnum.VIDEO.name(), highestResolutionVideoUrl, attachment.getId(), BookFeatureTypeEnum.ANNOUNCEMENTS.getId());
                    getContext().startActivity(intent);
                } else {
                    new MaterialDialog.Builder(getContext())
                            .content(getContext().getString(R.string.media_chooser_video_not_ready))
                            .positiveText(android.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The only button just closes the dialog; nothing else
                                    // happens.
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }
}
