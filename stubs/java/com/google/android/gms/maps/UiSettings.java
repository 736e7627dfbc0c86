// Stand-in for Google Play services' maps UiSettings (not served): the map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
