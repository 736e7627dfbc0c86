/*
 * Builds an announcement for the book the user viewed last and posts it to the server. The
 * activity sets the toolbar title and colors, then adds the fragment with an optional segment id.
 * The toolbar's save item calls the fragment's saveAnnouncement, which validates the title and
 * message, builds an AnnouncementRequest, and sends it through V3BookService. On success the
 * activity reports RESULT_OK and finishes. The fragment keeps the publish switch and the push
 * switch consistent, shows at most one chosen attachment as a thumbnail, and, when a segment id is
 * given, loads that segment's name into the segment spinner.
 */
package com.solvoto.devel.activity.announcement;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.StringArrayAdapter;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.AnnouncementRequest;
import com.solvoto.devel.communication.book.UserSegmentDetailsRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.MediaUploadFragment;
import com.solvoto.devel.layout.MediaThumbnailLayout;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.segment.UserSegmentModel;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.CustomSpinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * This activity is used for adding announcements to a book.
 */
public class NewAnnouncementActivity extends AbstractActivity {
    public static final String LOG_TAG = NewAnnouncementActivity.class.getName();

    /**
     * Without a segment extra, onCreate reads the default 0, which the fragment treats as "no
     * segment".
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, NewAnnouncementActivity.class);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this activity already in the task and closes
     * the activities above it, instead of stacking a second form.
     */
    public static Intent makeIntent(Context context, int segmentId) {
        Intent intent = new Intent(context, NewAnnouncementActivity.class);
        intent.putExtra("segmentId", segmentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // After the activity is recreated, the fragment manager restores the existing fragment;
        // replacing it here would throw away its state.
        if (savedInstanceState == null) {
            // Defaults to 0 when the intent has no extra, as with makeIntent(Context).
            int segmentId = getIntent().getIntExtra("segmentId", 0);
            NewAnnouncementFragment fragment = NewAnnouncementFragment.newInstance(segmentId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_save, menu);
        MenuItem menuItem = menu.findItem(R.id.save);
        // The fragment is looked up at click time, not kept in a field, so a fragment that was
        // restored after recreation is still found.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                NewAnnouncementFragment fragment = (NewAnnouncementFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.saveAnnouncement();
                }
                // Returning false leaves the item unconsumed, so the normal options-item handling
                // still runs after the save.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {
        // The book comes from preferences, not from the intent; the fragment reads the same
        // preference in its onCreate.
        int bookId = RetrievePreferences.getLastBookViewed(NewAnnouncementActivity.this);
        BookFeatureModel bookFeatureModel = DatabaseService.getFeature(NewAnnouncementActivity.this,
                BookFeatureTypeEnum.ANNOUNCEMENTS.getId(), bookId);

        // When the book has no announcements feature stored, the activity keeps its default title.
        if (bookFeatureModel != null) {
            setTitle(bookFeatureModel.getTitle());
        }

        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * The fragment used for creating the announcement.
     */
    public static class NewAnnouncementFragment extends MediaUploadFragment {
        @BindView(R.id.scrollView)
        CustomScrollBarScrollView scrollView;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.segment_spinner)
        CustomSpinner segmentSpinner;
        @BindView(R.id.announcement_status)
        SwitchCompat statusSwitch;
        @BindView(R.id.push_notification_layout)
        RelativeLayout pushNotificationLayout;
        @BindView(R.id.announcement_push_notification)
        SwitchCompat sendPushSwitch;
        @BindView(R.id.announcement_title)
        TextView titleText;
        @BindView(R.id.add_media_layout)
        RelativeLayout addMediaLayout;
        @BindView(R.id.new_video)
        ImageView newVideoImage;
        @BindView(R.id.new_photo)
        ImageView newPhotoImage;
        @BindView(R.id.select_media)
        ImageView selectMediaImage;
        @BindView(R.id.attach_item)
        ImageView selectAttachmentImage;
        @BindView(R.id.attachment_thumbnail_container)
        LinearLayout attachmentThumbnailContainer;
        @BindView(R.id.announcement_message)
        TextView messageText;

        /**
         * 0 means no segment; any other value is sent with the request, but the spinner is filled
         * in only for positive values.
         */
        private int segmentId;
        /**
         * True from the moment a save starts until the server reports an error; while it is true,
         * further saves are ignored.
         */
        private boolean pendingRequest;
        /**
         * Backs the segment spinner; it starts with the segments_options strings, and loadSegment
         * inserts the loaded segment at position 0.
         */
        private StringArrayAdapter adapter;
        /**
         * The single attachment currently chosen, or null; handleMediaAttachment sets it and the
         * thumbnail's close action clears it.
         */
        private Attachment attachment;

        /**
         * Method used for creating the announcement fragment.
         *
         * @return - new announcement fragment instance.
         */
        public static NewAnnouncementFragment newInstance(int segmentId) {
            NewAnnouncementFragment fragment = new NewAnnouncementFragment();
            Bundle args = new Bundle();
            args.putInt("segmentId", segmentId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the segment id that newInstance stored in the arguments, so the value survives
            // recreation of the fragment.
            segmentId = getArguments().getInt("segmentId");
            // Sets the inherited bookId, which the dialogs, the config lookup and the request all
            // use.
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Writes bookId back on each resume, so the book stays the last one viewed even if
            // another screen changed the preference in between.
            RetrievePreferences.saveLastBookViewed(getActivity(), bookId);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            LogUtils.d(LOG_TAG, "onCreateView called");
            // The layout must be bound before setupView and loadSegment run, because both use the
            // bound views.
            final View layout = getActivity().getLayoutInflater().inflate(R.layout.announcement_new_layout, container, false);
            unbinder = ButterKnife.bind(this, layout);
            setupView();

            // Only a positive id triggers a server lookup; with 0 the spinner shows only the fixed
            // options.
            if (segmentId > 0) {
                loadSegment();
            }

            return layout;
        }

        @OnClick(R.id.announcement_push_notification)
        public void pushStateListener() {
            // If the user chooses to send the push notification, the announcement status is automatically toggled as checked.
            if (sendPushSwitch.isChecked()) {
                statusSwitch.setChecked(true);
            }

            // Set the colors.
            statusSwitch.getThumbDrawable().setColorFilter(statusSwitch.isChecked() ?
                            activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color),
                    PorterDuff.Mode.SRC_IN);
            statusSwitch.getTrackDrawable().setColorFilter(statusSwitch.isChecked() ?
                            activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray),
                    PorterDuff.Mode.SRC_IN);

            sendPushSwitch.getThumbDrawable().setColorFilter(sendPushSwitch.isChecked() ?
                            activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color),
                    PorterDuff.Mode.SRC_IN);
            sendPushSwitch.getTrackDrawable().setColorFilter(sendPushSwitch.isChecked() ?
                            activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray),
                    PorterDuff.Mode.SRC_IN);
        }

        @OnClick(R.id.announcement_status)
        public void statusListener() {
            /* If the user is setting the status to unpublish, the push notification is automatically toggled unchecked, because
               push notifications are sent only for published announcements. */
            if (!statusSwitch.isChecked()) {
                sendPushSwitch.setChecked(false);
            }

            // Set the colors.
            statusSwitch.getThumbDrawable().setColorFilter(statusSwitch.isChecked() ?
                            activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color),
                    PorterDuff.Mode.SRC_IN);
            statusSwitch.getTrackDrawable().setColorFilter(statusSwitch.isChecked() ?
                            activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray),
                    PorterDuff.Mode.SRC_IN);

            sendPushSwitch.getThumbDrawable().setColorFilter(sendPushSwitch.isChecked() ?
                            activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color),
                    PorterDuff.Mode.SRC_IN);
            sendPushSwitch.getTrackDrawable().setColorFilter(sendPushSwitch.isChecked() ?
                            activity.getBookColorLightTint() : ContextCompat.getColor(getActivity(), R.color.color_medium_gray),
                    PorterDuff.Mode.SRC_IN);
        }

        @OnClick(R.id.announcement_title_container)
        public void titleContainerListener() {
            // The dialog opens pre-filled with the current title and uses the short-text type; a
            // submitted value goes straight into titleText, which saveAnnouncement then reads and
            // validates.
            TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(getString(R.string.announcement_title_header),
                    titleText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, bookId);
            dialogFragment.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String textInput) {
                    titleText.setText(textInput);
                }
            });
            dialogFragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.new_video_layout)
        public void newVideoLayoutListener() {
            // Starts video capture through the inherited camera helper.
            cameraIntentVideo(false, false, null);
        }

        @OnClick(R.id.new_photo_layout)
        public void newPhotoLayoutListener() {
            cameraIntentPhoto();
        }

        @OnClick(R.id.select_media_layout)
        public void selectMediaLayoutListener() {
            // The popup is anchored to the media icon and offers two choices: a photo, through the
            // inherited chooser, or a video, picked with ACTION_PICK under the SELECT_VIDEO
            // request code.
            PopupMenu popup = new PopupMenu(getActivity(), selectMediaImage);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_media_options, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.choose_photo:
                            photoChooserIntent();
                            break;

                        case R.id.choose_video:
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(intent, SELECT_VIDEO);
                            break;
                    }
                    // Returning false leaves each menu item unconsumed after the chooser has been
                    // started.
                    return false;
                }
            });
            popup.show();
        }

        @OnClick(R.id.attach_item_layout)
        public void attachItemLayoutListener() {
            // Starts the inherited file chooser for a general attachment.
            attachmentChooserIntent();
        }

        @OnClick(R.id.announcement_message_container)
        public void messageContainerListener() {
            // Same flow as the title dialog, but with the long-text type for the announcement
            // body.
            TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(getString(R.string.announcement_message_header),
                    messageText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT, bookId);
            dialogFragment.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String textInput) {
                    messageText.setText(textInput);
                }
            });
            dialogFragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        /**
         * Method called to save the announcement.
         */
        public void saveAnnouncement() {
            // Validation runs first and shows its dialog even while a request is pending;
            // pendingRequest then stops a second submit from the save item.
            if (validateFormData() && !pendingRequest) {
                KeyboardUtils.closeKeyboardIfShown(getActivity());

                // Show the progress bar.
                progressBarLayout.setVisibility(View.VISIBLE);
                // Set before the request is sent, so a tap on save while the request is in flight
                // is ignored.
                pendingRequest = true;

                AnnouncementRequest request = new AnnouncementRequest();
                request.setBookId(bookId);
                request.setSessionId(AppUtils.getSessionId());
                request.setTitle(titleText.getText().toString());
                request.setBody(messageText.getText().toString());
                request.setPublish(statusSwitch.isChecked());

                /* pushNotificationLayout is used here to determine whether the "Send Notification" toggle should be shown to the user or not. This decision is
                   made based on the value of isPushNotificationsEnabled set in the bookConfigHash. */
                request.setSendPushNotification(sendPushSwitch.isChecked() && pushNotificationLayout.getVisibility() != View.GONE);
                // 0 means no segment, so the request's segment field is left unset.
                if (segmentId != 0) {
                    request.setSegmentId(segmentId);
                }

                if (attachment != null) {
                    request.setAttachment(attachment.getPath());
                }
                // The final local copy lets the progress callback use the attachment, and it keeps
                // the value even if the thumbnail's close action later clears the field.
                final Attachment uploadAttachment = attachment;

                V3BookService.getInstance(getActivity()).addAnnouncement(request, new V3BookService.BookAnnouncementAddedListener() {
                    @Override
                    public void onBookAnnouncementAdded() {
                        // The callbacks can arrive after the fragment has left its activity;
                        // without this check, runOnUiThread would be called on null.
                        if (getActivity() == null) {
                            return;
                        }
                        // The toast and the finish are posted to the UI thread, since the callback
                        // thread is not guaranteed to be the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.announcement_added, Toast.LENGTH_LONG).show();
                                // Notifies event-bus subscribers that an announcement was added,
                                // before the activity returns RESULT_OK and closes.
                                EventBus.getDefault().post(EventBusActionType.NEW_ANNOUNCEMENT);
                                getActivity().setResult(RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onBookAnnouncementError() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isAdded prevents touching views of a detached fragment;
                                // resetting pendingRequest lets the user retry the save after an
                                // error.
                                if (isAdded()) {
                                    pendingRequest = false;
                                    progressBarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, new CountingFileRequestBody.ProgressListener() {
                    @Override
                    public void transferred(final String filename,
                                            final long totalBytesRead,
                                            final long totalBytes) {
                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While a file uploads, the general spinner is hidden and the
                                // inherited media progress display takes over; pendingRequest
                                // stays true, so saves remain blocked.
                                if (isAdded()) {
                                    // Progress bar indicates update instead.
                                    progressBarLayout.setVisibility(View.GONE);
                                    pendingRequest = true;

                                    // Progress is passed in bytes. Example: 512 of 2048 bytes read
                                    // gives progress 512 and total 2048, tagged with the
                                    // attachment's type.
                                    CountingFileData data = new CountingFileData();
                                    data.setFilename(filename);
                                    data.setProgress(totalBytesRead);
                                    data.setTotal(totalBytes);
                                    data.setType(uploadAttachment.getType());
                                    updateMediaProgress(data);
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void handleMediaAttachment(Attachment attachment) {
            // Keeps the newest attachment and replaces the add-media row with its thumbnail;
            // because the row is hidden, the user cannot add a second one until the thumbnail is
            // closed.
            this.attachment = attachment;
            MediaThumbnailLayout thumbnailLayout = new MediaThumbnailLayout(getActivity(), attachment);
            thumbnailLayout.setListener(new MediaThumbnailLayout.MediaThumbnailListener() {
                @Override
                public void onClosed() {
                    attachmentThumbnailContainer.removeAllViews();
                    attachmentThumbnailContainer.setVisibility(View.GONE);
                    addMediaLayout.setVisibility(View.VISIBLE);
                    NewAnnouncementFragment.this.attachment = null;
                }
            });
            attachmentThumbnailContainer.addView(thumbnailLayout);
            attachmentThumbnailContainer.setVisibility(View.VISIBLE);
            addMediaLayout.setVisibility(View.GONE);
        }

        private void loadSegment() {
            // Fetches the segment's details so the spinner can show which segment the announcement
            // targets.
            UserSegmentDetailsRequest request = new UserSegmentDetailsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserSegmentId(segmentId);
            request.setBookId(bookId);

            V3GlobalService.getInstance(getContext()).getUserSegment(request, new V3GlobalService.UserSegmentDetailsListener() {
                @Override
                public void onUserSegment(final UserSegmentModel model) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // The entry at position 0 is the segment's title, or its id as text
                            // when the title is empty. Example: id 42 with no title shows "42".
                            progressBarLayout.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(model.getTitle())) {
                                adapter.insert(model.getTitle(), 0);
                            } else {
                                adapter.insert(Integer.toString(model.getId()), 0);
                            }
                            adapter.notifyDataSetChanged();
                            // Selecting position 0 shows the inserted segment; the fixed options
                            // move down by one position.
                            segmentSpinner.setSelection(0);
                        }
                    });
                }

                @Override
                public void onUserSegmentFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        private void setupView() {
            // Tints the indeterminate spinner with the book color.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            // Check if local book config states that push notification feature is allowed.
            BookAllModelDataManager dataManager = new BookAllModelDataManager(getActivity());
            BookConfigHashModel hashModel = dataManager.selectBookConfigById(bookId);
            // When no config is stored locally, the push row keeps the visibility set in the
            // layout, and saveAnnouncement's visibility check follows that.
            if (hashModel != null) {
                if (hashModel.getData().isPushNotificationsEnabled()) {
                    pushNotificationLayout.setVisibility(View.VISIBLE);
                } else {
                    pushNotificationLayout.setVisibility(View.GONE);
                }
            }

            scrollView.setScrollBarColor(activity.getBookColorLightTint());
            // Change listeners also fire on programmatic setChecked calls, so the cross-switch
            // rules and colors apply when one handler changes the other switch, and for the
            // defaults below.
            statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    statusListener();
                }
            });

            sendPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pushStateListener();
                }
            });

            // Both switches start checked; each call fires its listener, which sets the initial
            // colors.
            statusSwitch.setChecked(true);
            sendPushSwitch.setChecked(true);

            newVideoImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            newPhotoImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            selectMediaImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            selectAttachmentImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            // A copy in an ArrayList is used because the adapter must accept insertions; a list
            // made with Arrays.asList has a fixed size.
            final String[] options = getResources().getStringArray(R.array.segments_options);
            adapter = new StringArrayAdapter(getActivity(), new ArrayList<>(Arrays.asList(options)));
            segmentSpinner.setAdapter(adapter);
            segmentSpinner.setListener(new CustomSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    String item = adapter.getItem(position);
                    // Check if the string is one of the options, and respond accordingly.
                    if (!TextUtils.isEmpty(item)) {
                        // Items are matched by text, not by position, because loadSegment inserts
                        // an entry at position 0 and shifts the options. Entries that match none
                        // of options 1 to 4, including option 0 and the loaded segment, start
                        // nothing.
                        if (item.equals(options[1])) {
                            Intent intent = SegmentsActivity.makeIntent(getContext());
                            startActivity(intent);
                        } else if (item.equals(options[2])) {
                            Intent intent = UsersForSegmentsActivity.makeIntent(getContext());
                            startActivity(intent);
                        } else if (item.equals(options[3])) {
                            Intent intent = SegmentQueriesActivity.makeIntent(getContext(), false);
                            startActivity(intent);
                        } else if (item.equals(options[4])) {
                            Intent intent = SegmentCriteriaListActivity.makeIntent(getContext());
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onDismissed() {
                    // Do nothing.
                }
            });
        }

        private boolean validateFormData() {
            // Text is trimmed first, so input made only of whitespace fails validation.
            if (TextUtils.isEmpty(titleText.getText().toString().trim())) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.announcement_title_error)
                        .positiveText(android.R.string.ok)
                        .show();
                return false;
            } else if (TextUtils.isEmpty(messageText.getText().toString().trim())) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.announcement_message_error)
                        .positiveText(android.R.string.ok)
                        .show();
                return false;
            }
            return true;
        }
    }
}
