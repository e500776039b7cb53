// Stand-in for Google Play services' fused location provider: it hands on to Android's LocationManager
// (last known location and updates of the GPS provider, delivered on the main looper), so a run sets
// the position through the LocationManager.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return client.getContext().getSystemService(LocationManager.class);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final int numUpdates = request.mNumUpdates;
        android.location.LocationListener forward = new android.location.LocationListener() {
            private int mCount;

            @Override
            public void onLocationChanged(Location location) {
                if (++mCount == numUpdates) removeLocationUpdates(client, listener);
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, forward);
        // The GPS provider's minimum time is the request's fastest interval, with a zero distance
        // threshold, whereas Play services paces updates by the request's interval and priority.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mFastestInterval, 0, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = mListeners.remove(listener);
        if (forward != null) locationManager(client).removeUpdates(forward);
    }
}
