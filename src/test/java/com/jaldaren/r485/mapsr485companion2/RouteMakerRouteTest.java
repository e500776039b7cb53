/*
 * Drives route building on the map. tapMap at a pixel offset from the centre opens the point
 * dialog, and a dialog button picks how to go there. A fetched route arrives later in
 * m_RoutesInCurrentRoute, then the turn lists (m_Lats, m_Lons, m_InstructionsArray), the polyline
 * lists, the markers and the drawn polylines are checked. ROUTE_CALCULATION_MODE is a static
 * field, set to 2 for straight segments and reset after each test, while the provider is written
 * to shared preferences. Undo (btnTrim), Clear and Back are shown to take legs or points away.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.HERE_LAT;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.HERE_LON;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.click;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.floats;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.markers;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.open;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.polylines;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.press;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.tapMap;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped point, the route to it (openrouteservice, Google, straight segments), Undo, Clear and Back. */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerRouteTest {

    /**
     * The static field outlives a test in the same process. Without this reset, a test that sets 2
     * would make later tests draw straight segments instead of fetched routes.
     */
    @After
    public void resetMode() {
        MainActivityRouteMaker2.ROUTE_CALCULATION_MODE = 0;
    }

    /** Taps the map dx, dy pixels off centre, presses the point dialog's button and waits for the route. */
    private static LatLng route(MainActivityRouteMaker2 activity, int dx, int dy, int button) {
        // The route count is read before the click, so the wait ends only when this click adds a
        // route. Returns the tapped position so callers can compare it with the route's end.
        LatLng tapped = tapMap(activity, dx, dy);
        int before = TestSupport.<List<?>>readField(activity, "m_RoutesInCurrentRoute").size();
        click(ShadowDialog.getLatestDialog(), button);
        waitUntil(() -> TestSupport.<List<?>>readField(activity, "m_RoutesInCurrentRoute").size() > before);
        return tapped;
    }

    /** One of the app's coordinate lists. */
    private static float[] list(MainActivityRouteMaker2 activity, String name) {
        // Converts the field's list to a float[] so it can go to assertArrayEquals.
        return floats(readField(activity, name));
    }

    @Test
    public void carRouteFromTheDevicePositionThroughOpenrouteservice() {
        MainActivityRouteMaker2 activity = open(0);
        // A tap 150 px right of and 100 px above the centre; btnMapDialog_3 gives m_Mode_idx 0.
        LatLng end = route(activity, 150, -100, R.id.btnMapDialog_3);

        assertEquals(0, (int) readField(activity, "m_Mode_idx"));
        // The replacement's route cuts the great circle into 2 steps and an arrival.
        assertEquals(Arrays.asList("Head northeast", "Continue northeast", "Arrive at your destination", ":-)"), readField(activity, "m_InstructionsArray"));
        // Turn points and instructions run in parallel, and ":-)" is the last instruction. That
        // makes 4 turns, whose first is exactly the device position and whose last is the tap
        // within 1e-5.
        float[] turnLats = list(activity, "m_Lats"), turnLons = list(activity, "m_Lons");
        assertEquals(4, turnLats.length);
        assertEquals((float) HERE_LAT, turnLats[0], 0);
        assertEquals((float) HERE_LON, turnLons[0], 0);
        assertEquals(end.latitude, turnLats[3], 1e-5);
        assertEquals(end.longitude, turnLons[3], 1e-5);
        float[] line = list(activity, "m_Lats_Polyline");
        // The drawn line has 9 points. It starts at the device position and ends exactly on the
        // last turn point.
        assertEquals(9, line.length);
        assertEquals((float) HERE_LAT, line[0], 0);
        assertEquals(turnLats[3], line[8], 0);
        assertEquals(Arrays.asList("START", "FINISH 0.3 km = 0.2 mi"), markers(activity));
        assertEquals(1, polylines(activity));
        // The openrouteservice attribution is shown as a toast.
        assertTrue(ShadowToast.showedToast("\u00a9 powered by openrouteservice"));
        // Send is visible after a fetched route.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSend).getVisibility());
    }

    @Test
    public void walkRouteThroughGoogleDirectionsCannotBeSaved() {
        MainActivityRouteMaker2 activity = open(0);
        // Provider 1 as the Options screen stores it (the route maker resets it to 0 when it opens).
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(MainActivityRouteMaker2.SHARED_PREF_ROUTE_CALCULATION_PROVIDER, 1).commit();
        // btnMapDialog_2 sets m_Mode_idx to 1.
        LatLng end = route(activity, 150, -100, R.id.btnMapDialog_2);

        assertEquals(1, (int) readField(activity, "m_Mode_idx"));
        // Three instructions, so three turn points. The "|straight" suffix stays in the
        // instruction text.
        assertEquals(Arrays.asList("Head northeast", "Continue northeast|straight", ":-)"), readField(activity, "m_InstructionsArray"));
        float[] turnLats = list(activity, "m_Lats");
        assertEquals(3, turnLats.length);
        assertEquals((float) HERE_LAT, turnLats[0], 0);
        assertEquals(end.latitude, turnLats[2], 1e-5);
        // Google's steps bring their own polylines of 5 points each.
        assertEquals(10, list(activity, "m_Lats_Polyline").length);
        assertEquals(Arrays.asList("START", "FINISH 0.3 km = 0.2 mi"), markers(activity));
        assertTrue(ShadowToast.showedToast("Map data: local web-service replacement"));

        // The Save button refuses a Google route with an alert instead of opening the name dialog.
        press(activity, R.id.btnSaveCurrent);
        assertEquals("Routes calculated by Google cannot be saved. Please click 'OPTIONS' and change the provider.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clear forgets that Google made the route: a straight line drawn next can be saved ("Save as").
        press(activity, R.id.btnClear);
        // Set after Clear, so the next point dialog adds a straight segment without waiting for a
        // fetch.
        MainActivityRouteMaker2.ROUTE_CALCULATION_MODE = 2;
        tapMap(activity, 120, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_3);
        press(activity, R.id.btnSaveCurrent);
        // A custom title view means the "Save as" dialog opened rather than the refusal message.
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView());
    }

    @Test
    public void pointByPointModeAddsStraightSegmentsAndUndoThenClearTakeThemBack() {
        MainActivityRouteMaker2 activity = open(0);
        // Set after open, so it applies to the taps that follow.
        MainActivityRouteMaker2.ROUTE_CALCULATION_MODE = 2;   // as the Options screen sets it
        LatLng start = tapMap(activity, -100, 50);
        // The start becomes the tapped point instead of the device position.
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_B);   // Set as start
        LatLng first = tapMap(activity, 120, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_3);   // Car: a straight segment here
        Dialog pointDialog = ShadowDialog.getLatestDialog();
        // With a route started in this mode, each further tap adds a point. An unchanged latest
        // dialog proves no dialog opened.
        LatLng second = tapMap(activity, 0, -80);                     // further points need no dialog
        assertEquals(pointDialog, ShadowDialog.getLatestDialog());

        // The polyline is exactly the three tapped points, with no points in between.
        assertArrayEquals(new float[]{(float) start.latitude, (float) first.latitude, (float) second.latitude}, list(activity, "m_Lats_Polyline"), 0);
        assertArrayEquals(new float[]{(float) start.longitude, (float) first.longitude, (float) second.longitude}, list(activity, "m_Lons_Polyline"), 0);
        // Straight segments create no turn points.
        assertEquals(0, list(activity, "m_Lats").length);
        // The two segments add up to 0.4 km.
        assertEquals(Arrays.asList("START", "FINISH 0.4 km = 0.2 mi"), markers(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtSearchAddress).getVisibility());

        // Undo removes one point: 3 becomes 2.
        press(activity, R.id.btnTrim);   // Undo drops the last point
        assertEquals(2, list(activity, "m_Lats_Polyline").length);
        // Clear empties the polyline and the markers, shows the search box again and hides Undo.
        press(activity, R.id.btnClear);
        assertEquals(0, list(activity, "m_Lats_Polyline").length);
        assertEquals(Arrays.asList(), markers(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSearchAddress).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnTrim).getVisibility());
    }

    @Test
    public void addedLegIsDrawnAsOneRouteAndUndoThenBackTakeItBack() {
        MainActivityRouteMaker2 activity = open(0);
        // First leg by car to a tap up and to the right. Its markers and turn count are kept for
        // the Undo check.
        route(activity, 150, -100, R.id.btnMapDialog_3);
        List<String> firstLeg = markers(activity);
        int firstTurns = list(activity, "m_Lats").length;
        // The second leg starts at the first leg's last turn point.
        route(activity, 0, -120, R.id.btnMapDialog_X);   // Add to route, from the last turn point

        // Two entries in the route list, but drawn as a single route.
        assertEquals(2, TestSupport.<List<?>>readField(activity, "m_RoutesInCurrentRoute").size());
        // One START, one FINISH with the distance of both legs, one line.
        assertEquals(Arrays.asList("START", "FINISH 0.5 km = 0.3 mi"), markers(activity));
        assertEquals(1, polylines(activity));
        // The joining point is counted once. The test expects both legs to have as many turns as
        // the first, so 4 turns each give 4 + 4 − 1 = 7.
        assertEquals(2 * firstTurns - 1, list(activity, "m_Lats").length);

        // Undo drops the whole second leg, bringing back the first leg's markers and turn count.
        press(activity, R.id.btnTrim);   // Undo drops the last leg
        assertEquals(1, TestSupport.<List<?>>readField(activity, "m_RoutesInCurrentRoute").size());
        assertEquals(firstLeg, markers(activity));
        assertEquals(firstTurns, list(activity, "m_Lats").length);

        // Back clears the route first, and only then leaves.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, list(activity, "m_Lats").length);
        assertEquals(Arrays.asList(), markers(activity));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsMapFramesTheWholeTrack() {
        MainActivityRouteMaker2 activity = open(0);
        MainActivityRouteMaker2.ROUTE_CALCULATION_MODE = 2;
        LatLng end = tapMap(activity, 120, 80);
        // No start was set, so the segment runs from the device position to the tap 120 px right
        // and 80 px down.
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_3);   // straight from the device position
        press(activity, R.id.btnShowInfo);

        // The details map frames both ends of the track: its centre is half way.
        LatLng target = readField(readField(activity, "googleMapDialog"), "mTarget");
        // Framing both ends puts the target at the mean of their coordinates. For example, ends at
        // latitudes 48.80 and 48.82 give 48.81.
        assertEquals((HERE_LAT + end.latitude) / 2, target.latitude, 1e-5);
        assertEquals((HERE_LON + end.longitude) / 2, target.longitude, 1e-5);
    }
}
