/*
 * Scans QR codes with the camera and uses the decoded text to open a book or to report an error
 * back to the caller. onCreate sets up a full-screen scanner limited to QR codes, then either
 * starts the camera or asks PermissionActivity for camera and storage permissions. The camera
 * starts only after that activity returns RESULT_OK. The cameraStarted and restartCamera flags
 * carry the camera state across pause and resume. handleResult reads titleId from the URI query
 * and page and seek from its fragment. It then opens BookDetailPagingActivity, or finishes with a
 * message under "returnIntentData".
 */
package com.solvoto.devel.activity.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.preferences.RetrievePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCaptureActivity extends AbstractActivity implements ZXingScannerView.ResultHandler {

    /**
     * Full-screen preview that decodes camera frames and calls handleResult on this activity once
     * a result handler is set.
     */
    private ZXingScannerView scannerView;
    /**
     * Request code that identifies the PermissionActivity result in onActivityResult.
     */
    private final int RC_PERMISSIONS = 10;
    /**
     * True only between initializeScannerView and the next onPause.
     */
    private boolean cameraStarted;
    /**
     * Set in onPause so that onResume restarts the camera only if it was running before the pause,
     * and not before permissions are granted.
     */
    private boolean restartCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        scannerView = new ZXingScannerView(this);
        // The format list is cleared before QR_CODE is added, so the scanner ignores every other
        // barcode type.
        scannerView.getFormats().clear();
        scannerView.getFormats().add(BarcodeFormat.QR_CODE);
        scannerView.setAutoFocus(true);
        scannerView.setFlash(true);

        setContentView(scannerView);

        checkPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
        // The started state is copied before it is reset, because stopCamera always runs here and
        // onResume needs to know whether to start it again.
        restartCamera = cameraStarted;
        cameraStarted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (restartCamera && !cameraStarted) {
            initializeScannerView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A granted result starts the camera and a cancelled one closes the scanner. Any other
        // result code leaves the activity open with no camera.
        if (requestCode == RC_PERMISSIONS && resultCode == RESULT_OK) {

            initializeScannerView();

        } else if (requestCode == RC_PERMISSIONS && resultCode == RESULT_CANCELED) {

            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleResult(Result result) {

        Log.d(LOG_TAG, result.getText());
        Log.d(LOG_TAG, result.getBarcodeFormat().toString());

        try {

            Uri uri = Uri.parse(result.getText());
            String query = uri.getQuery();
            String fragment = uri.getEncodedFragment();

            String titleId = extract(query, "titleId");

            // failed to get title id, deny
            if (titleId.equalsIgnoreCase("")) {
                Intent intent = new Intent();
                intent.putExtra("returnIntentData", getString(R.string.invalid_qr_code));
                setResult(RESULT_OK, intent);
                finish();
            }

            // ensure user has the book
            if (new BookAllModelDataManager(this).selectBookConfigById(Integer.parseInt(titleId)) == null) {
                Intent intent = new Intent();
                intent.putExtra("returnIntentData", getString(R.string.book_not_owned));
                setResult(RESULT_OK, intent);
                finish();
            } else {

                if (fragment != null) {

                    String pageId = extract(fragment, "page");
                    String seek = extract(fragment, "seek");

                    // Missing or non-digit values fall back to "0", so "page=abc" opens page 0
                    // instead of failing to parse.
                    pageId = isNumeric(pageId) ? pageId : "0";
                    seek = isNumeric(seek) ? seek : "0";

                    RetrievePreferences.saveLastBookViewed(this, Integer.parseInt(titleId));

                    Intent intent = new Intent(this, BookDetailPagingActivity.class);
                    intent.putExtra("bookId", Integer.parseInt(titleId));
                    intent.putExtra("pageId", Integer.parseInt(pageId));
                    // The seek value is scaled by 1000 before it is passed, so a scanned seek of
                    // 30 becomes 30000.
                    intent.putExtra("seek", Integer.parseInt(seek) * 1000);
                    intent.putExtra("libSearchOrQRCode", true);
                    startActivity(intent);
                    finish();
                } else {

                    // Without a fragment, only the book id is passed, with no page, seek or QR
                    // flag.
                    Intent intent = new Intent(this, BookDetailPagingActivity.class);
                    intent.putExtra("bookId", Integer.parseInt(titleId));
                    startActivity(intent);
                    finish();
                }
            }

        } catch (Throwable t) {

            Log.e(LOG_TAG, t.getMessage());

            // Any exception from parsing, the database lookup or Integer.parseInt ends here and
            // reports the scan as an invalid code.
            Intent intent = new Intent();
            intent.putExtra("returnIntentData", getString(R.string.invalid_qr_code));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // called from onCreate
    private void checkPermissions() {

        ArrayList<String> permissions = new ArrayList<>();

        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.CAMERA);

        // An empty list means both permissions are already held.
        if (permissions.size() > 0) {
            startActivityForResult(PermissionActivity.makeIntent(this, 0, permissions, R.string.permissions_message_camera, 0), RC_PERMISSIONS);
        } else {
            // initialize camera
            initializeScannerView();
        }
    }

    // called once the required permissions are granted
    private void initializeScannerView() {

        // start camera and parse qr code
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        cameraStarted = true;
    }

    private boolean isNumeric(String str) {

        if (str.equals("") || str == null) return false;

        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) return false;
        }

        return true;
    }

    private String extract(String target, String name) {

        try {

            // The page value is found by position and not by regex. It skips the name and one
            // separator character, then cuts at the next "?". For "page=7?seek=30" this gives "7".
            if (name.equalsIgnoreCase("page")) {
                int prefix = target.indexOf(name);
                target = target.substring(prefix + name.length() + 1);
                if (target.contains("?")) {
                    int suffix = target.indexOf("?");
                    target =  target.substring(0, suffix);
                }
            } else {
                // Takes the characters after "name=" up to the next "&". In "titleId=42&x=1" the
                // titleId is "42". When there is no match, the result is the empty string.
                Pattern p = Pattern.compile(name + "=([^&]+)");
                Matcher m = p.matcher(target);

                if (m.find()) {
                    target = m.group(1).toString();
                } else {
                    target = "";
                }
            }

        } catch (Throwable t) {

            Log.w(String.format("failed to extract parameter %s from %s", name, target), t);

            target = "";
        }

        return target;

    }

    /**
     * Adds the permission to the list only when it is not yet granted.
     */
    private void addPermission(List<String> permissionsList, String permission) {
        int hasPermission = ActivityCompat.checkSelfPermission(this, permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }
}
