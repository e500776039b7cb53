/*
 * Robolectric tests of the World Clock screen, which each test opens from the grid intent for the
 * screen's app code. The first test checks the slot labels, mixing default places with one written
 * to the default shared preferences before the screen opens. The second follows the Add button
 * through the place search result and the slot dialog to a label and a stored float. The third
 * checks the text handed to the ConnectIQ stub by the send button and the toast that follows.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** World Clock: nine places, one replaced through the place search, sent to the watch as coordinates. */
@RunWith(RobolectricTestRunner.class)
public class WorldClockTest {

    private static MainActivityWorldClock open() {
        return startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_WORLDCLOCK));
    }

    private static String place(MainActivityWorldClock clock, int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDefaultPlacesOrTheStoredOnes() {
        // Only slot 2 is stored, and it is committed before open(), so slots 1 and 9 still show
        // their defaults and one screen shows both sources.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("m_Location_02_add", "Oslo").putFloat("m_Location_02_lat", 59.91f).putFloat("m_Location_02_lon", 10.75f).commit();
        MainActivityWorldClock clock = open();
        // Each label is the slot number, a closing parenthesis and two spaces, the name, then a
        // line indented six spaces with latitude and longitude, and a final line break.
        assertEquals("1)  Brussels\n      Lat: 50.837, Lon: 4.353\n", place(clock, R.id.lblLocation1));
        assertEquals("2)  Oslo\n      Lat: 59.91, Lon: 10.75\n", place(clock, R.id.lblLocation2));
        assertEquals("9)  New Delhi\n      Lat: 28.601, Lon: 77.206\n", place(clock, R.id.lblLocation9));
    }

    /** Add opens the place search for a result; the picked place goes into the slot chosen next. */
    @Test
    public void addStoresTheSearchedPlaceInTheChosenSlot() {
        MainActivityWorldClock clock = open();
        passDoubleTapGuard();
        clickViewWithText(clock, "Add location");
        ShadowActivity.IntentForResult search = shadowOf(clock).getNextStartedActivityForResult();
        assertEquals(MapsActivity_SearchPlace.class.getName(), search.intent.getComponent().getClassName());
        // The search is answered as if it finished with RESULT_OK, handing back a latitude, a
        // longitude and a formatted address as extras.
        shadowOf(clock).receiveResult(search.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_LOCATION_LAT", 64.1466).putExtra("SELECTED_LOCATION_LON", -21.9426)
                .putExtra("SELECTED_LOCATION_FORMATTED_ADDESS", "Reykjavik, Iceland"));
        AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select a slot to store it:", shadowOf(slots).getTitle());
        // Item index 3 is the fourth slot, so the place must appear in lblLocation4 and under the
        // key m_Location_04.
        shadowOf(slots).clickOnItem(3);
        // Idling the main looper runs the work the click posted, so the label and the preference
        // are updated before the asserts read them.
        shadowOf(getMainLooper()).idle();

        assertEquals("4)  Reykjavik, Iceland\n      Lat: 64.1466, Lon: -21.9426\n", place(clock, R.id.lblLocation4));
        // The default of 0 makes a missing key fail the check, and the delta of 0 demands the
        // exact float.
        assertEquals(64.1466f, PreferenceManager.getDefaultSharedPreferences(clock).getFloat("m_Location_04_lat", 0), 0f);
    }

    @Test
    public void sendSendsTheEighteenCoordinatesAndTheUnlockFlag() {
        MainActivityWorldClock clock = open();
        passDoubleTapGuard();
        clickViewWithText(clock, "Send to watch");
        String sent = lastSentMessage();
        // The message starts with the watch name the ConnectIQ stub gives by default, then the app
        // id and the sent map in braces.
        assertTrue(sent, sent.startsWith("fenix 3 A1392B6452894CA299D91439D159F8BE {"));
        // Splitting on '=' gives one piece more than there are equals signs, so 19 counts nine
        // latitude and nine longitude entries plus m_UNLOCKED.
        assertEquals(sent, 19, sent.split("=").length - 1);
        // Slot 2 holds its default longitude -74.04507 here, not the Oslo stored by the first
        // test, since Robolectric gives each test fresh preferences.
        assertTrue(sent, sent.contains("m_Location_01_lat=50.837") && sent.contains("m_Location_02_lon=-74.04507")
                && sent.contains("m_Location_09_lon=77.206") && sent.contains("m_UNLOCKED=1"));
        assertEquals("Sending to watch...", ShadowToast.getTextOfLatestToast());
    }
}
