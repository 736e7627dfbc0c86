/*
 * Records a video from a front or back camera into a content URI or a file path, with a live
 * zoomable preview and an optional countdown that starts recording by itself. The intent extras
 * built by makeIntent are read in onCreate, and the chosen camera and recording flags survive
 * recreation through onSaveInstanceState. Each onResume reopens the camera and its preview through
 * setupView, and each onPause stops any recording and releases the recorder and camera. Recording
 * moves through three states held in isRecording and isFinishedRecording: idle, recording, and
 * finished. In the finished state the record button sends RESULT_OK, while retry goes back to idle
 * on the same camera.
 */
package com.solvoto.devel.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.helper.CameraHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.views.CameraPreview;
import com.solvoto.devel.widgets.TimedTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class RecordVideoActivity extends AbstractActivity {

    private static final String LOG_TAG = RecordVideoActivity.class.getSimpleName();

    /**
     * Set up in prepareVideoRecorder and nulled by releaseMediaRecorder, so a non-null value means
     * a configured recorder that still holds the unlocked camera.
     */
    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private CameraPreview mPreview;

    /**
     * Set only when writing to a file path; it is deleted if stopping fails.
     */
    private File mOutputFile;
    private String fileURI;

    private float mLastTouchX;
    private float mLastTouchY;

    private boolean mIsZoomSupported;
    /**
     * Index into zoomRatios, kept within minZoomIndex..maxZoomIndex by the zoom callbacks and
     * reset to 0 each time a camera opens.
     */
    private int zoomIndex;
    private int maxZoomIndex;
    private int minZoomIndex;
    private List<Integer> zoomRatios;

    /**
     * Countdown length in milliseconds before an automatic start; the timer ticks once a second.
     */
    private final int TIMER_COUNTDOWN = 4000;

    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;

    private boolean isRecording = false;
    private boolean isFinishedRecording = false;

    private boolean startImmediately;
    private boolean frontCamera;
    /**
     * Holds a Camera.CameraInfo facing constant, and the same value is also passed where a camera
     * id is expected.
     */
    private int currentCameraId;
    private Uri contentUri;

    private ImageView canvasFrame;
    private CountDownTimer countDownTimer;
    /**
     * Surface.ROTATION_* value taken from the default display just before recording; it drives
     * both the orientation lock and the orientation hint.
     */
    private int orientationIndex = 0;
    /**
     * Mount angle of the open camera's lens in degrees, read when the camera opens and used for
     * the orientation hint.
     */
    private int cameraLensOrientation;

    private int captureWidth;
    private int captureHeight;

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;

    @BindView(R.id.record_time_layout)
    RelativeLayout recordTimeLayout;
    @BindView(R.id.record_image)
    ImageView recordImage;
    @BindView(R.id.record_time)
    Chronometer recordingTime;

    @BindView(R.id.fab_record)
    FloatingActionButton buttonCapture;
    @BindView(R.id.fab_record_text)
    TextView recordText;
    @BindView(R.id.retry_layout)
    RelativeLayout retryLayout;
    @BindView(R.id.fab_retry)
    FloatingActionButton retry;
    @BindView(R.id.switch_layout)
    RelativeLayout switchLayout;
    @BindView(R.id.fab_switch)
    FloatingActionButton switchCamera;
    @BindView(R.id.cancel_layout)
    RelativeLayout cancelLayout;

    @BindView(R.id.camera_preview)
    FrameLayout previewLayout;
    @BindView(R.id.zoom_level)
    TimedTextView zoomLevel;

    /**
     * Builds the launch intent, and its extra keys must match the ones onCreate reads. The output
     * target can also come from the intent's data URI, which the caller sets separately.
     */
    public static Intent makeIntent(Context context, String mediaTitle, int width, int height, String path,
                                    boolean frontCamera, boolean startImmediately) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.putExtra("title", mediaTitle);
        intent.putExtra("recordVideoUri", path);
        intent.putExtra("recordVideoHeight", height);
        intent.putExtra("recordVideoWidth", width);
        intent.putExtra("recordVideoFrontCamera", frontCamera);
        intent.putExtra("recordVideoStartImmediately", startImmediately);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before super.onCreate, so it is already set when the base onCreate runs.
        lockOrientation = false;

        super.onCreate(savedInstanceState);

        // Falls back to 1280x720 when the extras are missing. Only a zero width or height changes
        // the recorder profile later.
        captureHeight = this.getIntent().getIntExtra("recordVideoHeight", 720);
        captureWidth = this.getIntent().getIntExtra("recordVideoWidth", 1280);

        fileURI = this.getIntent().getStringExtra("recordVideoUri"); // may be null

        frontCamera = this.getIntent().getBooleanExtra("recordVideoFrontCamera", false);
        startImmediately = this.getIntent().getBooleanExtra("recordVideoStartImmediately", false);

        // When present, this URI takes priority over fileURI as the output target, although
        // recording still needs fileURI to be non-null.
        contentUri = this.getIntent().getData();

        ButterKnife.bind(this);

        setupToolbar();

        // A fresh launch picks the facing from the extra. A recreated activity keeps the facing
        // the user last switched to and the recording flags.
        if (savedInstanceState == null) {
            if (frontCamera) {
                currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else {
            currentCameraId = savedInstanceState.getInt("recordVideoCurrentCamera");
            isRecording = savedInstanceState.getBoolean("recordVideoIsRecording");
            isFinishedRecording = savedInstanceState.getBoolean("recordVideoIsFinished");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera on every resume, because onPause always releases it.
        setupView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stopRecording already releases the recorder and camera and leaves the finished state
        // set, so after recreation the send and retry buttons are shown.
        if (isRecording) {
            // stop recording and release camera
            stopRecording(); // release the MediaRecorder object
            destroyCameraInstanceAndPreview();
        } else {
            releaseMediaRecorder(); // if you are using MediaRecorder, release it first
            destroyCameraInstanceAndPreview(); // release the camera immediately on pause event
        }

        // Cancelled so a pending countdown cannot start recording while the activity is paused.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when savedInstanceState is non-null.
        outState.putInt("recordVideoCurrentCamera", currentCameraId);
        outState.putBoolean("recordVideoIsFinished", isFinishedRecording);
        outState.putBoolean("recordVideoIsRecording", isRecording);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Masking strips the pointer index bits, so multi-touch actions match their base
        // constants.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                mLastTouchX = x;
                mLastTouchY = y;
                // Tracks only the first pointer of a gesture and clears it on up or cancel.
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
        }

        // Consumes every touch that reaches the activity.
        return true;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.record_video_layout);
    }

    /**
     * Resets the buttons to the idle state, then reuses fabSwitchListener. With
     * isFinishedRecording still true, that call reopens the same camera instead of toggling.
     */
    @OnClick(R.id.fab_retry)
    public void fabRetryListener() {
        buttonCapture.setImageResource(R.mipmap.ic_video_white_24dp);
        recordText.setText(getString(R.string.record_video));
        cancelLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);

        fabSwitchListener();
    }

    @OnClick(R.id.fab_record)
    public void fabRecordListener() {
        // Cancels the countdown so its onFinish cannot toggle recording a second time after a
        // manual tap.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (!isFinishedRecording) {
            startOrStopRecording();
        } else {
            // No result intent is attached, because the video is already written to the file or
            // URI the caller gave.
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.fab_switch)
    public void fabSwitchListener() {
        // Restarts a running countdown from the full length, but only when one had been created.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            setupCountdownTimer();
        }

        // After a finished recording the camera was released, so this branch reopens the same
        // facing and unlocks the orientation that recording locked.
        if (isFinishedRecording) {
            isFinishedRecording = false;

            unlockOrientation();

            destroyCameraInstanceAndPreview();

            // The icon always shows the facing the button would switch to next, for example the
            // front icon while the back camera is open.
            if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                createCameraInstanceAndPreview(Camera.CameraInfo.CAMERA_FACING_BACK);
                switchCamera.setImageResource(R.mipmap.ic_camera_front_white_24dp);
            } else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                createCameraInstanceAndPreview(Camera.CameraInfo.CAMERA_FACING_FRONT);
                switchCamera.setImageResource(R.mipmap.ic_camera_rear_white_24dp);
            }
        } else {
            // Toggles the facing: the back camera becomes front, and the front becomes back.
            destroyCameraInstanceAndPreview();

            if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                createCameraInstanceAndPreview(Camera.CameraInfo.CAMERA_FACING_FRONT);
                switchCamera.setImageResource(R.mipmap.ic_camera_rear_white_24dp);
            } else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                createCameraInstanceAndPreview(Camera.CameraInfo.CAMERA_FACING_BACK);
                switchCamera.setImageResource(R.mipmap.ic_camera_front_white_24dp);
            }
        }
    }

    @OnClick(R.id.fab_cancel)
    public void fabCancelListener() {
        // Finishing without setResult leaves the activity's result as RESULT_CANCELED.
        finish();
    }

    private void setupToolbar() {
        String title = getIntent().getStringExtra("title");
        // Uses the caller's title when it is non-empty, otherwise the default record-video string.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(getString(R.string.media_chooser_record_video));
        }

        setColorsForBook(RetrievePreferences.getLastBookViewed(this));

        // The app bar and toolbar are made transparent and given zero elevation, so they draw no
        // background or shadow over the full-screen camera view.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        ViewCompat.setElevation(appBarLayout, 0);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ViewCompat.setElevation(getToolbar(), 0);

        showBackButton();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean createCameraInstanceAndPreview(int id) {
        // currentCameraId is updated before the open is attempted, so a failed open still records
        // the requested facing.
        currentCameraId = id;
        boolean cameraInstance = true;

        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCamera = CameraHelper.getDefaultBackFacingCameraInstance();
        } else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
        }

        // A null camera means the open failed: nothing is added to the layout and false is
        // returned.
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();

            //determine mount orientation of lens
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameraLensOrientation = info.orientation;

            mIsZoomSupported = params.isZoomSupported();

            // Zoom limits are reset for each newly opened camera, since cameras can differ in
            // their maximum zoom and ratio lists.
            if (mIsZoomSupported) {
                zoomRatios = params.getZoomRatios();
                minZoomIndex = 0;
                zoomIndex = 0;
                maxZoomIndex = params.getMaxZoom();

                zoomRatios = params.getZoomRatios();
            }

            CameraHelper.setCameraDisplayOrientation(this, currentCameraId, mCamera);

            // Uses a 1280x720 preview only when the camera lists it, and otherwise keeps the
            // camera's default preview size.
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                if (size.width == 1280 && size.height == 720) {
                    params.setPreviewSize(1280, 720);
                    break;
                }
            }

            // Parameters take effect only once they are written back to the camera.
            mCamera.setParameters(params);

            canvasFrame = new ImageView(this);

            // The preview reports zoom gestures through this listener, which moves the index by
            // one step per event.
            mPreview = new CameraPreview(this, mCamera, canvasFrame,
                    new CameraPreview.ZoomEventsListener() {
                        @Override
                        public void zoomIn() {
                            zoomIndex++;

                            // Clamps at the top, so extra zoom-in gestures at maxZoomIndex leave
                            // the zoom unchanged.
                            if (zoomIndex > maxZoomIndex) {
                                zoomIndex = maxZoomIndex;
                            }

                            setZoom(zoomIndex);
                        }

                        @Override
                        public void zoomOut() {
                            zoomIndex--;

                            if (zoomIndex < minZoomIndex) {
                                zoomIndex = minZoomIndex;
                            }

                            setZoom(zoomIndex);
                        }
                    });

            // canvasFrame is added after the preview, so the FrameLayout draws it on top.
            previewLayout.addView(mPreview);
            previewLayout.addView(canvasFrame);
        } else {
            cameraInstance = false;
        }

        return cameraInstance;
    }

    private void startOrStopRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            isFinishedRecording = false;
            // orientationIndex is refreshed here so the lock uses the current display rotation.
            orientationIndex = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // The orientation is locked before the recorder is prepared, so a rotation cannot
            // recreate the activity in the middle of a recording.
            lockOrientation();

            try {
                // A false return leaves the UI in the idle state, and the recorder has already
                // been released inside prepareVideoRecorder.
                if (prepareVideoRecorder()) {
                    // Camera is available and unlocked, MediaRecorder is prepared,
                    // now you can start recording
                    mMediaRecorder.start();

                    recordImage.setVisibility(View.VISIBLE);
                    recordTimeLayout.setVisibility(View.VISIBLE);
                    // Setting the base to the current time makes the chronometer count from zero.
                    recordingTime.setBase(SystemClock.elapsedRealtime());
                    recordingTime.start();

                    isRecording = true;

                    // Switching cameras is hidden during recording because the recorder owns the
                    // unlocked camera.
                    switchLayout.setVisibility(View.GONE);
                    buttonCapture.setImageResource(R.mipmap.ic_stop_white_24dp);
                    recordText.setText(getString(R.string.record_video_stop));
                }
            } catch (Exception e) {
                // Any failure from prepare or start releases the recorder and restores
                // sensor-driven orientation.
                LogUtils.d(LOG_TAG, e.getMessage());
                releaseMediaRecorder();
                unlockOrientation();
            }
        }
    }

    /**
     * Runs both for the stop tap and from onPause. Afterwards the camera is released, so the
     * preview stays frozen until retry or resume reopens it. A failed stop goes straight to retry.
     */
    private void stopRecording() {
        boolean stopFailed = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example on a stop right after start.
            mMediaRecorder.stop(); // stop the recording
        } catch (RuntimeException e) {
            LogUtils.d(LOG_TAG, "RuntimeException: stop() is called immediately after start()");
            stopFailed = true;
            if (mOutputFile != null) {
                // The partial output file is removed when the stop failed. A content URI output is
                // not deleted here.
                mOutputFile.delete();
            }
        }

        recordImage.setVisibility(View.GONE);
        recordTimeLayout.setVisibility(View.GONE);

        retryLayout.setVisibility(View.VISIBLE);

        buttonCapture.setImageResource(R.mipmap.ic_send_white_24dp);
        recordText.setText(getString(R.string.record_video_send));

        recordingTime.stop();
        // Releasing the recorder first locks the camera back to this process, before releaseCamera
        // frees it below.
        releaseMediaRecorder(); // release the MediaRecorder object

        isRecording = false;
        isFinishedRecording = true;

        switchLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.VISIBLE);

        releaseCamera();

        // A failed stop leaves nothing to send, so the retry path runs and reopens the camera.
        if (stopFailed) {
            fabRetryListener();
        }
    }

    private void unlockOrientation() {
        // SENSOR lets all four rotations follow the device again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void lockOrientation() {
        // Maps a display rotation to a fixed requested orientation, for example ROTATION_90 to
        // landscape. Values outside the four cases leave the orientation unchanged.
        switch (orientationIndex) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    /**
     * Runs on every onResume and reopens the camera that onPause released, even after a finished
     * recording. It also re-arms the countdown unless a recording has finished.
     */
    private void setupView() {
        // The capture button takes the colour of the last viewed book, with a darker shade of it
        // for the pressed state.
        int mainColor = ColorHelper.getColor(this, RetrievePreferences.getLastBookViewed(this), RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        int darkColor = UiUtils.darker(mainColor);

        buttonCapture.setColorNormal(mainColor);
        buttonCapture.setColorPressed(darkColor);
        // SRC_IN tints only the opaque pixels of the record indicator's background red.
        recordImage.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.red_500), PorterDuff.Mode.SRC_IN);

        // Create an instance of Camera
        createCameraInstanceAndPreview(currentCameraId);

        // The finished state shows cancel and retry and hides switch, while the idle state shows
        // only switch.
        if (isFinishedRecording) {
            cancelLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
        } else {
            cancelLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            switchLayout.setVisibility(View.VISIBLE);
        }

        // The countdown is not re-armed after a finished recording, so resuming never overwrites a
        // finished take.
        if (!isFinishedRecording) {
            setupCountdownTimer();
        }
    }

    private void setupCountdownTimer() {
        // countdown timer
        if (startImmediately) {
            // The countdown text reuses the recording time view, so its layout is shown before
            // recording starts.
            recordTimeLayout.setVisibility(View.VISIBLE);

            countDownTimer = new CountDownTimer(TIMER_COUNTDOWN, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so for example 2500 ms remaining shows 2
                    // seconds.
                    int sec = (int) (millisUntilFinished / 1000);
                    recordingTime.setText(
                            getString(R.string.record_video_recording_timer, sec));
                }

                public void onFinish() {
                    recordingTime.setText(
                            getString(R.string.record_video_recording_timer, 0));

                    // When the countdown ends, the same toggle that the record button uses starts
                    // the recording.
                    startOrStopRecording();
                }
            }.start();
        }
    }

    private boolean prepareVideoRecorder() {
        WindowManager display = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The current display rotation drives the orientation hint below.
        orientationIndex = display.getDefaultDisplay().getRotation();

        // Without fileURI no recorder is created and false is returned, even when a content URI is
        // set.
        if (null != fileURI) {
            mMediaRecorder = new MediaRecorder();

            // The camera must be unlocked before MediaRecorder can take it. releaseMediaRecorder
            // locks it again.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);

            // The sources must be set before setProfile, which then applies the format, encoders
            // and size from the profile.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // A zero width or height selects the high-quality profile with no orientation hint.
            // Any other size uses the 720p profile and computes a hint.
            if (captureWidth == 0 || captureHeight == 0) {
                mMediaRecorder.setProfile(CamcorderProfile.get(currentCameraId, CamcorderProfile.QUALITY_HIGH));
            } else {
                CamcorderProfile cameraProfile = CamcorderProfile.get(currentCameraId, CamcorderProfile.QUALITY_720P);
                int rotation;

                switch (orientationIndex) {
                    case Surface.ROTATION_90:
                        rotation = 90;
                        break;
                    case Surface.ROTATION_180:
                        rotation = 180;
                        break;
                    case Surface.ROTATION_270:
                        rotation = 270;
                        break;
                    case Surface.ROTATION_0:
                    default:
                        rotation = 0;
                        break;
                }

                int degrees;

                if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (orientationIndex == Surface.ROTATION_0) {
                        // Worked example: a back lens mounted at 90 degrees with display rotation
                        // 90 gives (90 - 90 + 360) % 360 = 0, and with rotation 0 it gives 90.
                        degrees = (cameraLensOrientation - rotation + 360) % 360;
                    } else {
                        // For the front camera in a rotated display, the lens angle and rotation
                        // are added and the sum is mirrored. For example, a lens at 270 with
                        // rotation 270 gives (360 - 540 % 360) % 360 = 180.
                        degrees = (360 - (cameraLensOrientation + rotation) % 360) % 360;
                    }
                } else {
                    degrees = (cameraLensOrientation - rotation + 360) % 360;
                }

                // setOrientationHint only tags the output with a rotation for players; it does not
                // rotate the frames themselves.
                mMediaRecorder.setProfile(cameraProfile);

                mMediaRecorder.setOrientationHint(degrees);
            }

            ParcelFileDescriptor pfd = null;
            if (contentUri != null) {
                try {
                    // Opened read-write. A missing or inaccessible URI releases the recorder and
                    // returns false.
                    pfd = getContentResolver().openFileDescriptor(contentUri, "rw");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    mMediaRecorder.setOutputFile(fd);
                } catch (FileNotFoundException ex) {
                    releaseMediaRecorder();
                    return false;
                }
            } else {
                // A null result means no output file could be made for the path, and the recorder
                // is released.
                mOutputFile = CameraHelper.getOutputMediaFile(fileURI);

                if (mOutputFile == null) {
                    releaseMediaRecorder();
                    return false;
                }

                mMediaRecorder.setOutputFile(mOutputFile.getPath());
            }

            // set preview
            mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

            // prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
            } catch (IllegalStateException e) {
                LogUtils.d(LOG_TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                return false;
            } catch (IOException e) {
                LogUtils.d(LOG_TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                return false;
            } finally {
                // The descriptor is closed once prepare has run, whether it succeeded or failed.
                closeOutputDescriptor(pfd);
            }
            // On true the recorder is prepared and holds the camera, and the caller must start it.
            return true;
        } else {
            return false;
        }
    }

    private void setZoom(int zoom) {
        // Skipped while no camera is open, for example after it was released on pause or at the
        // end of a recording.
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setZoom(zoom);
            mCamera.setParameters(params);

            float currentZoomLevel;

            // Zoom ratios are given in hundredths.
            currentZoomLevel = ((float) zoomRatios.get(zoom) / 100f);

            LogUtils.i(LOG_TAG, "ZOOM: " + String.format("%.1f", currentZoomLevel));
            zoomLevel.setText(String.format("%.1f", currentZoomLevel));
        }
    }

    private void destroyCameraInstanceAndPreview() {
        // Remove associated preview
        previewLayout.removeView(mPreview);

        // Release the Camera for other apps / stop using it while changing views
        releaseCamera();
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // reset comes before release, and the field is nulled so repeated calls do nothing.
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            if (mCamera != null) {
                // The camera is locked again only if it is still open, which undoes the unlock
                // done in prepareVideoRecorder.
                mCamera.lock();           // lock camera for later use
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // release the camera for other applications
            mCamera.release();
            // Nulling the camera lets setZoom and releaseMediaRecorder tell that it is closed.
            mCamera = null;
        }

        //Holder is no longer valid, and mPreview.surfaceChanged() won't get called
        if (mPreview != null) {
            mPreview.getHolder().removeCallback(mPreview);
        }
    }

    private void closeOutputDescriptor(ParcelFileDescriptor pfd) {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                LogUtils.d(LOG_TAG, "IOException closing output: " + e.getMessage());
            }
        }
    }
}
