package com.jaldaren.r485.mapsr485companion2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.tapViewAt;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the map and place screens, shared by their tests. */
final class MapsSteps {

    private MapsSteps() {
    }

    /** A tap in the middle of the map fragment's view, offset by dx pixels to the right; returns the position tapped. */
    static LatLng tapMap(FragmentActivity activity, int fragmentId, int dx) {
        return tapMap(activity.getSupportFragmentManager().findFragmentById(fragmentId).getView(), dx, 0);
    }

    /**
     * Taps the map view dx, dy pixels from its centre and returns the position the map stand-in's
     * linear projection gives there (from the camera target and zoom at the time of the tap).
     */
    static LatLng tapMap(View mapView, int dx, int dy) {
        GoogleMap map = readField(mapView, "mMap");
        LatLng target = readField(map, "mTarget");
        double degPerPx = 360 / (256 * Math.pow(2, (float) readField(map, "mZoom")));
        tapViewAt(mapView, mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
        return new LatLng(target.latitude - dy * degPerPx, target.longitude + dx * degPerPx);
    }

    static GoogleMap map(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }
}
