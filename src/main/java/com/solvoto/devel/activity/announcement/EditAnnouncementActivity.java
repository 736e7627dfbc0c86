/*
 * Lets a user edit one announcement of a book: the activity hosts a fragment that downloads the
 * book's announcements, picks the one whose id matches, and shows it in switches and text fields.
 * Title and body are changed through text-input dialogs. The status and push switches are kept
 * consistent, since turning push on forces status on and turning status off forces push off, and
 * both are tinted with the book's colors. The toolbar save item calls the fragment's
 * saveAnnouncement, which sends either an update, or a publish followed by an update after a
 * confirmation dialog. A successful update finishes the activity with RESULT_OK. Network callbacks
 * are moved onto the UI thread and are dropped once the fragment no longer has an activity.
 */
package com.solvoto.devel.activity.announcement;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.AnnouncementRequest;
import com.solvoto.devel.communication.book.GetBookSingleFeatureRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.model.announcements.AnnouncementListModel;
import com.solvoto.devel.model.announcements.AnnouncementModel;
import com.solvoto.devel.model.announcements.AnnouncementPublishStateEnum;
import com.solvoto.devel.model.announcements.AnnouncementSendStateEnum;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class EditAnnouncementActivity extends AbstractActivity {
	public static final String LOG_TAG = EditAnnouncementActivity.class.getName();




	/**
	 * Both ids travel as the extras "bookId" and "announcementId", which onCreate and setupToolbar
	 * read back under the same keys.
	 */
	public static Intent makeIntent(Context context, int bookId, int annoucementId) {
		final Intent intent = new Intent(context, EditAnnouncementActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("announcementId", annoucementId);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(LOG_TAG, "onCreate called");

		setupToolbar();

		if (savedInstanceState == null) {
			// fragment doesn't exist yet, create it.
			EditAnnouncementFragment fragmentEditor = EditAnnouncementFragment.newInstance(getIntent().getExtras().getInt("bookId", -1), getIntent().getExtras().getInt("announcementId", -1));
			// Putting the fragment into R.id.container is what lets the save menu item find it
			// again by that container id.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentEditor).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cab_save, menu);
		// The fragment is looked up on every click, so the item does nothing while the container
		// is empty. Returning false leaves the item unconsumed for the activity's normal menu
		// handling.
		menu.findItem(R.id.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
				if (fragment != null)
					((EditAnnouncementFragment)fragment).saveAnnouncement();
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	private void setupToolbar() {
		// Here a missing extra defaults to 0. The id is only used to pick the book's colors for
		// the toolbar.
		final int bookId = getIntent().getExtras().getInt("bookId", 0);
		setTitle(getString(R.string.announcement_edit));
		showBackButton();
		setColorsForBook(bookId);
	}



	/**
	 * Holds the editing screen. It loads the announcement in onCreateView, keeps it in mModel, and
	 * builds the save requests from whatever the views show when save is pressed.
	 */
	public static class EditAnnouncementFragment extends AbstractFragment {
		@BindView(R.id.scrollView) CustomScrollBarScrollView scrollBar;
		@BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
		@BindView(R.id.progress_bar) ProgressBar progressBar;

		@BindView(R.id.announcement_to) TextView toText;
		@BindView(R.id.announcement_status) SwitchCompat statusSwitch;
		@BindView(R.id.push_notification_layout) RelativeLayout pushNotificationLayout;
		@BindView(R.id.announcement_push_notification) SwitchCompat pushNotificationSwitch;
		@BindView(R.id.announcement_title) TextView titleText;


		@BindView(R.id.announcement_media_layout) LinearLayout announcementMediaLayout;
		@BindView(R.id.announcement_attachment_container) LinearLayout announcementAttachmentLayout;
		@BindView(R.id.announcement_message) TextView messageText;



		/**
		 * Both ids come from the fragment arguments in onCreate. announcementId is matched against
		 * the downloaded list, and bookId goes into every request and dialog.
		 */
		private int bookId;
		private int announcementId;
		/**
		 * Stays null until loadAnnouncement finds an announcement with a matching id. Until then
		 * saveAnnouncement does nothing.
		 */
		private AnnouncementModel mModel;
		/**
		 * Returned by ButterKnife.bind and released in onDestroyView, which nulls every bound view
		 * field.
		 */
		private Unbinder unbinder;

		/**
		 * The ids are stored in the arguments bundle so that a fragment re-created by the fragment
		 * manager can read them again in onCreate.
		 */
		public static EditAnnouncementFragment newInstance(int bookId, int announcementId) {
			EditAnnouncementFragment fragment = new EditAnnouncementFragment();

			Bundle args = new Bundle();
			args.putInt("bookId", bookId);
			args.putInt("announcementId", announcementId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.bookId = getArguments().getInt("bookId");
			this.announcementId = getArguments().getInt("announcementId");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LogUtils.d(LOG_TAG, "onCreateView called");

			final View view = getActivity().getLayoutInflater().inflate(R.layout.announcement_edit_layout, container, false);
			// Binding has to come before setupWidgets and loadAnnouncement, because both read the
			// bound view fields.
			unbinder = ButterKnife.bind(this, view);
			setupWidgets();

			loadAnnouncement();

			return view;
		}

		@Override
		public void onDestroyView() {
			LogUtils.d(LOG_TAG, "onDestroyView called");
			super.onDestroyView();
			unbinder.unbind();
		}

		@OnClick(R.id.announcement_push_notification)
		public void pushStateListener() {
			if (pushNotificationSwitch.isChecked()) {
				statusSwitch.setChecked(true);

			}

			statusSwitch.getThumbDrawable().setColorFilter(statusSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			statusSwitch.getTrackDrawable().setColorFilter(statusSwitch.isChecked() ? activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);

			pushNotificationSwitch.getThumbDrawable().setColorFilter(pushNotificationSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			pushNotificationSwitch.getTrackDrawable().setColorFilter(pushNotificationSwitch.isChecked() ? activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
		}

		@OnClick(R.id.announcement_status)
		public void statusListener() {
			if (!statusSwitch.isChecked()) {
				pushNotificationSwitch.setChecked(false);

			}

			statusSwitch.getThumbDrawable().setColorFilter(statusSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			statusSwitch.getTrackDrawable().setColorFilter(statusSwitch.isChecked() ? activity.getBookColorDarkTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);

			pushNotificationSwitch.getThumbDrawable().setColorFilter(pushNotificationSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			pushNotificationSwitch.getTrackDrawable().setColorFilter(pushNotificationSwitch.isChecked() ? activity.getBookColorDarkTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
		}

		@OnClick(R.id.announcement_title_container)
		public void titleContainerListener() {
			// The dialog opens prefilled with the title currently shown. A submitted text only
			// replaces the on-screen title, and nothing is sent to the server until save.
			TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.announcement_title_header), titleText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
			dialog.setListener(new TextInputDialogFragment.TextInputListener() {
				@Override
				public void onTextInputSubmit(String text) {
					titleText.setText(text);
				}
			});
			dialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
		}

		@OnClick(R.id.announcement_message_container)
		public void messageContainerListener() {
			// Same flow as the title, but it uses the long-text dialog type for the body.
			TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.announcement_message_header), messageText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT, bookId);
			dialog.setListener(new TextInputDialogFragment.TextInputListener() {
				@Override
				public void onTextInputSubmit(String text) {
					messageText.setText(text);
				}
			});
			dialog.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
		}

		/**
		 * Needs mModel, which is set only after loadAnnouncement finds the matching id. With push
		 * on, the user confirms first and the publish call is used, then the update call. Otherwise
		 * the update call alone is used.
		 */
		public void saveAnnouncement() {
			if (mModel == null)
				return;

			// Apart from the announcement id, every value in the request is read from the views,
			// so edits and switch changes that have not been saved yet are what gets sent.
			AnnouncementRequest request = new AnnouncementRequest();
			request.setBookId(bookId);
			request.setAnnouncementId(mModel.getId());
			request.setSessionId(AppUtils.getSessionId());
			request.setSendPushNotification(pushNotificationSwitch.isChecked());
			request.setPublish(statusSwitch.isChecked());

			request.setTitle(titleText.getText().toString());
			request.setBody(messageText.getText().toString());

			// The push switch alone decides the route. Only the push route asks for confirmation
			// and calls publish.
			if (request.isSendPushNotification()) {
				handlePushRequest(request);

			} else {
				updateAnnouncementRequest(request);
			}

		}

		private void setupWidgets() {
			// Tints the loading spinner once with the book color, before the first load shows it.
			progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
		}

		private void loadAnnouncement() {
			// Fetches every announcement of the book and searches the list for announcementId. If
			// the list is null or empty, or no id matches, the spinner hides, mModel stays null
			// and the view stays empty.
			progressBarLayout.setVisibility(View.VISIBLE);

			GetBookSingleFeatureRequest request = new GetBookSingleFeatureRequest();
			request.setSessionId(AppUtils.getSessionId());
			request.setBookId(bookId);

			V3BookService.getInstance(getActivity()).getAllBookAnnouncements(request, new V3BookService.BookAllAnnouncementsListener() {
				@Override
				public void onBookAllAnnouncements(final AnnouncementListModel model) {
					// The response can arrive after the fragment has been detached. getActivity is
					// then null and the result is ignored.
					if (getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBarLayout.setVisibility(View.GONE);

							if (model != null && model.getAnnouncements() != null && model.getAnnouncements().size() > 0) {
								for (AnnouncementModel m : model.getAnnouncements()) {
									// The first announcement with a matching id is used, and
									// setupView runs at most once per load.
									if (m.getId() == announcementId) {
										mModel = m;
										setupView();
										break;
									}
								}
							}
						}
					});
				}
			});
		}

		private void setupView() {
			// hide push switch if course notifications not enabled
			BookAllModelDataManager dataManager = new BookAllModelDataManager(getActivity());
			BookConfigHashModel config = dataManager.selectBookConfigById(bookId);
			// If the book has no stored config, the push row keeps its layout visibility
			// unchanged.
			if (config != null) {
				if (config.getData().isPushNotificationsEnabled()) {
					pushNotificationLayout.setVisibility(View.VISIBLE);
				} else {
					pushNotificationLayout.setVisibility(View.GONE);
				}
			}

			scrollBar.setScrollBarColor(activity.getBookColor());

			// A null or empty segment name is shown as the "everyone" string, so the recipient
			// line is never blank.
			if (TextUtils.isEmpty(mModel.getSegmentName())) {
				toText.setText(getString(R.string.announcement_everyone));
			} else {
				toText.setText(mModel.getSegmentName());
			}


			// initial settings for the toggle switches

			// set light thumb color and alpha gray tracks from the start
			statusSwitch.getThumbDrawable().setColorFilter(statusSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			statusSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);

			pushNotificationSwitch.getThumbDrawable().setColorFilter(pushNotificationSwitch.isChecked() ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
			pushNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);




			// The listeners are registered before the initial states are set below, so any switch
			// whose state changes there runs its handler and gets its tinted colors. A switch that
			// is already in the target state keeps the gray track painted above.
			statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					statusListener();
				}
			});

			pushNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					pushStateListener();
				}
			});



			if (AnnouncementPublishStateEnum.PUBLISHED == mModel.getPublishState()) {
				statusSwitch.setChecked(true);

			} else {
				statusSwitch.setChecked(false);
			}


			// Status is set before push, so the coupling can override the stored state. For an
			// announcement that is sent but unpublished, status is set off, then push set on runs
			// pushStateListener, which turns status back on, and both switches show on.
			if (AnnouncementSendStateEnum.SENT == mModel.getSendState()) {
				pushNotificationSwitch.setChecked(true);

			} else {
				pushNotificationSwitch.setChecked(false);
			}



			// An attachment is shown as one media item added to the attachment container. Without
			// one, the whole media section is hidden.
			if (mModel.getAttachment() != null) {
				announcementMediaLayout.setVisibility(View.VISIBLE);
				MediaItemLayout mediaItem = new MediaItemLayout(getContext(), BookFeatureTypeEnum.ANNOUNCEMENTS.getId(), bookId, mModel.getAttachment());
				mediaItem.setupLayout();
				announcementAttachmentLayout.addView(mediaItem);

			} else {
				announcementMediaLayout.setVisibility(View.GONE);
			}

			titleText.setText(mModel.getTitle());
			messageText.setText(mModel.getBody());
		}

		/**
		 * On success the spinner hides, RESULT_OK is set and the activity closes. On error only
		 * the spinner hides, and only if the fragment is still added, so the edit screen stays
		 * open.
		 */
		private void updateAnnouncementRequest(final AnnouncementRequest request) {
			V3BookService.getInstance(getActivity()).updateAnnouncement(request, new V3BookService.BookAnnouncementUpdateListener() {
				@Override
				public void onBookAnnouncementUpdated() {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBarLayout.setVisibility(View.GONE);
								getActivity().setResult(RESULT_OK);
								getActivity().finish();
							}
						});
					}
				}

				@Override
				public void onBookAnnouncementError() {
					if (getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isAdded())
								progressBarLayout.setVisibility(View.GONE);
						}
					});
				}
			});
		}

		private void handlePushRequest(final AnnouncementRequest request) {
			// The confirmation names the same recipients as the "to" line, falling back to the
			// "everyone" string when there is no segment name.
			String segment = getString(R.string.announcement_everyone);
			if (!TextUtils.isEmpty(mModel.getSegmentName()))
				segment = mModel.getSegmentName();

			// Only OK continues to the publish call. Cancel just dismisses the dialog, sends
			// nothing and leaves the switches as they are.
			new MaterialDialog.Builder(getActivity())
					.content(getString(R.string.announcement_send_push_message, segment))
					.positiveText(android.R.string.ok)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							sendPublishRequest(request);
						}
					})
					.negativeText(android.R.string.cancel)
					.negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					})
					.show();
		}

		/**
		 * Shows the spinner, publishes, then sends the edits, which the publish call does not carry.
		 */
		private void sendPublishRequest(final AnnouncementRequest request) {
			progressBarLayout.setVisibility(View.VISIBLE);

			V3BookService.getInstance(getActivity()).publishAnnouncement(request, new V3BookService.BookAnnouncementPublishListener() {
				@Override
				public void onBookAnnouncementPublished() {
					// The same request object is passed on, so the update carries the title, body
					// and switch values captured when save was pressed.
					updateAnnouncementRequest(request);
				}
			});
		}
	}
}
