/*
 * Shows the messages of one community topic in a list that fills from the bottom, with a footer
 * for sending text, media and video calls. The activity reads its ids from the intent extras. When
 * the topic is not cached, it fetches book data, then the community config, then the topic
 * folders, each step started by the previous response, before it puts the fragment into the
 * container. The fragment loads either the messages around one requested message or the newest
 * ones, refreshed from the database cache when one exists. Each successful fetch ends in
 * fetchUserData, which resolves authors and then updates one media item, merges new messages or
 * appends a page. Socket events from EventBus trigger refetches from sinceDate. Scrolling near the
 * top pages in older messages through beforeMessageId, gated by the loading, initialized and
 * hasMore flags.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.activity.storage.StorageItemNavigatorActivity;
import com.solvoto.devel.activity.tags.AddTagActivity;
import com.solvoto.devel.activity.tags.ViewTagsActivity;
import com.solvoto.devel.activity.videoCall.VideoCallActivity;
import com.solvoto.devel.adapter.CommunityTopicMessagesRecyclerAdapter;
import com.solvoto.devel.adapter.CommunityUserListAdapter;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.apiv3Services.V3CallService;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.call.PostAddCallRequest;
import com.solvoto.devel.communication.community.GetCommunityConfigRequest;
import com.solvoto.devel.communication.community.GetCommunitySurroundingMessagesRequest;
import com.solvoto.devel.communication.community.GetMessagesInTopicRequest;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.communication.community.PostAddMessageToTopicRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.dataManagers.community.CommunityMessagesDataManager;
import com.solvoto.devel.fragment.MediaFooterFragment;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.call.CallModel;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityConfigModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityMessageAddResponseModel;
import com.solvoto.devel.model.community.CommunityMessageListResponseModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.contact.ContactsConfigModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.socket.model.SocketCommunityModel;
import com.solvoto.devel.socket.model.SocketMediaModel;
import com.solvoto.devel.socket.model.SocketTagModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomAutocompleteTextView;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the fragment for one topic. bookId, communityId and topicId are copied from the intent in
 * onCreate and used for the socket subscription, the topic cache check and the toolbar colors.
 */
public class CommunityTopicMessageActivity extends AbstractActivity {

    private static final String LOG_TAG = CommunityTopicMessageActivity.class.getCanonicalName();

    /**
     * Filled only from the intent extras; an int extra that is absent reads as 0.
     */
    protected int bookId;
    protected int communityId;
    protected int topicId;

    /**
     * The five keys must match the ones read in onCreate, setupToolbar, queryCommunityConfig and
     * loadFragment. A communityTopicMessageId above 0 puts the fragment in single-message mode,
     * which hides the footer and shows the messages around that id. A communityTopicUserId above 0
     * makes video calls target that user instead of the topic.
     */
    public static Intent makeIntent(final Context context,
                                    int bookId, int communityId, int communityTopicId,
                                    int communityTopicMessageId, int communityTopicUserId) {
        Intent intent = new Intent(context, CommunityTopicMessageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("communityTopicMessageId", communityTopicMessageId);
        intent.putExtra("communityTopicUserId", communityTopicUserId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        // Reads the ids that makeIntent stored; the fragment later receives the same values
        // through its arguments bundle.
        bookId = getIntent().getExtras().getInt("bookId", 0);
        communityId = getIntent().getExtras().getInt("communityId");
        topicId = getIntent().getExtras().getInt("communityTopicId");
        // onLoad runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and calling onLoad again would replace it.
        if (savedInstanceState == null) {
            onLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the book's socket setup is repeated each time the activity
        // comes back to the foreground, not only on creation.
        loadSocketsForBook(bookId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The guard skips unregister when the activity is not registered with the default bus.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handle events from EventBus
     *
     * @param command The socket command received
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel command) {
        // process once the command has been given
        if("connected".equals(command.getCommand())) {
            // Subscribing on every connected event covers reconnects as well as the first
            // connection, so the book's updates keep arriving after the socket drops.
            LogUtils.d(LOG_TAG, "received event CONNECTED");
            WebSocketClient.getInstance().subscribeToBook(bookId);
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        // Second step of the chain started in onLoad: once book data arrives, the community config
        // is requested next.
        super.onGetBookAll(bookAllModel);

        queryCommunityConfig();
    }

    //<editor-fold desc="Callbacks">

    protected void onLoad() {
        // A stored topic lets the fragment load at once. Otherwise a progress bar shows while the
        // chain runs. A failed step in the chain loads the fragment without the rest of it.
        if(!DatabaseService.isCommunityTopicStoredInDatabase(this, bookId, communityId, topicId)) {
            // The progress bar stays up until the chain reaches loadFragment. Each step hands over
            // to the next only from its response callback.
            showProgressBar();
            getBookAllData(bookId);
        } else {
            loadFragment();
        }
    }

    //</editor-fold>

    //<editor-fold desc="UI">

    protected void setupToolbar() {
        // Read again from the extras with 0 as the default, so the values match the fields set in
        // onCreate.
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int communityTopicId = getIntent().getExtras().getInt("communityTopicId", 0);
        int communityTopicMessageId = getIntent().getExtras().getInt("communityTopicMessageId", 0);

        showBackButton();

        // With no stored topic the title is left as it was. Only the colors and the back button
        // are set.
        CommunityTopicModel communityTopic = DatabaseService.getCommunityTopic(this, communityId, communityTopicId);
        if (communityTopic != null) {
            if (communityTopicMessageId > 0) {
                // In single-message mode the title comes from a template that includes the topic
                // title.
                setTitle(getString(R.string.community_topic_message_search_title, communityTopic.getTitle()));
            } else {
                setTitle(communityTopic.getTitle());
            }
        }

        setColorsForBook(bookId);
    }

    protected void queryCommunityConfig() {
        // get the hash to pass along with config request
        final BookAllModelDataManager dataManager = new BookAllModelDataManager(this);
        // The stored hash goes with the request. An empty string is sent when no config is stored
        // for this book.
        CommunityConfigHashModel currentModel = dataManager.selectCommunityConfig(bookId);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        String hash = currentModel != null ? currentModel.getHash() : "";

        // build request
        GetCommunityConfigRequest request = new GetCommunityConfigRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setCommunityId(communityId);
        request.setConfigHash(hash);

        // make request
        V3CommunityService.getInstance(this).getCommunityConfig(request, new V3CommunityService.CommunityConfigListener() {
            @Override
            public void onConfigReceived(CommunityConfigHashModel model) {
                CommunityTopicMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryCommunityFolders();
                    }
                });
            }

            @Override
            public void onConfigFailed() {
                CommunityTopicMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment();
                    }
                });
            }
        });
    }

    protected void queryCommunityFolders() {
        // get the hash to pass along with folder request
        CommunityFoldersDataManager dataManager = new CommunityFoldersDataManager(this);
        // The folder hash is looked up by the last book viewed, read from preferences, and not by
        // this activity's bookId.
        CommunityFoldersHashModel bookRow = dataManager.selectById(RetrievePreferences.getLastBookViewed(this));
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        String hash = bookRow != null ? bookRow.getHash() : "";

        // build request for folders
        GetUserTopicsRequest request = new GetUserTopicsRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setCommunityId(communityId);
        request.setHash(hash);

        // make request for folders
        V3CommunityService.getInstance(this).getTopics(request, new V3CommunityService.CommunityTopicsListener() {
            @Override
            public void onTopicsReceived(CommunityFoldersModel model) {
                CommunityTopicMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment();
                    }
                });
            }

            @Override
            public void onTopicsError() {
                CommunityTopicMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment();
                    }
                });
            }
        });
    }

    /**
     * Reached from onLoad when the topic is cached, or from the end of the request chain. The
     * toolbar is set up first, so its title uses whatever topic the database holds by then.
     */
    protected void loadFragment() {
        setupToolbar();

        // The fragment gets its ids through an arguments bundle rather than fields. The fragment
        // manager keeps those arguments when it recreates the fragment, and onCreate in the
        // activity relies on that by skipping onLoad after recreation.
        CommunityTopicMessageFragment fragment = CommunityTopicMessageFragment.newInstance(
                getIntent().getExtras().getInt("bookId", 0),
                getIntent().getExtras().getInt("communityId", 0),
                getIntent().getExtras().getInt("communityTopicId", 0),
                getIntent().getExtras().getInt("communityTopicMessageId", 0),
                getIntent().getExtras().getInt("communityTopicUserId", 0)
        );
        // replace swaps out any fragment already in the container. The commit is asynchronous, so
        // the fragment's views are created after this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Static, so the fragment manager can recreate it through the empty constructor. bookId,
     * activity, fileData and unbinder are used here without being declared, so they come from
     * MediaFooterFragment, as do the footer hooks overridden below.
     */
    public static class CommunityTopicMessageFragment extends MediaFooterFragment {

        protected int communityId;
        protected int topicId;
        protected int messageId;
        /**
         * Above 0 when the topic was opened for one user. handleVideoCall then calls that user
         * directly.
         */
        protected int userId;

        @BindView(R.id.progress_bar_layout)
        protected RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        protected ProgressBar progressBar;
        @BindView(R.id.list)
        protected CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        protected EmptyDataLayout emptyText;
        @BindView(R.id.community_footer)
        protected CardView communityFooter;

        /**
         * Created in setupAdapter. The scroll listener reads the first and last visible positions
         * from it.
         */
        private LinearLayoutManager layoutManager;
        /**
         * True while a request for an older page is in flight, so consecutive scroll events send
         * it only once. It is cleared by updateItems, appendResults and the failure callback of
         * fetchMessages.
         */
        private boolean loading;
        /**
         * Stays false until the first results reach appendResults or updateItems. Until then the
         * scroll listener does not page. The first appendResults call also uses it to scroll to
         * the bottom once.
         */
        private boolean initialized;
        private int firstVisibleItem;
        /**
         * Updated only in the scroll listener, so it stays 0 until the user scrolls. That value
         * feeds the scroll arithmetic in appendResults and updateItems.
         */
        private int lastVisibleItem;
        /**
         * Copied from the response in fetchUserData's append branch. It decides whether a loading
         * item is kept at the end of the list and whether scrolling may page.
         */
        private boolean hasMore;
        /**
         * Id of the last message in the most recent page that had more behind it. It is sent as
         * the cursor for the next older page, and 0 asks for the newest messages.
         */
        private int beforeMessageId;
        /**
         * Creation date of the first message in the latest response. Socket refetches ask for
         * messages since this date, and their results are then merged rather than appended.
         */
        protected long sinceDate;
        /**
         * Paging starts when the first visible position is at most 5. updateItems also scrolls to
         * the end only when at most 5 items lie past the last visible one.
         */
        private int visibleThreshold = 5;
        protected CommunityTopicMessagesRecyclerAdapter adapter;

        private CommunityMessagesDataManager communityMessagesDataManager;

        /**
         * Characters typed after an active '@'. It is grown and shrunk one character at a time in
         * onTextChanged and sent as the filter of the mention user requests.
         */
        private String mentionFilter;

        /**
         * -1 when no mention is in progress. Otherwise it is the cursor index just after the '@',
         * and selecting a user replaces the text from there to the cursor.
         */
        private int indexOfCommentTextAtMention = -1;

        private CommunityUserListAdapter mentionsAdapter;

        /**
         * Request code for the video call activity, checked in onActivityResult.
         */
        private final int RC_VIDEO_CALL = 10;

        /**
         * Set once upload progress is reported and cleared when the add-message call succeeds or
         * fails. While set, another non-text send is refused with a dialog.
         */
        private boolean pendingEndpointCall;

        public CommunityTopicMessageFragment() {
            /*
             * Mandatory empty constructor for the fragment manager to instantiate the
             * fragment (e.g. upon screen orientation changes).
             */
        }

        /**
         * Keys written here are read back in onCreate. The video-call target and single-message
         * mode both depend on the user and message ids reaching it.
         */
        public static CommunityTopicMessageFragment newInstance(int bookId, int communityId, int communityTopicId,
                                                                int communityTopicMessageId, int userId) {
            CommunityTopicMessageFragment fragment = new CommunityTopicMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("communityId", communityId);
            bundle.putInt("communityTopicId", communityTopicId);
            bundle.putInt("communityTopicMessageId", communityTopicMessageId);
            bundle.putInt("communityTopicUserId", userId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");
            messageId = getArguments().getInt("communityTopicMessageId");
            userId = getArguments().getInt("communityTopicUserId");

            setUseTextWatcher(true);

            communityMessagesDataManager = new CommunityMessagesDataManager(getContext());

            // Video calls are allowed when the contacts config belongs to this community and
            // enables calls. Otherwise the support config must match this community, and the topic
            // size decides. A book author may call with 2 or more members, and a reader only with
            // exactly 2. For example, a 3-member topic lets an author call but not a reader. When
            // neither config matches, setCanMakeVideoCalls is not called here.
            ContactsConfigModel contactsConfigModel = DatabaseService.getContactsConfig(getContext(), bookId);
            CommunityConfigModel communityConfigModel = DatabaseService.getSupportConfig(getContext(), bookId);
            if (null != contactsConfigModel && null != contactsConfigModel.getCommunityConfig() &&
                    contactsConfigModel.getCommunityConfig().getCommunityId() == communityId &&
                    contactsConfigModel.getCommunityConfig().isVideoCallsEnabled()) {
                setCanMakeVideoCalls(true);
            } else if (null != communityConfigModel && communityConfigModel.getCommunityId() == communityId &&
                    communityConfigModel.isVideoCallsEnabled()) {
                CommunityTopicModel topicModel = DatabaseService.getCommunityTopic(getContext(), communityId, topicId);
                if (DatabaseService.isBookAuthor(getActivity(), bookId)) { // book author
                    setCanMakeVideoCalls(topicModel != null && topicModel.getMemberCount() >= 2);
                } else { // reader
                    setCanMakeVideoCalls(topicModel != null && topicModel.getMemberCount() == 2);
                }
            }

            // EventBus throws when a subscriber registers twice, so the check guards against a
            // repeated onCreate on the same instance. onDestroy unregisters.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view returned by the parent is not used. The layout comes from setView, and
            // ButterKnife must bind it before setupAdapter touches progressBar and the list.
            super.onCreateView(inflater, container, savedInstanceState);
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = setView(container);
            unbinder = ButterKnife.bind(this, view);

            // Single-message mode adds no scroll listener, so older pages are never requested. The
            // surrounding messages are the whole list.
            if (messageId > 0) { //a specific message was requested, load the messages around it
                setupAdapter();
                fetchSurroundingMessages();
            } else {
                setupAdapter();
                setupScrollListener();
                checkForCachedMessages();
            }

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // When a call ends with RESULT_OK, the parent's video capture opens with the
            // leave-a-message title. super still runs afterwards for every result.
            if (requestCode == RC_VIDEO_CALL && resultCode == Activity.RESULT_OK) {
                this.cameraIntentVideo(true, true,
                        getString(R.string.video_call_leave_message_title));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Handle events from EventBus
         *
         * @param command The socket command received
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SocketCommandModel command) {
            // process once the command has been given
            if("s/community/topicContentUpdated".equals(command.getCommand())) {
                // Only updates for this topic refetch, from sinceDate onward. With sinceDate above
                // 0, fetchUserData merges the result through updateItems. While it is still 0, the
                // result is appended as a page. The attachments refresh is posted for other
                // subscribers either way.
                LogUtils.d(LOG_TAG, "received event TOPIC_UPDATED");
                // The command string is taken to mean the object is a SocketCommunityModel;
                // another subclass would fail this cast.
                SocketCommunityModel socketCommunityModel = (SocketCommunityModel)command;
                if(socketCommunityModel.getTopicId() == topicId) {
                    GetMessagesInTopicRequest messagesRequest = new GetMessagesInTopicRequest();
                    messagesRequest.setSinceDate(sinceDate);
                    fetchMessages(messagesRequest, 0);
                    EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC_ATTACHMENTS);
                }

            } else if ("s/media/updated".equals(command.getCommand())) {
                LogUtils.d(LOG_TAG, "received event MEDIA_UPDATED");
                // Media updates are not filtered by topic. A mediaId above 0 sends the refetched
                // messages to updateMediaItem, which touches only those whose attachment has that
                // id.
                SocketMediaModel socketMediaModel = (SocketMediaModel) command;
                GetMessagesInTopicRequest messagesRequest = new GetMessagesInTopicRequest();
                messagesRequest.setSinceDate(sinceDate);
                fetchMessages(messagesRequest, socketMediaModel.getMediaId());

                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC_ATTACHMENTS);

            } else if ("s/tagInfo/updated".equals(command.getCommand())) {
                LogUtils.d(LOG_TAG, "received event TAG_UPDATED");
                SocketTagModel socketTagModel = (SocketTagModel) command;

                // The tag change is applied to the adapter row and to the stored message, so the
                // cached copy matches what is shown.
                int position = adapter.updateTagInfo(socketTagModel.getTagInfo());
                adapter.notifyItemChanged(position);

                DatabaseService.updateCommunityMessage(getContext(), communityId, topicId, socketTagModel.getTagInfo());
            }
        }

        //<editor-fold desc="Activity listeners">

        @Override
        public void handleMediaAttachment(Attachment attachment) {
            // Media goes out with empty text. sendMessage rejects empty text only for TEXT
            // attachments, so this passes its first check.
            sendMessage("", attachment);
        }

        @Override
        public void handleSendMessage(String message) {
            // attachment type text
            Attachment attachment = new Attachment();
            attachment.setType(AttachmentTypeEnum.TEXT);
            sendMessage(message, attachment);
        }

        @Override
        public void handleTextWatcher(final CustomAutocompleteTextView commentText) {
            // Mention handling works in two steps. afterTextChanged starts or ends a mention when
            // the character before the cursor is '@', and onTextChanged keeps mentionFilter in
            // step with single-character typing and deleting.
            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //Empty Body
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // see if they are typing,  count will be 1
                    // see if they are deleting,  before will be 1
                    if (indexOfCommentTextAtMention != -1) {
                        // One inserted character is appended, and one deleted character trims the
                        // last one. For example, after '@' typing "jo" gives "jo", and a backspace
                        // gives "j". Pastes and multi-character edits leave the filter unchanged.
                        if (before == 0 && count == 1) {
                            mentionFilter = mentionFilter  + s.charAt(start);
                        } else if (before == 1 && count == 0 && mentionFilter.length() > 0) {
                            mentionFilter = mentionFilter.substring(0, mentionFilter.length() - 1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // see if you need to highlight the send button
                    String text = s.toString();

                    if (!TextUtils.isEmpty(text)) {
                        highlightSendImage(activity.getBookColor());

                        // Looks at the character just before the cursor, with a cursor at 0
                        // clamped to index 0. For "hi @" with the cursor at 4, index 3 holds '@'.
                        int position = commentText.getSelectionStart();
                        if (position > 0) {
                            position--;
                        } else {
                            position = 0;
                        }

                        if (text.charAt(position) == '@') {
                            // A first '@' starts a mention with an empty filter at the cursor
                            // position. A second '@' while one is active ends it. Either way the
                            // topic's mentionable users are requested with the current filter.
                            if (indexOfCommentTextAtMention == -1) {
                                mentionFilter = "";
                                indexOfCommentTextAtMention = commentText.getSelectionStart();
                            } else {
                                indexOfCommentTextAtMention = -1;
                            }

                            GetUsersInTopicRequest mentionsReq = new GetUsersInTopicRequest();
                            mentionsReq.setSessionId(AppUtils.getSessionId());
                            mentionsReq.setCommunityId(communityId);
                            mentionsReq.setTopicId(topicId);
                            mentionsReq.setFlexFilter(mentionFilter);

                            V3CommunityService.getInstance(getContext()).getMentionableUsersInTopic(mentionsReq,
                                    new V3CommunityService.MentionableUsersInTopicListener() {
                                        @Override
                                        public void onMentionableUsersInTopicSucceeded(final CommunityUserListModel model) {
                                            // Skips the update when the fragment has no activity,
                                            // or is both not added and detached.
                                            if (getActivity() == null || (!isAdded() && isDetached())) {
                                                return;
                                            }

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An empty or missing user list leaves the previous
                                                    // suggestions in place. Only users found in the
                                                    // local database are shown.
                                                    if (model != null && model.getUsers() != null && model.getUsers().size() > 0) {
                                                        List<CommunityUserModel> users = getCommunityUserModels(model.getUsers());

                                                        mentionsAdapter.setUsers(users);
                                                        mentionsAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onMentionableUsersInTopicFailed() {
                                            return;
                                        }
                                    }
                            );

                        } else if (indexOfCommentTextAtMention != -1) {
                            GetUsersInCommunityRequest mentionsReq = new GetUsersInCommunityRequest();
                            mentionsReq.setSessionId(AppUtils.getSessionId());
                            mentionsReq.setFlexFilter(mentionFilter);
                            mentionsReq.setCommunityId(communityId);

                            V3CommunityService.getInstance(getContext()).getAllJoinedUserIdsInCommunity(mentionsReq,
                                    new V3CommunityService.CommunityGetUsersListener() {
                                        @Override
                                        public void onGetUsersSucceeded(final CommunityUserListModel model) {
                                            if (getActivity() == null || (!isAdded() && isDetached())) {
                                                return;
                                            }

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (model != null && model.getUsers() != null && model.getUsers().size() > 0) {
                                                        List<CommunityUserModel> users = getCommunityUserModels(model.getUsers());

                                                        mentionsAdapter.setUsers(users);
                                                        mentionsAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onGetUsersFailed() {
                                            return;
                                        }
                                    }
                            );

                        }

                    } else {
                        int messageColor = ContextCompat.getColor(getContext(), R.color.color_gray);
                        highlightSendImage(messageColor);
                        // Clearing the text also ends any mention in progress.
                        if (indexOfCommentTextAtMention != -1) {
                            indexOfCommentTextAtMention = -1;
                        }
                    }

                    // Every text change scrolls to the last item, so the newest message stays
                    // visible above the input.
                    int position = adapter.getItemCount() - 1;
                    scrollToPosition(position);
                }
            });

            commentText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The replacement starts just after the '@', so the '@' stays and the typed
                    // filter becomes the username. For "hi @jo" with index 4 and cursor 6, the
                    // result is "hi @" plus the username.
                    if (indexOfCommentTextAtMention > -1) {
                        int currentIndex = commentText.getSelectionStart();
                        CommunityUserModel selectedUser = mentionsAdapter.getItem(position);
                        commentText.getText().replace(indexOfCommentTextAtMention, currentIndex, selectedUser.getUsername());
                        commentText.setSelection(commentText.length());
                    }

                    // Both fields are reset after any pick, even when no mention was active.
                    mentionFilter = "";
                    indexOfCommentTextAtMention = -1;
                }
            });

            // Registered on the activity each time this method runs. An open keyboard scrolls to
            // the newest message, and a hidden one is passed to the parent's handler.
            KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    //if keyboard is open scroll to bottom
                    //else handle the hidden keyboard
                    if (isOpen) {
                        int position = adapter.getItemCount() - 1;
                        scrollToPosition(position);
                    } else {
                        onSoftKeyboardHidden();
                    }
                }
            });
            // mentionsAdapter is created at the end of setupAdapter and must exist before this
            // line runs.
            commentText.setAdapter(mentionsAdapter);
        }

        @Override
        public void handleTextExpanded(boolean expanded) {
            if (expanded) {
                // When the input expands, the list scrolls to the last item so it stays visible.
                int position = adapter.getItemCount() - 1;
                scrollToPosition(position);
            }
        }

        @Override
        public void handleVideoCall() {
            PostAddCallRequest request = new PostAddCallRequest();
            // A chosen user gets a direct call; otherwise the whole topic is called. A failed call
            // request does nothing.
            if (userId > 0) {
                request.setTargetUserId(userId);
            } else {
                request.setCommunityId(communityId);
                request.setCommunityTopicId(topicId);
            }
            request.setBookId(bookId);
            request.setSessionId(AppUtils.getSessionId());
            V3CallService.getInstance(getContext()).addCall(request, new V3CallService.AddCallListener() {
                @Override
                public void onAddCallSucceeded(CallModel model) {
                    initializeCallFragment(model.getId());
                }

                @Override
                public void onAddCallFailed() {
                    return;
                }
            });
        }

        //</editor-fold>

        //<editor-fold desc="UI">

        protected View setView(ViewGroup container) {
            // Protected, so a subclass can supply another layout. That layout must still hold
            // every id the view binding requires.
            return getActivity().getLayoutInflater().inflate(R.layout.community_topic_message_layout, container, false);
        }

        protected void setAdapter() {
            // The list starts empty. messageId goes to the adapter, and appendResults later asks
            // it for that message's position.
            adapter = new CommunityTopicMessagesRecyclerAdapter(getContext(), bookId, messageId, new ArrayList<CommunityMessageModel>());
        }

        protected void setBottomBarVisibility() {
            // The footer is shown only in the normal topic view. Single-message mode has no way to
            // send.
            if (messageId == 0) {
                setBottomBarVisibility(View.VISIBLE);
            } else {
                setBottomBarVisibility(View.GONE);
            }
        }

        //</editor-fold>

        //<editor-fold desc="Communication">

        protected void fetchMessages(final GetMessagesInTopicRequest messagesRequest, final int mediaId) {
            // build request
            messagesRequest.setSessionId(AppUtils.getSessionId());
            // Fills the shared request fields and marks messages as read. The caller sets the
            // paging cursor or sinceDate, which later decides how fetchUserData applies the
            // result.
            messagesRequest.setCommunityId(communityId);
            messagesRequest.setTopicId(topicId);
            messagesRequest.setMarkAsRead(true);

            // make request
            V3CommunityService.getInstance(getContext()).getMessagesInTopic(messagesRequest,
                    new V3CommunityService.CommunityGetMessagesForTopicListener() {
                @Override
                public void onMessagesRetrieved(final CommunityMessageListResponseModel model) {
                    if (getActivity() == null || (!isAdded() && isDetached())) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                         // Authors are gathered from the response and skip null messages and null
                         // authors. Their ids go to fetchUserData.
                         List<CommunityUserHashModel> authors = new ArrayList<>();
                         for (CommunityMessageModel messageModel : model.getMessages()) {
                             if (null != messageModel
                                     && null != messageModel.getAuthor()) {
                                 authors.add(messageModel.getAuthor());
                             }
                         }

                         if (model.getMessages() != null && model.getMessages().size() > 0) {
                             // The first message of the response sets sinceDate. fetchUserData's
                             // branch, though, follows the request's own sinceDate, not this
                             // field.
                             sinceDate = model.getMessages().get(0).getDateCreated();
                         }

                         String userIds = getUserIdString(authors);
                         // Authors are resolved before display, so the message list is only
                         // updated once the user request completes.
                         fetchUserData(userIds, messagesRequest, model, mediaId);
                        }
                    });
                }

                @Override
                public void onMessagesFailed() {
                    // Clearing loading lets the next scroll event try the page again.
                    loading = false;
                    return;
                }
            });
        }

        public void sendMessage(final String message, final Attachment attachment) {
            // Empty text is refused only for TEXT attachments; media with empty text is allowed.
            if (TextUtils.isEmpty(message) && attachment.getType() == AttachmentTypeEnum.TEXT) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.community_topic_add_message_empty)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }

            final PostAddMessageToTopicRequest addRequest = new PostAddMessageToTopicRequest();
            addRequest.setSessionId(AppUtils.getSessionId());
            addRequest.setCommunityId(communityId);
            addRequest.setTopicId(topicId);
            addRequest.setLastKnownModificationDate(0);
            addRequest.setText(message);
            addRequest.setAttachment(attachment);

            // The check runs after the request is built, and only non-text sends are blocked while
            // an upload is in progress. Text messages still go out.
            if (pendingEndpointCall && AttachmentTypeEnum.TEXT != attachment.getType()) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.community_upload_in_progress)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }

            // make request
            V3CommunityService.getInstance(getContext()).addMessageToTopic(addRequest,
                    new V3CommunityService.CommunityAddMessageToTopicListener() {
                        @Override
                        public void onMessageAdded(final CommunityMessageAddResponseModel model) {
                            // Cleared both here and on the UI thread below. The fragment-gone
                            // check can return before the runnable is posted.
                            pendingEndpointCall = false;
                            if (getActivity() == null || (!isAdded() && isDetached())) {
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // request succeeded, follow the encoding of an uploaded video
                                    if (AttachmentTypeEnum.VIDEO == attachment.getType() &&
                                            !TextUtils.isEmpty(addRequest.getAttachment().getPath())) {
                                        int mediaId = model.getMessages().get(0).getAttachment().getId();
                                        WebSocketClient.getInstance().subscribeToEncoding(mediaId);
                                    }

                                    // After a text message the keyboard is shown again for the
                                    // next one.
                                    if (AttachmentTypeEnum.TEXT == attachment.getType()) {
                                        showSoftKeyboard();
                                    }

                                    pendingEndpointCall = false;
                                    clearIndeterminateLoader();
                                }
                            });
                        }

                        @Override
                        public void onMessagesFailed() {
                            pendingEndpointCall = false;
                        }
                    },
                    new CountingFileRequestBody.ProgressListener() {
                        @Override
                        public void transferred(final String key, final long num, final long size) {
                            if (getActivity() == null || (!isAdded() && isDetached())) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!pendingEndpointCall) { //only scroll the first time
                                        int position = adapter.getItemCount() - 1;
                                        scrollToPosition(position);
                                    }
                                    pendingEndpointCall = true;
                                    fileData = new CountingFileData();
                                    fileData.setFilename(key);
                                    fileData.setProgress(num);
                                    fileData.setTotal(size);
                                    fileData.setType(attachment.getType());
                                    updateMediaProgress(fileData);
                                }
                            });
                        }
                    });
        }

        /**
         * Used when a cached message exists. The server response only signals completion, and the
         * list is then rebuilt from the database.
         */
        private void fetchLatestMessages(final GetMessagesInTopicRequest messagesRequest) {
            // build request
            messagesRequest.setSessionId(AppUtils.getSessionId());
            messagesRequest.setCommunityId(communityId);
            messagesRequest.setTopicId(topicId);
            messagesRequest.setMarkAsRead(true);

            // make request
            V3CommunityService.getInstance(getContext()).getMessagesInTopic(messagesRequest,
                    new V3CommunityService.CommunityGetMessagesForTopicListener() {
                @Override
                public void onMessagesRetrieved(final CommunityMessageListResponseModel model) {
                    if (getActivity() == null || (!isAdded() && isDetached())) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<CommunityMessageModel> fromDbCommunityMessages = communityMessagesDataManager.selectCommunityMessages(communityId, topicId);
                            // hasMore comes from the database: 50 or more stored messages means
                            // older pages exist. For example, 73 stored gives true, and 12 gives
                            // false.
                            boolean hasMore = fromDbCommunityMessages.size() >= 50;

                            model.setHasMore(hasMore);

                            // The data manager's trimmed list replaces the response messages, so
                            // only that list is shown.
                            List<CommunityMessageModel> messages = communityMessagesDataManager.trimCommunityMessages(communityId, topicId);

                            model.setMessages(messages);

                            List<CommunityUserHashModel> authors = new ArrayList<>();
                            for (CommunityMessageModel messageModel : messages) {
                                if (null != messageModel.getAuthor()) {
                                    authors.add(messageModel.getAuthor());
                                }
                            }

                            String userIds = getUserIdString(authors);
                            // Resetting sinceDate to 0 makes fetchUserData append the list as a
                            // page instead of merging it.
                            messagesRequest.setSinceDate(0);
                            fetchUserData(userIds, messagesRequest, model, 0);
                        }
                    });
                }

                @Override
                public void onMessagesFailed() {
                    return;
                }
            });
        }

        private void fetchSurroundingMessages() {
            // build request
            GetCommunitySurroundingMessagesRequest request = new GetCommunitySurroundingMessagesRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setMessageId(messageId);
            // Asks for up to 20 messages around the requested message.
            request.setLimit(20);

            // make request
            V3CommunityService.getInstance(getContext()).getSurroundingMessages(request,
                    new V3CommunityService.SurroundingMessagesListener() {
                @Override
                public void onSurroundingMessagesSucceeded(final CommunityMessageListResponseModel model) {
                    if (getActivity() == null || (!isAdded() && isDetached())) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasMore is forced false, so no loading item is added and no older
                            // page is requested around the single message.
                            model.setHasMore(false);

                            List<CommunityUserHashModel> authors = new ArrayList<>();
                            for (CommunityMessageModel messageModel : model.getMessages()) {
                                if (null != messageModel.getAuthor()) {
                                    authors.add(messageModel.getAuthor());
                                }
                            }

                            String userIds = getUserIdString(authors);

                            // A fresh request with sinceDate 0 makes fetchUserData take the append
                            // branch. appendResults then scrolls to the requested message.
                            GetMessagesInTopicRequest messagesRequest = new GetMessagesInTopicRequest();
                            messagesRequest.setSessionId(AppUtils.getSessionId());
                            messagesRequest.setCommunityId(communityId);
                            messagesRequest.setTopicId(topicId);
                            fetchUserData(userIds, messagesRequest, model, 0);
                        }
                    });
                }

                @Override
                public void onSurroundingMessagesFailed() {
                    return;
                }
            });
        }

        //</editor-fold>

        //<editor-fold desc="Callbacks">

        private void checkForCachedMessages() {
            // Paging waits until results arrive. The request asks for the newest page,
            // beforeMessageId 0, and carries the save-to-database flag.
            initialized = false;

            final GetMessagesInTopicRequest messagesRequest = new GetMessagesInTopicRequest();
            messagesRequest.setBeforeMessageId(0);
            messagesRequest.setSaveMessagesToDB(true);

            CommunityMessageModel cachedModel = DatabaseService.getLatestCommunityMessage(
                    getContext(), communityId, topicId);
            // With a cached message, only changes since its last-updated date are fetched before
            // the cached list is shown. Otherwise the newest page is fetched with sinceDate 0, so
            // it is appended.
            if (null != cachedModel) {
                messagesRequest.setSinceDate(cachedModel.getDateLastUpdated());
                fetchLatestMessages(messagesRequest);
            } else {
                fetchMessages(messagesRequest, 0);
            }
        }

        private void setupAdapter() {
            // The progress bar is tinted in the book color and stays visible until fetchUserData
            // hides it. The empty layout stays hidden until results show the list is empty.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setWidgetIds(R.mipmap.message_text_outline_256dp,
                                   R.string.empty_messages_title,
                                   R.string.empty_community_messages);
            emptyText.setVisibility(View.GONE);

            // The two protected hooks run before the adapter is attached, so a subclass adapter is
            // the one the list uses.
            setBottomBarVisibility();
            setAdapter();

            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            // stack messages so that the list fills from the bottom up
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);

            adapter.setListener(new CommunityTopicMessagesRecyclerAdapter.TopicMessagesListener() {
                @Override
                public void onUserPressed(int position) {
                    CommunityMessageModel itemMessageModel = adapter.getItemMessageModel(position);

                    // Opens contact details only when the author resolved to a user, is not the
                    // signed-in user, and contacts are enabled for the book.
                    if (itemMessageModel.getAuthor().getData() != null
                      && itemMessageModel.getAuthor().getData().getId() != AppUtils.getSessionUserId()
                      && DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.CONTACTS.getId())) {
                        Intent intent = ContactDetailsPagingActivity.makeIntent(getContext(),
                                bookId, itemMessageModel.getAuthor().getData().getId(),
                                0, 0);
                        startActivity(intent);
                    }
                }

                @Override
                public void onMentionPressed(int position) {
                    if (DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.CONTACTS.getId())) {
                        // The int the adapter passes is forwarded as the contact id argument of
                        // makeIntent.
                        Intent intent = ContactDetailsPagingActivity.makeIntent(getContext(), bookId, position, 0, 0);
                        startActivity(intent);
                    }
                }

                @Override
                public void onMessagePressed(View v, int position) {
                    final CommunityMessageModel model = adapter.getItemMessageModel(position);
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.setGravity(Gravity.RIGHT);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_message_details, popupMenu.getMenu());

                    final MenuItem menuAddTag = popupMenu.getMenu().findItem(R.id.add_tag);
                    final MenuItem menuViewTags = popupMenu.getMenu().findItem(R.id.view_tags);
                    // Adding tags needs canTag. Viewing tags also needs a non-null tag list.
                    // Without tag info, both items are hidden.
                    if (model.getTagInfo() != null && model.getTagInfo().isCanTag()) {
                        menuAddTag.setVisible(true);
                        if (model.getTagInfo().getTags() != null) {
                            menuViewTags.setVisible(true);
                        } else {
                            menuViewTags.setVisible(false);
                        }
                    } else {
                        menuAddTag.setVisible(false);
                        menuViewTags.setVisible(false);
                    }

                    final MenuItem menuCopyText = popupMenu.getMenu().findItem(R.id.copy_text);
                    if (!TextUtils.isEmpty(model.getText())) {
                        menuCopyText.setVisible(true);
                    } else {
                        menuCopyText.setVisible(false);
                    }

                    final MenuItem menuSaveToStorage = popupMenu.getMenu().findItem(R.id.save_to_storage);
                    menuSaveToStorage.setTitle(
                            BrandingService.replaceStorage(getActivity(),
                                bookId,
                                getString(R.string.community_topic_message_save_to_storage)));
                    // Saving needs the storage feature and an attachment that is not a link. The
                    // item title is branded for the book first.
                    if (DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.STORAGE.getId()) &&
                            null != model.getAttachment() &&
                            AttachmentTypeEnum.LINK != model.getAttachment().getType()) {
                        menuSaveToStorage.setVisible(true);
                    } else {
                        menuSaveToStorage.setVisible(false);
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.add_tag:
                                    Intent intentAdd = AddTagActivity.makeIntent(getContext(),
                                            bookId,
                                            model.getTagInfo().getEntityTypeId(),
                                            model.getTagInfo().getEntityId());
                                    startActivity(intentAdd);
                                    break;
                                case R.id.view_tags:
                                    Intent intent = ViewTagsActivity.makeIntent(getContext(),
                                            bookId,
                                            model.getTagInfo().getEntityTypeId(),
                                            model.getTagInfo().getEntityId(),
                                            model.getTagInfo().isCanTag());
                                    startActivity(intent);
                                    break;
                                case R.id.copy_text:
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Message text is treated as HTML and copied as the plain text
                                    // that Html.fromHtml yields.
                                    ClipData clip = ClipData.newPlainText("label", Html.fromHtml(model.getText()));
                                    clipboard.setPrimaryClip(clip);
                                    break;
                                case R.id.save_to_storage:
                                    Intent storageIntent = StorageItemNavigatorActivity.makeIntent(getContext(), bookId,
                                            model.getAttachment().getId(), 0,
                                            getString(R.string.storage_move_folder_title), false, true);
                                    startActivity(storageIntent);
                                    break;
                            }
                            // Returning false marks the click as not consumed, for every item.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });

            // Created empty here. handleTextWatcher attaches it to the input, and the mention
            // callbacks fill it.
            mentionsAdapter = new CommunityUserListAdapter(getContext(), new ArrayList<CommunityUserModel>());
        }

        private void setupScrollListener() {
            // Only the normal topic view adds this listener. For example, a scroll that leaves
            // position 3 first visible, with hasMore, initialized and not loading, requests the
            // page before beforeMessageId. Without sinceDate that page is appended.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if(hasMore && initialized && !loading && firstVisibleItem <= visibleThreshold) {
                        final GetMessagesInTopicRequest messagesRequest = new GetMessagesInTopicRequest();
                        messagesRequest.setBeforeMessageId(beforeMessageId);
                        fetchMessages(messagesRequest, 0);
                        // Set after the asynchronous call is started. The response cannot arrive
                        // before this line, which runs on the main thread.
                        loading = true;
                    }
                }
            });
        }

        /**
         * Every message whose attachment id matches is updated in the adapter, and the whole list
         * is redrawn for each match.
         */
        private void updateMediaItem(List<CommunityMessageModel> messages, int mediaId) {
            for(CommunityMessageModel model : messages) {
                if(model.getAttachment() != null) {
                    if (model.getAttachment().getId() == mediaId) {
                        adapter.updateItem(model);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        private void updateItems(List<CommunityMessageModel> messages) {
            for(CommunityMessageModel model : messages) {
                // Set once per message, so an empty list leaves loading and initialized unchanged.
                loading = false;
                initialized = true;
                // Deleted messages are removed from the list; all others are added or replaced in
                // place.
                if (!model.isDeleted()) {
                    adapter.addOrUpdateItem(model);
                } else {
                    adapter.removeLineItem(model);
                }
            }

            if (adapter.getItemCount() > 0) {
                emptyText.setVisibility(View.GONE);

                // Scrolls to the end only when the user is near it. With 40 items and last visible
                // 37, 3 are hidden, so it scrolls to 39. With last visible 20, 20 are hidden, so
                // the view stays put.
                int endLineHidden = adapter.getItemCount() - lastVisibleItem;
                if(endLineHidden <= visibleThreshold) {
                    scrollToPosition(adapter.getItemCount() - 1);
                }

            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

        private void appendResults(List<CommunityMessageModel> messages) {
            int currentSize = adapter.getItemCount();

            if (listView != null) {
                // With more to load, the loading item is taken out, the page added, and the item
                // put back. The scroll keeps the user's place by offsetting by the number of new
                // items. For example, 30 items plus 20 new, with last visible 12, scroll to 32.
                if (hasMore) {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(messages);
                    adapter.addLoadingItem();
                    scrollToPosition(adapter.getItemCount() - currentSize + lastVisibleItem);
                    adapter.notifyDataSetChanged();
                    CommunityMessageModel model = messages.get(messages.size() -1);
                    // The last message of this page becomes the cursor for the next older page.
                    beforeMessageId = model.getId();
                    emptyText.setVisibility(View.GONE);
                } else {
                    // Nothing shown and nothing received means the topic is empty, so the empty
                    // layout appears.
                    if (adapter.getItemCount() == 0 && messages.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        adapter.removeLoadingItem();
                        adapter.addLineItems(messages);
                        scrollToPosition(adapter.getItemCount() - currentSize + lastVisibleItem);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                    }
                }

                if (!initialized) {
                    // The first results scroll to the bottom once, then initialized is set to
                    // true.
                    scrollToPosition(adapter.getItemCount() - 1);
                    initialized = !initialized;
                }

                if (messages.size() > 0) {
                    CommunityMessageModel model = messages.get(0);
                    sinceDate = model.getDateCreated();
                }

                // In single-message mode the list ends on the requested message instead of the
                // bottom.
                if (messageId > 0) {
                    adapter.notifyDataSetChanged();
                    scrollToPosition(adapter.getMessagePosition(messageId));
                }

                loading = false;
            }
        }

        private void scrollToPosition(final int position) {
            LogUtils.d(LOG_TAG, "scrollToPosition: " + position);
            // listView is null when the views are not bound, for example after the view binding's
            // unbind has cleared it.
            if (listView != null) {
                listView.scrollToPosition(position);
            }
        }

        //</editor-fold>

        //<editor-fold desc="Data">

        private void fetchUserData(String userIds, final GetMessagesInTopicRequest messagesRequest,
                                   final CommunityMessageListResponseModel model, final int mediaId) {
            // build request
            GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            // Fetches users by a comma-separated id list, at most 50 per request. The response is
            // checked only for null, and each author is then read from the database.
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(userIds);
            request.setLimit(50);
            request.setForMyself(false);

            // make request
            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request,
                    new V3CommunityService.CommunityGetUsersListener() {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel userListModel) {
                    // isAdded is checked again on the UI thread because the fragment can be
                    // removed before the runnable runs.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // The progress bar is hidden only here, so it stays visible when
                                // an earlier fetch fails.
                                progressLayout.setVisibility(View.GONE);
                                // Each author is replaced by the user stored for this community.
                                // If that user is not in the database, the author's data becomes
                                // null. After a failed user request the authors stay as sent.
                                for (CommunityMessageModel message : model.getMessages()) {
                                    if (null != message.getAuthor() && null != userListModel) {
                                        CommunityUserModel userModel = DatabaseService.getUserInCommunity(getContext(), communityId, message.getAuthor().getId());
                                        CommunityUserHashModel userHashModel = new CommunityUserHashModel();
                                        userHashModel.setData(userModel);
                                        message.setAuthor(userHashModel);
                                    }
                                }

                                // Chooses how results are applied. A media id above 0 updates
                                // matching attachments, for example after a media-updated event. A
                                // request sinceDate above 0 merges new or changed messages.
                                // Otherwise hasMore is taken from the model and the messages are
                                // appended as a page.
                                if (mediaId > 0) {
                                    updateMediaItem(model.getMessages(), mediaId);
                                } else if (messagesRequest.getSinceDate() > 0) {
                                    updateItems(model.getMessages());
                                } else {
                                    hasMore = model.isHasMore();
                                    appendResults(model.getMessages());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onGetUsersFailed() {
                    // The failure path goes through the success path with null, so the messages
                    // still show with their authors unchanged.
                    onGetUsersSucceeded(null);
                }
            });
        }

        /**
         * Each id is looked up in the local database. Users not found are dropped, and the others
         * keep their order.
         */
        private List<CommunityUserModel> getCommunityUserModels(List<CommunityUserHashModel> hashUsers) {
            List<CommunityUserModel> users = new ArrayList<>();
            for (CommunityUserHashModel model : hashUsers) {
                CommunityUserModel user = DatabaseService.getUserInCommunity(getContext(), communityId, model.getId());
                if (null != user) {
                    users.add(user);
                }
            }
            return users;
        }

        /**
         * Removes duplicate ids, keeping first-seen order, and joins them with commas. Authors 7,
         * 3, 7 and 12 give "7,3,12", and no authors give an empty string.
         */
        private String getUserIdString(List<CommunityUserHashModel> authors) {
            List<Integer> userIds = new ArrayList<>();
            StringBuilder userIdsBuilder = new StringBuilder();
            for (CommunityUserHashModel author : authors) {
                int id = author.getId();
                if (!userIds.contains(id)) {
                    userIds.add(id);
                }
            }

            for (int i = 0; i < userIds.size(); i++) {
                userIdsBuilder.append(userIds.get(i));
                if (i + 1 < userIds.size()) {
                    userIdsBuilder.append(",");
                }
            }
            return userIdsBuilder.toString();
        }

        private void initializeCallFragment(int callId) {
            // Started for a result with RC_VIDEO_CALL, so onActivityResult can offer a video
            // message once the call returns OK.
            Intent intent = VideoCallActivity.makeIntent(getActivity(), callId, bookId);
            startActivityForResult(intent, RC_VIDEO_CALL);
        }

        //</editor-fold>

    }
}
