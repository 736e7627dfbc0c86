/*
 * Full-screen screen for one book that either publishes the device camera as a live broadcast or
 * plays a broadcast that is already running. The "streaming" extra picks the mode: false publishes
 * and true watches. The activity first makes sure the book config is stored locally, then adds the
 * fragment. In publish mode, the fragment registers a broadcast with the backend, connects a
 * session to the broadcast's websocket URL, and publishes a recorded audio/video stream once
 * camera and microphone permissions are held. In watch mode, it takes broadcast updates from the
 * socket cache and from EventBus, and plays the first stream into the same renderer. session,
 * activeStream, broadcastModel and isActiveView are shared across these callbacks, and
 * endPreviousSession tears them down.
 */
package com.solvoto.devel.activity.liveStream;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvanix.fpwcsapi.Norvanix;
import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.Data;
import com.norvanix.fpwcsapi.bean.StreamStatus;
import com.norvanix.fpwcsapi.constraints.Constraints;
import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionEvent;
import com.norvanix.fpwcsapi.session.SessionOptions;
import com.norvanix.fpwcsapi.session.Stream;
import com.norvanix.fpwcsapi.session.StreamOptions;
import com.norvanix.fpwcsapi.session.StreamStatusEvent;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.apiv3Services.V3BroadcastService;
import com.solvoto.devel.communication.broadcast.PostAddBroadcastRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.LiveStreamConfigHashModel;
import com.solvoto.devel.model.broadcast.BroadcastModel;
import com.solvoto.devel.model.broadcast.BroadcastStreamModel;
import com.solvoto.devel.model.broadcast.BroadcastTypeEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketBroadcastModel;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.SurfaceViewRenderer;

public class ViewLiveStreamActivity extends AbstractActivity {

    private static final String LOG_TAG = ViewLiveStreamActivity.class.getName();

    /**
     * Both extras are read back by onCreate and setupFragment. isStreaming true opens the watching
     * mode, not the publishing one.
     */
    public static Intent makeIntent(Context context, int bookId, boolean isStreaming) {
        Intent intent = new Intent(context, ViewLiveStreamActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("streaming", isStreaming);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the value is already in place while the base activity
        // creates itself. Watching leaves the orientation unlocked.
        if (getIntent().getBooleanExtra("streaming", false)) {
            lockOrientation = false;
        }
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {

            showProgressBar();
            // A missing extra gives book id 0.
            int bookId = getIntent().getIntExtra("bookId", 0);
            setColorsForBook(bookId);

            // Without a stored config, the fragment waits for onGetBookAll, so that setupView can
            // read the book and stream titles from the local store.
            if (!DatabaseService.isBookConfigStoredInDatabase(this, bookId)) {
                getBookAllData(bookId);
            } else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cast assumes the container holds this fragment. Ending its session first stops any
        // stream before the activity goes away.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            ((ViewLiveStreamFragment)fragment).endPreviousSession();
        }
        // Clearing the cache keeps a stale broadcast update from being replayed by
        // getLatestCachedCommand the next time a viewer opens.
        WebSocketClient.getInstance().clearCachedCommands();
        Intent intent = new Intent();
        intent.putExtra("streaming", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        setupFragment();
    }

    @Override
    protected void setView() {
        // Window features must be requested before content is added, so this comes before
        // super.setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setView();
    }

    private void setupFragment() {
        ViewLiveStreamFragment fragment = ViewLiveStreamFragment.newInstance(
                getIntent().getIntExtra("bookId", 0),
                getIntent().getBooleanExtra("streaming", false));
        // Allowing state loss lets this run from the asynchronous book-data callback even after
        // state was saved. In that case the fragment is not restored later.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Holds all streaming logic. Stream and session callbacks arrive off the main thread and are
     * posted back to it before they touch fields or views.
     */
    public static class ViewLiveStreamFragment extends AbstractFragment {

        @BindView(R.id.stream_video_view) SurfaceViewRenderer videoView;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.viewer_count) TextView viewerCountText;
        @BindView(R.id.stream_name) TextView streamNameText;
        @BindView(R.id.book_name) TextView bookNameText;

        /**
         * The connected session. createSession replaces it, and onDisconnection sets it to null
         * only while it is still current.
         */
        private Session session;
        private int bookId;
        private Unbinder unbinder;
        private boolean isStreaming;
        /**
         * True once video is playing or publishing. It gates socket updates and is returned as the
         * "streaming" result.
         */
        private boolean isActiveView;
        /**
         * The broadcast on screen. Matching its id tells a viewer-count update apart from a new
         * broadcast.
         */
        private BroadcastModel broadcastModel;
        /**
         * The stream being published or played. It is set to null on stop, failure or unpublish,
         * which forces the next createSession to build a new session.
         */
        private Stream activeStream;

        /**
         * PUBLISH_REQUEST_CODE is handed to PermissionActivity. RC_PERMISSION is the code its
         * result comes back under.
         */
        private final int PUBLISH_REQUEST_CODE = 100;
        private final int RC_PERMISSION = 10;

        public static ViewLiveStreamFragment newInstance(int bookId, boolean isStreaming) {
            ViewLiveStreamFragment viewLiveStreamFragment = new ViewLiveStreamFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putBoolean("streaming", isStreaming);
            viewLiveStreamFragment.setArguments(args);
            return viewLiveStreamFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments come from newInstance; a fragment built any other way has none and
            // fails here.
            bookId = getArguments().getInt("bookId");
            isStreaming = getArguments().getBoolean("streaming");
            // EventBus throws when the same subscriber registers twice, hence the guard.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Must run before Norvanix.createSession is used in createSession.
            Norvanix.init(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.view_live_stream_layout, container, false);
            // The unbinder is kept so onDestroyView can set the view fields to null again.
            unbinder = ButterKnife.bind(this, view);
            // Runs after binding because setupView reads the bound views.
            setupView();
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Success publishes the stream that publishBroadcast already created. A refusal
            // disconnects the session and closes the screen.
            if (requestCode == RC_PERMISSION) {
                if (resultCode == Activity.RESULT_OK) {
                    publishStream();
                } else {
                    session.disconnect();
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // After this the view fields are null, which is why later callbacks check
            // progressLayout and viewerCountText.
            unbinder.unbind();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregistering and ending the session here stops events and stream callbacks once the
            // fragment is gone.
            tearDown();
        }

        /**
         * Delivered on the main thread, so views can be touched directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SocketCommandModel event) {
            if ("s/broadcast/updated".equals(event.getCommand())) {
                LogUtils.d(LOG_TAG, "received event BROADCAST_UPDATED");
                SocketBroadcastModel socketBroadcastModel = (SocketBroadcastModel) event;
                // Updates for other books are dropped, and so is everything until updateUIState
                // has marked the view active.
                if (socketBroadcastModel.getBookId() == bookId && isActiveView) {
                    updateBroadcast(socketBroadcastModel.getBroadcast());
                }
            }
        }

        /**
         * Shows the spinner, then either returns the current session unchanged or ends it and
         * connects a new one. The result is the session either way. For example, if the active
         * stream is "A" and the model names "A", the session is reused. If the model names "B",
         * the old session is ended and a new one connects.
         */
        private Session createSession(final BroadcastStreamModel streamModel, boolean publish) {
            progressLayout.setVisibility(View.VISIBLE);
            // Reuse the current session when it already carries this stream
            if (session == null || activeStream == null ||
                    !activeStream.getName().equals(streamModel.getPhonerStreamName())) {

                // Stops the current stream and disconnects the session before the field is
                // overwritten.
                endPreviousSession();

                final Session createdSession =
                        Norvanix.createSession(new SessionOptions(streamModel.getPhonerWebsocketUrl()));
                session = createdSession;

                session.on(new SessionEvent() {
                    public void onConnected(Connection connection) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same videoView acts as local preview when publishing and as
                                // remote renderer when watching, and must be set before the stream
                                // is created.
                                if (publish) {
                                    session.getSessionOptions().setLocalRenderer(videoView);
                                    publishBroadcast(session, streamModel.getPhonerStreamName());
                                } else {
                                    session.getSessionOptions().setRemoteRenderer(videoView);
                                    receiveBroadcast(session, streamModel.getPhonerStreamName());
                                }
                            }
                        });
                    }

                    public void onDisconnection(final Connection connection) {
                        LogUtils.d(LOG_TAG, "onDisconnection called");
                        // The activity can be gone after finish, and the callback then has nowhere
                        // to post.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared, when still current, so the next createSession builds a
                                // new session and endPreviousSession skips the disconnect.
                                if (session == createdSession) {
                                    session = null;
                                }
                                // Views are only touched while attached. updateUIState(true)
                                // refreshes from the latest broadcast the service holds.
                                if (isAdded() && !isDetached()) {
                                    updateUIState(true);
                                }
                            }
                        });
                    }

                    public void onRegistered(Connection connection) {}
                    public void onAppData(Data data) {}
                });

                // The app key authorises the connection; the session id and book id travel as
                // custom fields.
                Connection connection = new Connection();
                connection.setAppKey(streamModel.getPhonerAppKey());
                connection.setCustom("sessionId", AppUtils.getSessionId());
                connection.setCustom("bookId", bookId);
                session.connect(connection);
            }
            return session;
        }

        private void setupView() {
            // The spinner is tinted with the book's colour through the activity held by the base
            // fragment.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);

            // Titles come from the local store. Missing config or data leaves the layout's default
            // text.
            BookAllModelDataManager bookAllModelDataManager =
                    new BookAllModelDataManager(getActivity());
            LiveStreamConfigHashModel liveStreamConfigHashModel =
                    bookAllModelDataManager.selectLiveStreamConfig(bookId);
            BookConfigHashModel bookConfigHashModel =
                    bookAllModelDataManager.selectBookConfigById(bookId);

            if (liveStreamConfigHashModel != null && liveStreamConfigHashModel.getData() != null) {
                streamNameText.setText(liveStreamConfigHashModel.getData().getTitle());
            }

            if (bookConfigHashModel != null && bookConfigHashModel.getData() != null) {
                bookNameText.setText(bookConfigHashModel.getData().getTitle());
            }

            // Not streaming means this device publishes. A new LIVE_STREAM broadcast is registered
            // for the user session and book.
            if (!isStreaming) {
                // Mirrors the local preview so the publisher sees a mirror image.
                videoView.setMirror(true);
                PostAddBroadcastRequest request = new PostAddBroadcastRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setBookId(bookId);
                request.setTypeId(BroadcastTypeEnum.LIVE_STREAM.getId());

                V3BroadcastService.getInstance(getContext()).addNewBroadcast(
                        request, new V3BroadcastService.AddBroadcastListener() {
                            @Override
                            public void onAddBroadcastSucceeded(final BroadcastModel broadcast) {

                                // The activity may be finished before the request succeeds.
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        broadcastModel = broadcast;
                                        createSession(broadcast.getTargetStream(), true);
                                    }
                                });
                            }

                            @Override
                            public void onAddBroadcastFailed() {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The spinner is hidden only while the fragment is still
                                        // added, so the user is not left waiting.
                                        if (isAdded()) {
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
            } else {
                // Watching: no broadcast is created. The latest cached update, if any, starts
                // playback through updateBroadcast.
                SocketCommandModel latestModel =
                        WebSocketClient.getInstance().getLatestCachedCommand(
                                "s/broadcast/updated");
                if (latestModel != null) {
                    updateBroadcast(((SocketBroadcastModel) latestModel).getBroadcast());
                }
            }
        }

        /**
         * Requires activeStream, which publishBroadcast sets before asking for permissions.
         */
        private void publishStream() {
            activeStream.publish();
        }

        private void receiveBroadcast(Session session, String streamName) {
            // Creates and plays the named stream. Each status it handles marks the view active,
            // and the terminal ones also set activeStream to null.
            activeStream = session.createStream(new StreamOptions(streamName));

            activeStream.on(new StreamStatusEvent() {
                @Override
                public void onStreamStatus(Stream stream, final StreamStatus streamStatus) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // STOPPED, FAILED and UNPUBLISHED keep the view active but drop the
                            // stream, so a later update with the same name still builds a new
                            // session.
                            if (StreamStatus.PLAYING.equals(streamStatus)) {
                                updateUIState(true);
                            } else if (StreamStatus.STOPPED.equals(streamStatus)) {
                                updateUIState(true);
                                activeStream = null;
                            } else if (StreamStatus.FAILED.equals(streamStatus)) {
                                updateUIState(true);
                                activeStream = null;
                            } else if (StreamStatus.UNPUBLISHED.equals(streamStatus)) {
                                updateUIState(true);
                                activeStream = null;
                            }
                        }
                    });
                }
            });
            activeStream.play();
        }

        private void publishBroadcast(Session session, String streamName) {

            // Requests both audio and video, and asks for a recording. Publishing waits until
            // checkVideoCameraPermissions confirms both permissions.
            StreamOptions streamOptions = new StreamOptions(streamName);
            streamOptions.setConstraints(new Constraints(true, true));
            streamOptions.setRecord(true);
            activeStream = session.createStream(streamOptions);

            activeStream.on(new StreamStatusEvent() {
                @Override
                public void onStreamStatus(Stream stream, final StreamStatus streamStatus) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // PLAYING and PUBLISHING mark the view active. STOPPED and UNPUBLISHED
                            // call updateUIState(false), which stops the stream and disconnects
                            // first. FAILED does the same and also closes the screen.
                            if (StreamStatus.PLAYING.equals(streamStatus)) {
                                updateUIState(true);
                            } else if (StreamStatus.STOPPED.equals(streamStatus)) {
                                updateUIState(false);
                                activeStream = null;
                            } else if (StreamStatus.FAILED.equals(streamStatus)) {
                                updateUIState(false);
                                activeStream = null;
                                finishActivity();
                            } else if (StreamStatus.PUBLISHING.equals(streamStatus)) {
                                updateUIState(true);
                            } else if (StreamStatus.UNPUBLISHED.equals(streamStatus)) {
                                updateUIState(false);
                                activeStream = null;
                            }
                        }
                    });

                }
            });
            checkVideoCameraPermissions();
        }

        /**
         * Two cases. If the id matches the current broadcast, only the viewer count is updated,
         * and an empty stream list closes the screen. Otherwise a broadcast with streams is
         * adopted and its first stream is played, while an update without streams ends the current
         * session. For example, with current id 7, an id-7 update with count 3 shows "3", and an
         * id-7 update with an empty stream list finishes. A null stream list triggers neither.
         */
        private void updateBroadcast(BroadcastModel broadcast) {
            if (broadcast != null) {
                if (broadcastModel != null && broadcast.getId() == broadcastModel.getId()) {
                    broadcastModel.setUniqueViewerCount(broadcast.getUniqueViewerCount());

                    // The count stays hidden at zero; viewerCountText is null after onDestroyView.
                    if (broadcast.getUniqueViewerCount() > 0 && viewerCountText != null) {
                        viewerCountText.setText(getString(R.string.live_stream_viewer_count,
                                String.valueOf(broadcast.getUniqueViewerCount())));
                        viewerCountText.setVisibility(View.VISIBLE);
                    }
                    if (broadcast.getStreams() != null && broadcast.getStreams().size() <= 0) {
                        finishActivity();
                    }
                } else {
                    if (broadcast.getStreams() != null && broadcast.getStreams().size() > 0) {
                        broadcastModel = broadcast;
                        createSession(broadcastModel.getStreams().get(0), false);
                    } else if (broadcastModel != null) {
                        endPreviousSession();
                    }
                }
            }
        }

        /**
         * Active hides the spinner and pulls the book's latest live broadcast from the service, to
         * refresh the count or start playback. Inactive ends the session.
         */
        private void updateUIState(boolean isActive) {
            isActiveView = isActive;
            if (isActiveView && progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (isActiveView) {
                updateBroadcast(V3BroadcastService.getInstance(getContext()).getLiveStreamBroadcast(bookId));
            } else {
                endPreviousSession();
            }
        }

        /**
         * Does nothing without a session. The session field itself stays set until onDisconnection
         * clears it.
         */
        private void endPreviousSession() {
            if (session != null) {
                if (activeStream != null) {
                    activeStream.stop();
                    activeStream = null;
                }
                session.disconnect();
                broadcastModel = null;
            }
        }

        /**
         * Collects whichever of CAMERA and RECORD_AUDIO are not granted. For example, with the
         * camera granted and the microphone not, only RECORD_AUDIO is requested. An empty list
         * publishes at once.
         */
        public void checkVideoCameraPermissions() {
            ArrayList<String> permissions = new ArrayList<>();

            addPermission(permissions, Manifest.permission.CAMERA);
            addPermission(permissions, Manifest.permission.RECORD_AUDIO);

            if (permissions.size() > 0) {
                startActivityForResult(PermissionActivity.makeIntent(getContext(), bookId, permissions,
                        R.string.permissions_message_camera, PUBLISH_REQUEST_CODE), RC_PERMISSION);
            } else {
                publishStream();
            }
        }

        private void addPermission(List<String> permissions, String permission) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }

        private void tearDown() {
            // The guard lets tearDown run from both finishActivity and onDestroy without an
            // EventBus error.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            endPreviousSession();
        }

        /**
         * Clears the cached socket commands and tears down before finishing. The result carries
         * isActiveView, which is already false after a failed publish.
         */
        private void finishActivity() {
            WebSocketClient.getInstance().clearCachedCommands();
            tearDown();
            Intent intent = new Intent();
            intent.putExtra("streaming", isActiveView);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
