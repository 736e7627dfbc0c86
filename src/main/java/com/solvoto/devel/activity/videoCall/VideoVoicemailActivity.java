/*
 * Full-screen activity that plays a video from a URI passed in its launch intent and reports the
 * outcome to its caller. makeIntent packs a book id and a URI string as extras. onCreate styles a
 * transparent toolbar with the book's colors and, on first creation only, adds the fragment with
 * the same values as arguments. The fragment binds its views, tints the voicemail button, sizes
 * the video to fit the screen once it is prepared, and starts playback. Tapping the voicemail
 * button or reaching the end of the video finishes with RESULT_OK, while cancel finishes without
 * setting a result.
 */
package com.solvoto.devel.activity.videoCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.utils.LogUtils;

public class VideoVoicemailActivity extends AbstractActivity {

    private final static String LOG_TAG = VideoVoicemailActivity.class.getName();

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;

    /**
     * The extra keys "bookId" and "uriData" must match those read in onCreate and setupToolbar.
     */
    public static Intent makeIntent(Context context, int bookId, String uriPath) {
        Intent i = new Intent(context, VideoVoicemailActivity.class);
        i.putExtra("bookId", bookId);
        i.putExtra("uriData", uriPath);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment, so adding here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // A missing book id falls back to 0.
            int bookId = getIntent().getIntExtra("bookId", 0);
            String url = getIntent().getStringExtra("uriData");

            Fragment fragment = VideoVoicemailFragment.newInstance(bookId, url);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    protected void setView() {
        // The base layout must provide the container the fragment is added into and the appBar
        // view bound below.
        setContentView(R.layout.base);
    }

    private void setupToolbar() {
        int bookid = getIntent().getIntExtra("bookId", 0);

        setTitle(getString(R.string.video_call_greeting_title));
        setColorsForBook(bookid);

        // The app bar and toolbar are made transparent with zero elevation so the video shows
        // behind them without a shadow.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ViewCompat.setElevation(appBarLayout, 0);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ViewCompat.setElevation(getToolbar(), 0);
        showBackButton();
        // Hides the status bar for full-screen playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * State comes only from the arguments bundle, so the fragment can be recreated through its
     * no-argument constructor.
     */
    public static class VideoVoicemailFragment extends AbstractFragment {

        @BindView(R.id.parent_layout)
        RelativeLayout parentLayout;
        @BindView(R.id.video_view)
        VideoView videoView;
        @BindView(R.id.fab_voicemail)
        FloatingActionButton fabVoicemail;
        private int bookId;
        private String url;
        private Unbinder unbinder;

        public static VideoVoicemailFragment newInstance(int bookId, String uri) {
            VideoVoicemailFragment fragment = new VideoVoicemailFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("bookId", bookId);
            arguments.putString("uriData", uri);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes creation through newInstance, because the arguments are read without a null
            // check.
            bookId = getArguments().getInt("bookId");
            url = getArguments().getString("uriData");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.video_voicemail_layout, container, false);
            // The unbinder is kept so onDestroyView can drop the view references when the view
            // goes away.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The fragment can outlive its view, so the bound fields are released here.
            unbinder.unbind();
        }

        @OnClick(R.id.fab_voicemail)
        public void fabVoicemailListener() {
            // RESULT_OK tells the caller the voicemail option was chosen.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @OnClick(R.id.fab_cancel)
        public void fabCancelListener() {
            // No result is set, so the caller receives the default RESULT_CANCELED.
            getActivity().finish();
        }

        private void setupView() {
            // The button colors follow the current book's colors taken from the host activity.
            fabVoicemail.setColorNormal(activity.getBookColor());
            fabVoicemail.setColorPressed(activity.getBookColorDarkTint());
            // Playback does not start here; it waits for the prepared callback below.
            videoView.setVideoURI(Uri.parse(url));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Fit the video to the screen while keeping its aspect ratio
                    float viewWidth = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    // Screen size in pixels from the default display.
                    int height = VideoVoicemailFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int width = VideoVoicemailFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                    float screenRatio = (float) width / (float) height;
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    // Example: a 1920x1080 video (ratio about 1.78) on a 1080x1920 screen (ratio
                    // 0.5625) is wider, so it gets width 1080 and height 1080/1.78, about 607.
                    if (viewWidth > screenRatio)
                    {
                        layoutParams.width = width;
                        layoutParams.height = (int) ((float) width / viewWidth);
                    }
                    else
                    {
                        // Taller or equal ratios are pinned to the screen height. For example, a
                        // 720x1280 video on a 1080x1920 screen gets 1920*0.5625 = 1080 wide.
                        layoutParams.width = (int) ((float) height * viewWidth);
                        layoutParams.height = height;
                    }
                    // The new size is applied before start so the view re-lays out at the fitted
                    // dimensions.
                    videoView.setLayoutParams(layoutParams);
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reaching the end of playback is treated the same as tapping the voicemail
                    // button.
                    VideoVoicemailFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    VideoVoicemailFragment.this.getActivity().finish();
                }
            });
        }
    }
}
