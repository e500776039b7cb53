// Stand-in for Google Play services' camera move factory. Zoom z shows 360 / (256 * 2^z) degrees per
// pixel, in both directions (the same linear projection as GoogleMap's taps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, Float.NaN, -1);
    }

    // Centres the bounds and takes the largest zoom at which they fit into width x height less the padding.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double degreesPerPixel = Math.max(lonSpan / Math.max(1, width - 2 * padding),
                latSpan / Math.max(1, height - 2 * padding));
        float zoom = (float) Math.min(GoogleMap.MAX_ZOOM, Math.log(360 / (256 * degreesPerPixel)) / Math.log(2));
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraUpdate(center, zoom, 0);
    }
}
