// Stand-in for Google Play services' Api (not served, or needing Play services on a device): names an API a client
// is built with.
package com.google.android.gms.common.api;

public final class Api {
}
