/*
 * Lets the user pick a map location for a book, or shows an already saved one, and in pick mode
 * hands the chosen coordinates back to the caller as the activity result. The activity builds one
 * TagLocationFragment from its intent extras and adds a save action that reads the fragment's
 * current location. The fragment first secures location permission and location services. It then
 * connects a GoogleApiClient, asks for the map once connected, and only then wires map listeners
 * and places the camera. mLastKnownLocation is the shared selection: map taps, camera moves and
 * place search write it, while the save action, the search filters and address lookup read it.
 */
package com.solvoto.devel.activity.tags;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.contract.SearchFilterFragmentListener;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TagLocationActivity extends AbstractActivity {

    public static final String LOG_TAG = TagLocationActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // A new fragment is built only on a fresh start; after recreation the fragment manager
        // brings back the one already in the container.
        if (savedInstanceState == null) {
            // Missing extras default to 0, so an intent from the one-argument makeIntent gives
            // latitude 0 and the fragment opens in pick mode. Search is always off from this
            // activity, which hides the search row.
            TagLocationFragment tagLocationFragment = TagLocationFragment.newInstance(
                getIntent().getIntExtra("bookId", 0),
                getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0),
                false);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, tagLocationFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final TagLocationFragment fragment = (TagLocationFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        // The save item is added only in pick mode; when a saved location is being viewed, no save
        // action appears.
        if (!fragment.isViewLocationMode()) {

            getMenuInflater().inflate(R.menu.cab_save, menu);

            MenuItem item = menu.findItem(R.id.save);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    // If the fragment has no location yet, the tap does nothing and the activity
                    // stays open.
                    if (fragment.getLastKnownLocation() != null) {
                        Double latitude = fragment.getLastKnownLocation().getLatitude();
                        Double longitude = fragment.getLastKnownLocation().getLongitude();

                        // Rounds to six decimals, so -33.8523341 becomes "-33.852334"; the decimal
                        // separator follows the default locale.
                        DecimalFormat df = new DecimalFormat("##.000000");

                        String latitudeText = df.format(latitude);
                        String longitudeText = df.format(longitude);

                        Intent returnIntent = new Intent();
                        // The coordinates go back as strings, not doubles, so the caller must read
                        // them with getStringExtra.
                        returnIntent.putExtra("latitude", latitudeText);
                        returnIntent.putExtra("longitude", longitudeText);

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }

                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // sees it.
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {

        int bookId = getIntent().getIntExtra("bookId", 0);

        // The title checks only whether a latitude extra exists, while the fragment's mode tests
        // the latitude's value against 0.
        if (getIntent().hasExtra("latitude")) {
            setTitle(getString(R.string.tags_location_view));
        } else {
            setTitle(getString(R.string.tags_location_title));
        }

        showBackButton();

        setColorsForBook(bookId);
    }

    /**
     * Carries no coordinates, so the fragment opens in pick mode and the toolbar shows the picking
     * title.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, TagLocationActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    /**
     * Carries coordinates for viewing. A latitude of exactly 0 still opens pick mode, because the
     * fragment tests the value rather than its presence.
     */
    public static Intent makeIntent(Context context, int bookId, double latitude, double longitude) {
        Intent intent = new Intent(context, TagLocationActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        return intent;
    }

    public static class TagLocationFragment extends AbstractFragment
            implements OnMapReadyCallback,
            PlaceSelectionListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,
            SearchFilterFragmentListener {

        @BindView(R.id.search_layout)
        LinearLayout searchLayout;
        @BindView(R.id.search_location)
        AppCompatCheckBox searchLocationCheckBox;
        @BindView(R.id.selected_location_layout)
        LinearLayout selectedLocationLayout;

        /**
         * Set by the bind in onCreateView and released in onDestroyView.
         */
        private Unbinder unbinder;

        private GoogleApiClient mGoogleApiClient;
        private GoogleMap mMap;
        private CameraPosition mCameraPosition;
        /**
         * Set from the permission check in setupView, and set to true when PermissionActivity
         * returns RESULT_OK. It gates both processPermissions and updateLocationUI.
         */
        private boolean mLocationPermissionGranted;
        /**
         * When true, map taps and camera moves are not wired, and the location comes from the
         * fragment's arguments.
         */
        private boolean viewLocationMode;
        /**
         * May be null until some source fills it: the arguments, saved state, the fused provider,
         * the saved camera target or the default point.
         */
        private Location mLastKnownLocation;
        private int bookId;
        /**
         * Only decides whether the search row is shown.
         */
        private boolean enableSearch;

        // A default location (Sydney, Australia) and default zoom to use when location permission is not granted.
        private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
        private static final String KEY_CAMERA_POSITION = "camera_position";
        private static final String KEY_LOCATION = "location";
        private static final int DEFAULT_ZOOM = 15;

        /**
         * Request codes that let onActivityResult tell the permission screen's answer apart from a
         * return from the system location settings.
         */
        private static final int RC_LOCATION = 50;
        private static final int RC_LOCATION_SETTINGS = 51;

        public TagLocationFragment() {
        }

        /**
         * Arguments survive fragment recreation. onCreate reads bookId and enableSearch back, and
         * setupView and isViewLocationMode read the coordinates.
         */
        public static TagLocationFragment newInstance(int bookId, double latitude, double longitude, boolean enableSearch) {
            TagLocationFragment fragment = new TagLocationFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putDouble("latitude", latitude);
            args.putDouble("longitude", longitude);
            args.putBoolean("enableSearch", enableSearch);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            enableSearch = getArguments().getBoolean("enableSearch");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            LogUtils.d(LOG_TAG, "onCreateView called");

            // Inflated without attaching, because the fragment manager attaches the returned view
            // itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.location_map_layout, container, false);

            // Binding must come before setupView, which uses all three bound views.
            unbinder = ButterKnife.bind(this, view);

            // Restored before setupView, so getDeviceLocation can reuse the camera position. In
            // view mode, setupView then replaces the location with the argument coordinates.
            if (savedInstanceState != null) {
                mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
                mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
            }

            setupView();

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);

            // A permission result other than RESULT_OK, or a return from the settings screen with
            // location services still off, closes the host activity.
            if (requestCode == RC_LOCATION) {
                if (resultCode == Activity.RESULT_OK) {
                    // PermissionActivity reported success, so the flag is set without rechecking,
                    // and processPermissions moves on to checking location services.
                    mLocationPermissionGranted = true;
                    processPermissions();
                } else {
                    getActivity().finish();
                }
            } else if (requestCode == RC_LOCATION_SETTINGS) {
                if (AppUtils.isLocationServicesEnabled(getActivity())) {
                    // Location services are now on, so continue the setup.
                    processPermissions();
                } else {
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            if (mMap != null) {
                outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
                outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
                super.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the bound views. The binding throws on a second unbind, so this must pair
            // with the single bind in onCreateView.
            unbinder.unbind();
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // The map is requested only after the client connects, so onMapReady can read the
            // fused last location from a connected client. If the map fragment is not found, setup
            // goes no further.
            SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtils.d(LOG_TAG, "Play services connection suspended");
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Only shows a dialog and logs the error code; nothing here retries the connection.
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.error_play_services_unavailable)
                    .positiveText(android.R.string.ok)
                    .show();
            LogUtils.d(LOG_TAG, "Play services connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        }

        @Override
        public void onPlaceSelected(Place place) {
            // Updates the shared location in place, centres the map on the place, and then
            // rewrites the search text from the geocoded address.
            mLastKnownLocation.setLatitude(place.getLatLng().latitude);
            mLastKnownLocation.setLongitude(place.getLatLng().longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), DEFAULT_ZOOM));
            resolveAddress();
        }

        @Override
        public void onError(Status status) {
            // A failed search leaves the current selection unchanged.
            LogUtils.d(LOG_TAG, "onError: Status = " + status.toString());
            Toast.makeText(getActivity(), "Place selection failed: " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
        }

        /**
         * Manipulates the map once available.
         * This callback is triggered when the map is ready to be used.
         * Unless only viewing a location, map clicks and camera moves update the selected location.
         * If Google Play services is not installed on the device, the user will be prompted to install
         * it inside the SupportMapFragment. This method will only be triggered once the user has
         * installed Google Play services and returned to the app.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {

            mMap = googleMap;

            if (!viewLocationMode) {

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap ticks the search checkbox, so getSelectedSearchFilters will
                        // include the tapped point.
                        searchLocationCheckBox.setChecked(true);
                        mLastKnownLocation.setLatitude(latLng.latitude);
                        mLastKnownLocation.setLongitude(latLng.longitude);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
                        resolveAddress();
                    }
                });

                mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Each time the camera comes to rest, the selection moves to the map
                        // centre and the address text is refreshed.
                        LatLng latLng = mMap.getCameraPosition().target;
                        mLastKnownLocation.setLatitude(latLng.latitude);
                        mLastKnownLocation.setLongitude(latLng.longitude);
                        resolveAddress();
                    }
                });
            }

            // Turn on the My Location layer and the related control on the map.
            updateLocationUI();

            // Set the position of the map.
            getDeviceLocation();
        }

        @Override
        public List<SearchFilterModel> getSelectedSearchFilters() {
            // Stays empty when the checkbox is unticked; otherwise exactly four filters are added,
            // in the order latitude, longitude, latitude distance, longitude distance.
            List<SearchFilterModel> filters = new ArrayList<>();

            if (searchLocationCheckBox.isChecked()) {

                SearchFilterModel latitudeModel = new SearchFilterModel();
                latitudeModel.setFilterTypeId(SearchFilterTypeEnum.LOCATION_LATITUDE.getId());
                latitudeModel.setFilterQuery(mLastKnownLocation.getLatitude());
                filters.add(latitudeModel);

                SearchFilterModel longitudeModel = new SearchFilterModel();
                longitudeModel.setFilterTypeId(SearchFilterTypeEnum.LOCATION_LONGITUDE.getId());
                longitudeModel.setFilterQuery(mLastKnownLocation.getLongitude());
                filters.add(longitudeModel);

                // The same radius is sent for both distance filters. For example, a view whose
                // shorter side spans 3000 m gives 0.93 for each.
                double dist = calculateVisibleRadius();

                SearchFilterModel latDistModel = new SearchFilterModel();
                latDistModel.setFilterTypeId(SearchFilterTypeEnum.LOCATION_DISTANCE_LAT.getId());
                latDistModel.setFilterQuery(dist);
                filters.add(latDistModel);

                SearchFilterModel lonDistModel = new SearchFilterModel();
                lonDistModel.setFilterTypeId(SearchFilterTypeEnum.LOCATION_DISTANCE_LON.getId());
                lonDistModel.setFilterQuery(dist);
                filters.add(lonDistModel);
            }

            return filters;
        }

        private void setupView() {

            // A non-zero latitude argument selects view mode. The location object is created here
            // because onMapReady's view branch reads it.
            if (isViewLocationMode()) {
                viewLocationMode = true;
                mLastKnownLocation = new Location("");
                mLastKnownLocation.setLatitude(getArguments().getDouble("latitude", 0));
                mLastKnownLocation.setLongitude(getArguments().getDouble("longitude", 0));
            } else {
                viewLocationMode = false;
            }

            if (enableSearch) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
            }

            // The checkbox tint and the selected-location bar take the book colours from the host
            // activity.
            CompoundButtonCompat.setButtonTintList(
                searchLocationCheckBox,
                ColorHelper.getColorStateList(
                    activity.getBookColor(),
                    activity.getBookColorDarkTint()));

            selectedLocationLayout.setBackgroundColor(activity.getBookColor());

            // Retrieve the PlaceAutocompleteFragment.
            SupportPlaceAutocompleteFragment autocompleteFragment = (SupportPlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
            // The autocomplete fragment's own input field is found by its id and restyled
            // directly.
            EditText searchInputText = (EditText) autocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input);
            searchInputText.setTextSize(14);
            searchInputText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
            autocompleteFragment.setOnPlaceSelectedListener(this);

            // The flag must be set before processPermissions, which branches on it.
            setLocationPermissions();
            processPermissions();
        }

        private void setLocationPermissions() {
            List<String> permissions = new ArrayList<>();
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            // The list gains ACCESS_FINE_LOCATION only when that permission is missing, so an
            // empty list means it is granted.
            mLocationPermissionGranted = permissions.size() <= 0;
        }

        private void addPermission(List<String> requiredPermissions, String requiredPermission) {
            if (ActivityCompat.checkSelfPermission(getActivity(), requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(requiredPermission);
            }
        }

        private void processPermissions() {
            if (mLocationPermissionGranted) {
                if (AppUtils.isLocationServicesEnabled(getActivity())) {
                    initializeGoogleApiClient();
                } else {
                    // With location services off, the system settings screen opens.
                    // onActivityResult checks the services again under RC_LOCATION_SETTINGS and
                    // either resumes or closes the activity.
                    Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settings, RC_LOCATION_SETTINGS);
                }
            } else {
                ArrayList<String> permissions = new ArrayList<>();
                addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
                // Passes only the still-missing permission to PermissionActivity; its answer comes
                // back to onActivityResult under RC_LOCATION.
                startActivityForResult(PermissionActivity.makeIntent(getActivity(), bookId, permissions, R.string.permissions_message_location, RC_LOCATION), RC_LOCATION);
            }
        }

        private void initializeGoogleApiClient() {

            // enableAutoManage ties the client to the host activity's lifecycle and routes
            // failures to onConnectionFailed. onConnected then starts the map request.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity() /* FragmentActivity */, this /* OnConnectionFailedListener */)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            mGoogleApiClient.connect();
        }

        /**
         * Updates the map's UI settings based on whether the user has granted location permission.
         */
        @SuppressWarnings("ResourceType")
        private void updateLocationUI() {
            // In pick mode, the fused last location replaces any restored one and may be null if
            // the provider has none. In that case resolveAddress only logs, and getDeviceLocation
            // picks a fallback. In view mode, the camera goes straight to the argument
            // coordinates.
            if (mLocationPermissionGranted) {

                if (!viewLocationMode) {
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mLastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                } else {
                    LatLng latLng = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
                }

                resolveAddress();
            } else {
                // Without permission the selection is cleared, so getDeviceLocation falls back to
                // the saved camera target or the default point.
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLastKnownLocation = null;
            }
        }

        /**
         * Positions the map's camera at the saved camera position, the last known location,
         * or the default location.
         */
        private void getDeviceLocation() {
            // Precedence runs from the saved camera position, to the current location, to the
            // default point. After a rotation, for example, the restored camera wins even if a
            // location is set.
            if (mCameraPosition != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                // A restored camera without a location still yields a selection at the camera
                // target, so later map callbacks have an object to update.
                if (mLastKnownLocation == null) {
                    mLastKnownLocation = new Location("");
                    mLastKnownLocation.setLatitude(mCameraPosition.target.latitude);
                    mLastKnownLocation.setLongitude(mCameraPosition.target.longitude);
                }
            } else if (mLastKnownLocation != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mLastKnownLocation.getLatitude(),
                                mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                resolveAddress();
            } else {
                LogUtils.d(LOG_TAG, "Current location is null. Using defaults");
                // Keep a location object so map clicks and camera moves can update it.
                mLastKnownLocation = new Location("");
                mLastKnownLocation.setLatitude(mDefaultLocation.latitude);
                mLastKnownLocation.setLongitude(mDefaultLocation.longitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
                // At the default point the my-location button is turned off as well.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }

        private void resolveAddress() {

            // Reverse-geocodes the current selection into at most one address and writes it into
            // the autocomplete input.
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {

                List<Address> addresses = geocoder.getFromLocation(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude(), 1);

                // An empty result throws at get(0), and a null location throws earlier. Both land
                // in the catch, which only logs and leaves the search text as it was.
                int addrLines = addresses.get(0).getMaxAddressLineIndex();

                StringBuilder addressStr = new StringBuilder();

                if (addrLines > 0) {
                    int i = 0;

                    while (i <= addrLines) {
                        addressStr.append(addresses.get(0).getAddressLine(i));
                        if (++i <= addrLines) {
                            addressStr.append("\n");
                        }
                    }
                } else {
                    addressStr.append(addresses.get(0).getAddressLine(0));
                }

                SupportPlaceAutocompleteFragment autocompleteFragment = (SupportPlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

                EditText searchInputText = (EditText) autocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                searchInputText.setText(addressStr.toString());

            } catch (Exception e) {
                LogUtils.d(LOG_TAG, e.getMessage());
            }
        }

        /**
         * Returns, in miles rounded to two decimals, half the shorter side of the visible map,
         * giving a search radius that fits the current view.
         */
        private double calculateVisibleRadius() {

            final double METERS_TO_MILES = 0.000621371;

            VisibleRegion region = mMap.getProjection().getVisibleRegion();

            float [] result1 = new float[1];
            float [] result2 = new float[1];

            LatLng right = region.farRight;
            LatLng left = region.farLeft;
            LatLng nearRight = region.nearRight;
            LatLng nearLeft = region.nearLeft;

            // result1 spans the view across its middle, from the left edge to the right edge.
            // result2 runs down the middle, from the far edge to the near edge.
            Location.distanceBetween(((left.latitude+ nearLeft.latitude)/2), left.longitude, (right.latitude+nearRight.latitude)/2, right.longitude, result1);
            Location.distanceBetween(right.latitude, (right.longitude+left.longitude)/2, nearRight.latitude, (nearRight.longitude+nearLeft.longitude)/2, result2);

            // Using the shorter side keeps the radius circle inside the view. For a 3000 m by 5000
            // m view, the radius is 1500 m, which is about 0.932 miles.
            float shortestDiameter = (result1[0] < result2[0] ? result1[0] : result2[0]);

            double radius = shortestDiameter / 2;

            // US symbols keep "." as the separator so parseDouble can read the text. Continuing
            // the example, 0.932 is formatted as "0.93" and returned as 0.93.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

            return Double.parseDouble(df.format(radius * METERS_TO_MILES));
        }

        private boolean isViewLocationMode() {
            // getDouble returns 0 when the key is absent, and an exact latitude of 0 is treated
            // the same way, as pick mode.
            return getArguments().getDouble("latitude") != 0;
        }

        /**
         * Read by the activity's save action, which the nested-class access rules allow despite
         * the private modifier.
         */
        private Location getLastKnownLocation() {
            return mLastKnownLocation;
        }
    }
}
