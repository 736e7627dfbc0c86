// Stand-in for Google Play services' Places (not served): names the places API a client is built with.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {

    public static final Api GEO_DATA_API = new Api();
}
