// Stand-in for Google Play services' GoogleMap (not served): draws nothing; it keeps the camera, reports taps on its
// view as map clicks and tells when the camera stops, on the main thread. Places on the view follow the map's
// scale (256 dp tiles, 2^zoom of them round the world) about the camera target.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class GoogleMap {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private View view;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    void attach(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                onMapClickListener.onMapClick(toLatLng(event.getX(), event.getY()));
            }
            return true;
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /**
     * No location layer is drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        handler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        return new Projection(new VisibleRegion(toLatLng(0, height), toLatLng(width, height),
                toLatLng(0, 0), toLatLng(width, 0)));
    }

    private LatLng toLatLng(float x, float y) {
        LatLng target = cameraPosition.target;
        double degreesPerPixel = 360 / (256 * view.getResources().getDisplayMetrics().density
                * Math.pow(2, cameraPosition.zoom));
        return new LatLng(target.latitude - (y - view.getHeight() / 2f) * degreesPerPixel
                * Math.cos(Math.toRadians(target.latitude)), target.longitude + (x - view.getWidth() / 2f) * degreesPerPixel);
    }
}
