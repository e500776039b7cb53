package com.jaldaren.r485.mapsr485companion2;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android geocoding service for Geocoder.getFromLocationName(String, int): Robolectric's
 * ShadowGeocoder keeps its answers per Geocoder object (the app makes a new one for every lookup)
 * and on SDK 33+ leaves this synchronous call to the absent platform service, which fails. Every
 * lookup finds {@link #places}, at most maxResults of them. Use with @Config(shadows = ...).
 */
@Implements(Geocoder.class)
public class ForwardGeocoderShadow {

    static List<Address> places = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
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
