package com.jaldaren.r485.mapsr485companion2;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's geocoding service for every test (robolectric.properties): Robolectric's
 * ShadowGeocoder keeps its answers per Geocoder object (the app makes a new one for every lookup)
 * and on SDK 33+ leaves the synchronous getFromLocationName(String, int) waiting 15 s for the absent
 * platform service. A lookup finds those of {@link #places} whose feature name and the query
 * contain one another, at most maxResults of them; reverse lookups find nothing. A test that sets
 * places empties them again when it ends. While a test holds {@link #hold}, a lookup waits for its
 * release (10 s at most), as on a slow network.
 */
@Implements(Geocoder.class)
public class ForwardGeocoderShadow {

    static List<Address> places = new ArrayList<>();
    static volatile CountDownLatch hold;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws InterruptedException {
        CountDownLatch latch = hold;
        if (latch != null) latch.await(10, TimeUnit.SECONDS);
        List<Address> found = new ArrayList<>();
        String query = locationName.toLowerCase();
        for (Address place : places) {
            String name = place.getFeatureName().toLowerCase();
            if (found.size() < maxResults && (name.contains(query) || query.contains(name))) found.add(place);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>();
    }

    static Address place(String featureName, String line, double lat, double lon) {
        Address address = new Address(java.util.Locale.US);
        address.setFeatureName(featureName);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }
}
