/*
 * Checks how the home screen handles intents from other apps: a view intent with a geo: or file:
 * URI, or a main intent carrying shared map text or plain text, makes it show an app chooser, and
 * the pick starts the chosen screen with the incoming data passed on in extras. routeMakerFor
 * bundles the route-app path: launch, check the chooser, pick, then check that the started intent
 * targets MainActivityRouteMaker2 with the classic-intent flag. Bare coordinates, or a GPX file
 * without the granted permissions, open no dialog at all. Plain text goes through a note-app
 * chooser instead, and the note screen built from the started intent shows the text.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.latestAlertDialog;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Intents from other apps: geo: URIs, GPX files, shared map links and text. */
@RunWith(RobolectricTestRunner.class)
public class IncomingIntentsTest {

    /**
     * Extra key used both on the incoming intent and on the route maker's intent, so the shared
     * text can be checked to arrive unchanged.
     */
    private static final String MAPS_URL = "com.jaldaren.r485.drivingassistantcompanion.GOOGLE_MAPS_URL";

    /** Launches with the intent, picks the route app at the chooser position, returns the route maker's intent. */
    private static Intent routeMakerFor(Intent incoming, int position) {
        MainActivity home = launchHome(incoming);
        // title() reads the latest dialog, so this fails if launching showed another dialog after
        // the chooser or none at all.
        assertEquals("Choose an app", title());
        pick(position);
        // Takes the intent the pick started; if the pick started nothing it is null and the next
        // line fails.
        Intent routeMaker = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityRouteMaker2.class.getName(), routeMaker.getComponent().getClassName());
        // Read with a default of false, so a missing extra fails the same way as an explicit
        // false.
        assertTrue(routeMaker.getBooleanExtra("HANDLE_INTENT_CLASSIC", false));
        return routeMaker;
    }

    @Test
    public void geoUriOpensTheChosenRouteAppWithTheSearchText() {
        // The q= value is URL-decoded before it is passed on: "Main%20Street" arrives as "Main
        // Street".
        Intent routeMaker = routeMakerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Main%20Street")), 0);
        assertEquals("Maps r.485", routeMaker.getStringExtra("ROUTEMAKERFOR"));
        assertEquals("Main Street", routeMaker.getStringExtra("GEO_INTENT_STR"));
    }

    @Test
    public void geoCoordinatesBeforeAQueryOrASemicolonAreKept() {
        // With no q= query, only the coordinates are kept, cut at the first "?" or ";":
        // "47.1,8.5?z=11" and "47.1,8.5;u=35" both give "47.1,8.5".
        assertEquals("47.1,8.5", routeMakerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.1,8.5?z=11")), 3)
                .getStringExtra("GEO_INTENT_STR"));
        assertEquals("47.1,8.5", routeMakerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.1,8.5;u=35")), 3)
                .getStringExtra("GEO_INTENT_STR"));
    }

    @Test
    public void gpxFileOpensTheChosenRouteAppWithItsPath() {
        // Without these grants a GPX file opens nothing, as the next test shows.
        shadowOf(app()).grantPermissions(MainActivity.requiredPermissions);
        Intent routeMaker = routeMakerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.gpx")), 6);
        assertEquals("Navi r.485", routeMaker.getStringExtra("ROUTEMAKERFOR"));
        assertEquals("/sdcard/a.gpx", routeMaker.getStringExtra("GPX_FILE_INTENT"));
    }

    @Test
    public void bareGeoCoordinatesOrAGpxFileWithoutPermissionsOpenNothing() {
        launchHome(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.1,8.5")));
        launchHome(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.gpx")));
        // Neither launch may show any dialog, so the latest dialog stays null across both.
        assertNull(latestAlertDialog());
    }

    @Test
    public void sharedGoogleMapsTextOpensTheChosenRouteApp() {
        String shared = "Eiffel Tower, Paris https://maps.app.goo.gl/x";
        // The shared text goes in under the same extra key on a main intent, not as view data.
        Intent routeMaker = routeMakerFor(new Intent(Intent.ACTION_MAIN).putExtra(MAPS_URL, shared), 9);
        assertEquals("Maps Activity", routeMaker.getStringExtra("ROUTEMAKERFOR"));
        assertEquals(shared, routeMaker.getStringExtra(MAPS_URL));
    }

    @Test
    public void sharedPlainTextOpensTheChosenNoteAppWithTheTextFilledIn() {
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN).putExtra("TEXT_PLAIN_INTENT", "buy milk"));
        // Position 1 of this chooser is the note app; the pick below relies on that order.
        assertEquals("AndroNote", latestAlertDialog().getListView().getAdapter().getItem(1));
        pick(1);
        Intent notes = shadowOf(home).getNextStartedActivity();
        assertEquals("AndroNote", notes.getStringExtra("WHICH_NOTE_APP"));
        // Building the note screen from the started intent carries the text extra to it, which
        // fills the message field.
        MainActivityColorNotes noteScreen = Robolectric.buildActivity(MainActivityColorNotes.class, notes).setup().get();
        assertEquals("buy milk", ((EditText) noteScreen.findViewById(R.id.txtMessage)).getText().toString());
    }
}
