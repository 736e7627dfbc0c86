/*
 * Shows a book's live-stream page and opens the viewer when a broadcast begins. The activity sets
 * the toolbar title and colour from the stored book config and adds the fragment once the book
 * data is in the local database, fetching it first if needed. The fragment shows the stored stream
 * title and HTML description and shows the start button to book authors. When a broadcast update
 * for this book has a stream whose name changed, it shows a loading dialog for three seconds, then
 * leaves the event bus and opens the viewer. It rejoins and replays the latest cached broadcast
 * when the viewer returns RESULT_OK.
 */
package com.solvoto.devel.activity.liveStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.LiveStreamConfigHashModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketBroadcastModel;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveStreamActivity extends AbstractActivity {

    private static final String LOG_TAG = LiveStreamActivity.class.getCanonicalName();

    /**
     * The book id travels as the "bookId" extra. onCreate, setupToolbar and setupFragment all read
     * it with a default of 0.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, LiveStreamActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            showProgressBar();
            int bookId = getIntent().getIntExtra("bookId", 0);
            // When the config is not stored yet, the fragment is added from onGetBookAll once the
            // fetch returns.
            if (!DatabaseService.isBookConfigStoredInDatabase(this, bookId)) {
                getBookAllData(bookId);
            } else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        setupFragment();
    }

    private void setupToolbar() {
        // set title where back arrow is located
        int bookId = getIntent().getIntExtra("bookId", 0);
        // Runs before any fetch, so a config not yet stored leaves the default title.
        BookConfigModel bookConfig = new BookAllModelDataManager(this)
                .selectBookConfigById(bookId).getData();
        if (bookConfig != null) {
            setTitle(bookConfig.getTitle());
        }

        // set back arrow next to title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // set color to book color
        setColorsForBook(bookId);
    }

    private void setupFragment() {
        LiveStreamFragment fragment = LiveStreamFragment.newInstance(getIntent().getIntExtra("bookId", 0));
        // commitAllowingStateLoss lets the add go through even if onGetBookAll arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    public static class LiveStreamFragment extends AbstractFragment {

        /**
         * Request code for the viewer started by liveStreamRunnable. onActivityResult acts only on
         * this code with RESULT_OK.
         */
        private final int RC_VIEW_STREAM = 60;

        private Unbinder unbinder;
        private int bookId;
        private boolean isAuthor;
        private Handler loadingStreamHandler;
        private MaterialDialog loadingStreamDialog;

        /**
         * Name of the stream last opened. updateUI opens the viewer only when the first stream's
         * name differs from it. It is reset to empty when the viewer returns without streaming, so
         * the same stream can open again.
         */
        private String activeStreamName;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.card_container)
        CardView cardContainer;
        @BindView(R.id.stream_description)
        WebView descriptionWebView;
        @BindView(R.id.title)
        TextView titleTextView;
        @BindView(R.id.start_button)
        Button startButton;

        public static LiveStreamFragment newInstance(int id) {

            LiveStreamFragment fragment = new LiveStreamFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", id);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            // Read once here, it decides whether the start button shows, both in setupView and
            // when a broadcast ends.
            isAuthor = DatabaseService.isBookAuthor(getActivity(), bookId);
            loadingStreamHandler = new Handler();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.book_live_stream_layout, viewGroup, false);
            unbinder = ButterKnife.bind(this, view);
            setupView();
            // Registering also applies the latest cached broadcast at once, so a stream already
            // running is picked up without waiting for the next update.
            registerEventBus();
            return view;
        }

        @Override
        public void onResume() {
            LogUtils.d(LOG_TAG, "onResume called");
            super.onResume();
        }

        @Override
        public void onPause() {
            LogUtils.d(LOG_TAG, "onPause called");
            super.onPause();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // if user is not currently streaming, clear the active stream name
            if (requestCode == RC_VIEW_STREAM && resultCode == Activity.RESULT_OK) {
                // The viewer reports in the "streaming" extra whether the user is still
                // broadcasting. If not, clearing the name lets the next update for the same stream
                // reopen the viewer.
                if (!intent.getBooleanExtra("streaming", false)) {
                    activeStreamName = "";
                }
                // The fragment left the event bus in liveStreamRunnable, so it rejoins here.
                registerEventBus();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Leaves the bus, dismisses the dialog and cancels any pending viewer launch before
            // the views are unbound.
            unregisterEventBus();
            unbinder.unbind();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SocketCommandModel event) {
            // Broadcast updates for other books are ignored. A book update rebuilds the view from
            // the stored config.
            if ("s/broadcast/updated".equals(event.getCommand())) {
                LogUtils.d(LOG_TAG, "received event BROADCAST_UPDATED");
                // The cast depends on broadcast-updated commands arriving as SocketBroadcastModel.
                SocketBroadcastModel model = (SocketBroadcastModel) event;
                if (model.getBookId() == bookId) {
                    updateUI(model);
                }
            } else if ("s/book/updated".equals(event.getCommand())) {
                // book was updated
                setupView();
            }
        }

        // region listeners

        @OnClick(R.id.start_button)
        public void startListener() {
            // Opens the viewer with false as the third argument and without a result, unlike the
            // true passed from liveStreamRunnable.
            Intent intent = ViewLiveStreamActivity.makeIntent(getActivity(), bookId, false);
            getActivity().startActivity(intent);
        }

        // endregion listeners

        private void setupView() {
            // Background colour for this book, used for the button ripple with a darker shade.
            int color = ColorHelper.getColor(getActivity(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();

            // setup progress bar to book color
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            // setup start button
            startButton.setBackground(UiUtils.getAdaptiveRippleDrawable(color, UiUtils.darker(color)));

            // The start button shows only for book authors.
            if (isAuthor) {
                startButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.GONE);
            }

            // init loading stream dialog
            loadingStreamDialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.live_stream_loading)
                    .progress(true, 0)
                    .widgetColor(activity.getBookColor())
                    .build();

            // set title / description
            LiveStreamConfigHashModel model = new BookAllModelDataManager(getActivity()).selectLiveStreamConfig(bookId);
            // The title and description keep their previous content when the stored value is
            // empty.
            if (model.getData() != null) {
                if (!TextUtils.isEmpty(model.getData().getTitle())) {
                    titleTextView.setText(model.getData().getTitle());
                }
                if (!TextUtils.isEmpty(model.getData().getBodyHtml())) {
                    // Blanking first drops the previous page. The HTML is passed as raw UTF-8
                    // text rather than as percent-encoded data.
                    descriptionWebView.loadUrl("about:blank");
                    descriptionWebView.loadDataWithBaseURL(null, model.getData().getBodyHtml(), "text/html", "UTF-8", null);
                }
            }
        }

        private void updateUI(SocketBroadcastModel model) {
            // Only a non-empty stream list counts as live, and the first stream is the one opened.
            if (model != null && model.getBroadcast() != null && model.getBroadcast().getStreams() != null && model.getBroadcast().getStreams().size() > 0) {
                startButton.setVisibility(View.GONE);

                // did someone just switch the stream?
                String streamName = model.getBroadcast().getStreams().get(0).getPhonerStreamName();
                if (!streamName.equals(activeStreamName)) {
                    activeStreamName = streamName;

                    // show loading stream spinner for a brief bit then launch activity
                    loadingStreamDialog.show();
                    // The dialog stays up for three seconds before liveStreamRunnable opens the
                    // viewer. A later update with the same name in that time posts nothing more.
                    loadingStreamHandler.postDelayed(liveStreamRunnable, 3000);
                }

            } else {
                // live stream is not active
                if (isAuthor) {
                    // When no stream is live, the button returns only for authors and stays hidden
                    // for others.
                    startButton.setVisibility(View.VISIBLE);
                }
            }
        }

        private void unregisterEventBus() {
            // unregister from event bus
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // dismiss loading dialog if its already running
            if (loadingStreamDialog != null) {
                // Skipped until setupView has built the dialog.
                loadingStreamDialog.dismiss();
                loadingStreamHandler.removeCallbacks(liveStreamRunnable);
            }
        }

        private void registerEventBus() {
            // get latest socket command
            SocketCommandModel model = WebSocketClient.getInstance().getLatestCachedCommand("s/broadcast/updated");

            if (model != null) {
                SocketBroadcastModel event = (SocketBroadcastModel)model;
                // The cached command may belong to another book, so it is applied only on a
                // matching id.
                if (event.getBookId() == bookId) {
                    updateUI(event);
                }
            }

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * Leaves the event bus before starting the viewer, so updates that arrive while it is open
         * queue no further launches. onActivityResult rejoins.
         */
        private Runnable liveStreamRunnable = new Runnable() {
            @Override
            public void run() {
                loadingStreamDialog.dismiss();
                loadingStreamHandler.removeCallbacks(liveStreamRunnable);
                unregisterEventBus();
                Intent intent = ViewLiveStreamActivity.makeIntent(getActivity(), bookId, true);
                startActivityForResult(intent, RC_VIEW_STREAM);
            }
        };
    }
}
