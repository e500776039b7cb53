// Stand-in for Google Play services' (legacy Places API) place picker result reader. No picker is
// started here; a result Intent carries the place as the extras "place_name" (String),
// "place_latitude" and "place_longitude" (double).
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {

    private PlacePicker() {
    }

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra("place_name"),
                new LatLng(data.getDoubleExtra("place_latitude", 0), data.getDoubleExtra("place_longitude", 0)));
    }
}
