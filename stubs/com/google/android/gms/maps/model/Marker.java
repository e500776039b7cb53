// Stand-in for Google Play services' map marker: an id unique on its map and the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String mId;
    private final MarkerOptions mOptions;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    // The plain map view draws no info window.
    public void showInfoWindow() {
    }
}
