/*
 * Shows the topics stored locally for one community folder and lets the user restore an archived
 * topic from it. The activity reads the ids and title from its intent, themes its toolbar and, on
 * first creation only, adds the fragment. The fragment binds its views, loads the folder from the
 * database and lists its topics. Tapping a topic opens an unarchive dialog whose OK result comes
 * back through onActivityResult and triggers the server request. On success a confirmation dialog
 * posts a refresh event, opens the topic detail screen and finishes this activity.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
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
import com.solvoto.devel.adapter.CommunitySystemFolderRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.UnArchiveTopicRequest;
import com.solvoto.devel.dialog.UnarchiveTopicDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.DividerItemDecoration;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;

public class CommunitySystemFolderTopicsActivity extends AbstractActivity {

    private static final String LOG_TAG = CommunitySystemFolderTopicsActivity.class.getSimpleName();

    /**
     * The extra keys here must match those read in onCreate and setupToolbar. If they differ, the
     * ids fall back to -1 and the title is not found.
     */
    public static Intent makeIntent(Context context, int communityId, int communityFolderId, String communityTopicName) {
        Intent intent = new Intent(context, CommunitySystemFolderTopicsActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityFolderId", communityFolderId);
        intent.putExtra("communityTopicName", communityTopicName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate() called");

        // A missing extra gives -1, which is passed on to the fragment as is.
        int communityId = getIntent().getIntExtra("communityId", -1);
        int communityFolderId = getIntent().getIntExtra("communityFolderId", -1);

        setupToolbar();

        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            CommunitySystemFolderTopicsFragment communitySystemFolderTopicsFragment = CommunitySystemFolderTopicsFragment.newInstance(communityId, communityFolderId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, communitySystemFolderTopicsFragment).commit();
        }
    }

    private void setupToolbar() {
        String title = getIntent().getExtras().getString("communityTopicName");

        setTitle(title);
        showBackButton();

        // The toolbar colours follow the last book saved in preferences, not a value from the
        // intent.
        int bookId = RetrievePreferences.getLastBookViewed(this);
        setColorsForBook(bookId);
    }

    public static class CommunitySystemFolderTopicsFragment extends AbstractFragment {

        /**
         * The request code passed with setTargetFragment, so the dialog's result can be recognised
         * in onActivityResult.
         */
        private final int RC_UNARCHIVE_TOPIC = 10;

        private LinearLayoutManager layoutManager;
        private CommunitySystemFolderRecyclerAdapter adapter;

        private Unbinder unbinder;

        /**
         * The bound fields are package-private so the generated binding class in the same package
         * can assign and clear them.
         */
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;

        private int communityId;
        private int folderId;
        private int bookId;

        public CommunitySystemFolderTopicsFragment() {
        }

        /**
         * The ids travel in the arguments bundle, so they survive the fragment being recreated by
         * the system.
         */
        public static CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment newInstance(int communityId, int communityFolderId) {
            CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment fragment = new CommunitySystemFolderTopicsActivity.CommunitySystemFolderTopicsFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("communityId", communityId);
            bundle.putInt("communityFolderId", communityFolderId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Bundle.getInt returns 0 if a key is absent, so a fragment built without newInstance
            // would look up folder 0 of community 0.
            communityId = getArguments().getInt("communityId");
            folderId = getArguments().getInt("communityFolderId");
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

            // Binding must come before setupView and loadDataFromDB, because both dereference the
            // bound views. The unbinder is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, view);

            setupView();
            // The folder is reloaded from the database every time the view is recreated, not
            // cached in the fragment.
            loadDataFromDB();

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            LogUtils.d(LOG_TAG, "in onActivityResult");

            // Only an OK result from the unarchive dialog starts a request. A cancelled dialog
            // does nothing. Missing extras in the result default to 0.
            if (requestCode == RC_UNARCHIVE_TOPIC && resultCode == Activity.RESULT_OK) {
                LogUtils.d(LOG_TAG, "inside RC_UNARCHIVE_TOPIC result");
                int communityFolderId = data.getIntExtra("communityFolderId", 0);
                int communityTopicId = data.getIntExtra("communityTopicId", 0);
                processUnarchiveRequest(communityFolderId, communityTopicId);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the view references so nothing holds the destroyed view hierarchy; the bound
            // fields are null after this.
            unbinder.unbind();
        }

        private void setupView() {
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_community_topics_title, R.string.community_system_folder_empty);
            // The empty layout starts hidden; loadDataFromDB decides whether to show it.
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }

        private void loadDataFromDB() {
            CommunityFolderModel folder = DatabaseService.getCommunityFolder(getContext(), communityId, folderId);
            
            // The list is filled only when the folder exists and has at least one topic. Otherwise
            // no adapter is set and the empty layout is shown. For example, a folder row with an
            // empty topic list takes the else branch.
            if (folder != null && folder.getTopics() != null && folder.getTopics().size() > 0) {
                emptyText.setVisibility(View.GONE);
                
                adapter = new CommunitySystemFolderRecyclerAdapter(getContext(), folder.getTopics());
                adapter.setListener(new CommunitySystemFolderRecyclerAdapter.SystemFolderListener() {
                    @Override
                    public void onTopicPressed(int position) {
                        // The tapped topic is read from the adapter by position. The dialog
                        // receives the community id, topic id and folder id.
                        CommunityTopicModel mTopic = adapter.getItem(position);
                        UnarchiveTopicDialogFragment dialog = UnarchiveTopicDialogFragment.newInstance(communityId, mTopic.getId(), folderId);
                        // Making this fragment the target routes the dialog's result back to
                        // onActivityResult, tagged with RC_UNARCHIVE_TOPIC.
                        dialog.setTargetFragment(CommunitySystemFolderTopicsFragment.this, RC_UNARCHIVE_TOPIC);
                        dialog.show(getFragmentManager(), UnarchiveTopicDialogFragment.DIALOG_TAG);
                    }
                });
                listView.setAdapter(adapter);

            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        private void processUnarchiveRequest(final int communityFolderId, final int topicId) {
            // The progress overlay stays visible until one of the two callbacks hides it.
            progressLayout.setVisibility(View.VISIBLE);

            UnArchiveTopicRequest request = new UnArchiveTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setFolderId(communityFolderId);

            V3CommunityService.getInstance(getContext()).unArchiveTopic(request, new V3CommunityService.UnArchiveTopicListener() {
                @Override
                public void onUnArchiveTopicSucceeded(final CommunityFoldersHashModel communityFoldersHashModel) {
                    // The callbacks touch the views only through runOnUiThread. If the fragment
                    // has already lost its activity, the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment is checked again inside the runnable because it can be
                            // detached between posting and running, which would make getString and
                            // the views unusable.
                            if (!CommunitySystemFolderTopicsFragment.this.isAdded()) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);

                            new MaterialDialog.Builder(getActivity())
                                    .content(getString(R.string.community_unarchive_topic_success))
                                    .positiveText(android.R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The refresh event is posted before the detail screen
                                            // opens, so screens that subscribe to REFRESH_TOPIC
                                            // can reload. The detail screen gets the book,
                                            // community and topic ids and 0 as its last argument.
                                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                            Intent intent = CommunityTopicDetailPagingActivity.makeIntent(getContext(), bookId, communityId, topicId, 0);
                                            startActivity(intent);
                                            // Finishing removes this list, which was not reloaded
                                            // after the unarchive and would still show the
                                            // restored topic.
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                        }
                    });
                }

                @Override
                public void onUnArchiveTopicFailed() {
                    // On failure the progress overlay is only hidden; no error is shown and the
                    // list is left as it was.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CommunitySystemFolderTopicsFragment.this.isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }
}
