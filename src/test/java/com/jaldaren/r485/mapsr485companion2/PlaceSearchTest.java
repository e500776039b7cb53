package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static com.jaldaren.r485.mapsr485companion2.MapsSteps.tapMap;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.idleMainLooperFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.setDeviceLocation;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place search (MapsActivity_SearchPlace), opened for a result as Maps Widget opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @Before
    public void setUp() {
        TestSupport.startWebServices();
        ForwardGeocoderShadow.places = Collections.emptyList();
    }

    // Job: a place typed in the search box is found by the web service, picked with GO, handed
    // back to Maps Widget and sent on to the watch.
    @Test
    public void placeTypedInSearchBoxComesBackToMapsWidgetAndWatch() {
        MainActivityMapsWidget caller = startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_MAPSWIDGET));
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        MapsActivity_SearchPlace search = Robolectric.buildActivity(MapsActivity_SearchPlace.class, request.intent).setup().get();

        search(search, "Munich");
        Intent result = go(search);

        assertEquals("Munich, Upper Bavaria, Bavaria, Germany - 48.13740 , 11.57550", result.getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS"));
        shadowOf(caller).receiveResult(request.intent, shadowOf(search).getResultCode(), result);
        assertEquals("48.1374,11.5755", ((EditText) caller.findViewById(R.id.txtLatitudeLongitude)).getText().toString());
        clickViewWithText(caller, "Send to watch");
        assertEquals("fenix 3 YOUR_JALDAREN_APP_ID {Des=-1, Lon=11.5755, m_Unlock=8, Lat=48.1374}", lastSentMessage());
    }

    // Several hits are offered nearest first; the row picked is the place returned.
    @Test
    public void severalHitsAreListedNearestFirst() {
        MapsActivity_SearchPlace search = openSearch(32.78, -96.80);   // Dallas
        search(search, "Paris");
        CharSequence[] rows = chooser("Select an address:");

        assertTrue(rows[0].toString(), rows[0].toString().contains("Texas") && rows[0].toString().contains("(approx. 151.6 km = 94.2 mi)"));
        assertTrue(rows[1].toString().contains("Tennessee"));
        assertTrue(rows[2].toString().contains("Ontario"));
        assertTrue(rows[3].toString().contains("France"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(36.3020, go(search).getDoubleExtra("SELECTED_LOCATION_LAT", 0), 1e-9);
    }

    // Slip mended: with the device position unknown every distance is 0, and each row showed
    // (and returned) the first hit.
    @Test
    public void hitsAtTheSameDistanceKeepTheirOwnRows() {
        MapsActivity_SearchPlace search = openSearch();
        search(search, "Springfield");
        CharSequence[] rows = chooser("Select an address:");

        assertTrue(rows[0].toString().contains("Illinois"));
        assertTrue(rows[1].toString().contains("Massachusetts"));
        assertTrue(rows[2].toString().contains("Missouri"));
        assertTrue(rows[3].toString().contains("Oregon"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(-123.0220, go(search).getDoubleExtra("SELECTED_LOCATION_LON", 0), 1e-9);
    }

    // Input rules: fewer than 3 characters is refused; "lat,lon" is taken as it is, without a lookup.
    @Test
    public void shortTextIsRefusedAndCoordinatesAreTakenAsTyped() {
        MapsActivity_SearchPlace search = openSearch();
        search(search, "ab");
        assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.btnMapsSearchPlace_GO).getVisibility());

        search(search, "48.1,-11.5");
        Intent result = go(search);
        assertEquals(48.1, result.getDoubleExtra("SELECTED_LOCATION_LAT", 0), 1e-9);
        assertEquals(-11.5, result.getDoubleExtra("SELECTED_LOCATION_LON", 0), 1e-9);
        assertEquals("48.10000 , -11.50000", result.getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS"));
    }

    // "Near me": the locality chosen from the reverse lookup of the device position narrows the
    // search ("Springfield" alone has four hits).
    @Test
    public void nearMeNarrowsTheSearchToTheChosenLocality() {
        MapsActivity_SearchPlace search = searchNearSpringfield();
        search(search, "Springfield");
        assertEquals(42.1015, go(search).getDoubleExtra("SELECTED_LOCATION_LAT", 0), 1e-9);
    }

    // Nominatim keeps to the box around the device, where there is no Cambridge; Google Geocoding,
    // asked when Nominatim finds nothing, finds the one in Massachusetts.
    @Test
    public void googleGeocodingAnswersWhenNominatimFindsNothing() {
        MapsActivity_SearchPlace search = searchNearSpringfield();
        search(search, "Cambridge");
        assertEquals(42.3736, go(search).getDoubleExtra("SELECTED_LOCATION_LAT", 0), 1e-9);
    }

    // A tap on the map asks "Use this location?"; YES selects the tapped point, GO returns it.
    @Test
    public void tappedPointIsConfirmedAndReturned() {
        MapsActivity_SearchPlace search = openSearch(48.1374, 11.5755);   // camera on the device
        double lon = tapMap(search, R.id.map_SearchPlace, 100).longitude;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Use this location?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooperFor(0);   // the dialog posts its button's click

        assertEquals(String.format(Locale.US, "48.13740,%.5f", lon), ((EditText) search.findViewById(R.id.txtMapsSearchPlace_Search)).getText().toString());
        Intent result = go(search);
        assertEquals(48.1374, result.getDoubleExtra("SELECTED_LOCATION_LAT", 0), 1e-9);
        assertEquals(lon, result.getDoubleExtra("SELECTED_LOCATION_LON", 0), 1e-9);
        assertEquals("", result.getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS"));
    }

    // Provider 1: the Android Geocoder's answer is used; when it finds nothing Google Geocoding is
    // asked, and when that finds nothing either the search ends with a message.
    @Test
    public void androidGeocoderThenGoogleWhenTheProviderIsOne() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 1).commit();
        ForwardGeocoderShadow.places = Collections.singletonList(ForwardGeocoderShadow.place("Marienplatz", "Munich", 48.1374, 11.5755));
        MapsActivity_SearchPlace search = openSearch();
        search(search, "Marienplatz");
        assertEquals("Marienplatz - Munich", go(search).getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS"));
        Address twoLines = ForwardGeocoderShadow.place("Odeonsplatz", "Odeonsplatz 1", 48.1423, 11.5775);
        twoLines.setAddressLine(1, "Munich");
        ForwardGeocoderShadow.places = Collections.singletonList(twoLines);
        search = openSearch();
        search(search, "Odeonsplatz");
        assertEquals("Odeonsplatz - Odeonsplatz 1, Munich", go(search).getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS"));

        ForwardGeocoderShadow.places = Collections.emptyList();
        search = openSearch();
        search(search, "Atlantis");
        waitUntil(() -> "Address not found (Error 3503)".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    /** The device is at lat, lon (location permission granted); Maps Widget opens the search. */
    private MapsActivity_SearchPlace openSearch(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setDeviceLocation(lat, lon);
        return openSearch();
    }

    /** The device at Springfield, Massachusetts; "Near me" ticked and the state chosen as the locality. */
    private MapsActivity_SearchPlace searchNearSpringfield() {
        MapsActivity_SearchPlace search = openSearch(42.10, -72.59);
        CheckBox nearMe = search.findViewById(R.id.chkMapsSearchPlace_NearMe);
        assertEquals(View.VISIBLE, nearMe.getVisibility());
        idleMainLooperFor(1500);
        nearMe.performClick();
        CharSequence[] localities = chooser("You're looking for a place in:");
        assertEquals("[Springfield, Hampden County, Massachusetts, United States]", Arrays.toString(localities));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Massachusetts   ", nearMe.getText().toString());
        return search;
    }

    /** Opens Maps Widget (as the grid does), which opens the search for a result at once. */
    private MapsActivity_SearchPlace openSearch() {
        MainActivityMapsWidget caller = Robolectric.buildActivity(MainActivityMapsWidget.class).setup().get();
        return Robolectric.buildActivity(MapsActivity_SearchPlace.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void search(MapsActivity_SearchPlace search, String text) {
        ((EditText) search.findViewById(R.id.txtMapsSearchPlace_Search)).setText(text);
        idleMainLooperFor(1500);   // the search, GO and near-me share a 1.5 s debounce
        clickViewWithText(search, "Search");
    }

    private static Intent go(MapsActivity_SearchPlace search) {
        View go = search.findViewById(R.id.btnMapsSearchPlace_GO);
        idleMainLooperFor(1500);
        waitUntil(() -> go.getVisibility() == View.VISIBLE);
        go.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    private static CharSequence[] chooser(String title) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }
}
