package com.jaldaren.r485.mapsr485companion2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.tapViewAt;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the map and place screens, shared by their tests. */
final class MapsSteps {

    private MapsSteps() {
    }

    /** A tap in the middle of the map fragment's view, offset by dx pixels to the right. */
    static void tapMap(FragmentActivity activity, int fragmentId, float dx) {
        View map = activity.getSupportFragmentManager().findFragmentById(fragmentId).getView();
        tapViewAt(map, map.getWidth() / 2f + dx, map.getHeight() / 2f);
    }

    static GoogleMap map(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }
}
