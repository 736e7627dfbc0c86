/*
 * Runs one video call screen for a book. The activity reads bookId and callId from its intent and
 * initialises the streaming SDK; once the book's configuration is in the database (fetched first
 * if not), it adds a VideoCallFragment. The fragment loads the current call and rings, then reacts
 * to server broadcast updates delivered over EventBus as the call moves between pending, waiting,
 * active and ended states. On WAITING it opens a publishing session for the user's own stream, and
 * on ACTIVE a playing session for the other participant's stream; each session creates its stream
 * only after it connects. publishSession, playSession, publishStream and playStream are shared by
 * these callbacks and are set to null when a session disconnects or a stream stops.
 */
package com.solvoto.devel.activity.videoCall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvanix.fpwcsapi.Norvanix;
import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.Data;
import com.norvanix.fpwcsapi.bean.StreamStatus;
import com.norvanix.fpwcsapi.constraints.Constraints;
import com.norvanix.fpwcsapi.layout.PercentFrameLayout;
import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionEvent;
import com.norvanix.fpwcsapi.session.SessionOptions;
import com.norvanix.fpwcsapi.session.Stream;
import com.norvanix.fpwcsapi.session.StreamOptions;
import com.norvanix.fpwcsapi.session.StreamStatusEvent;
import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.apiv3Services.V3CallService;
import com.solvoto.devel.communication.call.PostUpdateCallRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.broadcast.BroadcastStreamModel;
import com.solvoto.devel.model.call.CallBroadcastModel;
import com.solvoto.devel.model.call.CallStatusEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.model.SocketBroadcastModel;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.SurfaceViewRenderer;

public class VideoCallActivity extends AbstractActivity{
    private static final String LOG_TAG = VideoCallActivity.class.getCanonicalName();

    /**
     * Parsed from the intent extras; each is 0 when its extra is missing.
     */
    protected int bookId, callId;

    /**
     * Constructor
     */
    public VideoCallActivity() {
    }

    /**
     * Function to make VideoCallActivity intent
     * @param context
     * @param callId
     * @param bookId
     * @return intent
     */
    public static Intent makeIntent(Context context, int callId, int bookId) {
        // These extra keys are read back in onCreate. The parameter order here is callId then
        // bookId, while newInstance takes bookId first.
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("callId", callId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        // Read before setupToolbar because setupToolbar colours the bars using bookId.
        bookId = getIntent().getIntExtra("bookId", 0);
        callId = getIntent().getIntExtra("callId", 0);
        LogUtils.d(LOG_TAG, "CallId: " + callId);

        // The Norvanix SDK is initialised here, before the fragment creates any session.
        Norvanix.init(this);

        // Sets up the action bar
        setupToolbar();

        // Runs only on first creation: after a recreation the fragment manager restores the
        // existing fragment, so adding another here would put two in the container.
        if (savedInstanceState == null) {
            int bookId = getIntent().getIntExtra("bookId", 0);

            // If the book's configuration is not stored yet, the fragment is deferred until
            // getBookAllData delivers it to onGetBookAll.
            if (DatabaseService.isBookConfigStoredInDatabase(getBaseContext(), bookId)) {
                initializeFragment();
            } else {
                showProgressBar();
                getBookAllData(bookId);
            }
        }
    }

    /**
     * Callback for getBookAllData. It removes the progress bar and builds the fragment once the
     * configuration is available.
     */
    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        initializeFragment();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.base);
    }

    @Override
    public void onBackPressed() {
        // Ends the call on the server before leaving. findFragmentById returns null while the book
        // data is still loading, and then nothing is ended.
        VideoCallFragment fragment = (VideoCallFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.stopClickListener();
        }
        super.onBackPressed();
    }

    /**
     * Adds single instance of VideoCallFragment to the activity
     */
    private void initializeFragment() {
        // commitAllowingStateLoss lets this run from the asynchronous onGetBookAll even after the
        // activity state has been saved, at the cost that the transaction may be lost if the
        // activity is later restored.
        VideoCallFragment fragment = VideoCallFragment.newInstance(bookId, callId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Sets up the toolbar.
     */
    private void setupToolbar() {
        setTitle(getString(R.string.video_call_title));

        // Sets colors for views in activity such as Action bar and Status bar
        setColorsForBook(bookId);
        // Sets color of app bar background to transparent
        getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // Elevation is zeroed along with the colour so the transparent bars draw no shadow over
        // the video.
        ViewCompat.setElevation(getAppBarLayout(), 0);
        // Sets color of toolbar background to transparent
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ViewCompat.setElevation(getToolbar(), 0);
        // Displays back icon in the toolbar for navigating to previous activity.
        showBackButton();
        // Hiding status bar for full screen view
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Fragment for interacting with video calls
     */
    public static class VideoCallFragment extends AbstractFragment {
        /**
         * RC_PERMISSION and RC_VIDEO_VOICEMAIL are the request codes that onActivityResult tells
         * apart. PUBLISH_REQUEST_CODE is passed to PermissionActivity itself.
         */
        public static final String DIALOG_TAG = VideoCallFragment.class.getName();

        private final int RC_PERMISSION = 10;
        private final int RC_VIDEO_VOICEMAIL = 60;
        private static final int PUBLISH_REQUEST_CODE = 100;

        @BindView(R.id.publish_stream_video_layout) RelativeLayout publishVideoLayout;
        @BindView(R.id.publish_stream_video_view) SurfaceViewRenderer publishVideoView;
        @BindView(R.id.play_stream_video_layout) PercentFrameLayout playVideoLayout;
        @BindView(R.id.play_stream_video_view) SurfaceViewRenderer playVideoView;
        @BindView(R.id.answer_button) FloatingActionButton answerButton;
        @BindView(R.id.mute_audio_button) FloatingActionButton muteAudioButton;
        @BindView(R.id.mute_video_button) FloatingActionButton muteVideoButton;
        @BindView(R.id.leave_message_button) FloatingActionButton leaveMessageButton;
        @BindView(R.id.profile_image) CircularImageView profileImage;
        @BindView(R.id.call_indicator_layout) RelativeLayout callIndicatorLayout;
        @BindView(R.id.answer_buttons_layout) RelativeLayout answerButtonsLayout;
        @BindView(R.id.leave_message_layout) RelativeLayout leaveMessageLayout;
        @BindView(R.id.mute_video_layout) RelativeLayout muteVideoLayout;
        @BindView(R.id.mute_audio_layout) RelativeLayout muteAudioLayout;
        @BindView(R.id.mute_audio_text) TextView muteAudioText;
        @BindView(R.id.mute_video_text) TextView muteVideoText;
        @BindView(R.id.stop_buttons_text) TextView stopButtonText;
        @BindView(R.id.preview_layout) RelativeLayout previewLayout;
        @BindView(R.id.preview) ImageView previewImage;

        private Unbinder unbinder;
        private MediaPlayer ringerMediaPlayer;
        private CallBroadcastModel call;
        /**
         * Set as soon as the answer button is pressed and reset if the server rejects the answer.
         * It decides whether updateCall closes the screen on a non-pending status, and whether
         * endPreviousSession also ends the call.
         */
        private boolean answeredCall;
        /**
         * Posts videoVoicemailRunnable on the thread that created the fragment, here the main
         * thread from onCreate.
         */
        private Handler videoVoicemailHandler;

        /**
         * One session and one stream for sending the local camera, and one of each for playing the
         * remote stream. A session is nulled in its onDisconnection and a stream when it stops or
         * fails, so null means not connected or not streaming.
         */
        private Session publishSession;
        private Session playSession;
        private Stream publishStream;
        private Stream playStream;

        /**
         * Fires when the host's ring duration passes without a session connecting. It disconnects
         * both sessions and, through endPreviousSession, ends the call if it is still pending for
         * the host. It is cancelled in onConnected, in startVideoVoicemail and in releaseSessions.
         */
        private Runnable videoVoicemailRunnable = new Runnable() {
            @Override
            public void run() {
                endPreviousSession(true, true);
                videoVoicemailHandler.removeCallbacks(this);
            }
        };

        protected int bookId, callId;

        public VideoCallFragment() {
        }

        public static VideoCallFragment newInstance(int bookId, int callId) {
            VideoCallFragment fragment = new VideoCallFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("callId", callId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are set only by newInstance, so the fragment must be created through it.
            this.bookId = getArguments().getInt("bookId");
            this.callId = getArguments().getInt("callId");
            // call may be null here. setupCallView then does nothing until the first broadcast
            // update fills in call through updateCall.
            call = V3CallService.getInstance(getContext()).getCurrentCall(callId);
            videoVoicemailHandler = new Handler();

            // Only the host schedules the timeout. postDelayed treats the ring duration as
            // milliseconds; for example, 30000 ends an unconnected call after 30 seconds.
            if (call != null && call.getCall() != null && call.getCall().getRingDuration() != null && call.isHostUser()) {
                videoVoicemailHandler.postDelayed(videoVoicemailRunnable, call.getCall().getRingDuration().intValue());
            }

            // Registration is guarded because EventBus throws when the same subscriber registers
            // twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.video_call_layout, container, false);
            // Binding must come before setupView because setupView reads the bound buttons.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
            LogUtils.d(LOG_TAG, "onPause called");
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

            // Acts only when the screen is off: it checks isScreenOn below API 20 (KITKAT_WATCH)
            // and isInteractive from then on. A call past PENDING is ended with both sessions, an
            // ENDED call just finishes the activity, and a pending call is left ringing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? !powerManager.isScreenOn() : !powerManager.isInteractive()) {
                if (call != null && call.getCall().getStatusId() != CallStatusEnum.PENDING) {
                    if (call.getCall().getStatusId() != CallStatusEnum.ENDED) {
                        endPreviousSession(true, true);
                    }
                    else {
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroyView() {
            // releaseSessions must run before unbinder.unbind, because unbind nulls the renderer
            // fields it releases.
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            releaseSessions();
            unbinder.unbind();
        }

        @Override
        public void onDestroy() {
            // Unregistering stops further broadcast updates from reaching updateCall while the
            // call is torn down.
            super.onDestroy();
            LogUtils.d(LOG_TAG, "onDestroy called");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            destroyCall();
        }

        /**
         * Disconnects both sessions, ends the call on the server when endPreviousSession's
         * conditions hold, and stops the ring tone.
         */
        private void destroyCall() {
            endPreviousSession(true, true);
            endRinger();
        }

        private void releaseSessions() {
            // Frees the renderers' resources and cancels the ring timeout so it cannot fire after
            // the views are gone.
            publishVideoView.release();
            playVideoView.release();
            videoVoicemailHandler.removeCallbacks(videoVoicemailRunnable);
        }

        private void startRinger() {
            // The tone loops on the music stream until endRinger stops it.
            ringerMediaPlayer = MediaPlayer.create(getContext(), R.raw.ring_sound);
            ringerMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ringerMediaPlayer.setLooping(true);
            ringerMediaPlayer.start();
        }

        private void endRinger() {
            // The null check lets endRinger run more than once; for example, it runs on WAITING
            // and again from destroyCall.
            if (ringerMediaPlayer != null) {
                ringerMediaPlayer.stop();
                ringerMediaPlayer.release();
                ringerMediaPlayer = null;
            }
        }

        /**
         * Sets up the view for this fragment.
         */
        private void setupView() {
            // Color buttons with book customized color
            answerButton.setColorNormal(activity.getBookColor());
            answerButton.setColorPressed(activity.getBookColorDarkTint());

            leaveMessageButton.setColorNormal(activity.getBookColor());
            leaveMessageButton.setColorPressed(activity.getBookColorDarkTint());

            int colorNormal = ContextCompat.getColor(getContext(), R.color.image_tint);
            int colorPressed = ContextCompat.getColor(getContext(), R.color.color_black_alpha_60);

            muteAudioButton.setColorNormal(colorNormal);
            muteAudioButton.setColorPressed(colorPressed);

            muteVideoButton.setColorNormal(colorNormal);
            muteVideoButton.setColorPressed(colorPressed);

            // A negative translationZ draws the remote video layout beneath sibling views such as
            // the buttons.
            ViewCompat.setTranslationZ(playVideoLayout, -10);
            setupCallView();
        }

        private void setupCallView() {
            // Returns early while call is not loaded or the views are not bound. updateCall calls
            // this again when the first broadcast arrives, so either order ends up showing the
            // other user.
            if (call == null || answerButton == null || profileImage == null) {
                return;
            }

            String imageUrl, largeImageUrl;

            // The host sees the target user's pictures and the leave message option; the other
            // side sees the host's pictures and the answer buttons.
            if (call.isHostUser()) {
                imageUrl = call.getCall().getTargetUser().getProfilePicThumbnail().getUrl();
                largeImageUrl = call.getCall().getTargetUser().getProfilePicture().getFullSizeCroppedImage().getUrl();
                leaveMessageLayout.setVisibility(View.VISIBLE);
            }
            else {
                imageUrl = call.getCall().getHostUser().getProfilePicThumbnail().getUrl();
                largeImageUrl = call.getCall().getHostUser().getProfilePicture().getFullSizeCroppedImage().getUrl();
                answerButtonsLayout.setVisibility(View.VISIBLE);
            }

            Picasso.with(getContext())
                    .load(imageUrl)
                    .into(profileImage);

            Picasso.with(getContext())
                    .load(largeImageUrl)
                    .into(previewImage);

            // Both sides start ringing once the call view is filled.
            startRinger();
        }

        /**
         * Applies a broadcast update to the stored call. A non-host who has not answered closes
         * the screen as soon as the status leaves PENDING. If no call was loaded, the first update
         * becomes the call. Otherwise, a status change or a change in stream count triggers the
         * status actions, and then the stored status and broadcast are replaced.
         */
        private void updateCall(CallBroadcastModel call) {
            if (this.call != null && !this.call.isHostUser() && !answeredCall && call.getCall().getStatusId() != CallStatusEnum.PENDING) {
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
                return;
            }else if (this.call == null) {
                this.call = call;
                setupCallView();
            } else if (call != null){
                // Compares against the stored call, so repeated updates with the same status and
                // stream count skip the status actions. Example: stored WAITING with 1 stream,
                // update ACTIVE with 2 streams, so the ACTIVE branch opens the play session.
                if (this.call.getCall().getStatusId() != call.getCall().getStatusId() ||
                        (this.call.getBroadcast() != null && call.getBroadcast() != null && this.call.getBroadcast().getStreams().size() != call.getBroadcast().getStreams().size())) {
                    CallStatusEnum status = call.getCall().getStatusId();

                    // On declined or cancelled, the screen finishes directly unless the call has
                    // an away message, which is played instead.
                    if (status == CallStatusEnum.DECLINED || status == CallStatusEnum.CANCELLED ) {
                        if (!getActivity().isFinishing()) {
                            if (this.call.getCall().getAwayMessageAttachment() == null) {
                                getActivity().finish();
                            } else {
                                startVideoVoicemail();
                            }
                        }
                    } else if (status == CallStatusEnum.WAITING) {
                        // WAITING opens the publish session for the target stream. createSession
                        // returns the existing session when a stream with that name is already
                        // open.
                        createSession(call.getBroadcast().getTargetStream(), true);
                        endRinger();
                    } else if (status == CallStatusEnum.ACTIVE && playSession == null) {
                        // ACTIVE with no play session plays the first stream whose name differs
                        // from the target stream's. If only the target stream is listed, nothing
                        // opens, and a later update must change the stream count to try again.
                        for (int i = 0; i < call.getBroadcast().getStreams().size(); i++) {
                            if (!call.getBroadcast().getStreams().get(i).getPhonerStreamName().equals(call.getBroadcast().getTargetStream().getPhonerStreamName())) {
                                createSession(call.getBroadcast().getStreams().get(i), false);
                                break;
                            }
                        }
                    } else if (status == CallStatusEnum.ACTIVE) {
                        // ACTIVE with a play session already open only relabels the stop button.
                        stopButtonText.setText(R.string.video_call_end_call);
                    }
                    // The status is stored after the actions, so this update is not acted on
                    // again.
                    this.call.getCall().setStatusId(call.getCall().getStatusId());
                }

                // The broadcast is replaced even without a status change, keeping the stream count
                // current for the next comparison.
                this.call.setBroadcast(call.getBroadcast());

                // An ENDED call with no streams left closes the screen. If streams are still
                // listed, the screen waits for a later update.
                if (this.call.getBroadcast() != null && this.call.getBroadcast().getStreams().size() == 0) {
                    if (this.call.getCall().getStatusId() == CallStatusEnum.ENDED && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }
        }

        /**
         * hold disconnects the publish session and stop the play session. Only when both are true
         * is the call also ended through stopClickListener, and then only if it is waiting, active
         * or host-pending, and the user answered or is the pending host. createSession passes
         * (true, false) or (false, true), so switching sessions never ends the call.
         */
        private void endPreviousSession(boolean hold, boolean stop) {
            if (publishSession != null && hold) {
                publishSession.disconnect();
            }

            if (playSession != null && stop) {
                playSession.disconnect();
            }

            if (hold && stop && call != null &&
                    (call.getCall().getStatusId() == CallStatusEnum.WAITING || call.getCall().getStatusId() == CallStatusEnum.ACTIVE || (call.isHostUser() && call.getCall().getStatusId() == CallStatusEnum.PENDING)) &&
                    (answeredCall || (call.isHostUser() && call.getCall().getStatusId() == CallStatusEnum.PENDING))) {
                stopClickListener();
            }
        }

        private Session createSession(final BroadcastStreamModel broadcastStream, final boolean publish) {
            Session session = publish ? publishSession : playSession;
            Stream stream = publish ? publishStream : playStream;

            // Reuses the session when it already carries a stream with the requested name, so
            // repeated WAITING updates do not reconnect.
            if (session != null && stream != null && stream.getName().equals(broadcastStream.getPhonerStreamName())) {
                return session;
            }

            // Disconnects only the session of the same kind, so opening a play session leaves
            // publishing untouched.
            endPreviousSession(publish, !publish);

            SessionOptions sessionOptions = new SessionOptions(broadcastStream.getPhonerWebsocketUrl());
            if (publish) {
                publishSession = Norvanix.createSession(sessionOptions);
                session = publishSession;
            } else {
                playSession = Norvanix.createSession(sessionOptions);
                session = playSession;
            }
            LogUtils.d(LOG_TAG, "SessionInfo: " + broadcastStream.getPhonerWebsocketUrl() + " - " + broadcastStream.getPhonerAppKey());

            // onConnected moves its work to the UI thread with runOnUiThread and skips it when the
            // fragment is no longer attached.
            session.on(new SessionEvent() {
                @Override
                public void onConnected(Connection connection) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(LOG_TAG, "StreamName: " + broadcastStream.getPhonerStreamName());
                            // Any session connecting cancels the ring timeout.
                            videoVoicemailHandler.removeCallbacks(videoVoicemailRunnable);
                            if (publish) {
                                // The renderer is attached only after connection, and then the
                                // stream is created on the just-connected session.
                                publishSession.getSessionOptions().setLocalRenderer(publishVideoView);
                                publishBroadcast(publishSession, broadcastStream.getPhonerStreamName());

                            } else {
                                playSession.getSessionOptions().setRemoteRenderer(playVideoView);
                                receiveBroadcast(playSession, broadcastStream.getPhonerStreamName());

                            }
                        }
                    });
                }

                @Override
                public void onDisconnection(Connection connection) {
                    // Session ended
                    if (publish){
                        // Clearing the field lets a later createSession build a new session and
                        // lets endPreviousSession skip the disconnected one.
                        publishSession = null;
                    }else {
                        playSession = null;
                    }
                }

                @Override
                public void onRegistered(Connection connection) {
                    // No need
                }

                @Override
                public void onAppData(Data data) {
                    // No need
                }
            });

            // The connection carries the app key, plus sessionId and bookId as custom fields for
            // the server.
            Connection connection = new Connection();
            connection.setAppKey(broadcastStream.getPhonerAppKey());
            connection.setCustom("sessionId", AppUtils.getSessionId());
            connection.setCustom("bookId", bookId);
            session.connect(connection);

            LogUtils.d(LOG_TAG, Norvanix.getSessions().toString());
            return session;
        }

        /**
         * Creates and plays the remote stream on the play session. A STOPPED or FAILED status
         * clears playStream and disconnects the session, whose onDisconnection then clears
         * playSession. Once the fragment is detached, any status does the same.
         */
        private void receiveBroadcast(Session session, String streamName) {
            StreamOptions streamOptions = new StreamOptions(streamName);
            streamOptions.setCustom("sessionId", AppUtils.getSessionId());
            playStream = session.createStream(streamOptions);

            playStream.on(new StreamStatusEvent() {
                @Override
                public void onStreamStatus(Stream stream, final StreamStatus streamStatus) {
                    if (getActivity() == null){
                        playStream = null;
                        if (playSession != null){
                            playSession.disconnect();
                        }
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StreamStatus.STOPPED.equals(streamStatus) || StreamStatus.FAILED.equals(streamStatus)) {
                                    playStream = null;
                                    if (playSession != null){
                                        playSession.disconnect();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            playStream.play();
        }

        /**
         * Creates a recorded stream with audio and video enabled but does not publish it.
         * publishStream does that once checkVideoCameraPermissions finds the permissions granted,
         * either at once or after PermissionActivity.
         */
        private void publishBroadcast(Session session, String streamName) {
            StreamOptions streamOptions = new StreamOptions(streamName);
            streamOptions.setConstraints(new Constraints(true, true));
            streamOptions.setCustom("sessionId", AppUtils.getSessionId());
            streamOptions.setRecord(true);
            publishStream = session.createStream(streamOptions);

            publishStream.on(new StreamStatusEvent() {
                @Override
                public void onStreamStatus(Stream stream, final StreamStatus streamStatus) {
                    if (getActivity() == null){
                        publishStream = null;
                        if (publishSession != null){
                            publishSession.disconnect();
                        }
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // PUBLISHING switches from the ringing preview to the live call:
                                // both videos and the mute controls are shown, and the preview,
                                // call indicator and leave message are hidden.
                                if (StreamStatus.PUBLISHING.equals(streamStatus)) {
                                    // Start publishing
                                    publishVideoView.setVisibility(View.VISIBLE);
                                    playVideoLayout.setVisibility(View.VISIBLE);
                                    previewLayout.setVisibility(View.GONE);
                                    muteAudioLayout.setVisibility(View.VISIBLE);
                                    muteVideoLayout.setVisibility(View.VISIBLE);
                                    callIndicatorLayout.setVisibility(View.GONE);
                                    leaveMessageLayout.setVisibility(View.GONE);

                                } else if (StreamStatus.STOPPED.equals(streamStatus) || StreamStatus.FAILED.equals(streamStatus) || StreamStatus.UNPUBLISHED.equals(streamStatus)) {
                                    // Publishing is stopped or failed
                                    publishStream = null;
                                    // The disconnect triggers onDisconnection, which clears
                                    // publishSession.
                                    if (publishSession != null){
                                        publishSession.disconnect();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            checkVideoCameraPermissions();
        }

        /**
         * Determines which camera/audio permissions are needed and prompts accordingly
         */
        public void checkVideoCameraPermissions() {
            // Collects only the permissions not yet granted. An empty list publishes at once;
            // otherwise PermissionActivity asks, and onActivityResult continues under
            // RC_PERMISSION.
            ArrayList<String> permissions = new ArrayList<>();

            addPermission(permissions, Manifest.permission.CAMERA);
            addPermission(permissions, Manifest.permission.RECORD_AUDIO);

            if (permissions.size() > 0) {
                Intent intent = PermissionActivity.makeIntent(getContext(), bookId, permissions, R.string.permissions_message_camera, PUBLISH_REQUEST_CODE);
                startActivityForResult(intent, RC_PERMISSION);
            }else {
                publishStream();
            }
        }

        /**
         * Adds a permission if it isn't granted
         * @param permissionsList list of permissions needed
         * @param permission permission to be checked
         */
        private void addPermission(List<String> permissionsList, String permission) {
            // Checked against the host activity, so the fragment must be attached.
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        /**
         * Requires publishStream to have been created by publishBroadcast on a connected session.
         */
        private void publishStream() {
            publishStream.publish();
        }

        /**
         * Cancels the ring timeout. When the away message attachment yields a non-empty video URL,
         * it stops ringing and opens VideoVoicemailActivity; with an empty URL the screen stays
         * open.
         */
        private void startVideoVoicemail() {
            videoVoicemailHandler.removeCallbacks(videoVoicemailRunnable);

            String videoUrl = AppHelper.getHighestResolutionVideoFromAttachment(call.getCall().getAwayMessageAttachment());

            if (!TextUtils.isEmpty(videoUrl)) {
                endRinger();
                startActivityForResult(VideoVoicemailActivity.makeIntent(getContext(), bookId, videoUrl), RC_VIDEO_VOICEMAIL);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // On RC_PERMISSION, an OK result publishes and anything else disconnects the publish
            // session. On RC_VIDEO_VOICEMAIL, an OK result is passed to this activity's caller,
            // and the activity finishes either way.
            if (requestCode == RC_PERMISSION) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    publishStream();
                } else {
                    publishSession.disconnect();
                }
            }else if (requestCode == RC_VIDEO_VOICEMAIL) {
                if (resultCode == AppCompatActivity.RESULT_OK){
                    getActivity().setResult(AppCompatActivity.RESULT_OK);
                }

                getActivity().finish();
            }
        }

        /**
         * Handles event when updating call on server.
         * @param messageEvent object pushed to client from server.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SocketCommandModel messageEvent) {
            // Only broadcast updates for this fragment's book and call id reach updateCall. The
            // cast relies on that command arriving as a SocketBroadcastModel.
            if ("s/broadcast/updated".equals(messageEvent.getCommand())) {
                LogUtils.d(LOG_TAG, "received event BROADCAST_UPDATED");
                SocketBroadcastModel socketCall = (SocketBroadcastModel) messageEvent;

                if (socketCall.getBookId() == bookId && socketCall.getCall() != null && socketCall.getCall().getId() == callId) {
                    updateCall(new CallBroadcastModel(socketCall));
                }
            }
        }

        @OnClick(R.id.answer_button)
        public void answerClickListener() {
            // The button stays disabled while the accept request is pending. answeredCall is set
            // before the request, so broadcast updates arriving meanwhile do not close the screen;
            // failure restores both, and success hides the answer buttons.
            answerButton.setEnabled(false);

            PostUpdateCallRequest request = new PostUpdateCallRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setCallId(call.getCall().getId());

            answeredCall = true;

            V3CallService.getInstance(getContext()).acceptCall(request, new V3CallService.UpdateCallListener() {
                @Override
                public void onUpdateCallFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answerButton.setEnabled(true);
                            answeredCall = false;
                        }
                    });
                }

                @Override
                public void onUpdateCallSucceeded() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answerButton.setEnabled(true);
                            answerButtonsLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        @OnClick(R.id.stop_button)
        public void stopClickListener() {
            // Called from the stop button, from onBackPressed and from endPreviousSession;
            // does nothing while call is still null. The server's reply is ignored either way.
            if (call == null) {
                return;
            }
            // The request carries the stored call's id, and endCall also receives the call object
            // itself.
            PostUpdateCallRequest request = new PostUpdateCallRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setCallId(call.getCall().getId());

            LogUtils.d(LOG_TAG, "EndingCall: " + call.getCall().getId());
            V3CallService.getInstance(getContext()).endCall(call.getCall(), request, new V3CallService.UpdateCallListener() {
                @Override
                public void onUpdateCallFailed() {
                    // Do nothing
                }

                @Override
                public void onUpdateCallSucceeded() {
                    // Do nothing
                }
            });
        }

        @OnClick(R.id.mute_audio_button)
        public void muteAudioClickListener() {
            // Toggles the microphone on the published stream and flips the icon and label to show
            // the next action.
            if (publishStream.isAudioMuted()) {
                publishStream.unmuteAudio();
                muteAudioButton.setImageResource(R.mipmap.ic_mic_white_24dp);
                muteAudioText.setText(R.string.video_call_mute_mic);
            } else {
                publishStream.muteAudio();
                muteAudioButton.setImageResource(R.mipmap.ic_mic_off_white_24dp);
                muteAudioText.setText(R.string.video_call_unmute_mic);
            }
        }

        @OnClick(R.id.mute_video_button)
        public void muteVideoClickListener() {
            // Toggling video also hides or shows the local video layout and view, so they are
            // visible only while the camera is sending.
            if (publishStream.isVideoMuted()) {
                publishStream.unmuteVideo();
                publishVideoLayout.setVisibility(View.VISIBLE);
                publishVideoView.setVisibility(View.VISIBLE);
                muteVideoButton.setImageResource(R.mipmap.ic_videocam_off_24dp);
                muteVideoText.setText(R.string.video_call_mute_camera);
            } else {
                publishStream.muteVideo();
                publishVideoLayout.setVisibility(View.GONE);
                publishVideoView.setVisibility(View.GONE);
                muteVideoButton.setImageResource(R.mipmap.ic_video_camera_24dp);
                muteVideoText.setText(R.string.video_call_unmute_camera);
            }
        }

        @OnClick(R.id.leave_message_button)
        public void leaveMessageClickListener(){
            // Returns RESULT_OK to the activity's caller, the same result as a finished video
            // voicemail, and closes the screen.
            getActivity().setResult(AppCompatActivity.RESULT_OK);
            getActivity().finish();
        }

        /**
         * Permissions are requested through PermissionActivity, and the outcome arrives in
         * onActivityResult, so this callback has nothing to handle.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Do nothing
        }
    }
}
