/*
 * Checks address search: search() enters text, and the answer is either a chooser of places whose
 * rows items() reads, or the point dialog directly with m_SelectedLat and m_SelectedLon set. The
 * stored provider decides which service answers, and the Near me checkbox narrows later searches
 * to a chosen area. Searched text is kept in the SearchHistory_n preferences and in the search
 * box's autocomplete adapter. ForwardGeocoderShadow.places is a static list the Geocoder answers
 * from, so the test that fills it empties it before it ends.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.awaitDialogAfter;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.choose;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.items;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.open;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.press;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.search;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Address search (Nominatim, Google Geocoding, the Android Geocoder), its history and "Near me". */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerSearchTest {

    /**
     * Separator at the start of each place row in the chooser.
     */
    private static final String LINE = "___________________________\n";

    /** Waits for the point dialog opened by a search and checks the point it shows. */
    private static void assertPointDialog(MainActivityRouteMaker2 activity, Dialog before, double lat, double lon) {
        // Waits for a dialog other than before, and the map view identifies it as the point
        // dialog.
        Dialog dialog = awaitDialogAfter(before);
        assertTrue(dialog.findViewById(R.id.mapView) != null);
        assertEquals(lat, (double) readField(activity, "m_SelectedLat"), 1e-9);
        assertEquals(lon, (double) readField(activity, "m_SelectedLon"), 1e-9);
    }

    @Test
    public void nominatimPlacesComeByDistanceAndNothingFoundEndsWithGoogle() {
        MainActivityRouteMaker2 activity = open(0);
        search(activity, "Paris");
        awaitDialogAfter(null);
        List<String> shown = items();
        // Four places plus a blank last row.
        assertEquals(5, shown.size());
        // Rows are ordered by distance from the device. Each row is the separator, the place name,
        // then an indented approximate distance in km and mi.
        assertTrue(shown.get(0), shown.get(0).startsWith(LINE + "Paris, Île-de-France, France\n   (approx. 17.9 km = 11.1 mi)"));
        assertTrue(shown.get(1), shown.get(1).startsWith(LINE + "Paris, Brant County, Ontario, Canada\n"));
        assertTrue(shown.get(2), shown.get(2).startsWith(LINE + "Paris, Henry County, Tennessee, United States\n"));
        assertTrue(shown.get(3), shown.get(3).startsWith(LINE + "Paris, Lamar County, Texas, United States\n"));
        // The blank last row selects nothing.
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser is still the latest dialog, so no point dialog opened.
        choose("");
        assertEquals(chooser, ShadowDialog.getLatestDialog());
        // The searched text is added to history even though no place was picked.
        assertEquals("Paris", PreferenceManager.getDefaultSharedPreferences(activity).getString("SearchHistory_0", null));

        search(activity, "Paris");
        Dialog again = awaitDialogAfter(chooser);
        // Choosing the first row by its full text opens the point dialog at that place.
        choose(shown.get(0));
        assertPointDialog(activity, again, 48.8566, 2.3522);

        // Nominatim knows no Atlantis, nor does Google Geocoding, which says so.
        search(activity, "Atlantis");
        // Nominatim finds nothing, and Google Geocoding's error code is shown in the toast.
        waitUntil(() -> ShadowToast.showedToast("Address not found (Error 3503)"));
    }

    @Test
    public void theGeocoderAnswersForProviderGoogleAndGoogleGeocodingWhenItFindsNothing() {
        // Given in TX, FR order but listed FR first, so the rows are sorted by distance rather
        // than by the Geocoder's order.
        ForwardGeocoderShadow.places = Arrays.asList(ForwardGeocoderShadow.place("Paris, TX", "", 33.6609, -95.5555),
                ForwardGeocoderShadow.place("Paris, FR", "", 48.8566, 2.3522));
        MainActivityRouteMaker2 activity = open(0);
        // Provider 1 as the Options screen stores it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(MainActivityRouteMaker2.SHARED_PREF_ROUTE_CALCULATION_PROVIDER, 1).commit();
        search(activity, "Paris");
        Dialog chooser = awaitDialogAfter(null);
        // Two places plus the blank row. Paris, TX is 7771.2 km away, shown as 4828.8 mi.
        assertEquals(Arrays.asList(LINE + "Paris, FR\n   (approx. 17.9 km = 11.1 mi)", LINE + "Paris, TX\n   (approx. 7771.2 km = 4828.8 mi)", ""), items());

        // The Geocoder returns nothing for this query, so the four places and the blank row come
        // from Google Geocoding.
        search(activity, "Springfield");
        awaitDialogAfter(chooser);
        List<String> shown = items();
        assertEquals(5, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith(LINE + "Springfield, Hampden County, Massachusetts, United States\n"));
        // The static list would otherwise leak into later tests in the same process.
        ForwardGeocoderShadow.places = Collections.emptyList();
    }

    @Test
    public void searchHistoryKeepsPlacesNotCoordinatesAndSearchesThemAgain() {
        MainActivityRouteMaker2 activity = open(0);
        search(activity, "Lyon");
        // A single match opens the point dialog with no chooser.
        assertPointDialog(activity, null, 45.764, 4.8357);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Coordinates typed as "lat,lon" are used as they are, and the point is titled "Dropped
        // pin".
        search(activity, "48.85837,2.29448");
        assertPointDialog(activity, dialog, 48.85837, 2.29448);
        assertEquals("Dropped pin", readField(activity, "m_SelectedTitle"));
        dialog = ShadowDialog.getLatestDialog();
        search(activity, "Nice");
        assertPointDialog(activity, dialog, 43.7102, 7.262);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The most recent search comes first, the coordinate search is left out, and an unused
        // slot reads "".
        assertEquals(Arrays.asList("Nice", "Lyon", ""), Arrays.asList(prefs.getString("SearchHistory_0", null),
                prefs.getString("SearchHistory_1", null), prefs.getString("SearchHistory_2", null)));
        // The autocomplete adapter also lists the most recent search first.
        assertEquals("Nice", ((AutoCompleteTextView) activity.findViewById(R.id.txtSearchAddress)).getAdapter().getItem(0));

        press(activity, R.id.btnLoadRoute);
        choose("Recent search...");
        // Nine history slots, empty ones included, then the clear entry.
        assertEquals(Arrays.asList("Nice", "Lyon", "", "", "", "", "", "", "", "\uD83D\uDDD1 Clear search history"), items());
        dialog = ShadowDialog.getLatestDialog();
        // Picking a history entry searches it again and moves it to the front, so Lyon becomes
        // slot 0 and Nice slot 1.
        choose("Lyon");
        assertPointDialog(activity, dialog, 45.764, 4.8357);
        assertEquals("Lyon", prefs.getString("SearchHistory_0", null));
        assertEquals("Nice", prefs.getString("SearchHistory_1", null));
    }

    @Test
    public void nearMeOffersTheLocalityAndNarrowsLaterSearches() {
        MainActivityRouteMaker2 activity = open(0);
        passDoubleTapGuard();
        CheckBox nearMe = activity.findViewById(R.id.chkRouteMaker2_NearMe);
        // Clicking Near me offers the device position's areas, from town up to country.
        nearMe.performClick();
        awaitDialogAfter(null);
        assertEquals(Arrays.asList("Versailles", "Yvelines", "Île-de-France", "France"), items());
        choose("Île-de-France");
        // The checkbox shows the chosen area followed by three spaces and stays checked.
        assertEquals("Île-de-France   ", nearMe.getText().toString());
        assertTrue(nearMe.isChecked());

        // Only Paris in Île-de-France, around the device: no chooser.
        Dialog before = ShadowDialog.getLatestDialog();
        // Only one Paris lies in Île-de-France, so the point dialog opens directly at it.
        search(activity, "Paris");
        assertPointDialog(activity, before, 48.8566, 2.3522);
    }
}
