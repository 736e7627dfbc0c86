/*
 * Lists the topics of one community folder, read from the local database, and lets the user
 * unarchive one of them. The activity takes the community and folder ids from its launch intent,
 * sets its toolbar from the folder name and the last viewed book, and adds the fragment only on a
 * fresh start. The fragment binds its views, fills a vertical list from the stored folder and asks
 * for confirmation when a topic is tapped. It then sends an unarchive request through the
 * community service. On success it posts a refresh event, opens that topic's detail screen and
 * closes this activity.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.solvoto.devel.adapter.ForumSystemFolderRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.UnArchiveTopicRequest;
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

public class ForumSystemFolderTopicsActivity extends AbstractActivity
{
	private static final String LOG_TAG = ForumSystemFolderTopicsActivity.class.getSimpleName();

	/**
	 * The extra keys must match those read in onCreate and setupToolbar. The folder name is stored
	 * under "communityTopicName".
	 */
	public static Intent makeIntent(Context context, int communityId, int communityFolderId, String communityName)
	{
		Intent intent = new Intent(context, ForumSystemFolderTopicsActivity.class);
		intent.putExtra("communityId", communityId);
		intent.putExtra("communityFolderId", communityFolderId);
		intent.putExtra("communityTopicName", communityName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle inState)
	{
		super.onCreate(inState);
		LogUtils.d(LOG_TAG, "onCreate() called");
		// A missing extra becomes -1, and that value reaches the fragment unchanged.
		int communityId = getIntent().getIntExtra("communityId", -1);
		int communityFolderId = getIntent().getIntExtra("communityFolderId", -1);
		
		/* Toolbar */
		setupToolbar();

		// Runs only on a fresh creation. After recreation the fragment manager restores the
		// existing fragment, which keeps it instead of replacing it with a new instance. It also
		// keeps the hook from firing again.
		if (inState == null)
		{
			sendRecordTopicEvent(communityFolderId);

			ForumSystemFolderTopicsFragment fragment = ForumSystemFolderTopicsFragment.newInstance(communityId, communityFolderId);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	private void setupToolbar()
	{
		setTitle(getIntent().getExtras().getString("communityTopicName"));
		showBackButton();
		setColorsForBook(RetrievePreferences.getLastBookViewed(this));
	}

	/**
	 * An empty hook that is called once per fresh creation with the folder id. Subclasses can
	 * override it.
	 */
	protected void sendRecordTopicEvent(int communityFolderId) {

	}

	public static class ForumSystemFolderTopicsFragment extends AbstractFragment
	{
		@BindView(R.id.progress_bar_layout)
		RelativeLayout progressLayout;
		@BindView(R.id.progress_bar)
		ProgressBar progressBar;
		@BindView(R.id.list)
		CustomScrollBarRecyclerView listView;
		@BindView(R.id.list_empty)
		EmptyDataLayout emptyText;

		/**
		 * Set in onCreateView and released in onDestroyView, so it follows the view's lifetime
		 * rather than the fragment's.
		 */
		private Unbinder unbinder;
		private LinearLayoutManager layoutManager;
		private int communityId;
		private int folderId;
		/**
		 * Taken from preferences in onCreate and later passed to the topic detail screen after a
		 * successful unarchive.
		 */
		private int bookId;
        private ForumSystemFolderRecyclerAdapter adapter;

		/**
		 * The ids are kept in the arguments Bundle so that they survive when the system recreates
		 * the fragment, and onCreate reads them back from there.
		 */
		public static ForumSystemFolderTopicsFragment newInstance(int communityId, int communityFolderId)
		{
			ForumSystemFolderTopicsFragment fragment = new ForumSystemFolderTopicsFragment();
			final Bundle args = new Bundle();
			args.putInt("communityId", communityId);
			args.putInt("communityFolderId", communityFolderId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			communityId = getArguments().getInt("communityId");
			folderId = getArguments().getInt("communityFolderId");
			bookId = RetrievePreferences.getLastBookViewed(getActivity());
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
		{
			View baseView = inflater.inflate(R.layout.recycler_view_layout, container, false);
			// Binding must happen before setupView and loadDataFromDB, because both use the bound
			// fields.
			unbinder = ButterKnife.bind(this, baseView);

			setupView();

			loadDataFromDB();

			return baseView;
		}

		@Override
		public void onDestroyView()
		{
			super.onDestroyView();
			// Unbinding sets the four view fields to null. Any callback that runs after this point
			// has to take that into account.
			unbinder.unbind();
		}

        private void setupView()
        {
            // With SRC_IN, the spinner keeps its shape but is drawn entirely in the book colour.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_community_topics_title, R.string.community_system_folder_empty);
            // Stays hidden until loadDataFromDB decides whether the folder has any topics.
            emptyText.setVisibility(View.GONE);
    
            listView.setScrollBarColor(activity.getBookColor());
    
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }

		private void loadDataFromDB()
		{
			CommunityFolderModel folder = DatabaseService.getCommunityFolder(getContext(), communityId, folderId);

			// A missing folder, a null topic list or an empty one all lead to the empty state. In
			// that case no adapter is created and the list gets none.
			if (folder == null || folder.getTopics() == null || folder.getTopics().size() <= 0)
			{
				emptyText.setVisibility(View.VISIBLE);
				return;
			}

			emptyText.setVisibility(View.GONE);

			// The adapter is built straight from the folder's topic list. Tapped positions are
			// resolved back through this same adapter.
			adapter = new ForumSystemFolderRecyclerAdapter(folder.getTopics());

			adapter.setListener(new ForumSystemFolderRecyclerAdapter.SystemFolderListener()
			{
				@Override
				public void onTopicPressed(final int position)
				{
					// The topic is looked up when the tap happens, and its id is captured for the
					// confirmation callback.
					final CommunityTopicModel topic = adapter.getItem(position);
					new MaterialDialog.Builder(getActivity())
										  .title(R.string.community_unarchive_topic)
										  .content(R.string.community_unarchive_topic_header)
										  .positiveText(android.R.string.ok)
										  .negativeText(android.R.string.cancel)
										  .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
										  .onPositive(new MaterialDialog.SingleButtonCallback()
										  {
											  @Override
											  public void onClick(MaterialDialog dialog, DialogAction which)
											  {
												  // Only the positive button sends the request. Cancel
												  // just dismisses the dialog.
												  processUnarchiveRequest(topic.getId());
											  }
										  }).build().show();
				}
			});

			listView.setAdapter(adapter);
		}

		private void processUnarchiveRequest(final int topicId)
		{
			// The progress overlay stays visible until the service reports success or failure.
			progressLayout.setVisibility(View.VISIBLE);
			UnArchiveTopicRequest request = new UnArchiveTopicRequest();
			request.setSessionId(AppUtils.getSessionId());
			request.setUserId(AppUtils.getSessionUserId());
			request.setCommunityId(communityId);
			request.setTopicId(topicId);

			V3CommunityService.getInstance(getContext()).unArchiveTopic(request, new V3CommunityService.UnArchiveTopicListener()
			{
				@Override
				public void onUnArchiveTopicSucceeded(CommunityFoldersHashModel model)
				{
					// The result may arrive after the fragment has detached. getActivity() is then
					// null and the result is ignored.
					if (getActivity() == null)
					{
						return;
					}

					// The view change and the dialog are posted to the UI thread of the host
					// activity.
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							progressLayout.setVisibility(View.GONE);
							new MaterialDialog.Builder(getActivity())
												  .content(getString(R.string.community_unarchive_topic_success))
												  .positiveText(android.R.string.ok)
												  .onPositive(new MaterialDialog.SingleButtonCallback()
												  {
													  @Override
													  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
													  {
														  // The refresh event is posted before leaving, so its
														  // subscribers can reload. The detail screen is
														  // started next, and only then is this activity
														  // finished, so Back does not return to the old
														  // folder list.
														  EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
														  Intent detailIntent = ForumTopicDetailPagingActivity.makeIntent(getContext(), bookId, communityId, topicId, 0);
														  startActivity(detailIntent);
														  getActivity().finish();
													  }
												  }).show();
						}
					});
				}

				@Override
				public void onUnArchiveTopicFailed()
				{
					if (getActivity() == null)
					{
						return;
					}

					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// By the time this runs the fragment may have been removed and its
							// views unbound, so the overlay is hidden only while the fragment is
							// still added.
							if (isAdded())
							{
								progressLayout.setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}
	}
}
