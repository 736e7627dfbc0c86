/*
 * Shows the contacts of one book, passed in as the "bookId" extra. The activity first requests the
 * book data, then adds a ContactsFragment. That fragment shows lists cached in preferences
 * straight away, then fetches contacts with recent activity (limit 200). When that succeeds, it
 * fetches the first page of all contacts (50), caches that page and rebuilds the adapter from both
 * caches. Scrolling near the end requests further pages at offset loadedContactsCount. Socket
 * events for the book's community refresh the recent-activity rows, and returning from the details
 * screen removes one such row.
 */
package com.solvoto.devel.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.BookContactsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetBookContactsRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.contact.ContactListModel;
import com.solvoto.devel.model.contact.ContactSummaryModel;
import com.solvoto.devel.model.contact.ContactsConfigModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.socket.model.SocketCommunityModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsActivity extends AbstractActivity {
  private static final String LOG_TAG = ContactsActivity.class.getCanonicalName();

  /**
   * onCreate, onGetBookAll and setupToolbar all read this extra back, each falling back to 0.
   */
  public static Intent makeIntent(Context context, int bookId) {
    Intent intent = new Intent(context, ContactsActivity.class);
    intent.putExtra("bookId", bookId);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LogUtils.d(LOG_TAG, "onCreate called");
    super.onCreate(savedInstanceState);
    setupToolbar();
    // Only when R.id.container holds no fragment. After a recreation the fragment manager restores
    // ContactsFragment itself if it was added, so adding another here would stack a second copy.
    if(getSupportFragmentManager().findFragmentById(R.id.container) == null) {
      showProgressBar();
      // onGetBookAll later hides this progress bar and adds the fragment, so the list appears only
      // after the book data arrives.
      getBookAllData(getIntent().getIntExtra("bookId", 0));
    }
  }

  @Override
  protected void onGetBookAll(BookAllModel bookModel) {
    hideProgressBar();
    ContactsFragment contactsFragment = ContactsFragment.newInstance(getIntent().getIntExtra("bookId", 0));
    // A plain commit() would throw if this callback ran after onSaveInstanceState. If the fragment
    // is lost this way, onCreate's empty-container check starts a new load on recreation.
    getSupportFragmentManager().beginTransaction().add(R.id.container, contactsFragment).commitAllowingStateLoss();
  }

  private void setupToolbar() {
    int bookId = getIntent().getIntExtra("bookId", 0);
    // When no config is stored, the title stays unchanged, but the up button and book colors are
    // still set.
    BookConfigModel book = new BookAllModelDataManager(this).selectBookConfigById(bookId).getData();
    if(book != null) {
      setTitle(book.getTitle());
    }
    if(getSupportActionBar() != null){
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    setColorsForBook(bookId);
  }

  /**
   * Merges two server lists in one adapter: contacts with recent activity, and the paged list of
   * all contacts with a loading item while more pages remain.
   */
  public static class ContactsFragment extends AbstractFragment {
    /**
     * Page size for every all-contacts request, both the first page and the pages fetched on
     * scroll.
     */
    private final int DEFAULT_PAGING_COUNT = 50;

    @BindView(R.id.list)
    CustomScrollBarRecyclerView listView;
    @BindView(R.id.list_empty)
    EmptyDataLayout emptyText;
    @BindView(R.id.progress_bar_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private BookContactsRecyclerAdapter adapter;
    private Unbinder unbinder;

    /**
     * Updated on each scroll; appendResults scrolls back to it after the adapter is refreshed.
     */
    private int firstVisiblePosition;
    /**
     * Number of all-contact rows loaded so far, without recent-activity rows, used as the next
     * page's offset. For example, 50 cached plus one page of 50 gives offset 100.
     */
    private int loadedContactsCount;
    private LinearLayoutManager layoutManager;
    private int bookId;

    public static ContactsFragment newInstance(int bookId) {
      ContactsFragment fragment = new ContactsFragment();
      Bundle args = new Bundle();
      args.putInt("bookId", bookId);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Relies on the argument set by newInstance; a fragment built without arguments makes
      // getArguments() null and fails here.
      bookId = getArguments().getInt("bookId");
      adapter = new BookContactsRecyclerAdapter(getActivity());

      // EventBus rejects registering the same subscriber twice, hence the check; onDestroyView
      // unregisters.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }

    /**
     * Set from the cache and from each all-contacts response; it gates both the scroll fetch and
     * the loading item.
     */
    private boolean hasMore;
    /**
     * Stays true from sending a page request until appendResults handles its answer, so scrolling
     * cannot send the same page twice.
     */
    private boolean loading = false;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private int visibleThreshold = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LogUtils.d(LOG_TAG, "onCreateView called");
      View v = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout, container, false);
      unbinder = ButterKnife.bind(this, v);
      setupView();
      // Runs on every view creation: recent activity first, then the first page of all contacts
      // because the flag is true.
      fetchContactsWithActivity(0, 200, true);

      return v;
    }

    private static final int RC_CONTACT_DETAIL_PAGING = 20;
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // RESULT_OK from the details screen names the user whose recent-activity row is removed; any
      // other result leaves the list as it is.
      if (requestCode == RC_CONTACT_DETAIL_PAGING && resultCode == Activity.RESULT_OK) {
        int communityTopicUserId = data.getIntExtra("communityTopicUserId", 0);
        adapter.removeContactsWithActivity(communityTopicUserId);
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // The ButterKnife fields are null after this, which is why the network callbacks check
      // isAdded() before touching views.
      unbinder.unbind();
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel event) {
      // Only topic updates for the community configured for this book trigger a refresh. The cast
      // assumes events with this command are SocketCommunityModel.
      if ("s/community/topicContentUpdated".equals(event.getCommand())) {
        LogUtils.d(LOG_TAG, "received event TOPIC_UPDATED");
        ContactsConfigModel config =  DatabaseService.getContactsConfig(getContext(), bookId);
        SocketCommunityModel community = (SocketCommunityModel) event;
        if (config != null && config.getCommunityConfig() != null
          && community.getCommunityId() == config.getCommunityConfig().getCommunityId())  {
          // Drops the recent-activity rows and refetches only them (false flag), leaving the paged
          // contacts in place.
          adapter.removeContactsWithActivity();
          fetchContactsWithActivity(0, 200, false);
        }
      }
    }

    private void setupView() {

      progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
      // Cached rows fill the adapter before it is attached, so the list shows them while the
      // network requests run.
      loadCachedModels();

      emptyText.setWidgetIds(R.mipmap.contacts_256dp, R.string.empty_contacts_users, R.string.empty_contacts);
      emptyText.setVisibility(View.GONE);

      listView.setScrollBarColor(activity.getBookColor());
      layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayout.VERTICAL);
      listView.setLayoutManager(layoutManager);
      listView.setAdapter(adapter);
      listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // Child count is the number of rows laid out, about one screen. For example, with 100
          // items, 10 on screen and the first visible at 85, the test is 90 <= 90, so the next
          // page is requested.
          int currentItemCount = listView.getChildCount();
          int totalItemCount = layoutManager.getItemCount();

          firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          if (!loading && hasMore && (totalItemCount - currentItemCount <= firstVisiblePosition + visibleThreshold)) {
            // The offset is the number of contacts loaded so far, without recent-activity rows.
            fetchAllContacts(loadedContactsCount, DEFAULT_PAGING_COUNT);
            loading = true;

          }
        }
      });

      adapter.setListener(new BookContactsRecyclerAdapter.ContactSelectedListener() {
        @Override
        public void onContactSelected(int index) {
          ContactSummaryModel contactSummaryModel = adapter.getContactItem(index);
          // Rows whose model has no user open nothing.
          if (contactSummaryModel.getUser() == null) {
            return;
          }
          Intent intent;
          // The last argument is 2 when the local database holds requested profile fields for this
          // user and 0 otherwise; ContactDetailsPagingActivity decides what it means.
          if(contactSummaryModel.getUser() != null && DatabaseService.hasRequestedProfileFields(getActivity(), bookId, contactSummaryModel.getUser().getId())) {
            intent = ContactDetailsPagingActivity.makeIntent(getContext(), bookId, contactSummaryModel.getUser().getId(),
              0, 2);
          } else {
            intent = ContactDetailsPagingActivity.makeIntent(getContext(), bookId, contactSummaryModel.getUser().getId(),
              0, 0);
          }
          // Request code 20 lets onActivityResult remove the row for the user the details screen
          // returns.
          startActivityForResult(intent, RC_CONTACT_DETAIL_PAGING);
          // if the position clicked was the index of a recent activity item, remove it from adapter
          if (adapter.isPositionRecentActivity(index)) {
            adapter.removeContactWithActivity(contactSummaryModel);
          }
        }
      });
    }

    /**
     * Adds the cached lists to the adapter without clearing it, so a reload must clear first, as
     * the offset-0 response does. It resets loadedContactsCount to the cached contact count and
     * takes hasMore from the cache. The progress overlay stays visible unless both caches exist.
     */
    private void loadCachedModels() {
      // load cached results into the adapter
      ContactListModel cachedWithActivity = RetrievePreferences.getContactsWithActivity(getActivity(), bookId);
      ContactListModel cachedContacts = RetrievePreferences.getContacts(getActivity(), bookId);
      
      if (cachedWithActivity != null) {
        adapter.addContactsWithRecentActivity(cachedWithActivity.getContacts());
      }

      loadedContactsCount = 0;
      if (cachedContacts != null) {
        adapter.addContacts(cachedContacts.getContacts());
        hasMore = cachedContacts.isHasMore();
        if (cachedContacts.getContacts() != null) {
          loadedContactsCount = cachedContacts.getContacts().size();
        }
      }

      if (cachedWithActivity == null || cachedContacts == null) {
        progressLayout.setVisibility(View.VISIBLE);
      } else {
        progressLayout.setVisibility(View.GONE);
      }
      adapter.notifyDataSetChanged();
    }
    
    /**
     * Handles every page after the first. While more pages remain, the loading item is taken out
     * and put back after the new rows; on the last page it is removed. The empty view shows only
     * when the adapter is empty and the page is an empty list.
     */
    private void appendResults(List<ContactSummaryModel> contactModels) {
      if (contactModels != null) {
        loadedContactsCount += contactModels.size();
      }
      if (hasMore) {
        adapter.removeLoadingItem();
        adapter.addContacts(contactModels);
        adapter.addLoadingItem();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
      } else {
        if (adapter.getItemCount() == 0 && contactModels != null && contactModels.size() == 0) {
          emptyText.setVisibility(View.VISIBLE);
        } else {
          adapter.removeLoadingItem();
          adapter.addContacts(contactModels);
          adapter.notifyDataSetChanged();
          emptyText.setVisibility(View.GONE);
        }
      }

      loading = false;
      // notifyDataSetChanged can move the list, so the position read during the last scroll is
      // restored.
      listView.scrollToPosition(firstVisiblePosition);
    }

    /**
     * Requests one page of all contacts at the given offset. hasMore is taken from every
     * successful response, even when the fragment is no longer added.
     */
    private void fetchAllContacts(final int offset, final int limit) {
      GetBookContactsRequest bookContactsRequest = new GetBookContactsRequest();
      bookContactsRequest.setSessionId(AppUtils.getSessionId());
      bookContactsRequest.setBookId(bookId);
      bookContactsRequest.setOffset(offset);
      bookContactsRequest.setLimit(limit);

      V3BookService.getInstance(getActivity()).getContacts(bookContactsRequest, new V3BookService.BookContactsListener() {
        @Override
        public void onBookContacts(final ContactListModel model) {
          // Drops the answer once the fragment has left its activity, since getActivity() would be
          // null below.
          if (getActivity() == null || !isAdded() || isDetached()) {
            return;
          }

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hasMore = model.isHasMore();
              if (isAdded()) {
                progressLayout.setVisibility(View.GONE);

                // The first page is written to preferences and read back. The shown rows then
                // match the cache, and loadedContactsCount becomes that page's size.
                if (offset == 0) {
                  RetrievePreferences.saveContacts(getContext(), bookId, model);
                  adapter.clear();
                  loadCachedModels();
                } else {
                  appendResults(model.getContacts());
                }
              }
            }
          });
        }

        @Override
        public void onBookContactsFailed() {
          // A failure only hides the overlay; hasMore and the rows already shown are left as they
          // were.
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

    /*
    * Fetch contacts with recent activity, then optionally all contacts
    * */
    private void fetchContactsWithActivity(int offset, int limit,  final boolean fetchContacts) {
      GetBookContactsRequest bookContactsRequest = new GetBookContactsRequest();
      bookContactsRequest.setSessionId(AppUtils.getSessionId());
      bookContactsRequest.setBookId(bookId);
      bookContactsRequest.setOffset(offset);
      bookContactsRequest.setLimit(limit);

      V3BookService.getInstance(getActivity()).getContactsWithActivity(bookContactsRequest, new V3BookService.BookContactsListener() {
        @Override
        public void onBookContacts(final ContactListModel model) {
          if (getActivity() == null || !isAdded() || isDetached()) {
            return;
          }

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (isAdded()) {
                // The cache is overwritten even by an empty list. Old recent-activity rows are
                // removed before new ones are added, so repeated refreshes do not duplicate them.
                RetrievePreferences.saveContactsWithActivity(getContext(), bookId, model);
                adapter.removeContactsWithActivity();
                if (model.getContacts() != null && model.getContacts().size() > 0) {
                  adapter.addContactsWithRecentActivity(model.getContacts());
                  adapter.notifyDataSetChanged();
                }

                // All contacts are requested only after this request succeeds; if it fails, the
                // failure callback below skips that second request.
                if (fetchContacts) {
                  fetchAllContacts(0, DEFAULT_PAGING_COUNT);
                }
              }
            }
          });
        }

        @Override
        public void onBookContactsFailed() {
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
  }
}
