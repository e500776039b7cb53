// Stand-in for Google Play services' polyline description (points, colour, width): the plain map
// view draws no line, so the map only counts its polylines.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
