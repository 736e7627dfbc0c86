/*
 * Shows one announcement of a book, located by the bookId and announcementId passed as intent
 * extras. The activity sets its toolbar from a locally stored copy of the announcement and, on
 * first creation, adds a fragment that is given the same two ids. The fragment reads the stored
 * copy in onCreate. If a copy exists, its views are filled as soon as they are inflated; if not,
 * the details stay hidden and the announcement is requested from V3BookService, and the views are
 * filled later on the UI thread. The attachment type decides which one of the video, image or file
 * layouts is shown. The video layout also changes with screen orientation, which the fullscreen
 * button toggles.
 */
package com.solvoto.devel.activity.announcement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.ImageViewerActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetBookAnnouncementRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.announcements.AnnouncementModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryModel;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Activity that is used to display announcements
 */
public class AnnouncementDetailsActivity extends AbstractActivity {

    /**
     * Shared by the activity and its nested fragment for debug logging.
     */
    public static final String LOG_TAG = AnnouncementDetailsActivity.class.getName();

    /**
     * The extra keys must match those read back in onCreate and setupToolbar; a missing extra is
     * read as 0.
     */
    public static Intent makeIntent(final Context context, final int bookId, final int announcementId) {
        Intent intent = new Intent(context, AnnouncementDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("announcementId", announcementId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs; the fragment's fullscreen button changes the requested orientation at
        // runtime.
        lockOrientation = false;
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // After a recreation the fragment manager restores the existing fragment, so adding a new
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            AnnouncementDetailsFragment fragment =
                    AnnouncementDetailsFragment.newInstance(
                            getIntent().getIntExtra("bookId", 0),
                            getIntent().getIntExtra("announcementId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        final int bookId = getIntent().getIntExtra("bookId", 0);
        final int announcementId = getIntent().getIntExtra("announcementId", 0);

        // The title is set only when the announcement is already stored; otherwise the toolbar
        // keeps its default title, even after the fragment later fetches the announcement.
        AnnouncementSummaryModel model = DatabaseService.getAnnouncement(this, bookId, announcementId);
        if (model != null) {
            setTitle(model.getTitle());
        }

        showBackButton();
        setColorsForBook(bookId);
    }

    public static class AnnouncementDetailsFragment extends AbstractFragment {

        private int bookId;
        private int announcementId;
        private Unbinder unbinder;
        /**
         * Host activity, cast in onAttach; used for the book colour, the toolbar and the error
         * snackbar. A host that is not an AbstractActivity fails with a ClassCastException.
         */
        private AbstractActivity activity;
        /**
         * Null when the announcement is not stored locally, until the network response arrives and
         * sets it.
         */
        private AnnouncementSummaryModel model;
        private MediaController mediaController;

        @BindView(R.id.scrollView)                  CustomScrollBarScrollView   scrollview;
        @BindView(R.id.detail_container)            RelativeLayout              detailContainerLayout;

        @BindView(R.id.attachment_video_layout)     RelativeLayout              videoLayout;
        @BindView(R.id.video_view)                  VideoView                   videoView;

        @BindView(R.id.attachment_image_layout)     RelativeLayout              imageLayout;
        @BindView(R.id.attachment_image)            ImageView                   attachmentImage;
        @BindView(R.id.placeholder_progress)        ProgressBar                 imageProgress;

        @BindView(R.id.file_attachment_layout)      CardView                    fileAttachmentLayout;
        @BindView(R.id.attachment_name)             TextView                    attachmentNameText;

        @BindView(R.id.content_layout)              CardView                    contentLayout;
        @BindView(R.id.announcement_title)          TextView                    titleText;
        @BindView(R.id.announcement_author)         TextView                    authorText;
        @BindView(R.id.announcement_created)        TextView                    createdText;
        @BindView(R.id.announcement_message)        TextView                    messageText;

        /**
         * The ids travel in the arguments bundle, which the fragment manager keeps across
         * recreation, instead of in constructor parameters.
         */
        public static AnnouncementDetailsFragment newInstance(final int bookId,
                                                              final int announcementId) {
            AnnouncementDetailsFragment fragment = new AnnouncementDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("announcementId", announcementId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (AbstractActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            announcementId = getArguments().getInt("announcementId");
            // A null result here is what makes onCreateView start a network request instead of
            // filling the views.
            model = DatabaseService.getAnnouncement(getContext(), bookId, announcementId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.announcement_detail_layout, container, false);
            // Binding must happen before setupView or getBookAnnouncement, since both touch the
            // bound views.
            unbinder = ButterKnife.bind(this, view);

            if (model != null) {
                setupView();
            } else {
                getBookAnnouncement();
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // After unbind the view fields are null; this is why the network callback checks
            // getView before calling setupView.
            unbinder.unbind();
        }

        /**
         * Any orientation other than portrait, including undefined, leads to a portrait request,
         * so repeated taps alternate between the two.
         */
        @OnClick(R.id.video_fullscreen)
        public void videoFullscreenListener() {
            // Toggle between portrait and landscape
            int orientation = getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        private void setupView() {
            // Made visible here because getBookAnnouncement hides the container while the request
            // is pending.
            detailContainerLayout.setVisibility(View.VISIBLE);
            scrollview.setScrollBarColor(activity.getBookColor());

            // An attachment of any other type reaches none of the three branches, so all three
            // layouts keep the visibility they were inflated with.
            if (model.getAttachment() != null) {
                if (AttachmentTypeEnum.VIDEO == model.getAttachment().getType()) {
                    setupVideoLayout();
                } else if (AttachmentTypeEnum.IMAGE == model.getAttachment().getType()) {
                    setupImageLayout();
                } else if (AttachmentTypeEnum.FILE == model.getAttachment().getType()) {
                    setupFileAttachmentLayout();
                }
            } else {
                videoLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                fileAttachmentLayout.setVisibility(View.GONE);
            }
            titleText.setText(model.getTitle());
            authorText.setText(getString(R.string.announcement_author, model.getAuthor()));
            createdText.setText(getString(R.string.announcement_date_created,
                    DateUtils.getDate(model.getDatePosted(), "MMM d, yyyy")));
            messageText.setText(model.getBody());
        }

        private void setupVideoLayout() {
            videoLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            fileAttachmentLayout.setVisibility(View.GONE);

            // Read once and captured, so onPrepared later sizes the video for the orientation that
            // was current when this layout was built.
            int orientation = getResources().getConfiguration().orientation;

            // In portrait the toolbar and text card stay visible below the video; in any other
            // orientation they are hidden and the window goes fullscreen so the video has the
            // whole screen.
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                activity.getToolbar().setVisibility(View.VISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                activity.getToolbar().setVisibility(View.GONE);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                contentLayout.setVisibility(View.GONE);
            }

            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(AppHelper.getHighestResolutionVideoFromAttachment(model.getAttachment())));

            mediaController = new MediaController(getActivity());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // Sizing waits until the player is prepared and ignores the video's own aspect ratio.
            // Example: in landscape on a 1920x1080 screen, ratio = 1920/1080 ≈ 1.78, so lp.height
            // = (int)(1920/1.78) ≈ 1080. In portrait at width 1080, if pxFromDp(240) returns 720,
            // then ratio = 1.5 and lp.height = 720. The view therefore spans the screen width,
            // with a height of 240 dp in portrait or of the screen height otherwise.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();

                    int width = metrics.widthPixels;
                    float height = metrics.heightPixels;

                    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                        height = UiUtils.pxFromDp(getActivity(), 240f);
                    }
                    float ratio = (float) width / height;

                    ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                    lp.width = width;
                    lp.height = (int) (width / ratio);
                    videoView.setLayoutParams(lp);
                }
            });

            // start is called before preparation has finished; VideoView records the request and
            // begins playback once the media is ready.
            videoView.start();

        }

        private void setupImageLayout() {
            imageLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            fileAttachmentLayout.setVisibility(View.GONE);

            // Tints the loading spinner with the book colour; it stays visible until Picasso
            // reports success.
            imageProgress.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // Loads the thumbnail URL into the image view. onError does nothing, so after a failed
            // load the spinner keeps showing.
            Picasso.with(getContext())
                    .load(model.getAttachment().getThumbnail().getUrl())
                    .into(attachmentImage,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                }
                            });
            // Tapping anywhere in the image layout opens the full viewer with the same thumbnail
            // URL that was loaded here.
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ImageViewerActivity.makeIntent(getContext(), Uri.parse(model.getAttachment().getThumbnail().getUrl()));
                    startActivity(intent);
                }
            });
        }

        private void setupFileAttachmentLayout() {
            fileAttachmentLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);

            attachmentNameText.setText(model.getAttachment().getTitle());
            // Only the name text is clickable; it hands the attachment URL and title to
            // AppHelper.downloadMedia.
            attachmentNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.downloadMedia(getContext(), model.getAttachment().getUrl(), model.getAttachment().getTitle());
                }
            });
        }

        /**
         * The details stay hidden until a response arrives and setupView shows them. A failed
         * request shows an error message instead.
         */
        private void getBookAnnouncement() {
            // Hidden until a response arrives and setupView makes it visible again.
            detailContainerLayout.setVisibility(View.GONE);

            GetBookAnnouncementRequest request = new GetBookAnnouncementRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setAnnouncementId(announcementId);

            V3BookService.getInstance(getActivity()).getBookAnnouncement(request,
                    new V3BookService.BookAnnouncementListener() {
                        @Override
                        public void onBookAnnouncement(final AnnouncementModel announcementModel) {
                            // The response may arrive after the fragment has been detached; with
                            // no activity there is no UI thread to post to, so the result is
                            // dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The model is stored before the view check, so if the view is
                                    // gone now, a later onCreateView on this same fragment still
                                    // finds it and calls setupView.
                                    model = announcementModel;
                                    if (getView() == null) {
                                        return;
                                    }
                                    setupView();
                                }
                            });
                        }

                        @Override
                        public void onBookAnnouncementError() {
                            // Uses the activity field saved in onAttach rather than getActivity,
                            // so it still posts after a detach; that field is never cleared in
                            // this class.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtils.showSnackbar(activity, activity.getString(R.string.network_generic_error));
                                }
                            });
                        }
                    });
        }

    }

}
