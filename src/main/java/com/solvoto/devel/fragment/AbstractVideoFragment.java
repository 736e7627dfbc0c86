/*
 * Plays a video in a SurfaceView through a MediaPlayer, with a VideoControllerView controls
 * overlay and captions from NewCaptionManager. A caller runs loadVideo, which resets the player,
 * stores both quality URIs, the start time and the attachment, picks a URI from the saved HD
 * preference and starts asynchronous preparation. onPrepared then rebuilds the caption manager,
 * wires the overlay and its show and hide handlers, sizes the surface, seeks if asked and starts
 * playback. The surface callbacks attach the player to the display and flip hasActiveHolder under
 * the fragment's monitor. mediaPlayer is never created here, so it must be assigned before
 * loadVideo; subclasses supply the hooks willLoadVideo, didLoadVideo, onSeeked, onCompletion and
 * toggleFullScreen(boolean), and onStop and onDestroy release the player.
 */
package com.solvoto.devel.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.captions.NewCaptionManager;
import com.solvoto.devel.helper.ActivityHelper;
import com.solvoto.devel.helper.EvmHelper;
import com.solvoto.devel.media.VideoControllerView;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Suppresses deprecation warnings for calls used below such as Display.getWidth and
 * removeGlobalOnLayoutListener.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractVideoFragment extends AbstractFragment implements
        MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControl,
        SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener,
        View.OnTouchListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener {

    // region Instance Variables

    @Nullable
    @BindView(R.id.chapter_caption_text)
    protected TextView chapter_caption_text;
    @Nullable
    @BindView(R.id.chapter_captions_container)
    protected NestedScrollView chapter_captions_container;
    @Nullable
    @BindView(R.id.chapter_video_container)
    protected View chapter_video_container;
    @Nullable
    @BindView(R.id.chapter_video_loading)
    protected ContentLoadingProgressBar chapter_video_loading;
    @Nullable
    @BindView(R.id.chapter_video_surface)
    protected SurfaceView chapter_video_surface;

    /**
     * URI handed to setDataSource by the latest loadVideo, chosen from the two quality URIs by the
     * saved HD preference.
     */
    Uri currentlyPlayingUri;
    /**
     * True between surfaceCreated and surfaceDestroyed; written only while holding this fragment's
     * monitor, with notifyAll after each change so a thread waiting on the fragment can recheck
     * it.
     */
    protected boolean hasActiveHolder;
    /**
     * Both qualities are kept so onClickToggleHd can reload the other one at the current position.
     */
    Uri highQualityUri;
    Uri lowQualityUri;

    /**
     * Attachment the captions are loaded for; kept so an HD toggle can reload with it.
     */
    private AttachmentModel referenceAttachment;

    @Nullable
    @BindView(R.id.video_optimization_layout)
    protected CardView videoOptimizationLayout;
    @Nullable
    @BindView(R.id.video_surface_container)
    protected FrameLayout video_surface_container;
    @Nullable
    @BindView(R.id.video_toolbar)
    protected View video_toolbar;

    @Nullable
    @BindView(R.id.video_toolbar_icon)
    protected ImageView video_toolbar_icon;

    @Nullable
    @BindView(R.id.video_toolbar_action_fullscreen)
    protected ImageView video_toolbar_action_fullscreen;
    @Nullable
    @BindView(R.id.video_toolbar_action_hd)
    protected ImageView video_toolbar_action_hd;

    @Nullable
    @BindView(R.id.video_toolbar_action_share)
    protected ImageView video_toolbar_action_share;

    /**
     * Becomes true once loadVideo has handed a source to the player; nothing in this class sets it
     * back to false.
     */
    protected boolean mVideoSubsystemInitialized = false;
    /**
     * Set in onAttach and cleared in onDetach; used as the context for the player, Picasso, the
     * caption manager and the display size, so those calls need the fragment attached.
     */
    protected Activity mActivity = null;

    /**
     * Not created in this class; loadVideo calls setDataSource on it without a null check, so it
     * must be set first. releaseMediaPlayer and isPlaying can set it back to null.
     */
    protected MediaPlayer mediaPlayer = null;

    /**
     * Keeps the first holder seen by the surface callbacks; later holders are ignored while this
     * is set.
     */
    protected SurfaceHolder videoHolder = null;

    // Media Controls
    private VideoControllerView mMovieControlsOverlay = null;

    // Loads and displays the captions for the current video
    private NewCaptionManager captionManager = null;

    // Should we hide captions when the media controls are shown?
    private boolean shouldHideCaptionsWhenMediaControllerShown = true;

    // Should we hide all captions errors?
    private boolean shouldHideCaptionErrors = true;

    // Should we hide captions, period?
    private boolean shouldHideCaptions = false;

    // Where did the user want to begin the stream?
    private int requestedStartTime = -1;
    /**
     * Stopped and cleared before the player is stopped in releaseMediaPlayer and before an HD
     * reload; not assigned in this class.
     */
    private EvmHelper mHelper = null;

    // endregion

    // region Public Methods
    @Override
    public void onPrepared(MediaPlayer player) {
        // Runs when the asynchronous preparation started by loadVideo finishes;
        // mMovieControlsOverlay is used without a check, so it relies on loadVideo having created
        // it.
        Log.v(getClass().getName(), "ONPREPARED START");
        // The HD icon follows the actual stream rather than the preference: a 720-pixel-high video
        // gets the on icon, a 480-pixel one the off icon.
        Picasso.with(mActivity).load(player.getVideoHeight() >= 720 ? R.mipmap.hd_on32 : R.mipmap.hd_off32dp).into(video_toolbar_action_hd);

        if (chapter_video_container != null) {
            chapter_video_container.setOnTouchListener(this);
        }

        if (video_toolbar != null) {
            video_toolbar.setVisibility(View.GONE);
        }

        if (video_toolbar_action_fullscreen != null) {
            video_toolbar_action_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFullScreen(false);
                }
            });
        }

        // The caption manager is rebuilt for every prepared stream so it is bound to the current
        // player and attachment; any old one is unloaded first.
        if (captionManager != null) {
            captionManager.unLoad();
            captionManager = null;
        }

        captionManager = NewCaptionManager.getInstance(mActivity)
                .withMediaPlayer(mediaPlayer)
                .withreferenceAttachment(referenceAttachment)
                .withCaptionsContainer(chapter_captions_container)
                .withCaptionsText(chapter_caption_text)
                .withOnCaptionErrorListener(new CaptionErrorListener(mActivity, shouldHideCaptionErrors))
                .load();

        mMovieControlsOverlay.setCaptionsContainer(chapter_captions_container);
        mMovieControlsOverlay.setMediaPlayer(this);
        mMovieControlsOverlay.setAnchorView(video_surface_container);

        // The show handler captures shouldHideCaptions as it is now, so a later
        // hideControllerWhenNotInUse call reaches it only after the next prepare. The handler
        // given to setBeforeHideHandler undoes what the show handler does.
        mMovieControlsOverlay.setAfterShowHandler(new AfterShowHandler(video_toolbar, chapter_captions_container, chapter_caption_text, shouldHideCaptions));
        mMovieControlsOverlay.setBeforeHideHandler(new BeforeShowHandler(video_toolbar, chapter_captions_container, chapter_caption_text));

        if (chapter_video_loading != null) {
            chapter_video_loading.setVisibility(View.GONE);
        }

        // Did we want a particular start time?
        if (requestedStartTime > 0) {
            // The start time is in milliseconds, as MediaPlayer.seekTo expects; zero or the -1
            // default skips the seek. Subclasses learn of the jump through onSeeked.
            String s = String.format("REQUESTED START TIME: %d", requestedStartTime);
            Log.i(getClass().getName(), s);
            mediaPlayer.seekTo(requestedStartTime);
            onSeeked(requestedStartTime);
        }

        // The surface is sized before playback starts.
        fitVideoInsideSurface();

        mediaPlayer.start();

        // Cleared once used; loadVideo sets it again for the next stream.
        requestedStartTime = -1;

        // Completion and info listeners are installed only after playback starts; onClickToggleHd
        // clears both before reloading, and this is where they come back.
        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnInfoListener(this);

        didLoadVideo();

        Log.v(getClass().getName(), "ONPREPARED END");
    }


    @Nullable
    public ImageView getVideoToolbarIcon() {
        return video_toolbar_icon;
    }

    /**
     * Preconditions: mediaPlayer non-null, chapter_video_container bound, the fragment attached,
     * and both URIs non-null since their paths are logged. The start time is in milliseconds, or
     * -1 for none. willLoadVideo runs before anything is touched, and an IOException from
     * setDataSource passes to the caller.
     */
    @TargetApi(16)
    public void loadVideo(Uri lowQualityUri, Uri highQualityUri, int requestedStartTime, AttachmentModel referenceAttachment) throws IOException {
        willLoadVideo();

        Log.v(getClass().getName(), "LOADVIDEO START");
        Log.i(getClass().getName(), "LOW URI:   " + lowQualityUri.getEncodedPath());
        Log.i(getClass().getName(), "HI  URI:   " + highQualityUri.getEncodedPath());

        if (mActivity == null) {
            Log.e(getClass().getName(), "ACTIVITY IS NULL!");
        }

        // Captions tied to the previous stream are dropped along with it.
        if (mediaPlayer != null) {
            // Reset returns the player to its idle state from any state (playing, paused, prepared
            // or completed) so a new data source can be set.
            mediaPlayer.reset();

            if (captionManager != null) {
                captionManager.unLoad();
                captionManager = null;
            }
        }

        this.requestedStartTime = requestedStartTime;
        this.referenceAttachment = referenceAttachment;
        this.lowQualityUri = lowQualityUri;
        this.highQualityUri = highQualityUri;

        chapter_video_container.setVisibility(View.VISIBLE);

        // The overlay is created once and reused across loads; touches on it reach onTouch, which
        // shows it again.
        if (mMovieControlsOverlay == null) {
            mMovieControlsOverlay = new VideoControllerView(mActivity);
            mMovieControlsOverlay.setOnTouchListener(this);
        }

        // With the HD preference on, highQualityUri plays; otherwise lowQualityUri.
        currentlyPlayingUri = RetrievePreferences.isQualityHd(getActivity()) ? highQualityUri : lowQualityUri;

        mediaPlayer.setDataSource(mActivity, currentlyPlayingUri);
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Returns at once; the rest of the setup continues in onPrepared once the player reports
        // it is ready.
        mediaPlayer.prepareAsync();

        mVideoSubsystemInitialized = true;

        Log.v(getClass().getName(), "LOADVIDEO END");
    }

    /**
     * Picks a message for the extra code, but returns false for every code, which under the
     * MediaPlayer contract means the error counts as unhandled and the completion listener is
     * called.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        String s = "";

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO: {
                s = "File or network related operation error";
                break;
            }

            case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                s = "Bitstream is not conforming to the related coding standard or file spec";
                break;
            }

            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                s = "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
                break;
            }

            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                s = "Video streaming operation took too long to complete.";
                break;
            }

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                s = "The video is streamed and its container is not valid for progressive playback";
                break;
            }

            default: {
                // Do nothing
                break;
            }
        }

        if (!s.equalsIgnoreCase("")) {
            return false;
        }

        return false;
    }

    // Handles the movie controls overlay
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the video container or overlay shows the controls; returning false leaves
        // the event unconsumed for other handlers.
        if (mMovieControlsOverlay != null) {
            mMovieControlsOverlay.showOverlay();
        }

        return false;
    }

    /**
     * Tears down in order: captions, the helper, a player stop, then the stop hook and release.
     * Runs from both onStop and onDestroy; after a successful release the field is null, so the
     * second call only touches captions.
     */
    public void releaseMediaPlayer() {
        if (captionManager != null) {
            captionManager.unLoad();
            captionManager = null;
        }

        if (mediaPlayer != null) {
            try {
                if (mHelper != null) {
                    mHelper.stop();
                    mHelper = null;
                }

                // MediaPlayer.stop throws IllegalStateException in states such as idle, for
                // example right after reset; it is swallowed so that release below still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ise) {
                // Do nothing.  It just means the mediaPlayer was in
                // a state that would prohibit stopping
            }

            try {
                // This stop is the MediaPlayerControl hook, empty in this class; if it or release
                // throws, mediaPlayer stays non-null.
                stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // Do nothing.  This is likely because the media player
                // is not prepared.
            }
        }
    }

    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses here; the player is released in onStop.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        Log.e(getClass().getName(), "ATTACHED!");
        // The context is cast, so the host must be an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Log.e(getClass().getName(), "DETACHED!");
        super.onDetach();
        // Cleared after super.onDetach; methods that use mActivity need the fragment attached.
        mActivity = null;
    }

    // Scale the video inside the surface
    private void fitVideoInsideSurface() {
        // Fills the screen width, takes the height from the video ratio, then shrinks to the
        // container height if it overflows. Example: a 1280x720 video gives 0.5625; on a
        // 1080-pixel screen the height is 607; with a 500-pixel container the height becomes 500
        // and the width 500 / 0.5625 = 888.
        if (ActivityHelper.isNull(chapter_video_surface)) {
            return;
        }

        // Pixel Measurements
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float videoProportion = videoHeight / videoWidth;

        int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = chapter_video_surface.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) (screenWidth * videoProportion);

        if (lp.height > chapter_video_container.getMeasuredHeight()) {
            lp.height = chapter_video_container.getMeasuredHeight();
            lp.width = (int)(lp.height / videoProportion);
        }
        chapter_video_surface.setLayoutParams(lp);
    }

    private void fitSurfaceInsideParent() {
        // Uses width over height, the inverse of fitVideoInsideSurface, takes 100x100 when no
        // player exists, and compares it with the whole display's ratio rather than the
        // container's.
        if (ActivityHelper.isNull(chapter_video_surface)) {
            return;
        }

        // Pixel Measurements
        float videoWidth = mediaPlayer == null ? 100 : mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 100;
        float videoProportion = videoWidth / videoHeight;

        int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        float parentWidth = (float) screenWidth;
        float parentHeight = (float) screenHeight;

        // Now, attempt to resize the surface to fit inside the parent...

        chapter_video_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so it logs the container size
                // once, after the next layout pass.
                chapter_video_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int w = chapter_video_container.getMeasuredWidth();
                int h = chapter_video_container.getMeasuredHeight();
                Log.i(getClass().getSimpleName(), "GLOBAL LAYOUT CHANGED: Height = " + Integer.toString(h) + " Width = " + Integer.toString(w));
            }
        });

        ViewGroup.LayoutParams lp = chapter_video_surface.getLayoutParams();

        // Example: a 1280x720 video gives 1.78 and a 1080x1920 display gives 0.5625, so the first
        // branch sets width 1080 and height 1080 / 1.78 = 607.
        if (videoProportion > parentWidth / parentHeight) {
            // Video is wider than the screen
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);

        } else {
            // Video is taller than the screen
            lp.width = (int) ((float) screenHeight * videoProportion);
            lp.height = screenHeight;
        }

        chapter_video_surface.setLayoutParams(lp);

        if (mMovieControlsOverlay != null) {
            mMovieControlsOverlay.showOverlay();
        }
    }


    /**
     * Size changes are ignored; the surface is sized in onPrepared.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do Nothing
    }

    @Override
    public void surfaceCreated(SurfaceHolder videoHolder) {
        // Only the first holder is kept; with no player yet, the display is not attached and
        // hasActiveHolder stays false.
        if (this.videoHolder == null) {
            this.videoHolder = videoHolder;
        }

        if (this.videoHolder == null) return;

        if (mediaPlayer == null) return;

        mediaPlayer.setDisplay(this.videoHolder);

        // The flag changes under this fragment's monitor, and notifyAll wakes any thread waiting
        // on it so it sees the new value.
        synchronized (this) {
            hasActiveHolder = true;
            notifyAll();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder videoHolder) {
        // The flag is cleared before the callback is detached. An exception while removing it is
        // logged and notifyAll still runs; only the early return for a missing holder skips it.
        synchronized (this) {
            hasActiveHolder = false;

            try {
                if (this.videoHolder == null) {
                    this.videoHolder = videoHolder;
                }

                if (this.videoHolder == null) return;

                // Unregisters this fragment so it gets no more callbacks from the stored holder.
                this.videoHolder.removeCallback(this);

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }

            notifyAll();
        }
    }

    // endregion

    // region MediaPlayerControl Implementation


    @Override
    public boolean canFullscreen() {
        // The capabilities reported to the controls are fixed: pause and both seek directions are
        // allowed, fullscreen is not.
        return false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void finishedScrubbing(int seconds) {

    }

    @Override
    public int getBufferPercentage() {
        // Buffer progress is not tracked; the controls always see 0.
        return 0;
    }

    @Override
    public void jumpBackward(int seconds) {

    }

    @Override
    public void jumpForward(int seconds) {

    }

    /**
     * Registered in onPrepared after playback starts; subclasses decide what happens at the end.
     */
    @Override
    public abstract void onCompletion(MediaPlayer mediaPlayer);

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Called from onPrepared after seeking to a requested start time, with that time in
     * milliseconds.
     */
    public abstract void onSeeked(int position);

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public int getDuration() {
        // Duration and position are 0 when no player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the player releases and drops it, so later calls find no
        // player and report false.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            Log.e(getClass().getSimpleName(), "MEDIA PLAYER IS NULL!");
            return false;
        } catch (IllegalStateException ex) {
            mediaPlayer.release();
            mediaPlayer = null;
            return false;
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void startedScrubbing(int seconds) {

    }

    @Override
    public void toggleFullScreen() {

    }

    /**
     * Fullscreen goes to subclasses through this overload; the button wired in onPrepared calls it
     * with false, while the no-argument version does nothing.
     */
    public abstract void toggleFullScreen(boolean fullScreen);

    // endregion

    // region Buttons
    @OnClick(R.id.video_toolbar_action_share)
    protected void onClickShare() {
        // Intentionally left blank.  Subclasses can implement
    }

    /**
     * Acts only while playing. The current position is read before loadVideo resets the player: at
     * 42000 ms with HD off, the preference flips to HD, loadVideo picks highQualityUri and
     * onPrepared seeks to 42000.
     */
    @OnClick(R.id.video_toolbar_action_hd)
    protected void onClickToggleHd() {
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                if (mHelper != null)
                {
                    mHelper.stop();
                    mHelper = null;
                }

                // Detached so the subclass's onCompletion and onInfo are not reached while the
                // player is reset and reloaded; onPrepared reinstalls both.
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnCompletionListener(null);

                RetrievePreferences.saveQualityHd(getActivity(), !RetrievePreferences.isQualityHd(getActivity()));
                try {
                    loadVideo(lowQualityUri, highQualityUri, mediaPlayer.getCurrentPosition(), referenceAttachment);
                } catch (IOException e) {
                    Log.e(getClass().getSimpleName(), e.getMessage(), e);
                }
                if (video_surface_container != null) {
                    video_surface_container.requestLayout();
                }
            }
        }
    }

    @OnClick(R.id.chapter_caption_text)
    protected void onClickCaptionText() {
        // Tapping the caption text toggles the controls overlay.
        if (mMovieControlsOverlay != null) {
            if (!mMovieControlsOverlay.isShowing()) {
                mMovieControlsOverlay.showOverlay();
            } else {
                mMovieControlsOverlay.hideOverlay();
            }
        }
    }

    // endregion

    // Public Methods (Initialization)....
    public void setShouldHideCaptionErrors(boolean shouldHide) {
        // Read only when onPrepared builds the caption error listener, so it takes effect from the
        // next prepared video.
        shouldHideCaptionErrors = shouldHide;
    }

    /**
     * With shouldHide true the overlay times out after 3000 ms and is hidden now; with false the
     * timeout is Integer.MAX_VALUE and it is shown now. The captions flag reaches the show handler
     * only at the next onPrepared, but the caption text visibility changes at once.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void hideControllerWhenNotInUse(boolean shouldHide, boolean shouldHideCaptions) {
        // Designed to hide the media controller if the user is simply watching.
        shouldHideCaptionsWhenMediaControllerShown = shouldHide;
        this.shouldHideCaptions = shouldHideCaptions;

        if (mMovieControlsOverlay != null) {
            mMovieControlsOverlay.withTimeout(shouldHide ? 3000 : Integer.MAX_VALUE);
        }

        // Now realign the media player controls
        realignMediaControls();

        if (mMovieControlsOverlay != null) {
            if (!shouldHide) {
                mMovieControlsOverlay.showOverlay();

            } else {
                mMovieControlsOverlay.hideOverlay();
            }
        }

        // Should we hide captions?
        if (chapter_caption_text != null) {
            chapter_caption_text.setVisibility(shouldHideCaptions ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called at the end of onPrepared, after playback has started.
     */
    protected abstract void didLoadVideo();

    /**
     * removeRule needs API 17, hence the target level. When controls auto-hide they are centred;
     * otherwise they are pinned to the top, 40 px below the toolbar's measured height, which needs
     * video_toolbar bound.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void realignMediaControls() {
        if (mMovieControlsOverlay == null) {
            return;
        }

        View container = mMovieControlsOverlay.findViewById(R.id.media_controls_container);

        if (container == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();

        if (shouldHideCaptionsWhenMediaControllerShown) {
            // Normal rules apply
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            // One off case!!!
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(
                    params.leftMargin,
                    video_toolbar.getMeasuredHeight() + 40,
                    params.rightMargin, // Default
                    params.bottomMargin); // Default
        }

        container.setLayoutParams(params);
        container.requestLayout();
    }

    /**
     * Called first in loadVideo, before the player is reset.
     */
    protected abstract void willLoadVideo();

    // region Inner Classes
    // Do this to avoid hard references to the activity
    static class CaptionErrorListener implements NewCaptionManager.OnCaptionErrorListener {
        private boolean shouldHideCaptionErrors = false;
        private WeakReference<Activity> activityReference;

        public CaptionErrorListener(Activity activity, boolean shouldHideCaptionErrors) {
            activityReference = new WeakReference<>(activity);
            this.shouldHideCaptionErrors = shouldHideCaptionErrors;
        }

        /**
         * Logs each caption error with its message and throwable; nothing is shown to the user.
         */
        @Override
        public void onError(String s, Throwable throwable) {
            // Can add the on error display stuff here if we want...
            Log.e(AbstractVideoFragment.class.getSimpleName(), s, throwable);
        }
    }

    // Static Inner class to avoid "leak" warning
    static final class BeforeShowHandler extends Handler {
        /**
         * The views are held weakly so the handler does not keep them alive; if any has been
         * collected, handleMessage does nothing.
         */
        private WeakReference<View> videoToolbarReference;
        private WeakReference<NestedScrollView> chapterCaptionsContainerReference;
        private WeakReference<TextView> chapterCaptionTextReference;

        public BeforeShowHandler(View video_toolbar, NestedScrollView chapter_captions_container, TextView chapter_caption_text) {
            videoToolbarReference = new WeakReference<>(video_toolbar);
            chapterCaptionsContainerReference = new WeakReference<>(chapter_captions_container);
            chapterCaptionTextReference = new WeakReference<>(chapter_caption_text);
        }

        @Override
        public void handleMessage(Message msg) {
            // Installed as the overlay's before-hide handler: hides the toolbar, sets the captions
            // container's bottom margin back to 8 px and shows the caption text, undoing
            // AfterShowHandler.
            View video_toolbar = videoToolbarReference.get();
            NestedScrollView chapter_captions_container = chapterCaptionsContainerReference.get();
            TextView chapter_caption_text = chapterCaptionTextReference.get();

            if (ActivityHelper.isNull(video_toolbar, chapter_captions_container, chapter_caption_text)) {
                return;
            }

            video_toolbar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chapter_captions_container.getLayoutParams();
            params.setMargins(
                    params.leftMargin, // Default
                    params.topMargin, // Default
                    params.rightMargin,
                    8);
            chapter_captions_container.setLayoutParams(params);
            chapter_caption_text.setVisibility(View.VISIBLE);
        }
    }

    // Static Inner Class to avoid "leak" warning
    static final class AfterShowHandler extends Handler {
        private WeakReference<View> videoToolbarReference;
        private WeakReference<NestedScrollView> chapterCaptionsContainerReference;
        private WeakReference<TextView> chapterCaptionTextReference;
        /**
         * Captured when onPrepared builds the handler.
         */
        private boolean shouldHideCaptions = false;

        public AfterShowHandler(View video_toolbar, NestedScrollView chapter_captions_container, TextView chapter_caption_text, boolean shouldHideCaptions) {
            videoToolbarReference = new WeakReference<>(video_toolbar);
            chapterCaptionsContainerReference = new WeakReference<>(chapter_captions_container);
            chapterCaptionTextReference = new WeakReference<>(chapter_caption_text);
            this.shouldHideCaptions = shouldHideCaptions;
        }

        @Override
        public void handleMessage(Message msg) {
            // Installed as the after-show handler: shows the toolbar and raises the captions
            // container's bottom margin from 8 to 112 px, keeping the other margins; it hides the
            // caption text when shouldHideCaptions was set. Does nothing if any view has been
            // collected.
            View video_toolbar = videoToolbarReference.get();
            NestedScrollView chapter_captions_container = chapterCaptionsContainerReference.get();
            TextView chapter_caption_text = chapterCaptionTextReference.get();

            if (video_toolbar != null && chapter_captions_container != null && chapter_caption_text != null) {
                video_toolbar.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chapter_captions_container.getLayoutParams();
                int ltDefaultValue = params.leftMargin;
                int topDefaultValue = params.topMargin;
                int rtDefaultValue = params.rightMargin;
                int captionBottomMargin = 112;

                params.setMargins(
                        ltDefaultValue, // Default
                        topDefaultValue, // Default
                        rtDefaultValue, // Default
                        captionBottomMargin); // This is the one that needs the override!
                chapter_captions_container.setLayoutParams(params);

                if (shouldHideCaptions) {
                    chapter_caption_text.setVisibility(View.GONE);
                }
            }
        }
    }

    // endregion
}
