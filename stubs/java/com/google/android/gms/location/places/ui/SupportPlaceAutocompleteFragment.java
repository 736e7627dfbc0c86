// Stand-in for Google Play services' SupportPlaceAutocompleteFragment (not served): a search box in a frame (a layout's
// fragment tag gives the fragment's view its own id); the text entered is looked up with android.location.Geocoder and
// the first match is the place chosen.
package com.google.android.gms.location.places.ui;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.solvoto.devel.R;

import java.io.IOException;
import java.util.List;

public class SupportPlaceAutocompleteFragment extends Fragment {

    /** CommonStatusCodes.ERROR */
    private static final int ERROR = 13;

    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText input = new EditText(inflater.getContext());
        // The library's own id, which the app's resources hold as they would after a merge.
        input.setId(R.id.place_autocomplete_search_input);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((view, actionId, event) -> {
            search(view.getText().toString());
            return true;
        });
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(input);
        return frame;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(String query) {
        if (listener == null) {
            return;
        }
        String message = "No place found";
        try {
            List<Address> addresses = new Geocoder(getContext()).getFromLocationName(query, 1);
            if (addresses != null && !addresses.isEmpty()) {
                LatLng latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                listener.onPlaceSelected(() -> latLng);
                return;
            }
        } catch (IOException e) {
            message = e.getMessage();
        }
        listener.onError(new Status(ERROR, message));
    }
}
