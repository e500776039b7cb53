package com.jaldaren.r485.mapsr485companion2;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My Places (MainActivityMyPlaces), opened from the grid for the widget or for the app. */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

    // Job: each grid entry opens My Places for its own watch app, which receives Lat/Lon and aLat/aLon.
    @Test
    public void eachEntrySendsThePositionToItsOwnWatchApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] entries = {{"My Places\nWidget", "YOUR_MY_PLACES_WIDGET_ID"}, {"My Places\nApp", "YOUR_MY_PLACES_APP_ID"}};
        for (String[] entry : entries) {
            clickViewWithText(main, entry[0]);
            MainActivityMyPlaces places = Robolectric.buildActivity(MainActivityMyPlaces.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) places.findViewById(R.id.txtLatitudeLongitude)).setText("40.689; -74.045");
            clickViewWithText(places, "Send to watch");
            assertEquals("fenix 3 " + entry[1] + " {aLat=40.689, aLon=-74.045, Lon=-74.045, m_Unlock=8, Lat=40.689}", lastSentMessage());
        }
    }
}
