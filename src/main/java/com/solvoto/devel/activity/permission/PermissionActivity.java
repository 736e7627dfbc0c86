/*
 * Full-screen prompt that asks for a list of runtime permissions and returns RESULT_OK or
 * RESULT_CANCELED to its caller. onCreate reads the book id, permission list, message resource and
 * request type from the intent, colors the screen, and starts a repeating bounce on the shield
 * image. Grant requests only the permissions still missing; the system callback then settles the
 * result, and deny cancels at once. Every success result carries requestType under the key
 * "requestType", so the caller can tell requests apart.
 */
package com.solvoto.devel.activity.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AbstractActivity {

    // Intent tag for book id - if not a positive id, site colors will be used
    private static final String BOOK_ID = "BOOK_ID";
    // Intent tag for permissions array
    private static final String PERMISSIONS = "PERMISSIONS";
    // Intent tag for message string resource
    private static final String MESSAGE_RESOURCE = "MESSAGE_RESOURCE";

    private static final String REQUEST_TYPE = "REQUEST_TYPE";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not filter on it.
     */
    public static final int RC_PERMISSION = 50;

    public static Intent makeIntent(Context context, int bookId, ArrayList<String> permissions, int message, int requestType) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(PERMISSIONS, permissions);
        intent.putExtra(MESSAGE_RESOURCE, message);
        intent.putExtra(REQUEST_TYPE, requestType);
        return intent;
    }

    @BindView(R.id.permission_container)
    RelativeLayout containerLayout;

    @BindView(R.id.description_text)
    TextView descriptionText;

    @BindView(R.id.security_image)
    ImageView securityImage;

    @BindView(R.id.grant_button)
    Button grantButton;

    @BindView(R.id.deny_button)
    Button denyButton;

    private ArrayList<String> permissions;

    /**
     * Protected so subclasses can read the value that is echoed back in the result.
     */
    protected int requestType;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        int bookId = getIntent().getIntExtra(BOOK_ID, 0);
        // Zero, the default when BOOK_ID is absent, or any non-positive id selects site colors.
        if (bookId > 0) {
            setColorsForBook(bookId);
        } else {
            setColorsForSite();
        }
        securityImage.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_IN);
        containerLayout.setBackgroundColor(bookColor);

        // Both buttons get a ripple that goes from bookColor to a darker shade of it.
        grantButton.setBackground(UiUtils.getAdaptiveRippleDrawable(bookColor, UiUtils.darker(bookColor)));
        denyButton.setBackground(UiUtils.getAdaptiveRippleDrawable(bookColor, UiUtils.darker(bookColor)));

        permissions = getIntent().getStringArrayListExtra(PERMISSIONS);
        requestType = getIntent().getIntExtra(REQUEST_TYPE, 0);

        int messageResource = getIntent().getIntExtra(MESSAGE_RESOURCE, 0);
        // A resource id of 0 means none was given, and the layout's own text is kept.
        if (messageResource > 0) {
            descriptionText.setText(getString(messageResource));
        }

        handler = new Handler();
        // The first bounce is queued 500 ms after creation, and animateShieldRunnable keeps the
        // loop going from there.
        handler.postDelayed(animateShieldRunnable, 500L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // One denial cancels the whole request. An empty grantResults, from an interrupted
        // request, cancels it as well.
        if (grantResults.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        // Same success shape as onClickGrant: RESULT_OK with requestType in the extras.
        Intent intent = new Intent();
        intent.putExtra("requestType", requestType);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Runnable animateShieldRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run plays an 800 ms bounce after a 500 ms delay, then queues itself again 2 s
            // later, so the loop runs until onDestroy removes it.
            YoYo.with(Techniques.Bounce)
                    .duration(800)
                    .delay(500)
                    .interpolate(new AccelerateInterpolator())
                    .playOn(securityImage);
            handler.postDelayed(this, 2_000L);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove shield animation
        handler.removeCallbacks(animateShieldRunnable);
    }

    @OnClick(R.id.grant_button)
    public void onClickGrant() {
        // If everything is already granted, the result is returned at once. Otherwise the system
        // dialog is shown and onRequestPermissionsResult finishes the activity.
        if (checkPermissions()) {
            Intent intent = new Intent();
            intent.putExtra("requestType", requestType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected boolean checkPermissions() {
        // Example: for [A, B] with A already granted, only [B] is requested and false is returned.
        // An empty list of missing permissions returns true.
        List<String> permissions = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), RC_PERMISSION);
            return false;
        }
        return true;
    }

    @OnClick(R.id.deny_button)
    public void onClickDeny() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_permission);
    }
}
