/*
 * Shows a paged list of attachments for one community topic, and opens, downloads or links out to
 * an attachment when it is tapped. The activity only reads three ids from its intent and hosts the
 * fragment, which does the work. Each page is fetched with an offset and a limit. The posters' ids
 * are then sent in a second request for those users, and only when that request succeeds are the
 * rows filled with user data from the local database and appended. Scrolling near the end starts
 * the next page, and a REFRESH_TOPIC_ATTACHMENTS event clears the list and reloads from offset
 * zero, while the fields loading, hasMore, limit and firstVisiblePosition carry paging state
 * between these callbacks.
 */
package com.solvoto.devel.activity.community;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.adapter.CommunityTopicAttachmentAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetCommunityTopicAttachmentsRequest;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.community.CommunityTopicAttachmentListModel;
import com.solvoto.devel.model.community.CommunityTopicAttachmentModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityTopicAttachmentActivity extends AbstractActivity {

    private static final String LOG_TAG = CommunityTopicAttachmentActivity.class.getName();

    /**
     * The same three keys are read back in onCreate, so renaming a key here means changing it
     * there too.
     */
    public static Intent makeIntent(Context context, int communityId, int communityTopicId, int bookFeatureId) {
        Intent intent = new Intent(context, CommunityTopicAttachmentActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("bookFeatureId", bookFeatureId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // a new one is made only on first launch. Missing extras fall back to 0, 0 and -1.
        if (savedInstanceState == null) {
            CommunityTopicAttachmentFragment fragment = CommunityTopicAttachmentFragment.newInstance(
                    getIntent().getExtras().getInt("communityId", 0),
                    getIntent().getExtras().getInt("communityTopicId", 0),
                    getIntent().getExtras().getInt("bookFeatureId", -1)
            );
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    public static class CommunityTopicAttachmentFragment extends AbstractFragment {
        /**
         * Page size for scroll-triggered loads, and the limit of the first load.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.list_empty) EmptyDataLayout emptyText;
        @BindView(R.id.list) CustomScrollBarRecyclerView listView;

        private Unbinder unbinder;
        private CommunityTopicAttachmentAdapter adapter;
        private LinearLayoutManager layoutManager;
        /**
         * Holds the name of the request in flight and is cleared to empty when that request
         * succeeds.
         */
        private String endpointTag;
        private int communityId;
        private int topicId;
        private int bookFeatureId;
        private int bookId;
        /**
         * Set to the last tapped attachment, even when its type leads to no action.
         */
        private AttachmentModel attachmentModel;

        public static CommunityTopicAttachmentFragment newInstance(int communityId, int communityTopicId, int bookFeatureId) {
            CommunityTopicAttachmentFragment fragment = new CommunityTopicAttachmentFragment();
            Bundle args = new Bundle();
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            args.putInt("bookFeatureId", bookFeatureId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // These are the arguments written by newInstance; reading them from the arguments
            // keeps the ids when the fragment is recreated.
            communityId = this.getArguments().getInt("communityId");
            topicId = this.getArguments().getInt("communityTopicId");
            bookFeatureId = this.getArguments().getInt("bookFeatureId");
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            adapter = new CommunityTopicAttachmentAdapter(getActivity());
            // The check prevents a second register call, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            LayoutInflater localInflater = getActivity().getLayoutInflater();
            View rootView = localInflater.inflate(R.layout.recycler_view_layout, container, false);
            // Binding must come before setupView and loadAttachments, because both touch the bound
            // views.
            unbinder = ButterKnife.bind(this, rootView);
            setupView();
            // limit starts at DEFAULT_PAGING_COUNT, so the first load asks for 50 items. After
            // appends it holds the number of real rows, so a recreated view refetches everything
            // shown before.
            loadAttachments(0, limit);
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Because the event bus is unregistered here, refresh events are not handled while the
            // view is gone.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // A download still running when the screen goes must not keep the receiver registered.
            try { getContext().unregisterReceiver(onComplete); } catch (IllegalArgumentException ignore) { }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType action) {
            // Clearing first makes the reload from offset 0 rebuild the list instead of appending
            // duplicates, and limit then covers every row already loaded.
            if (EventBusActionType.REFRESH_TOPIC_ATTACHMENTS == action) {
                adapter.clear();
                loadAttachments(0, limit);
            }
        }

        private void setupView() {
            emptyText.setWidgetIds(R.mipmap.paperclip_256dp, R.string.empty_attachments_title, R.string.empty_community_attachments);
            emptyText.setVisibility(View.GONE);
            // Tints the spinner and the scrollbar with the current book colour, taken from the
            // hosting activity.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressBarLayout.setVisibility(View.VISIBLE);
            listView.setScrollBarColor(activity.getBookColor());

            this.layoutManager = new LinearLayoutManager(getActivity());
            this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.listView.setLayoutManager(layoutManager);
            this.listView.setAdapter(adapter);
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Worked case: after a first page of 50 plus the loading row, totalItemCount
                    // is 51. With 10 rows visible, 41 <= first + 5 holds once the first visible
                    // position reaches 36.
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (!loading && hasMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                        // An adapter holding only the loading row, or nothing at all, starts no
                        // further page.
                        if (adapter.getItemCount() > 1) {
                            // The offset skips the trailing loading row, so with 51 adapter items
                            // the next page starts at 50. loading then blocks further requests
                            // until appendResults or the failure path resets it.
                            loadAttachments(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT);
                            loading = true;
                        }
                    }
                }
            });

            adapter.setListener(new CommunityTopicAttachmentAdapter.AttachmentClickListener() {
                @Override
                public void onAttachmentClicked(int position) {
                    // The action is picked by attachment type, and a null attachment or a null
                    // type does nothing.
                    CommunityTopicAttachmentModel model = adapter.getAttachmentItem(position);
                    attachmentModel = model.getAttachment();
                    if (model.getAttachment() != null && model.getAttachment().getType() != null) {
                        if (AttachmentTypeEnum.VIDEO == model.getAttachment().getType()) {
                            // A video with no variations is treated as not ready, so only a dialog
                            // is shown.
                            if (model.getAttachment().getVariations() == null) {
                                new MaterialDialog.Builder(getActivity())
                                        .content(getString(R.string.media_chooser_video_not_ready))
                                        .positiveText(android.R.string.ok).show();
                            } else {
                                String videoURI = AppHelper.getVideoURI(getActivity(), model.getAttachment());
                                // When the helper returns an empty URI, nothing is started.
                                if (!TextUtils.isEmpty(videoURI)) {
                                    Intent localIntent = MediaViewerActivity.makeIntent(
                                            getActivity(),
                                            model.getAttachment().getType().name(),
                                            videoURI,
                                            model.getAttachment().getId(),
                                            bookFeatureId);

                                    getActivity().startActivity(localIntent);
                                }
                            }
                        } else if (AttachmentTypeEnum.IMAGE == model.getAttachment().getType()) {
                            // Images open from their plain url, without the variation lookup that
                            // videos need.
                            Intent localIntent = MediaViewerActivity.makeIntent(
                                    getActivity(),
                                    model.getAttachment().getType().name(),
                                    model.getAttachment().getUrl(),
                                    model.getAttachment().getId(),
                                    bookFeatureId);

                            getActivity().startActivity(localIntent);
                        } else if (AttachmentTypeEnum.FILE == model.getAttachment().getType()) {
                            // The receiver is registered before the download starts so the
                            // completion broadcast is not missed. It unregisters itself in
                            // onReceive, and onDestroyView covers a download that is still
                            // running.
                            getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            AppHelper.downloadMedia(getContext(), model.getAttachment().getUrl(), model.getAttachment().getTitle());
                        } else if (model.getAttachment().getType().equals(AttachmentTypeEnum.LINK)) {
                            // Links open in whatever app handles ACTION_VIEW for the parsed URI.
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW).setData(
                                            Uri.parse(model.getAttachment().getLink())
                                    )
                            );
                        }
                    }
                }
            });
        }

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters on the first completion broadcast, whichever download
                // that broadcast reports.
                getContext().unregisterReceiver(onComplete);
            }
        };

        private void loadAttachments(int offset, int limit) {
            // Hides the empty view so that a reload after an empty result does not leave it
            // showing over new rows.
            emptyText.setVisibility(View.GONE);
            GetCommunityTopicAttachmentsRequest req = new GetCommunityTopicAttachmentsRequest();
            req.setCommunityId(communityId);
            req.setTopicId(topicId);
            req.setSessionId(AppUtils.getSessionId());
            req.setOffset(offset);
            req.setLimit(limit);

            endpointTag = "getTopicAttachments";
            V3CommunityService.getInstance(getActivity()).getTopicAttachments(req, new V3CommunityService.GetTopicAttchmentListener() {
                @Override
                public void onGetTopicAttchmentSucceeded(final CommunityTopicAttachmentListModel model) {
                    endpointTag = "";
                    // A null activity means the fragment is no longer attached, so the result is
                    // dropped before any view is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAdded() && !isDetached()) {
                        // Posting through runOnUiThread keeps view and adapter work on the main
                        // thread, whichever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the posters' ids go into the user request, and attachments
                                // without a poster are skipped.
                                List<CommunityUserHashModel> list = new ArrayList<>();
                                if (model.getAttachments() != null && model.getAttachments().size() > 0) {
                                    for (CommunityTopicAttachmentModel attachment : model.getAttachments()) {
                                        if (attachment.getPostedBy() != null) {
                                            list.add(attachment.getPostedBy());
                                        }
                                    }
                                }
                                String userIds = getUserIdString(list);
                                // The page model is passed along so that it is appended only after
                                // the user request succeeds.
                                fetchUserData(userIds, model);
                            }
                        });
                    }
                }
            });
        }

        private void fetchUserData(String userIds, final CommunityTopicAttachmentListModel model) {
            GetUsersInCommunityRequest req = new GetUsersInCommunityRequest();
            req.setSessionId(AppUtils.getSessionId());
            req.setCommunityId(communityId);
            req.setUserIds(userIds);
            req.setForMyself(false);
            // The request carries the comma-separated id list built by getUserIdString.
            endpointTag = "getSpecificUsersInCommunity";
            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(req, new V3CommunityService.CommunityGetUsersListener() {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel getUsersModel) {
                    endpointTag = "";
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAdded() || !isDetached()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    progressBarLayout.setVisibility(View.GONE);
                                    // hasMore is updated before appendResults, because
                                    // appendResults chooses its branch by it.
                                    hasMore = model.isHasMore();
                                    // appendResults takes poster data from DatabaseService, looked
                                    // up by community id and poster id, not from getUsersModel.
                                    appendResults(model.getAttachments());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onGetUsersFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting loading lets the next scroll try the page again, while the
                            // rows and hasMore stay as they were.
                            loading = false;
                            if (isAdded()) {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        private void appendResults(List<CommunityTopicAttachmentModel> attachments) {
            if (attachments != null) {
                for (CommunityTopicAttachmentModel attachment : attachments) {
                    if (attachment.getPostedBy() != null) {
                        // Each poster is replaced by a new hash model filled from the database
                        // record for this community and user id.
                        CommunityUserModel userModel = DatabaseService.getUserInCommunity(getContext(), communityId, attachment.getPostedBy().getId());
                        CommunityUserHashModel user = new CommunityUserHashModel();
                        user.setData(userModel);
                        attachment.setPostedBy(user);
                    }
                }
                // With more pages to come, the loading row is kept last: it is removed, the page
                // is added, then the row is put back, and limit excludes it. For example, a first
                // page of 50 gives 51 adapter items and a limit of 50.
                if (this.hasMore) {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(attachments);
                    adapter.addLoadingItem();
                    adapter.notifyDataSetChanged();
                    this.limit = adapter.getItemCount() - 1;
                } else {
                    // The empty view appears only when nothing was loaded before and this page is
                    // empty too. Otherwise the last page is added without a loading row, and limit
                    // equals the row count.
                    if (adapter.getItemCount() == 0 && attachments.size() == 0) {
                        this.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        adapter.removeLoadingItem();
                        adapter.addLineItems(attachments);
                        adapter.notifyDataSetChanged();
                    }
                    this.limit = adapter.getItemCount();
                }
                // Clearing loading re-enables scroll paging, and scrolling back to the saved first
                // visible position keeps the view in place after notifyDataSetChanged.
                this.loading = false;
                this.listView.scrollToPosition(firstVisiblePosition);
            } else {
                // A null list shows the empty view and leaves loading and the spinner as they
                // were.
                this.emptyText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds a comma-separated list of distinct ids in first-seen order. For example, posters
         * with ids 7, 3, 7 give "7,3", and an empty list gives an empty string.
         */
        private String getUserIdString(List<CommunityUserHashModel> toBuild) {
            List<Integer> alreadyFetched = new ArrayList<>();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < toBuild.size(); i++) {
                int id = toBuild.get(i).getId();
                if (!alreadyFetched.contains(id)) {
                    alreadyFetched.add(id);
                }
            }

            int k = 0;
            while (k < alreadyFetched.size()) {
                sb.append(alreadyFetched.get(k));
                k++;

                // The comma is appended only when another id follows, so the string has no
                // trailing separator.
                if (k < alreadyFetched.size()) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * True while a scroll-triggered page is in flight, which blocks further scroll loads.
         */
        private boolean loading = false;
        private int firstVisiblePosition;
        private int previousTotal = 0;
        /**
         * How many rows before the end of the list the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Whether the server reports more pages. It stays false until the first page arrives, so
         * no scroll load starts before that.
         */
        private boolean hasMore;
        /**
         * Used as the page size for full reloads, and kept equal to the number of real rows after
         * each append.
         */
        private int limit = DEFAULT_PAGING_COUNT;
    }
}
