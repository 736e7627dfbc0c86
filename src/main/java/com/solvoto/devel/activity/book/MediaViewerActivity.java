/*
 * Shows one attachment full screen, either a video or an image, chosen by the content type passed
 * in the intent. onCreate reads the extras, binds the views and shows only the views for that
 * type; for video, initialize sets up the player and registers this activity as its events
 * listener. onStart and onStop resume and pause playback, and onSaveInstanceState records the
 * position in the intent so a later onStart can seek back to it. The listener callbacks turn play,
 * pause, seek and completion events into paired calls that open and close an analytics span at the
 * current position.
 */
package com.solvoto.devel.activity.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.MediaPlayerViewEventsListener;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;
import com.squareup.picasso.Picasso;

/**
 * Activity to show media
 *
 */
public class MediaViewerActivity extends AppCompatActivity implements MediaPlayerViewEventsListener {

    private final String LOG_TAG = MediaViewerActivity.class.getSimpleName();

    private String mediaType;
    private String mediaPath;
    /**
     * Set to -1 when the intent lacks the extra; every analytics call receives it.
     */
    private int bookFeatureId;
    private int bookId;
    private int mediaId;

    /**
     * Its visibility acts as the video-mode flag: onStart, onStop and onSaveInstanceState touch
     * the player only when it is not GONE.
     */
    @BindView(R.id.pr_video_view_sb)
    SeekBarEventVideoView sbVideoPreview;

    @BindView(R.id.play_video_controller)
    SeekBarEventMediaController sbMediaController;

    @BindView(R.id.pr_image_view)
    ImageView imgPreview;

    @BindView(R.id.pr_web_view)
    WebView webView;

    @BindView(R.id.linear_text)
    LinearLayout linearText;

    @BindView(R.id.txt_app_title)
    TextView txtAppTitle;

    @BindView(R.id.txt_page_title)
    TextView txtPageTitle;

    /**
     * Stores the four values under the keys onCreate reads; no appTitle or pageTitle extra is
     * added here, so the title row stays hidden unless a caller adds appTitle itself.
     */
    public static Intent makeIntent(final Context context,
                                    final String contentType,
                                    final String contentPath,
                                    final int mediaId,
                                    final int bookFeatureId){
        final Intent intent = new Intent(context, MediaViewerActivity.class);

        intent.putExtra("attachmentContentType", contentType);
        intent.putExtra("attachmentPath", contentPath);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("bookFeatureId", bookFeatureId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_viewer);
        // Must follow setContentView, because the views are looked up in the window's decor view;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);

        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_black));
        }

        bookId = RetrievePreferences.getLastBookViewed(this);
        mediaId = getIntent().getIntExtra("mediaId",-1);
        mediaType = getIntent().getStringExtra("attachmentContentType");
        mediaPath = getIntent().getStringExtra("attachmentPath");
        bookFeatureId = getIntent().getIntExtra("bookFeatureId",-1);
        // Only appTitle is checked; if pageTitle is absent, setText receives null and the page
        // title shows as empty.
        if(this.getIntent().hasExtra("appTitle")){
            linearText.setVisibility(View.VISIBLE);
            txtAppTitle.setText(this.getIntent().getStringExtra("appTitle"));
            txtPageTitle.setText(this.getIntent().getStringExtra("pageTitle"));
        }else{
            linearText.setVisibility(View.GONE);
        }

        // Nothing is loaded when no path was passed. The type match ignores case, so "video" and
        // "VIDEO" both select the video branch; a type matching neither enum name leaves every
        // view at its layout visibility.
        if (mediaPath != null) {
            if (mediaType.equalsIgnoreCase(AttachmentTypeEnum.VIDEO.name())) {
                imgPreview.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                initialize();
            } else if (mediaType.equalsIgnoreCase(AttachmentTypeEnum.IMAGE.name())) {
                sbVideoPreview.setVisibility(View.GONE);
                sbMediaController.setVisibility(View.GONE);
                imgPreview.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                // A path beginning with "file" is treated as a URI string and given to Picasso.
                // Any other path is first tried as a plain file path: "/sdcard/a.jpg" decodes
                // directly, while a remote address makes decodeFile return null and falls back to
                // Picasso.
                if (mediaPath.startsWith("file")) {
                    Picasso.with(this).load(mediaPath).into(imgPreview);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
                    if (bitmap == null) {
                        Picasso.with(this).load(mediaPath).into(imgPreview);
                    }else{
                        imgPreview.setImageBitmap(bitmap);
                    }
                }

            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Acts only in video mode and only when isInPlaybackState() is false. A "seek" extra left
        // by onSaveInstanceState is applied before start, so playback resumes at the saved
        // position instead of the beginning; without that extra the video starts from where the
        // player is.
        if(sbVideoPreview.getVisibility() != View.GONE){
            if (!sbVideoPreview.isInPlaybackState()) {
                if (this.getIntent() != null && this.getIntent().hasExtra("seek")) {
                    int seekPosition = this.getIntent().getExtras().getInt("seek",0);
                    this.sbVideoPreview.seekTo(seekPosition);
                }
                sbVideoPreview.start();
            }
        }

    }

    @Override
    protected void onStop() {
        // Pauses before super.onStop, and only when the player reports it is in its playback
        // state.
        if (sbVideoPreview.getVisibility() != View.GONE){
            if (sbVideoPreview.isInPlaybackState()) {
                sbVideoPreview.pause();
            }
        }

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The position goes into the activity's own intent rather than outState, under the key
        // "seek" that onStart reads back through getIntent(). Nothing is written when the player
        // is not in its playback state.
        if (sbVideoPreview.getVisibility() != View.GONE){
            if (sbVideoPreview.isInPlaybackState()) {
                this.getIntent().putExtra("seek", sbVideoPreview.getCurrentPosition());
            }
        }

    }

    private void initialize() {
        sbVideoPreview.setVisibility(View.VISIBLE);
        sbMediaController.setVisibility(View.VISIBLE);
        // The controller and the events listener are attached before start, so callbacks raised
        // once playback begins reach this activity.
        sbVideoPreview.setVideo(mediaPath);
        sbVideoPreview.setMediaController(sbMediaController);
        sbVideoPreview.setEventsListener(this);
        sbVideoPreview.start();

        View decorView = getWindow().getDecorView();
        // Lay the content out behind the system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // Whenever the reported visibility has the LOW_PROFILE bit clear, the media controller is
        // shown again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    sbMediaController.show();
                }
            }
        });

    }

    /**
     * Pausing closes the analytics span at the current position; onPlaying opens a new one from
     * where playback stands.
     */
    @Override
    public void onPaused(MediaPlayer mp) {
        LogUtils.i(LOG_TAG, "MediaPlayer PAUSED (" +  Integer.toString(mp.getCurrentPosition()) + ")");
        this.completeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
    }

    @Override
    public void onPlaying(MediaPlayer mp) {
        LogUtils.i(LOG_TAG, "MediaPlayer PLAYING (" +  Integer.toString(mp.getCurrentPosition()) + ")");
        this.initializeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
    }

    /**
     * The seek callbacks keep the same pairing, but only while playing: the start of a
     * fast-forward, fast-reverse or scrub closes the span, and the matching stop reopens it at the
     * new position. When isPlaying is false, neither call is made.
     */
    @Override
    public void onFastForwardStart(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer FF_START (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if(isPlaying) {
            this.completeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    @Override
    public void onFastForwardStop(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer FF_STOP (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if (isPlaying) {
            this.initializeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    @Override
    public void onFastReverseStart(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer FR_START (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if (isPlaying) {
            this.completeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    @Override
    public void onFastReverseStop(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer FR_STOP (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if (isPlaying) {
            this.initializeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    @Override
    public void onScrubStart(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer SCRUB_START (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if (isPlaying) {
            this.completeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    @Override
    public void onScrubStop(MediaPlayer mp, boolean isPlaying) {
        LogUtils.i(LOG_TAG, "MediaPlayer SCRUB_STOP (" +  Integer.toString(mp.getCurrentPosition())
                + ")   Playing is: " + Boolean.toString(isPlaying));
        if (isPlaying) {
            this.initializeAnalyticsEvent(mp.getCurrentPosition(),bookFeatureId);
        }
    }

    /**
     * Completion closes the span at the full duration instead of the current position, so a 90000
     * ms clip reports 90000.
     */
    @Override
    public void onCompleted(MediaPlayer mp) {
        this.completeAnalyticsEvent(mp.getDuration(),bookFeatureId);
    }

    /**
     * Called with the position where a watched stretch begins; completeAnalyticsEvent receives
     * where that stretch ends.
     */
    private void initializeAnalyticsEvent(int position, int bookFeatureId){
    }

    private void completeAnalyticsEvent(int position, int bookFeatureId){
    }

}
