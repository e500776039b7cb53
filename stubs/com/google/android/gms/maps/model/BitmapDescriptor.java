// Stand-in for Google Play services' marker image: here only the hue of a default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }
}
