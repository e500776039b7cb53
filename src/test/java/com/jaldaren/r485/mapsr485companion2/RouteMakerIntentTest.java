/*
 * Opens the route maker with intents built from gridIntentFor plus one extra and checks what each
 * extra produces. A shared place is searched and shown in the point dialog, a GPX file path is
 * drawn as a polyline, and a saved-route index loads that route. Results are read from private
 * fields by reflection and from view visibility. The first test also shows that an extra without
 * HANDLE_INTENT_CLASSIC is ignored.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.awaitDialogAfter;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.floats;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.open;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The route maker started with the extras MainActivity sends for shares, GPX files and saved routes. */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerIntentTest {

    /** The intent MainActivity sends for app 0 with this extra, HANDLE_INTENT_CLASSIC included. */
    private static Intent handled(String extra, String value) {
        // Without the HANDLE_INTENT_CLASSIC flag the extra is not acted on, as the second half of
        // the first test shows.
        return gridIntentFor(0).putExtra(extra, value).putExtra("HANDLE_INTENT_CLASSIC", true);
    }

    private static void assertPointDialogAt(MainActivityRouteMaker2 activity, double lat, double lon) {
        // The map view inside the dialog identifies the point dialog. The selected coordinates
        // must match, within 1e-9, those the search returns for that place.
        assertNotNull(awaitDialogAfter(null).findViewById(R.id.mapView));
        assertEquals(lat, (double) readField(activity, "m_SelectedLat"), 1e-9);
        assertEquals(lon, (double) readField(activity, "m_SelectedLon"), 1e-9);
    }

    @Test
    public void sharedPlacesAreSearchedOnlyWithHandleIntentClassic() {
        // A geo: share ("geo:0,0?q=Lyon" gives "Lyon") and a Google Maps share (the text before the link).
        assertPointDialogAt(open(handled(MainActivityRouteMaker2.GEO_INTENT_STR, "Lyon")), 45.764, 4.8357);
        // Clears the recorded dialogs, so the next awaitDialogAfter(null) cannot return the first
        // point dialog.
        ShadowDialog.reset();
        // Only "Nice", the text before the link, is searched, and its point is expected.
        assertPointDialogAt(open(handled(MainActivityRouteMaker2.GOOGLE_MAPS_URL, "Nice https://maps.app.goo.gl/abc")), 43.7102, 7.262);
        ShadowDialog.reset();

        // Without it the extra is not looked at: nothing is searched.
        MainActivityRouteMaker2 activity = open(gridIntentFor(0).putExtra(MainActivityRouteMaker2.GEO_INTENT_STR, "Lyon"));
        passDoubleTapGuard();
        // The search box stays empty, so the extra never reached the search.
        assertEquals("", ((TextView) activity.findViewById(R.id.txtSearchAddress)).getText().toString());
    }

    @Test
    public void gpxFileIntentDrawsTheTrackWithoutSendForWaypoints() throws Exception {
        // The GPX file is written to the app's cache directory, and its path is passed as a string
        // extra.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.gpx");
        Files.write(file.toPath(), ("<gpx><wpt lat=\"48.80\" lon=\"2.12\"/><wpt lat=\"48.81\" lon=\"2.13\"/></gpx>").getBytes(StandardCharsets.UTF_8));
        // App index 7 instead of 0. The visibility check below expects Send to stay hidden for
        // this file.
        MainActivityRouteMaker2 activity = open(gridIntentFor(7).putExtra(MainActivityRouteMaker2.GPX_FILE_INTENT, file.getPath())
                .putExtra("HANDLE_INTENT_CLASSIC", true));
        passDoubleTapGuard();

        // Waypoints stand in when the file has no track points.
        assertArrayEquals(new float[]{48.80f, 48.81f}, floats(readField(activity, "m_Lats_Polyline")), 0);
        // Undo, Save and Encode become visible while Send stays invisible; the order of the list
        // matches the order of the views read.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE), Arrays.asList(
                activity.findViewById(R.id.btnTrim).getVisibility(), activity.findViewById(R.id.btnSaveCurrent).getVisibility(),
                activity.findViewById(R.id.btnEncode).getVisibility(), activity.findViewById(R.id.btnSend).getVisibility()));
    }

    @Test
    public void savedRouteIndexIntentLoadsThatRoute() throws Exception {
        // The two entries are saved in order, so SAVED_ROUTE_IDX 1, counted from 0, selects
        // "Trip".
        saveRoute("Spot", "48.8566,2.3522>");
        // Route points are "lat,lon,instruction>" entries. The second string is the polyline, with
        // an empty instruction after each point.
        saveRoute("Trip", "48.8049,2.1204,Head north>48.81,2.1204,Turn right>48.81,2.13,:-)>", "48.8049,2.1204,>48.81,2.1204,>48.81,2.13,>");
        MainActivityRouteMaker2 activity = open(gridIntentFor(0).putExtra(MainActivityRouteMaker2.SAVED_ROUTE_IDX, 1)
                .putExtra("HANDLE_INTENT_CLASSIC", true));
        passDoubleTapGuard();

        // The turn latitudes and instructions come from the route file, and the polyline
        // longitudes come from the polyline file.
        assertArrayEquals(new float[]{48.8049f, 48.81f, 48.81f}, floats(readField(activity, "m_Lats")), 0);
        assertEquals(Arrays.asList("Head north", "Turn right", ":-)"), readField(activity, "m_InstructionsArray"));
        assertArrayEquals(new float[]{2.1204f, 2.1204f, 2.13f}, floats(readField(activity, "m_Lons_Polyline")), 0);
    }
}
