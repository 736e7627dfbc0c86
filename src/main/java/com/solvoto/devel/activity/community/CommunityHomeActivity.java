/*
 * Shows a book's community topics in a screen of their own. The activity reads bookId and
 * communityId from its intent, colours itself for the book and, on first creation only, puts a
 * CommunityHomeFragment into the container. After recreation the fragment manager restores that
 * fragment. The fragment loads the user's folders and topics and falls back to stored folders on
 * error. It flattens them into one list of header and topic rows and turns taps into intents
 * through overridable methods. It reloads whenever a REFRESH_TOPIC event arrives while its view
 * exists.
 */
package com.solvoto.devel.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.user.UserFolderTypeEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts CommunityHomeFragment, the community tab of a book shown on its own.
 */
public class CommunityHomeActivity extends AbstractActivity {

    private static final String LOG_TAG = CommunityHomeActivity.class.getSimpleName();

    public static Intent makeIntent(Context context, int bookId, int communityId) {
        Intent intent = new Intent(context, CommunityHomeActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate() called");

        // bookId falls back to 0 when the extra is missing. It sets the colours and is passed to
        // the fragment, which keeps it in its arguments.
        int bookId = getIntent().getIntExtra("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);

        // On recreation the restored fragment is kept; replacing it here would swap it for a fresh
        // instance.
        if (savedInstanceState == null) {
            CommunityHomeFragment fragment = CommunityHomeFragment.newInstance(bookId, getIntent().getIntExtra("communityId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Lists the user's folders with their topics. A topic opens its topic screen, an archive
     * folder opens its system folder screen, and the button creates a topic. The forum and
     * support tabs reuse it with their own screens.
     */
    public static class CommunityHomeFragment extends AbstractFragment {

        /**
         * Protected so subclasses can build their own intents; both values are read from the
         * arguments in onCreate.
         */
        protected int bookId;
        protected int communityId;

        private View progressLayout;
        private EmptyDataLayout emptyText;
        /**
         * Folders (shown as headers) and topics in display order.
         */
        private List<Object> rows = new ArrayList<>();
        /**
         * The adapter reads rows directly, so rows should only change on the UI thread and be
         * followed by a notify call.
         */
        private RowsAdapter adapter = new RowsAdapter();

        /**
         * The framework recreates fragments through a public no-argument constructor, so values
         * are passed in the arguments bundle instead.
         */
        public CommunityHomeFragment() {
        }

        public static CommunityHomeFragment newInstance(int bookId, int communityId) {
            return withArguments(new CommunityHomeFragment(), bookId, communityId);
        }

        /**
         * Generic so that each subclass's newInstance gets its own type back; the keys written
         * here are the ones onCreate reads.
         */
        protected static <T extends CommunityHomeFragment> T withArguments(T fragment, int bookId, int communityId) {
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("communityId", communityId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            // Registration lasts until onDestroy, so events can arrive while no view exists;
            // onMessageEvent checks for that case.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.recycler_view_with_fab_layout, container, false);

            // activity is a field inherited from AbstractFragment; the spinner, scrollbar, button
            // and folder titles all take their colours from it.
            progressLayout = view.findViewById(R.id.progress_bar_layout);
            ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            emptyText = (EmptyDataLayout) view.findViewById(R.id.list_empty);
            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, -1, R.string.empty_community_topics_title);
            emptyText.setVisibility(View.GONE);

            CustomScrollBarRecyclerView listView = (CustomScrollBarRecyclerView) view.findViewById(R.id.list);
            listView.setScrollBarColor(activity.getBookColor());
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(adapter);

            FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
            fab.setColorNormal(activity.getBookColor());
            fab.setColorPressed(activity.getBookColorDarkTint());
            fab.setVisibility(canCreateTopic() ? View.VISIBLE : View.GONE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(makeCreateTopicIntent());
                }
            });

            // The list is loaded again each time the view is created.
            loadTopics();
            return view;
        }

        /**
         * Posted after a topic was created, left, archived or unarchived.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType eventBusActionType) {
            // The getView check skips events that arrive between onDestroyView and onDestroy, when
            // progressLayout belongs to a view that is gone.
            if (EventBusActionType.REFRESH_TOPIC == eventBusActionType && getView() != null) {
                loadTopics();
            }
        }

        /**
         * These hooks are overridden by the forum screen; the base versions open community
         * screens.
         */
        protected Intent makeTopicIntent(int topicId) {
            return CommunityTopicDetailPagingActivity.makeIntent(getContext(), bookId, communityId, topicId, 0);
        }

        protected Intent makeCreateTopicIntent() {
            return CommunityCreateTopicActivity.makeIntent(getContext(), communityId, bookId);
        }

        /**
         * Null when the archive folder has no screen.
         */
        @Nullable
        protected Intent makeSystemFolderIntent(CommunityFolderModel folder) {
            return CommunitySystemFolderTopicsActivity.makeIntent(getContext(), communityId, folder.getId(), folder.getTitle());
        }

        /**
         * True here; a subclass that returns false hides the floating button.
         */
        protected boolean canCreateTopic() {
            return true;
        }

        private void loadTopics() {
            progressLayout.setVisibility(View.VISIBLE);

            // The request carries only the session, user and community; bookId is not sent.
            GetUserTopicsRequest request = new GetUserTopicsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setCommunityId(communityId);

            V3CommunityService.getInstance(getContext()).getTopics(request, new V3CommunityService.CommunityTopicsListener() {
                @Override
                public void onTopicsReceived(CommunityFoldersModel communityFoldersModel) {
                    showTopics(communityFoldersModel);
                }

                @Override
                public void onTopicsError() {
                    // The fragment may be detached by the time the error arrives, and without a
                    // context the stored data cannot be read.
                    if (getContext() == null) {
                        return;
                    }
                    // Falls back to the folders stored by the last successful call.
                    CommunityFoldersHashModel stored = new CommunityFoldersDataManager(getContext()).selectById(communityId);
                    // When nothing is stored the value is null, which showTopics turns into an
                    // empty list with the empty layout shown.
                    showTopics(stored != null ? stored.getData() : null);
                }
            });
        }

        private void showTopics(final CommunityFoldersModel model) {
            // Checked here and again inside the Runnable, because the fragment can lose its
            // activity or view between posting and running.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || getView() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);

                    // Rows are rebuilt from scratch on each load, so no stale folder or topic
                    // survives a refresh.
                    rows.clear();
                    // Folders are used when there is at least one; an empty or missing folder list
                    // falls back to the loose topics. For example, an Inbox folder with 2 topics
                    // and an ARCHIVED folder with 5 topics give 4 rows: Inbox, its 2 topics, then
                    // the archive header.
                    if (model != null && model.getFolders() != null && model.getFolders().size() > 0) {
                        for (CommunityFolderModel folder : model.getFolders()) {
                            rows.add(folder);
                            // Archived topics are listed by the system folder screen instead.
                            if (folder.getType() != UserFolderTypeEnum.ARCHIVED && folder.getTopics() != null) {
                                rows.addAll(folder.getTopics());
                            }
                        }
                    } else if (model != null && model.getTopics() != null) {
                        rows.addAll(model.getTopics());
                    }
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        }

        /**
         * rows holds only folders and topics, so any row that is not a topic is cast to a folder.
         */
        private void onRowPressed(Object row) {
            Intent intent = null;
            if (row instanceof CommunityTopicModel) {
                intent = makeTopicIntent(((CommunityTopicModel) row).getId());
            } else if (((CommunityFolderModel) row).getType() == UserFolderTypeEnum.ARCHIVED) {
                intent = makeSystemFolderIntent((CommunityFolderModel) row);
            }

            // A null intent, from an ordinary folder header or a subclass that gives no archive
            // screen, leaves the tap without effect.
            if (intent != null) {
                startActivity(intent);
            }
        }

        /**
         * Folder rows show the title in the book colour; topic rows show title and description.
         */
        private class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            @Override
            public int getItemViewType(int position) {
                // Type 1 is a topic and type 0 a folder header. RecyclerView only reuses holders
                // within one type, so the bold, coloured folder styling never reaches topic rows.
                return rows.get(position) instanceof CommunityTopicModel ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Topics need the two-line layout for their description; folders use the one-line
                // layout.
                int layout = viewType == 1 ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                Object row = rows.get(position);
                TextView titleText = (TextView) holder.itemView.findViewById(android.R.id.text1);

                if (row instanceof CommunityTopicModel) {
                    titleText.setText(((CommunityTopicModel) row).getTitle());
                    ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(((CommunityTopicModel) row).getDescription());
                } else {
                    titleText.setText(((CommunityFolderModel) row).getTitle());
                    titleText.setTextColor(activity.getBookColor());
                    titleText.setTypeface(null, Typeface.BOLD);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken when the row is tapped, so it matches the current
                        // rows.
                        onRowPressed(rows.get(holder.getAdapterPosition()));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        }
    }
}
