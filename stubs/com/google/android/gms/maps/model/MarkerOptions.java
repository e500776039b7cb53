// Stand-in for Google Play services' marker description (position, title, snippet, icon).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    // Every marker the app adds is visible.
    public MarkerOptions visible(boolean visible) {
        return this;
    }
}
