// Stand-in for Google Play services' marker image: the plain map view draws no marker, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
