package com.jaldaren.r485.mapsr485companion2;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My Places (MainActivityMyPlaces), opened from the grid for the widget or for the app. */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

    @After
    public void tearDown() {
        ForwardGeocoderShadow.hold = null;
        ForwardGeocoderShadow.places = Collections.emptyList();
    }

    // Job: each grid entry opens My Places for its own watch app, which receives Lat/Lon and aLat/aLon.
    @Test
    public void eachEntrySendsThePositionToItsOwnWatchApp() {
        int[] entries = {MainActivity.APP_CODE_IN_ARRAY_MYPLACES_WIDGET, MainActivity.APP_CODE_IN_ARRAY_MYPLACES_APP};
        String[] watchApps = {"YOUR_MY_PLACES_WIDGET_ID", "YOUR_MY_PLACES_APP_ID"};
        for (int i = 0; i < entries.length; i++) {
            MainActivityMyPlaces places = startScreen(gridIntentFor(entries[i]));
            ((EditText) places.findViewById(R.id.txtLatitudeLongitude)).setText("40.689; -74.045");
            clickViewWithText(places, "Send to watch");
            assertEquals("fenix 3 " + watchApps[i] + " {aLat=40.689, aLon=-74.045, Lon=-74.045, m_Unlock=8, Lat=40.689}", lastSentMessage());
        }
    }

    // The screen opens while the geocoder still checks the example address, and shows the address
    // form of the example once the address resolves.
    @Test
    public void theScreenOpensBeforeTheGeocoderAnswers() {
        ForwardGeocoderShadow.places = Collections.singletonList(ForwardGeocoderShadow.place("Liberty Island", "New York", 40.689, -74.045));
        ForwardGeocoderShadow.hold = new CountDownLatch(1);
        MainActivityMyPlaces places = startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_MYPLACES_APP));
        TextView example = places.findViewById(R.id.lblLatitudeLongitudeExam);
        assertEquals("e.g. 40.689,-74.045", example.getText().toString());
        ForwardGeocoderShadow.hold.countDown();
        waitUntil(() -> example.getText().toString().startsWith("Liberty Island"));
        assertEquals("Liberty Island, New York\n                or\n     40.689,-74.045", example.getText().toString());
    }

    // Opening the screen shows no "Not found" when the example address doesn't resolve.
    @Test
    public void anUnresolvedExampleShowsNoToast() {
        MainActivityMyPlaces places = startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_MYPLACES_APP));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("e.g. 40.689,-74.045", ((TextView) places.findViewById(R.id.lblLatitudeLongitudeExam)).getText().toString());
    }
}
