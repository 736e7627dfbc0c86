/*
 * Binds the camera to this SurfaceView's holder and restarts the preview whenever the surface
 * changes. Each touch event goes first to a ScaleGestureDetector, whose accumulated scale factor
 * triggers zoom steps, and then to tap detection. A tap draws a focus square into a bitmap the
 * size of this view, shows it in the separate ImageView, and sets focus areas before asking the
 * camera to autofocus.
 */
package com.solvoto.devel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;
import java.util.Collections;

/**
 * Shows the camera preview. Pinching out or in asks the listener to zoom one step at a time; a tap
 * focuses the camera there, with a square drawn on the frame above the preview until focus is
 * done.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String LOG_TAG = CameraPreview.class.getName();

    private final Camera camera;
    private final ImageView canvasFrame;
    private final ZoomEventsListener zoomEventsListener;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Product of the scale factors since the last zoom step; a step fires once it exceeds 1.1 or
     * drops below 0.9, then it resets to 1. For example, factors 1.05 then 1.06 give 1.113, which
     * is one zoomIn.
     */
    private float pinch = 1f;
    /**
     * Set when a second finger touches during the current gesture, so lifting the last finger
     * after a pinch is not taken as a tap.
     */
    private boolean multiTouch;

    public CameraPreview(Context context, Camera camera, ImageView canvasFrame, ZoomEventsListener zoomEventsListener) {
        super(context);
        this.camera = camera;
        this.canvasFrame = canvasFrame;
        this.zoomEventsListener = zoomEventsListener;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pinch *= detector.getScaleFactor();
                if (pinch > 1.1f) {
                    pinch = 1f;
                    zoomEventsListener.zoomIn();
                } else if (pinch < 0.9f) {
                    pinch = 1f;
                    zoomEventsListener.zoomOut();
                }
                return true;
            }
        });
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(LOG_TAG, "Preview could not start: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // A failure at any of the three steps is only logged, so the preview can stay stopped.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(LOG_TAG, "Preview could not restart: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity stops and releases the camera.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including the first down, so it can follow a pinch from
        // its start.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        } else if (event.getPointerCount() > 1) {
            multiTouch = true;
        }
        // A tap needs one finger on release, no pinch running, and no second finger at any point
        // since the down.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP && !scaleDetector.isInProgress() && !multiTouch) {
            focusAt(event.getX(), event.getY());
        }
        return true;
    }

    private void focusAt(float x, float y) {
        // Before layout the size is 0, and createBitmap rejects a zero size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The square's side is a fifth of the shorter side of the view, e.g. 216 px on a 1080-wide
        // view.
        float half = Math.min(getWidth(), getHeight()) / 10f;
        new Canvas(bitmap).drawRect(x - half, y - half, x + half, y + half, paint);
        canvasFrame.setImageBitmap(bitmap);

        try {
            // Focus areas are given in -1000..1000 over the preview.
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // Maps the tap to camera coordinates; for example, x = 270 on a 1080-wide view
                // gives 270 / 1080 * 2000 - 1000 = -500.
                int cx = (int) (x / getWidth() * 2000 - 1000);
                int cy = (int) (y / getHeight() * 2000 - 1000);
                // A square 200 units wide around the point, clamped so that near an edge it stays
                // inside -1000..1000.
                Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                        Math.min(1000, cx + 100), Math.min(1000, cy + 100));
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(params);
            }
            // The square is cleared when focusing finishes, whether it succeeded or not; if any
            // camera call here throws, it is cleared at once instead.
            camera.autoFocus((success, focusedCamera) -> canvasFrame.setImageDrawable(null));
        } catch (RuntimeException e) {
            canvasFrame.setImageDrawable(null);
        }
    }

    public interface ZoomEventsListener {
        void zoomIn();

        void zoomOut();
    }
}
