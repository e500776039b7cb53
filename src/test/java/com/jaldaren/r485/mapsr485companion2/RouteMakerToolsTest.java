/*
 * Drives the route maker screen under Robolectric and checks what its buttons produce. Each test
 * opens the screen with open() the way the home grid does, optionally with a saved route built
 * from TURNS, ARC or THREE. The checks cover the details dialog's map, the Options result and
 * stored preferences, the messages sent to the watch, clipboard and GPX export, the intents
 * started, and the map camera after a location fix. Connected watches and missing watch apps are
 * set through the connectiq.* system properties, which forgetWatches clears after each test.
 * send() taps Send and turns the one new outgoing message into a sorted key/value map, so key
 * lists compare in alphabetical order.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.markers;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.saveAs;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clipboardText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.installMailApp;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.setDeviceLocation;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route maker (MainActivityRouteMaker2): route details, Options, sending to the watch,
 * encoding, unlock help and data-screen editor, watch selection, device position. A route is a saved route
 * file in the route maker's own format, opened through the intent MainActivity sends (SAVED_ROUTE_IDX).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerToolsTest {

    // Turn points "lat,lon,instruction>" as the route maker saves them.
    private static final String TURNS = "47.0,7.99,Head north|straight>47.02,8.01,Turn right|turn-right>47.0,8.03,:-)>";
    // Polyline "lat,lon,>": a half circle of 101 points, 3 km from end to end, 5.9 km long.
    private static final String ARC;
    // A polyline-only route (for example an imported GPX).
    private static final String THREE = "38.5,-120.2,>40.7,-120.95,>43.252,-126.453,>";

    static {
        // Builds ARC from k = 0 to 100, which gives 101 points on a half circle of radius 0.02
        // degrees around (47.0, 8.01). k = 0 gives 47.0,7.99, k = 50 gives 47.02,8.01 and k = 100
        // gives 47.0,8.03. These are the three TURNS points, so the turns lie on the track.
        StringBuilder arc = new StringBuilder();
        for (int k = 0; k <= 100; k++) {
            // Each coordinate is cast to float before it is appended, so it prints in float's
            // shorter decimal form rather than with double's extra digits.
            arc.append((float) (47.0 + 0.02 * Math.sin(Math.PI * k / 100))).append(',')
                    .append((float) (8.01 - 0.02 * Math.cos(Math.PI * k / 100))).append(",>");
        }
        ARC = arc.toString();
    }

    /**
     * Robolectric's application, used for the default preferences and the location service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the watch list and the not-installed app id that some tests set, so the next test
     * starts from the default watch setup again.
     */
    @After
    public void forgetWatches() {
        System.clearProperty("connectiq.devices");
        System.clearProperty("connectiq.notInstalled");
    }

    // ---------- route details ----------

    @Test
    public void detailsShowNumberedInstructionMarkersStepThroughThemAndTotalDistance() throws Exception {
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, TURNS, ARC);
        maker.findViewById(R.id.btnShowInfo).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // Runs pending main-looper work so the dialog's map has its markers and camera set before
        // they are read.
        shadowOf(getMainLooper()).idle();
        GoogleMap map = mapOf(details.findViewById(R.id.mapView));
        List<Marker> markers = readField(map, "mMarkers");
        // Each marker title is the turn's text before '|' with its 1-based number in front, so
        // "Turn right|turn-right" becomes "2 Turn right".
        assertEquals(Arrays.asList("1 Head north", "2 Turn right", "3 :-)"), markers(map));
        assertEquals("5.9 km = 3.7 mi", ((Button) details.findViewById(R.id.btnMapDialog_A)).getText().toString());

        // The camera starts on the first marker. Three Next taps from index 0 go to 1, then 2,
        // then stay at 2, and one Previous tap goes back to 1.
        assertEquals(markers.get(0).getPosition(), readField(map, "mTarget"));
        for (int i = 0; i < 3; i++) details.findViewById(R.id.btnMapDialog_3).performClick(); // Next stops at the last
        assertEquals(markers.get(2).getPosition(), readField(map, "mTarget"));
        details.findViewById(R.id.btnMapDialog_1).performClick();                         // Previous
        assertEquals(markers.get(1).getPosition(), readField(map, "mTarget"));
    }

    // ---------- Options ----------

    @Test
    public void optionsSavedComeBackAndAreApplied() throws Exception {
        // A single watch. With two watches, opening shows a device chooser, as
        // severalWatchesBringUpTheChooser... shows.
        System.setProperty("connectiq.devices", "fenix 6");
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER, TURNS, ARC);
        MainActivityRouteMakerOptions options = openOptions(maker);
        options.m_DeviceSpinner.setSelection(6);                 // Forerunner 235, a CIQ 1 watch
        options.m_RouteCalculationModeSpinner.setSelection(2);   // Add only the selected point
        options.m_MapLayerSpinner.setSelection(2);               // Satellite
        // OK finishes Options with RESULT_OK, and returnOptions hands that result back to the
        // maker.
        options.m_btnOK.performClick();
        returnOptions(maker, options);

        // The layer choice is applied to the main map and stored as the spinner position, 2.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) readField(mainMap(maker), "mMapType"));
        assertEquals(2, prefs().getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0));
        // The chosen calculation mode leaves a remark dialog on the maker once the result has been
        // handled.
        ShadowAlertDialog remark = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Remark about 'Route calculation mode'", remark.getTitle());
        assertTrue(remark.getMessage().toString().startsWith("You chose the option 'Add only the selected point'"));
        assertTrue(send(maker).get("m_Lats").split(", ").length <= 40);   // the CIQ 1 slot limit of Outdoor Master
    }

    @Test
    public void changingTheProviderAndLeavingWithBackOffersSaveAndClearsTheRoute() throws Exception {
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, TURNS, ARC);
        MainActivityRouteMakerOptions options = openOptions(maker);
        options.m_CalculationProviderSpinner.setSelection(1);    // Google Maps
        // Back goes straight to onKeyDown. With a changed provider it opens the leave dialog, and
        // pressing its positive button still finishes Options with RESULT_OK.
        options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Leaving the option editor...", shadowOf(pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE)).getTitle());
        returnOptions(maker, options);

        // The provider is stored even though Options was left with Back, and the loaded route is
        // dropped, so Send is hidden.
        assertEquals(1, prefs().getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0));
        assertEquals(View.INVISIBLE, maker.findViewById(R.id.btnSend).getVisibility());   // no route left
    }

    // ---------- send to the watch ----------

    @Test
    public void sendsTurnByTurnWithFullTrackAsPolylineForMapsOnCiq2Watch() throws Exception {
        // fenix 6 is the CIQ 2 watch in these tests. Without the property, the default watch is
        // used and Maps asks for a display style before sending.
        System.setProperty("connectiq.devices", "fenix 6");
        // The device position is sent as m_CurrentLocationLat and m_CurrentLocationLon, here 47.01
        // and 8.0.
        setDeviceLocation(47.01, 8.0);
        Map<String, String> sent = send(open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, TURNS, ARC));

        // The keys come back sorted because sentMap fills a TreeMap, so this list is alphabetical
        // and not in sending order.
        assertEquals(Arrays.asList("m_CurrentLocationLat", "m_CurrentLocationLon", "m_Instructions", "m_Lats", "m_Lons", "m_Mode",
                "m_Poly_lat", "m_Poly_lon", "m_Poly_str", "m_Source", "m_TurnByTurn", "m_Unlock"), new ArrayList<>(sent.keySet()));
        assertEquals("47.01", sent.get("m_CurrentLocationLat"));
        assertEquals("1", sent.get("m_TurnByTurn"));
        // Turn points go as bracketed lists joined by ", ". This is why sentMap splits only where
        // the next m_ key follows.
        assertEquals("[47.0, 47.02, 47.0]", sent.get("m_Lats"));
        assertEquals("#Head north|straight#Turn right|turn-right#:-)#", sent.get("m_Instructions"));
        int poly = sent.get("m_Poly_lat").split(", ").length;
        // The 101-point ARC reaches the watch as a reduced polyline of 4 to 80 points.
        assertTrue(poly > 3 && poly <= 80);
        assertEquals("8", sent.get("m_Unlock"));
    }

    @Test
    public void sendsFullTrackForOutdoorMaster() throws Exception {
        System.setProperty("connectiq.devices", "fenix 6");
        Map<String, String> sent = send(open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER, TURNS, ARC));

        // Each recorded message begins with the watch name and the app id, followed by the data in
        // braces.
        assertTrue(TestSupport.sentMessages().get(0).startsWith("fenix 6 YOUR_OUTDOOR_MASTER_APP_ID {"));   // the one watch
        assertEquals(Arrays.asList("m_Instructions", "m_Lats", "m_Lons", "m_Mode", "m_Poly_str", "m_Source", "m_TurnByTurn", "m_Unlock"),
                new ArrayList<>(sent.keySet()));
        assertEquals("0", sent.get("m_TurnByTurn"));
        int points = sent.get("m_Lats").split(", ").length;
        assertTrue(points > 40 && points <= 80);   // the full track, filtered to the CIQ 2 limit
        // new char[points + 1] holds points + 1 NUL characters, each replaced by '#'. So every
        // track point carries an empty instruction, and 3 points would give "####".
        assertEquals(new String(new char[points + 1]).replace('\0', '#'), sent.get("m_Instructions"));
    }

    @Test
    public void sendsPolylineOnlyForMapsActivityAndFullTrackForARouteWithoutTurnPoints() throws Exception {
        System.setProperty("connectiq.devices", "fenix 6");
        // MapsActivity gets only the polyline keys, with no turn points, mode or turn-by-turn
        // flag.
        assertEquals(Arrays.asList("m_Poly_lat", "m_Poly_lon", "m_Poly_str", "m_Source", "m_Unlock"),
                new ArrayList<>(send(open(MainActivity.APP_CODE_IN_ARRAY_MAPSACTIVITY, TURNS, ARC)).keySet()));
        // With an empty turn-point string and a track, the route goes as a full track and not turn
        // by turn.
        assertEquals("0", send(open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, "", ARC)).get("m_TurnByTurn"));
    }

    @Test
    public void sendsRoutesVariantWithEncodedTrackForWaypointsAndRoutes() throws Exception {
        Map<String, String> sent = send(open(MainActivity.APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES, TURNS, ARC));

        assertEquals(Arrays.asList("m_Encoded", "m_Instructions", "m_Lats", "m_Lons", "m_Mode", "m_Poly_lat", "m_Poly_lon",
                "m_Poly_str", "m_Source", "m_TurnByTurn", "m_Unlock"), new ArrayList<>(sent.keySet()));
        // The encoded track is sent twice, as m_Poly_str and m_Encoded, with equal values.
        assertEquals(sent.get("m_Poly_str"), sent.get("m_Encoded"));
        assertEquals("1", sent.get("m_TurnByTurn"));
    }

    @Test
    public void asksForTheDisplayStyleWhenMapsRunsOnCiq1WatchAndSendsTurnByTurn() throws Exception {
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, TURNS, ARC);   // the stand-in's default watch, fenix 3
        passDoubleTapGuard();
        // Send is tapped here rather than through send(), because the style dialog has to be
        // answered before the message goes out.
        maker.findViewById(R.id.btnSend).performClick();
        assertEquals("Select display style", shadowOf(pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE)).getTitle());   // Turn-by-turn
        // The first message recorded in this test is the one sent after the style choice.
        Map<String, String> sent = sentMap(TestSupport.sentMessages().get(0));

        assertEquals(Arrays.asList("m_Instructions", "m_Lats", "m_Lons", "m_Mode", "m_Poly_str", "m_Source", "m_TurnByTurn", "m_Unlock"),
                new ArrayList<>(sent.keySet()));
        assertEquals("1", sent.get("m_TurnByTurn"));
        assertEquals("#Head north|straight#Turn right|turn-right#:-)#", sent.get("m_Instructions"));
    }

    // ---------- encode ----------

    @Test
    public void encodeCopiesThePolylineWithItsTailForTheRouteDataField() throws Exception {
        // RDF with the polyline-only THREE route, so there are three points to encode.
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_RDF, "", THREE);
        maker.findViewById(R.id.btnEncode).performClick();
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);   // R.485 data fields

        // The clipboard holds the encoded points, followed again by the same ten leading
        // characters the encoding starts with.
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@" + "_p~iF~ps|U", clipboardText());
        assertEquals("Route copied to your clipboard!", shadowOf(pressLatestDialogButton(AlertDialog.BUTTON_NEUTRAL)).getTitle());   // Do not ask again
        // "Do not ask again" is kept in the default preferences.
        assertTrue(prefs().getBoolean("DoNotShowRouteDataFieldDialogAgain", false));
    }

    @Test
    public void encodeExportsGpxToTheChosenFolder() throws Exception {
        // mkdirs returns false for a folder that already exists, so the folder must be new. The
        // browser then lists it as "Routes/".
        File folder = new File(Environment.getExternalStorageDirectory(), "Routes");
        assertTrue(folder.mkdirs());
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, "", THREE);
        maker.findViewById(R.id.btnEncode).performClick();
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);   // GPX file
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);   // all 3 points
        AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
        // The folder entry is found by its listed name, not a fixed position. The looper then runs
        // so the click is handled before Select folder is pressed.
        shadowOf(browser).clickOnItem(Arrays.asList(shadowOf(browser).getItems()).indexOf("Routes/"));
        shadowOf(getMainLooper()).idle();
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);   // Select folder
        // "my.trip" is written as my_trip.gpx, with the dot turned into an underscore before
        // ".gpx" is added.
        saveAs("my.trip");

        String gpx = new String(Files.readAllBytes(new File(folder, "my_trip.gpx").toPath()), StandardCharsets.UTF_8);
        // Each point becomes its own trkpt line, with coordinates as they appear in the route
        // text, and the segment closes after the last one.
        assertTrue(gpx, gpx.contains("<trkpt lat=\"38.5\" lon=\"-120.2\"></trkpt>\n<trkpt lat=\"40.7\" lon=\"-120.95\"></trkpt>\n"
                + "<trkpt lat=\"43.252\" lon=\"-126.453\"></trkpt>\n</trkseg>"));
    }

    // ---------- unlock help, contact, data-screen editor ----------

    @Test
    public void unlockHelpOffersContactByEmail() {
        installMailApp();
        // With turns null, nothing is saved and the maker opens without a route.
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, null, null);
        maker.findViewById(R.id.btnUnlockPro2).performClick();
        assertEquals("How to unlock the apps on the watch?", shadowOf(pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE)).getTitle());   // Contact us

        // Contact us starts ACTION_SENDTO with a bare "mailto:" address. The recipient goes in
        // EXTRA_EMAIL and the subject in EXTRA_SUBJECT.
        Intent mail = shadowOf(maker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList("support@routemaker.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("r.485 - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void dataScreenEditorOpensNineForOutdoorMasterAndMapsActForMapsActivity() {
        MainActivityRouteMaker2 outdoor = open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER, null, null);
        outdoor.findViewById(R.id.btnDataScreenEditor).performClick();
        // Outdoor Master opens MainActivityNine, which is told the app through ROUTEMAKERFOR
        // holding that app's id.
        Intent nine = shadowOf(outdoor).getNextStartedActivity();
        assertEquals(MainActivityNine.class.getName(), nine.getComponent().getClassName());
        assertEquals("YOUR_OUTDOOR_MASTER_APP_ID", nine.getStringExtra("ROUTEMAKERFOR"));

        MainActivityRouteMaker2 mapsActivity = open(MainActivity.APP_CODE_IN_ARRAY_MAPSACTIVITY, null, null);
        mapsActivity.findViewById(R.id.btnDataScreenEditor).performClick();
        // MapsActivity opens its own editor, MainActivityMapsAct, instead.
        assertEquals(MainActivityMapsAct.class.getName(), shadowOf(mapsActivity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- watch selection ----------

    @Test
    public void severalWatchesBringUpTheChooserAndTheChosenOneGetsTheRoute() throws Exception {
        // Two watches, comma-separated, so opening the maker shows the device chooser at once.
        System.setProperty("connectiq.devices", "fenix 6,vivoactive 3");
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, TURNS, ARC);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose the device which will receive the data", shadowOf(chooser).getTitle());
        assertEquals(Arrays.asList("fenix 6", "vivoactive 3"), Arrays.asList(shadowOf(chooser).getItems()));
        // Item 1 is vivoactive 3. Idling delivers the connection toast.
        shadowOf(chooser).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Connected: vivoactive 3", ShadowToast.getTextOfLatestToast());
        send(maker);   // vivoactive 3 runs CIQ 2: no style dialog

        assertTrue(TestSupport.sentMessages().get(0).startsWith("vivoactive 3 YOUR_MAPS_APP_ID {"));
    }

    @Test
    public void storedWatchNameIsReadBackForTheSlotLimits() throws Exception {
        System.setProperty("connectiq.devices", "f\u0113nix 3 HR");   // stored as "Fenix 3 HR", a CIQ 1 watch
        Map<String, String> sent = send(open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER, TURNS, ARC));
        assertTrue("the watch name stored at selection must be read back (Fenix 3 HR: CIQ 1, 40 slots)",
                sent.get("m_Lats").split(", ").length <= 40);
    }

    @Test
    public void appMissingOnTheWatchOffersItsStorePage() {
        // Marks the Outdoor Master app as missing on the watch, so opening the maker asks to
        // install it.
        System.setProperty("connectiq.notInstalled", "YOUR_OUTDOOR_MASTER_APP_ID");
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER, null, null);
        // Index 1 of APP_NAME_ARRAY and of INFOACTIVITYFOR_PAGE both belong to Outdoor Master,
        // used in the dialog title and the store page alike.
        assertEquals("\"" + MainActivity.APP_NAME_ARRAY[1] + "\" is not installed on your Garmin.",
                shadowOf(pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE)).getTitle());

        // The positive button opens the app's store page with ACTION_VIEW.
        Intent store = shadowOf(maker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[1], store.getDataString());
    }

    // ---------- device position ----------

    @Test
    public void firstPositionCentresTheMap() throws Exception {
        MainActivityRouteMaker2 maker = open(MainActivity.APP_CODE_IN_ARRAY_MAPS_R_485, null, null);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.5);
        here.setLongitude(7.25);
        // A GPS fix is pushed through the shadow LocationManager, and idling lets the maker handle
        // it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(getMainLooper()).idle();

        // The main map's camera target becomes the fix, compared within 1e-9 degrees.
        LatLng target = readField(mainMap(maker), "mTarget");
        assertEquals(46.5, target.latitude, 1e-9);
        assertEquals(7.25, target.longitude, 1e-9);
    }

    // ---------- helpers ----------

    /** Opens the route maker as the grid does for the app with this code; with {@code turns} it loads that saved route. */
    private MainActivityRouteMaker2 open(int appCode, String turns, String polyline) {
        Intent intent = gridIntentFor(appCode);
        // With turns null, nothing is saved and no route extras are added, so the maker opens
        // empty.
        if (turns != null) {
            // Saves the route as "Trip" and opens it by index 0 with HANDLE_INTENT_CLASSIC, the
            // way MainActivity passes a saved route.
            saveRoute("Trip", turns, polyline);
            intent.putExtra("SAVED_ROUTE_IDX", 0).putExtra("HANDLE_INTENT_CLASSIC", true);
        }
        MainActivityRouteMaker2 maker = RouteMakerHelper.openWithoutFix(intent);
        passDoubleTapGuard();   // the intent is handled 200 ms after the map is ready; buttons ignore taps within 1 s
        return maker;
    }

    /** Taps Send and returns the one map that reached the watch, key by key. */
    private Map<String, String> send(MainActivityRouteMaker2 maker) {
        // Clears the tap guard first, since a tap made just before could still fall within its
        // window.
        passDoubleTapGuard();
        // Counts the messages before the tap, so the new one is found even when earlier sends were
        // recorded.
        int before = TestSupport.sentMessages().size();
        maker.findViewById(R.id.btnSend).performClick();
        List<String> sent = TestSupport.sentMessages();
        // Exactly one message must follow one tap. If a dialog comes in between, such as the
        // display-style prompt, nothing is sent and this check fails.
        assertEquals(before + 1, sent.size());
        return sentMap(sent.get(before));
    }

    /**
     * Parses "watch appId {...}" by taking the text between " {" and the closing brace. It splits
     * only at ", " followed by an m_ key, so list values keep their commas, then splits each entry
     * at its first '='. For example, "x y {m_B=1, m_A=[2, 3]}" gives {m_A=[2, 3], m_B=1}, ordered
     * by the TreeMap.
     */
    private static Map<String, String> sentMap(String message) {
        Map<String, String> map = new TreeMap<>();
        for (String entry : message.substring(message.indexOf(" {") + 2, message.length() - 1).split(", (?=m_\\w+=)")) {
            map.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
        }
        return map;
    }

    /**
     * Taps Options, checks that the screen is started for a result with request code 5643, and
     * turns the captured intent into a running Options screen.
     */
    private MainActivityRouteMakerOptions openOptions(MainActivityRouteMaker2 maker) {
        maker.findViewById(R.id.btnOptions).performClick();
        ShadowActivity.IntentForResult started = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(5643, started.requestCode);
        return startScreen(started.intent);
    }

    /**
     * Options must be finishing with RESULT_OK. Its result intent is then delivered to the maker's
     * onActivityResult, and the looper runs so the dialogs and map changes from the result are in
     * place.
     */
    private void returnOptions(MainActivityRouteMaker2 maker, MainActivityRouteMakerOptions options) {
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        shadowOf(maker).receiveResult(new Intent(maker, MainActivityRouteMakerOptions.class), Activity.RESULT_OK, shadowOf(options).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The default shared preferences, where the maker and Options store their settings.
     */
    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The main map's MapView is the view of the fragment with id map, and its GoogleMap is read
     * from mMap.
     */
    private static GoogleMap mainMap(MainActivityRouteMaker2 maker) {
        return mapOf((MapView) maker.getFragmentManager().findFragmentById(R.id.map).getView());
    }

    private static GoogleMap mapOf(MapView view) {
        return readField(view, "mMap");
    }
}
