/*
 * Lets a subclass attach media by starting photo capture, video recording, or pickers for images,
 * videos and any file, and turns each result into an Attachment passed to the abstract
 * handleMediaAttachment. Every launcher first checks permissions. If any are missing it opens
 * PermissionActivity, passing its own request code as requestType, and onActivityResult reruns
 * that launcher once access is granted. attachmentPath and fileUri are set when a capture or pick
 * starts and read when its result returns, so they are saved in onSaveInstanceState and restored
 * in onCreate. Picked content is copied into the app's files directory. Videos ending in .mp4 also
 * get a scaled thumbnail saved as a PNG.
 */
package com.solvoto.devel.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.activity.video.RecordVideoActivity;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.MediaUtils;
import com.solvoto.devel.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class MediaFragment extends AbstractFragment {

    private final String LOG_TAG = MediaFragment.class.getName();

    /**
     * Request codes used with startActivityForResult, with onRequestPermissionsResult and as the
     * requestType extra for PermissionActivity; onActivityResult dispatches on them, so they must
     * stay distinct.
     */
    protected final int RECORD_VIDEO = 1;
    protected final int CAPTURE_IMAGE = 2;
    protected final int SELECT_VIDEO = 3;
    protected final int SELECT_IMAGE = 4;
    protected final int SELECT_FILE = 5;
    protected final int SELECT_STORAGE = 6;
    protected final int RC_PERMISSIONS = 99;

    /**
     * Path of the current attachment: getOutputMediaFile sets it to "file:" plus an absolute path
     * before a capture, and processIntentData sets it to the copied file's path; launchers reset
     * it to empty first.
     */
    protected String attachmentPath;
    /**
     * Below N, the uri handed to the camera or recorder is a file uri; from N on it is a
     * FileProvider content uri. For a pick it is the file uri of the local copy.
     */
    protected Uri fileUri;
    protected String mimeType;
    protected AttachmentTypeEnum attachmentTypeEnum;
    /**
     * Forwarded to PermissionActivity.makeIntent with each permission request.
     */
    protected int bookId;
    /**
     * Set just before an attachment is delivered; MediaUploadFragment shows it as the upload time.
     */
    protected long timestamp;
    /**
     * Kept so that a permission grant can replay cameraIntentVideo with the same camera options.
     */
    private boolean frontCamera;
    private boolean startImmediately;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target so that a result arriving after the fragment was recreated
        // still finds its file; the keys match onSaveInstanceState.
        if (savedInstanceState != null) {
            attachmentPath = savedInstanceState.getString("attachmentPath");
            fileUri = savedInstanceState.getParcelable("uriData");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so nothing is delivered and attachmentPath
        // stays as the launcher left it.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == SELECT_IMAGE) {
                processIntentData(getContext(), data, AttachmentTypeEnum.IMAGE);
            }
            else if(requestCode == SELECT_VIDEO) {
                processIntentData(getContext(), data, AttachmentTypeEnum.VIDEO);
            }
            else if(requestCode == CAPTURE_IMAGE) {
                onImageCaptured();
            }
            else if(requestCode == RECORD_VIDEO) {
                onVideoRecorded();
            }
            else if(requestCode == SELECT_FILE) {
                processIntentData(getContext(), data, AttachmentTypeEnum.FILE);
            }
            else if(requestCode == SELECT_STORAGE) {
                processStorageIntentData(data);
            }
            else if(requestCode == RC_PERMISSIONS) {
                // PermissionActivity returns the request code it was given as requestType. The
                // matching launcher runs again, rechecks permissions and now proceeds; 0 or any
                // other value does nothing.
                int requestType = data.getIntExtra("requestType", 0);
                if(requestType == CAPTURE_IMAGE) {
                    cameraIntentPhoto();
                }
                else if(requestType == RECORD_VIDEO) {
                    cameraIntentVideo(frontCamera, startImmediately);
                }
                else if(requestType == SELECT_VIDEO) {
                    videoChooserIntent();
                }
                else if(requestType == SELECT_IMAGE) {
                    photoChooserIntent();
                }
                else if(requestType == SELECT_FILE) {
                    attachmentChooserIntent();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. Only RECORD_VIDEO, CAPTURE_IMAGE and
        // SELECT_VIDEO retry their launcher; other codes are ignored.
        switch (requestCode) {
            case RECORD_VIDEO:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntentVideo(frontCamera, startImmediately);
                }
                break;
            case CAPTURE_IMAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntentPhoto();
                }
                break;
            case SELECT_VIDEO:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    videoChooserIntent();
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore where a pending capture is writing.
        outState.putString("attachmentPath", attachmentPath);
        outState.putParcelable("uriData", fileUri);
    }

    /**
     * Runs after RECORD_VIDEO returns OK, reading the path that getOutputMediaFile stored before
     * recording. An empty mime type from MediaUtils falls back to video/mp4. Any exception is
     * logged and no attachment is delivered.
     */
    private void onVideoRecorded() {
        try {
            mimeType = MediaUtils.getMimeType(this.attachmentPath);
            if (mimeType.equalsIgnoreCase("")) {
                mimeType = "video/mp4";
            }
            this.attachmentTypeEnum = AttachmentTypeEnum.VIDEO;
            sendMessageToPreview();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "exception occurred in onVideoRecorded", e);
        }
    }

    /**
     * Same flow as onVideoRecorded for CAPTURE_IMAGE, with image/jpeg as the fallback mime type.
     */
    private void onImageCaptured() {
        try {
            this.mimeType = MediaUtils.getMimeType(this.attachmentPath);
            if (this.mimeType.equalsIgnoreCase("")) {
                this.mimeType = "image/jpeg";
            }
            this.attachmentTypeEnum = AttachmentTypeEnum.IMAGE;
            sendMessageToPreview();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "exception occurred in onImageCaptured", e);
        }
    }

    /**
     * Collects whichever of storage, camera and audio permissions are not yet granted. If any are
     * missing it starts PermissionActivity with RC_PERMISSIONS and the caller's requestType, then
     * returns true so the caller stops. For example, camera granted but audio not gives a one-item
     * list and true; false comes back only when all three are held.
     */
    protected boolean checkCameraPermission(Activity activity, int requestType) {
        boolean needPermissions = false;
        ArrayList<String> permissionList = new ArrayList<>();
        addPermission(permissionList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissionList, Manifest.permission.CAMERA);
        addPermission(permissionList, Manifest.permission.RECORD_AUDIO);
        if(permissionList.size() > 0) {
            needPermissions = true;
            Intent intent = PermissionActivity.makeIntent(activity, bookId, permissionList, R.string.permissions_message_camera, requestType);
            startActivityForResult(intent, RC_PERMISSIONS);
        }
        return needPermissions;
    }

    /**
     * Storage-only version of checkCameraPermission: true means PermissionActivity was started for
     * WRITE_EXTERNAL_STORAGE and the caller must wait for its result.
     */
    protected boolean checkStoragePermission(Activity activity, int requestType) {
        boolean needPermissions = false;
        ArrayList<String> permissionList = new ArrayList<>();
        addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionList.size() > 0) {
            needPermissions = true;
            Intent intent = PermissionActivity.makeIntent(activity, bookId, permissionList, R.string.permissions_message_storage, requestType);
            startActivityForResult(intent,RC_PERMISSIONS);
        }
        return needPermissions;
    }


    /**
     * Copies the picked uri into getFilesDir() under its display name and delivers it as an
     * attachment of the given type. attachmentPath is cleared first and set only on success. With
     * null data, a null uri or a null cursor nothing happens and no message is shown.
     */
    private void processIntentData(Context context, final Intent data, AttachmentTypeEnum type) {
        this.attachmentPath = "";

        if (data != null && data.getData() != null) {
            Cursor returnCursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
            try {
                if (returnCursor != null) {
                /*
                 * Move to the first row in the Cursor and read the display name,
                 * then copy the content into the app's files directory.
				 */
                    returnCursor.moveToFirst();
                    // getName keeps only the last segment of the display name, so "a/b/photo.jpg"
                    // becomes "photo.jpg".
                    String filename = new File(returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
                    Uri originalUri = data.getData();
                    File filesDir = getActivity().getFilesDir();
                    File destFile = new File(filesDir.getAbsolutePath(), filename);
                    boolean success = false;
                    // A name that resolves outside filesDir, such as "..", is refused and reported
                    // as unsupported, so the copy can only land in the files directory.
                    if (!isInsideDirectory(filesDir, destFile)) {
                        success = false;
                    }
                    else if (MediaUtils.isVirtualFile(getContext(), originalUri)) {
                        success = MediaUtils.saveVirtualDocument(context, originalUri, destFile, MediaUtils.getMimeType(filename));
                    }
                    else {
                        success = MediaUtils.saveUri(getContext(), originalUri, destFile);
                    }

                    if (success) {
                        this.fileUri = Uri.fromFile(destFile);
                        this.attachmentPath = this.fileUri.getPath();
                        // The mime type is read from the original content uri, not from the local
                        // copy.
                        this.mimeType = getActivity().getContentResolver().getType(originalUri);
                        this.attachmentTypeEnum = type;
                        sendMessageToPreview();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.media_footer_attachment_not_supported), Toast.LENGTH_LONG).show();
                    }
                }
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first;
     * the trailing separator stops a sibling such as "files2" from matching "files". For example,
     * files/../x resolves beside files and is rejected. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void processStorageIntentData(Intent data) {
        // Storage picks return only an attachment id, which is 0 when the extra is absent; only
        // that id is set on the Attachment passed on.
        int mediaId = data.getIntExtra("attachmentId", 0);
        Attachment media = new Attachment();
        media.setId(mediaId);
        handleMediaAttachment(media);
    }

    protected void cameraIntentVideo(boolean frontCamera, boolean startImmediately) {
        // Records without a stream label.
        cameraIntentVideo(frontCamera, startImmediately, null);
    }

    protected void cameraIntentVideo(boolean frontCamera, boolean startImmediately, String streamLabel) {
        this.attachmentPath = "";
        this.frontCamera = frontCamera;
        this.startImmediately = startImmediately;
        // When PermissionActivity had to be shown, this returns and is rerun from onActivityResult
        // with the stored options. Otherwise it creates a VID_ .mp4 file and starts
        // RecordVideoActivity at 1280x720 with that file's path.
        if(!checkCameraPermission(getActivity(), RECORD_VIDEO)) {
            this.fileUri = getOutputMediaFileUri(RECORD_VIDEO, null);
            // Null means the output directory could not be created; the recording is silently not
            // started.
            if (this.fileUri == null) {
                return;
            }
            String path = fileUri.getPath();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = RecordVideoActivity.makeIntent(getContext(), streamLabel, 1280, 720, path, frontCamera, startImmediately);
                startActivityForResult(intent, RECORD_VIDEO);
            } else {
                Intent intent = RecordVideoActivity.makeIntent(getContext(), streamLabel, 1280, 720, path, frontCamera, startImmediately);
                // Grant access to the FileProvider uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // From N on, fileUri is a content uri, so the read and write grants apply to it
                // once it is set as the intent data.
                intent.setDataAndType(this.fileUri, this.getActivity().getContentResolver().getType(fileUri));
                startActivityForResult(intent, RECORD_VIDEO);
            }
        }
    }

    protected void cameraIntentPhoto() {
        this.attachmentPath = "";
        // After the permission gate, EXTRA_OUTPUT points the system capture app at a new IMG_ .jpg
        // file; onImageCaptured then reads that file's path from attachmentPath.
        if(!checkCameraPermission(getActivity(), CAPTURE_IMAGE)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getOutputMediaFileUri(CAPTURE_IMAGE, null);
            if (fileUri == null) {
                return;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            if(AppUtils.isIntentAvailable(requireActivity(), cameraIntent)) {
                startActivityForResult(cameraIntent, CAPTURE_IMAGE);
            }
            else {
                // Shown when no installed app handles image capture.
                UiUtils.showSnackbar(requireActivity(), getString(R.string.error_intent_action_view_not_found));
            }
        }
    }

    protected void videoChooserIntent() {
        if(!checkStoragePermission(getActivity(), SELECT_VIDEO)) {
            Intent filePickerIntent = new Intent();
            filePickerIntent.setType("video/*");
            filePickerIntent.setAction(Intent.ACTION_PICK);

            if(AppUtils.isIntentAvailable(requireActivity(), filePickerIntent)) {
                startActivityForResult(filePickerIntent, SELECT_VIDEO);
            }
            else {
                UiUtils.showSnackbar(requireActivity(), getString(R.string.error_intent_action_view_not_found));
            }
        }
    }

    protected void photoChooserIntent() {
        if(!checkStoragePermission(getActivity(), SELECT_IMAGE)) {
            Intent filePickerIntent = new Intent();
            filePickerIntent.setType("image/*");
            filePickerIntent.setAction(Intent.ACTION_PICK);

            if(AppUtils.isIntentAvailable(requireActivity(), filePickerIntent)) {
                startActivityForResult(filePickerIntent, SELECT_IMAGE);
            }
            else {
                UiUtils.showSnackbar(requireActivity(), getString(R.string.error_intent_action_view_not_found));
            }
        }
    }

    protected void attachmentChooserIntent() {
        // ACTION_GET_CONTENT with any mime type, wrapped in a chooser so the user picks the source
        // app.
        if(!checkStoragePermission(getActivity(), SELECT_FILE)) {
            Intent filePickerIntent = new Intent();
            filePickerIntent.setType("*/*");
            filePickerIntent.setAction(Intent.ACTION_GET_CONTENT);

            if(AppUtils.isIntentAvailable(requireActivity(), filePickerIntent)) {
                startActivityForResult(Intent.createChooser(filePickerIntent, "Select Attachment"), SELECT_FILE);
            }
            else {
                UiUtils.showSnackbar(requireActivity(), getString(R.string.error_intent_action_view_not_found));
            }
        }
    }

    protected File saveBitmapImage(Bitmap bitmap) {
        // The file name is IMG_ plus a timestamp to the second in the form yyyyMMdd_HHmmss, stored
        // under Pictures/Retrieve.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // Save new image
        File picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Retrieve");
        picturesDirectory.mkdirs();
        File imageFile = new File(picturesDirectory.getPath() + File.separator + "IMG_"
                + timeStamp + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);

            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();
        } catch (FileNotFoundException e) {
            LogUtils.d(LOG_TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            LogUtils.d(LOG_TAG, "Error accessing file: " + e.getMessage());
        }
        // Write errors are only logged; the File is returned either way and may not exist or be
        // complete.
        return imageFile;
    }

    /**
     * A null attachment or null uri does nothing; the uri's path is used as a file path and the
     * result of delete is not checked.
     */
    public void removeAttachment(Attachment attachment) {
        // Delete the local file behind the attachment
        if (attachment != null && attachment.getUri() != null) {
            File file = new File(attachment.getUri().getPath());
            file.delete();
        }
    }

    /**
     * Returns null when no file could be made. Below N a plain file uri is returned; from N on the
     * file is exposed through FileProvider, as file uris can't be handed to other apps there.
     */
    private Uri getOutputMediaFileUri(int type, String name) {
        File mediaFile = getOutputMediaFile(type, name);
        if (mediaFile == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(mediaFile);
        } else {
            return FileProvider.getUriForFile(getContext(), "com.solvoto.site_123.provider", mediaFile);
        }
    }

    /**
     * returning image / video
     */
    private File getOutputMediaFile(int type, String name) {

        // External sdcard location
        File picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Retrieve");

        // Create the storage directory if it does not exist
        if (!picturesDirectory.exists()) {
            // A failed mkdirs returns null, which both camera launchers treat as "do not launch".
            if (! picturesDirectory.mkdirs()) {
                LogUtils.d(getClass().getSimpleName(), "Oops! Failed create Retrieve directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;

        // Images and videos are named IMG_ or VID_ plus a yyyyMMdd_HHmmss stamp. SELECT_FILE keeps
        // the extension from the last dot of name, so "report.pdf" gives the stamp plus ".pdf".
        // Any other type returns null and leaves attachmentPath unchanged.
        if(type == CAPTURE_IMAGE) {
            mediaFile = new File(picturesDirectory.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg");
        }
        else if (type == RECORD_VIDEO) {
            mediaFile = new File(picturesDirectory.getPath() + File.separator + "VID_"
                    + timeStamp + ".mp4");
        }
        else if (type == SELECT_FILE) {
            String fileExtension = name.substring(name.lastIndexOf("."));

            mediaFile = new File(picturesDirectory.getPath() + File.separator + timeStamp + fileExtension);
        }
        else {
            return null;
        }

        // Side effect read later: sendMessageToPreview parses this "file:" string as a uri when it
        // can't read a thumbnail through fileUri.
        this.attachmentPath = "file:" + mediaFile.getAbsolutePath();
        return mediaFile;
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

/******************** VIDEO HANDLING METHODS ********************/

    /*
    * Grabs a frame from the video at the given uri and sizes it for the given thumbnail kind.
    *
    * @param attachmentUri
    * @param thumbnailType
    * @return thumbnail
    */
    public Bitmap createVideoThumbnail(Uri attachmentUri, int thumbnailType) {
        Bitmap thumbnail = null;

        // Create the frame retriever for pulling a frame out of the video.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream videoInputStream = null;
        try {
            // The uri's path is opened as a local file, so this works only when that path names a
            // readable file; otherwise the exception is caught and null is returned.
            videoInputStream = new FileInputStream(attachmentUri.getPath());

            // Here we can use context or file descriptor
            retriever.setDataSource(videoInputStream.getFD());

            // A negative time lets the retriever pick a representative frame.
            thumbnail = retriever.getFrameAtTime(-1);

            videoInputStream.close();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            LogUtils.e(LOG_TAG, "MESSAGE: " + ex.getMessage());
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file
            LogUtils.e(LOG_TAG, "MESSAGE: " + ex.getMessage());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (videoInputStream != null) {
                    videoInputStream.close();
                }
            } catch (IOException ex) {
                LogUtils.e(LOG_TAG, "MESSAGE: " + ex.getMessage());
            }
            try {
                // Released in finally so the retriever is freed even after a failure.
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up
                LogUtils.e(LOG_TAG, "MESSAGE: " + ex.getMessage());
            }
        }

        if(thumbnail == null) {
            return null;
        }
        else {
            // Any kind other than MINI_KIND and MICRO_KIND returns the frame at full size.
            switch(thumbnailType) {
                case MediaStore.Video.Thumbnails.MINI_KIND:
                    int originWidth = thumbnail.getWidth();
                    int originHeight = thumbnail.getHeight();

                    // no need to resize smaller size image
                    int longSide = Math.max(originWidth, originHeight);
                    // Shrinks so the long side is 512 while keeping the aspect ratio: 1920x1080
                    // gives a ratio of about 0.2667 and so 512x288. Smaller frames are left alone.
                    if (longSide > 512) {
                        //scale
                        float ratio = 512f / (float) longSide;
                        int newWidth = Math.round((float) originWidth * ratio);
                        int newHeight = Math.round((float) originHeight * ratio);
                        thumbnail = Bitmap.createScaledBitmap(thumbnail, newWidth, newHeight, true);
                    }
                    break;
                case MediaStore.Video.Thumbnails.MICRO_KIND:
                    // Crops and scales to 96x96, recycling the full-size frame.
                    thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    break;
            }
            return thumbnail;
        }
    }

    /**
     * Builds the Attachment from the shared fields and hands it to the subclass, so callers set
     * attachmentPath, mimeType, attachmentTypeEnum and fileUri first. The name is the text after
     * the last slash of attachmentPath.
     */
    private void sendMessageToPreview() {
        Attachment attachment = new Attachment();
        attachment.setPath(this.attachmentPath);
        attachment.setContentType(this.mimeType);
        attachment.setType(this.attachmentTypeEnum);
        attachment.setUri(this.fileUri);
        String filename = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
        attachment.setName(filename);

        // For videos, create a thumbnail and save it alongside the attachment
        if (attachment.getPath().endsWith(".mp4")) {
            Bitmap thumbnail = createVideoThumbnail(fileUri, MediaStore.Video.Thumbnails.MINI_KIND);
            // If fileUri can't be read as a file, such as a FileProvider uri from recording on N
            // or later, this retries with attachmentPath parsed as a uri. The attachment then
            // takes that uri and its path, whether or not the retry yields a frame.
            if(thumbnail == null) {
                Uri originalUri = Uri.parse(this.attachmentPath);
                thumbnail = createVideoThumbnail(originalUri, MediaStore.Video.Thumbnails.MINI_KIND);
                attachment.setUri(originalUri);
                attachment.setPath(originalUri.getPath());
            }

            if (thumbnail != null) {
                Uri thumbnailUri = Uri.fromFile(saveBitmapImage(thumbnail));
                attachment.setVideoThumbnailPath(thumbnailUri.getPath());
            }
            else {
                // Without a frame, the thumbnail path is set to the video's own path.
                attachment.setVideoThumbnailPath(this.attachmentPath);
            }
        }

        // MediaUploadFragment formats this time as "h:mm a" in its progress footer.
        this.timestamp = System.currentTimeMillis();

        handleMediaAttachment(attachment);
    }

    public abstract void handleMediaAttachment(Attachment attachment);
}
