/*
 * Full-screen interstitial shown while a book opens. It reads the book id and the optional
 * feature, announcement and incoming-call extras, starts a book-data load only on a fresh start,
 * tints its spinner and text with the book color, then replaces itself with
 * BookDetailPagingActivity. When the book has the user-profile feature enabled, a profile request
 * goes out first, and both its success and its failure continue to that same hand-off. The
 * makeIntent overloads and onCreate share the extra keys, and loadBookDetailPagingActivity picks
 * the matching BookDetailPagingActivity.makeIntent overload from the values read back.
 */
package com.solvoto.devel.activity.loading;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.UserProfileRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

public class BookLoadingActivity extends AbstractActivity {
    private static final String LOG_TAG = BookLoadingActivity.class.getCanonicalName();

    /**
     * Any extra left out here is read back in onCreate with its default: bookFeatureId -1,
     * announcementId 0, notificationIsIncomingCall false. This overload therefore leads to the
     * plain bookId-only branch of loadBookDetailPagingActivity.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, BookLoadingActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    public static Intent makeIntent(Context context, int bookId, int selectedFeatureId) {
        Intent intent = new Intent(context, BookLoadingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookFeatureId", selectedFeatureId);
        return intent;
    }

    /**
     * The announcement is forwarded only when announcementId > 0 and selectedFeatureId > -1. Any
     * other pairing of values ends in the last branch of loadBookDetailPagingActivity.
     */
    public static Intent makeIntent(Context context, int bookId, int announcementId, int selectedFeatureId) {
        Intent intent = new Intent(context, BookLoadingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("announcementId", announcementId);
        intent.putExtra("bookFeatureId", selectedFeatureId);
        return intent;
    }

    /**
     * When isVideoCall is true, loadBookDetailPagingActivity always takes its last branch,
     * whatever the feature and announcement ids are.
     */
    public static Intent makeIntent(Context context, int bookId, int selectedFeatureId, boolean isVideoCall) {
        Intent intent = new Intent(context, BookLoadingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookFeatureId", selectedFeatureId);
        intent.putExtra("notificationIsIncomingCall", isVideoCall);
        return intent;
    }

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.loading_text)
    TextView loadingText;

    /**
     * These fields are copied from the launch intent in onCreate and are read again when the
     * hand-off intent is built.
     */
    private int bookId;
    private int selectedFeatureId;
    private int announcementId;
    private boolean isVideoCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        bookId = getIntent().getIntExtra("bookId", 0);
        selectedFeatureId = getIntent().getIntExtra("bookFeatureId", -1);
        announcementId = getIntent().getIntExtra("announcementId", 0);
        isVideoCall = getIntent().getBooleanExtra("notificationIsIncomingCall", false);
        // A recreated instance (non-null saved state) skips the load, so it does not start a
        // second fetch for the same book.
        if (savedInstanceState == null) {
            getBookAllData(bookId);
        }
        // Runs after the base onCreate, which relies on progressBar and loadingText already being
        // bound by setView.
        setupView();
    }

    @Override
    protected void onDestroy() {
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation on every finish, including the one in
        // loadBookDetailPagingActivity.
        overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }

    @Override
    protected void setView() {
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intermediate_book_loading_layout);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        // The BookAllModel argument is not read here; the branch depends only on whether the
        // USER_PROFILE feature is enabled for bookId.
        if (DatabaseService.isFeatureEnabled(this, bookId, BookFeatureTypeEnum.USER_PROFILE.getId())) {
            showUserDataProfileIfRequired(bookId);
        } else {
            loadBookDetailPagingActivity();
        }
    }

    private void setupView() {
        setColorsForBook(bookId);
        // setColorsForBook runs first, so bookColor belongs to this book. SRC_IN repaints the
        // spinner in that color and keeps its alpha shape.
        progressBar.getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        loadingText.setTextColor(bookColor);
    }

    private void loadBookDetailPagingActivity() {
        Intent intent;

        // Example: the ids (-1, 0, false) give the bookId-only intent, (3, 0, false) gives the
        // feature intent, and (3, 7, false) gives the announcement intent. Every other
        // combination, such as isVideoCall true, opens the call variant with true.
        if (selectedFeatureId == -1 && announcementId == 0 && !isVideoCall) {
            intent = BookDetailPagingActivity.makeIntent(this, bookId);
        } else if (selectedFeatureId > -1 && announcementId == 0 && !isVideoCall) {
            intent = BookDetailPagingActivity.makeIntent(this, bookId, selectedFeatureId);
        } else if (selectedFeatureId > -1 && announcementId > 0 && !isVideoCall) {
            intent = BookDetailPagingActivity.makeIntent(this, bookId, announcementId, selectedFeatureId);
        } else {
            intent = BookDetailPagingActivity.makeIntent(this, bookId, selectedFeatureId, true);
        }

        startActivity(intent);
        // Finishing right after startActivity takes the loading screen out of the back stack, so
        // Back does not return to it.
        finish();
    }

    private void showUserDataProfileIfRequired(int bookId) {
        // A locally stored config hash is attached when one exists; without one, the request goes
        // out with only the book id and session id.
        BookUserProfileConfigResponseHashModel configHashModel = new BookAllModelDataManager(this).selectUserDataProfile(bookId);

        UserProfileRequest userProfileRequest = new UserProfileRequest();
        if (configHashModel != null) {
            userProfileRequest.setHash(configHashModel.getHash());
        }
        userProfileRequest.setBookId(bookId);
        userProfileRequest.setSessionId(AppUtils.getSessionId());

        // The returned configHashModel is not used here, and a failed request still opens the
        // book.
        V3BookService.getInstance(this).getUserProfile(userProfileRequest,
                new V3BookService.UserProfileListener() {
                    @Override
                    public void onUserProfile(BookUserProfileConfigResponseHashModel configHashModel) {
                        // The listener may run off the main thread, so the hand-off is posted to
                        // the UI thread before startActivity and finish are called.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadBookDetailPagingActivity();
                            }
                        });
                    }

                    @Override
                    public void onUserProfileFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadBookDetailPagingActivity();
                            }
                        });
                    }
                });
    }
}
