/*
 * Shows a per-book settings screen with two features: pinning the book to the home screen as a
 * launcher shortcut, and a switch that turns location sharing on or off. The activity hosts one
 * fragment, created with the book id from its intent. In onCreate the fragment loads the book's
 * config and per-user state from local data managers; it binds views in onCreateView, and
 * setupView then decides whether the location row shows and what state the switch starts in.
 * Switch taps go through a permission screen and possibly the system location settings. Each
 * result returns to onActivityResult, which updates the switch, sends the choice to the server and
 * starts or stops LocationService.
 */
package com.solvoto.devel.activity.book;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.permission.LocationPermissionActivity;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.communication.library.PutPerUserBookInformation;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.user.BookUserStateModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.model.user.LocationApprovalTypeEnum;
import com.solvoto.devel.model.user.LocationSharingRequestReasonModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.LocationService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Book Settings page
 */

public class BookSettingsActivity extends AbstractActivity {
    private static final String LOG_TAG = BookSettingsActivity.class.getName();
    /**
     * Key used both for the activity's intent extra and for the fragment's argument bundle.
     */
    private static final String BOOK_ID = "BOOK_ID";


    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, BookSettingsActivity.class);
        intent.putExtra(BOOK_ID, bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // Runs only on first creation; after a recreation the fragment manager restores the
        // existing fragment, so adding another here would stack a second copy. A missing extra
        // gives book id 0.
        if (savedInstanceState == null) {
            BookTopicSettingsFragment bookTopicSettingsFragment = BookTopicSettingsFragment.newInstance(getIntent().getIntExtra(BOOK_ID, 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, bookTopicSettingsFragment)
                    .commit();
        }
    }

    private void setupToolbar() {
        showBackButton();
        setTitle(R.string.title_settings_title);
        // Toolbar colors come from the last viewed book stored in preferences, not from the
        // BOOK_ID extra.
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }


    /**
     * The view fields are filled by the ButterKnife bind in onCreateView and nulled in
     * onDestroyView, so they hold views only between those two calls.
     */
    public static class BookTopicSettingsFragment extends AbstractFragment {
        @BindView(R.id.scrollView)
        CustomNestedScrollBarView scrollView;
        @BindView(R.id.share_location_layout)
        LinearLayout shareLocationLayout;
        @BindView(R.id.location_switch)
        SwitchCompat locationSwitch;
        @BindView(R.id.home_arrow)
        ImageView homeArrowImage;

        private Unbinder unbinder;
        private BookConfigModel bookConfigModel;
        private BookUserStateModel bookUserStateModel;
        /**
         * True from a touch on the switch until the next checked change; it lets the change
         * listener tell a user toggle apart from the setChecked calls made in
         * updateLocationSwitch.
         */
        private boolean locationSwitchTouched;
        /**
         * Book id from the arguments; here it is used only as the book target of the launcher
         * shortcut intent.
         */
        private int bookId;
        /**
         * Strong reference to the icon target, since Picasso holds targets only weakly.
         */
        private Target shortcutTarget;

        /**
         * RC_PERMISSION tags the return from the permission screen, RC_LOCATION_SETTINGS the
         * return from the system location settings; onActivityResult branches on them.
         */
        private final int RC_PERMISSION = 10;
        private final int RC_LOCATION_SETTINGS = 11;

        public static BookTopicSettingsFragment newInstance(int bookId) {
            BookTopicSettingsFragment fragment = new BookTopicSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(BOOK_ID, bookId);
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments must have been set, as newInstance does; without them getArguments returns
            // null and this line throws.
            bookId = getArguments().getInt(BOOK_ID);
            // Both lookups key on the last viewed book from preferences, and either may return
            // null, leaving the matching model null; setupView and homeListener check for that.
            BookConfigHashModel bookConfigHashModel = new BookAllModelDataManager(getActivity()).selectBookConfigById(RetrievePreferences.getLastBookViewed(getActivity()));
            BookUserStateResponseHashModel bookUserStateResponseHashModel = new PerUserBookInformationDataManager(getActivity()).selectPerUserBookState(RetrievePreferences.getLastBookViewed(getActivity()));
            if (bookConfigHashModel != null) bookConfigModel = bookConfigHashModel.getData();
            if (bookUserStateResponseHashModel != null)
                bookUserStateModel = bookUserStateResponseHashModel.getData();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.title_settings_layout, container, false);
            // Binding must happen before setupView, which reads the bound fields.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Permission screen returned OK: if location services are on, sharing is enabled and
            // the service started, otherwise the system location settings open. Return from those
            // settings: the result code is ignored and only whether services are now on decides.
            // Anything else, including a cancelled permission screen, falls to the last branch and
            // turns sharing off.
            if (resultCode == Activity.RESULT_OK && requestCode == RC_PERMISSION) {
                if (AppUtils.isLocationServicesEnabled(getActivity())) {
                    updateLocationSwitch(true);
                    updateLocation(true);
                    getActivity().startService(LocationService.makeIntent(getActivity()));
                } else {
                    // The switch keeps whatever state the user left it in until this settings
                    // screen returns under RC_LOCATION_SETTINGS.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RC_LOCATION_SETTINGS);
                }
            } else if (requestCode == RC_LOCATION_SETTINGS) {
                if (AppUtils.isLocationServicesEnabled(getActivity())) {
                    updateLocationSwitch(true);
                    updateLocation(true);
                    getActivity().startService(LocationService.makeIntent(getActivity()));
                } else {
                    updateLocationSwitch(false);
                    updateLocation(false);
                }
            } else {
                updateLocationSwitch(false);
                updateLocation(false);
                getActivity().stopService(LocationService.makeIntent(getActivity()));
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Nulls the bound views and removes the home row click listener, pairing with the bind
            // in onCreateView.
            unbinder.unbind();
        }

        @OnClick(R.id.home_layout)
        public void homeListener() {
            // With no config or no rounded icon URL, the tap does nothing and shows no message.
            if (bookConfigModel == null || bookConfigModel.getRoundedIconUrl() == null)
                return;
            // The target is assigned to the field inside the into call, so the strong reference
            // exists before loading starts.
            Picasso.with(getActivity()).load(bookConfigModel.getRoundedIconUrl()).into(shortcutTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The icon is scaled to a fixed 128 by 128 pixels, with filtering on, before
                    // use in either shortcut path.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                    UserSession userSession = SessionManager.getInstance().getSession();
                    // Without a session no launch intent can be built, so the loaded bitmap is
                    // dropped.
                    if(userSession==null) return;
                    Intent shortCutIntent = LauncherActivity.makeIntent(getActivity(),userSession.getSessionId(),userSession.getSiteId(),bookId);
                    // Android 8.0 and later use ShortcutManager's pin request; older versions fall
                    // back to the launcher install broadcast. If the manager is null, nothing
                    // happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ShortcutManager shortcutManager = requireContext().getSystemService(ShortcutManager.class);
                        if (shortcutManager != null) {
                            if (shortcutManager.isRequestPinShortcutSupported()) {
                                // The short title serves as both shortcut id and label.
                                ShortcutInfo pinShortcutInfo =
                                        new ShortcutInfo.Builder(requireContext(), bookConfigModel.getShortTitle())
                                                .setIcon(Icon.createWithBitmap(resizedBitmap))
                                                .setShortLabel(bookConfigModel.getShortTitle())
                                                .setIntent(shortCutIntent)
                                                .build();
                                // The system delivers this result intent through the broadcast
                                // PendingIntent once the pin is accepted; request code 0 and no
                                // flags are used.
                                Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                                PendingIntent successCallback = PendingIntent.getBroadcast(requireContext(), 0,
                                        pinnedShortcutCallbackIntent, 0);
                                shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
                            } else {
                                // The launcher cannot pin, so a snackbar says so and no shortcut
                                // is requested.
                                UiUtils.showSnackbar(requireActivity(), getString(R.string.title_settings_pinning_not_supported));
                            }
                        }
                    } else {
                        Intent addShortCutIntent = new Intent();
                        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
                        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bookConfigModel.getTitle());
                        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resizedBitmap);
                        // Extra asking the launcher not to add a second copy of an existing
                        // shortcut.
                        addShortCutIntent.putExtra("duplicate", false);
                        addShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        requireActivity().getApplicationContext().sendBroadcast(addShortCutIntent);
                        // The toast appears right after the broadcast is sent, without any
                        // confirmation from the launcher.
                        Toast.makeText(getContext(), R.string.title_settings_home_pinned_message, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

        private void setupView() {
            // The scroll bar and the arrow take the book color from the host activity. This runs
            // before the early return, so it applies even when the location row is hidden.
            scrollView.setScrollBarColor(activity.getBookColor());
            homeArrowImage.setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The location row is hidden unless the book config has a location request config;
            // everything below relies on both being non-null.
            if (bookConfigModel == null || bookConfigModel.getUserLocationRequestConfig() == null) {
                shareLocationLayout.setVisibility(View.GONE);
                return;
            }

            shareLocationLayout.setVisibility(View.VISIBLE);
            locationSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    locationSwitchTouched = true;
                    // Returning false leaves the event to the switch, so it still toggles as
                    // usual.
                    return false;
                }
            });
            locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (locationSwitchTouched) {
                        if (isChecked) {
                            // Turning on first goes to the permission screen; colors, checked
                            // state, the server update and the service are settled when
                            // onActivityResult receives the answer. The value 99 travels in the
                            // intent, while the fragment's own request code is RC_PERMISSION.
                            checkLocationPermission(getActivity(), 99);
                        } else {
                            updateLocationSwitch(false);
                            updateLocation(false);
                            getActivity().stopService(LocationService.makeIntent(getActivity()));
                        }
                        // Reset after each handled change, so later setChecked calls from code are
                        // ignored.
                        locationSwitchTouched = false;
                    }
                }
            });
            // The switch starts on only when the book requests location and the stored per-user
            // state is APPROVED for Android; a missing user state means off.
            if (!bookConfigModel.getUserLocationRequestConfig().isUserLocationRequested() || bookUserStateModel == null ||
                    bookUserStateModel.getUserLocationSharingStatus().getUserLocationApprovalAndroid() != LocationApprovalTypeEnum.APPROVED.getId()) {
                updateLocationSwitch(false);
            } else {
                updateLocationSwitch(true);
            }
        }

        /**
         * When on, the track and thumb take the book's colors; when off, they take gray resources.
         * The checked state is then set; because locationSwitchTouched is false here, the change
         * listener ignores it.
         */
        private void updateLocationSwitch(boolean enable) {
            if (enable) {
                locationSwitch.getTrackDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                locationSwitch.getThumbDrawable().setColorFilter(activity.getBookColorDarkTint(), PorterDuff.Mode.SRC_IN);
                locationSwitch.setChecked(true);
            } else {
                locationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                locationSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                locationSwitch.setChecked(false);
            }
        }


        private void updateLocation(boolean locationEnable) {
            // Sends session id, user id, the last viewed book from preferences and the enable flag
            // to the server; the response does not change the screen.
            PutPerUserBookInformation putPerUserBookInformation = new PutPerUserBookInformation();
            putPerUserBookInformation.setSessionId(AppUtils.getSessionId());
            putPerUserBookInformation.setUserId(AppUtils.getSessionUserId());
            putPerUserBookInformation.setBookId(RetrievePreferences.getLastBookViewed(getActivity()));
            putPerUserBookInformation.setEnableLocationTracking(locationEnable);
            V3LibraryService.getInstance(getContext()).putPerUserBookInformation(putPerUserBookInformation, new V3LibraryService.PutUserBookInformationListener() {
                @Override
                public void onSucceeded(BookUserStateResponseHashModel payload) {

                }

                @Override
                public void onError() {

                }
            });
        }

        /**
         * The list holds fine location only when it is not yet granted, so it can be empty; the
         * permission screen starts either way and answers under RC_PERMISSION.
         */
        private void checkLocationPermission(Activity activity, int requestCode) {
            ArrayList<String> permissions = new ArrayList<>();
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            String message = buildPermissionMessageString();
            Intent intent = LocationPermissionActivity.makeIntent(activity, permissions, message, requestCode);
            startActivityForResult(intent, RC_PERMISSION);
        }

        private void addPermission(List<String> permissionsList, String permission) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        /**
         * Builds the explanation as HTML: the base location message, then, if the book lists
         * reasons, a heading and one entry per reason, with two line breaks after each part.
         * Example: two reasons, one with an empty downside, give the base text, the heading and a
         * single entry.
         */
        private String buildPermissionMessageString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.permissions_message_location));

            // Reached only through the switch listener, which setupView installs after confirming
            // that bookConfigModel and its request config are non-null.
            List<LocationSharingRequestReasonModel> locationSharingRequestReasonModelList =
                    bookConfigModel.getUserLocationRequestConfig().getUserLocationRequestReasons();

            if (locationSharingRequestReasonModelList != null && locationSharingRequestReasonModelList.size() > 0) {
                stringBuilder.append("<br /><br />");
                stringBuilder.append(getString(R.string.permissions_message_location_reasons));
                stringBuilder.append("<br /><br />");
                for (LocationSharingRequestReasonModel loc : locationSharingRequestReasonModelList) {
                    // A reason is listed only when both its viewer text and its downside are
                    // non-empty; the downside is inserted in lower case.
                    if (!TextUtils.isEmpty(loc.getUserLocationSharingReasonModel().getViewerText())
                            && !TextUtils.isEmpty(loc.getUserLocationSharingReasonModel().getViewerDownside())
                            ) {
                        stringBuilder.append("&#8226&#032;");
                        stringBuilder.append(getString(R.string.permissions_message_location_reason,
                                loc.getUserLocationSharingReasonModel().getViewerText(),
                                loc.getUserLocationSharingReasonModel().getViewerDownside().toLowerCase()));
                        stringBuilder.append("<br /><br />");
                    }
                }
            }
            return stringBuilder.toString();
        }
    }
}
