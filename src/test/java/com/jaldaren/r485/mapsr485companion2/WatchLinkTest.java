package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.idleMainLooperFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The watch link of the editor, Maps Widget and My Places: which watch, and a watch app that is missing. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    /**
     * The properties belong to the whole JVM and outlive the test, so they are cleared after each
     * one; a leftover device list or missing-app list would otherwise change the next test's link.
     */
    @After
    public void tearDown() {
        System.clearProperty("connectiq.devices");
        System.clearProperty("connectiq.notInstalled");
    }

    // Job: with two watches the user is asked which one receives the data; that one does.
    @Test
    public void chosenWatchReceivesTheData() {
        // Two comma-separated names give the link two watches, which makes the screen ask which
        // one to use; item 1 in the chooser is the second name, vivoactive 4.
        System.setProperty("connectiq.devices", "fenix 3,vivoactive 4");
        MainActivityMapsWidget widget = Robolectric.buildActivity(MainActivityMapsWidget.class).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose the device which will receive the data", shadowOf(chooser).getTitle().toString());
        // The chooser cannot be dismissed, so the user has to pick a watch before going on.
        assertFalse(shadowOf(chooser).isCancelable());
        shadowOf(chooser).clickOnItem(1);

        ((EditText) widget.findViewById(R.id.txtLatitudeLongitude)).setText("45.5,9.2");
        // The expected message begins with the chosen watch's name, which shows that the pick at
        // item 1 was used; Lat and Lon come from the typed "45.5,9.2".
        clickViewWithText(widget, "Send to watch");
        assertEquals("vivoactive 4 YOUR_JALDAREN_APP_ID {Des=-1, Lon=9.2, m_Unlock=8, Lat=45.5}", lastSentMessage());
    }

    // Job: when the watch app is missing, each screen offers its own app's store page (slip
    // mended: My Places named and opened the Maps Widget page).
    @Test
    public void missingWatchAppOpensItsOwnStorePage() {
        // Listing these app ids as not installed makes each screen built below find its own watch
        // app missing.
        System.setProperty("connectiq.notInstalled", "YOUR_JALDAREN_APP_ID,YOUR_MY_PLACES_WIDGET_ID,YOUR_MY_PLACES_APP_ID");
        // My Places serves two watch apps; the MYPLACESRFOR extra picks which one the screen works
        // for, and so which name and store page it shows.
        Intent placesWidget = new Intent().putExtra("MYPLACESRFOR", "My Places Widget");
        Intent placesApp = new Intent().putExtra("MYPLACESRFOR", "My Places App");

        assertStorePage(Robolectric.buildActivity(MainActivityMapsAct.class).setup().get(), "Maps Lite", "4bd72b25-02a2-4072-ac4d-783d9ff9171c");
        assertStorePage(Robolectric.buildActivity(MainActivityMapsWidget.class).setup().get(), "Maps Widget", "cf120de3-22e1-4f28-942b-510605828821");
        assertStorePage(Robolectric.buildActivity(MainActivityMyPlaces.class, placesWidget).setup().get(), "My Places Widget", "ac5b2cf8-8013-42bd-bd76-92f479ef1096");
        assertStorePage(Robolectric.buildActivity(MainActivityMyPlaces.class, placesApp).setup().get(), "My Places App", "ae14f764-2030-4744-af1b-25d562155e44");
    }

    private static void assertStorePage(Activity screen, String app, String page) {
        // Idling for zero time still runs what is already due on the main looper, so a dialog
        // posted during start-up is showing before it is read.
        idleMainLooperFor(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"" + app + "\" is not installed on your Garmin.", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooperFor(0);
        // getNextStartedActivity takes the intent off this screen's queue, so each screen is
        // checked against only the intent it started itself.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.garmin.com/en-US/apps/" + page, opened.getDataString());
    }
}
