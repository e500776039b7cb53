// Stand-in for Google Play services' map controller (Play services is a host program that cannot run here).
// It keeps markers, polylines, camera, map type and listeners. Its MapView shows a plain view; a tap at
// (x, y) becomes a LatLng by a linear projection around the camera target:
//   lon = target.longitude + (x - width / 2) * d,  lat = target.latitude - (y - height / 2) * d,
//   d = 360 / (256 * 2^zoom) degrees per pixel.
// A tap within MARKER_RADIUS pixels of a marker goes to the marker listener instead of the click listener.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    static final float MAX_ZOOM = 21;
    private static final float MARKER_RADIUS = 24;

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private int mMapType = MAP_TYPE_NORMAL;
    private int mNextMarkerId;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    // The plain view draws no location dot.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    // The plain view has nothing to load, so the callback follows at once (posted).
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null) mTarget = update.mTarget;
        if (!Float.isNaN(update.mZoom)) mZoom = update.mZoom;
        mZoom = Math.max(0, Math.min(MAX_ZOOM, mZoom + update.mZoomBy));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, mZoom));
    }

    void onTap(float x, float y) {
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            double d = degreesPerPixel();
            double mx = mView.getWidth() / 2.0 + (marker.getPosition().longitude - mTarget.longitude) / d;
            double my = mView.getHeight() / 2.0 - (marker.getPosition().latitude - mTarget.latitude) / d;
            if (Math.hypot(mx - x, my - y) <= MARKER_RADIUS) {
                // Unless the listener consumes the tap, the camera centres on the marker.
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    mTarget = marker.getPosition();
                }
                return;
            }
        }
        if (mOnMapClickListener != null) mOnMapClickListener.onMapClick(toLatLng(x, y));
    }

    void onLongPress(float x, float y) {
        if (mOnMapLongClickListener != null) mOnMapLongClickListener.onMapLongClick(toLatLng(x, y));
    }

    private LatLng toLatLng(float x, float y) {
        double d = degreesPerPixel();
        return new LatLng(mTarget.latitude - (y - mView.getHeight() / 2.0) * d,
                mTarget.longitude + (x - mView.getWidth() / 2.0) * d);
    }
}
