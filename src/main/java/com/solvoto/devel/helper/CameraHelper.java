package com.solvoto.devel.helper;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.solvoto.devel.utils.LogUtils;

import java.io.File;

/**
 * Opening the device cameras, turning the preview to the display, and the file a recording goes to.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    private static final String LOG_TAG = CameraHelper.class.getName();

    public static Camera getDefaultBackFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static Camera getDefaultFrontFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Opens the first camera facing the given way, or returns null when there is none or it is in
     * use.
     */
    private static Camera getDefaultCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(id);
                } catch (RuntimeException e) {
                    LogUtils.e(LOG_TAG, "Camera " + id + " could not be opened: " + e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Rotates the preview so it is upright for the activity's current display rotation. Front
     * cameras are mirrored, so their angle is counted the other way.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The file at path, with its folder created when missing. Null when path is null or the folder
     * cannot be made.
     */
    public static File getOutputMediaFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            LogUtils.d(LOG_TAG, "Could not create " + folder.getPath());
            return null;
        }
        return file;
    }
}
