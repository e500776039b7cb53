// Stand-in for Google Play services' marker image factory: default markers in a given hue (degrees).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120;
    public static final float HUE_MAGENTA = 300;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
