package com.jaldaren.r485.mapsr485companion2;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;

/** My Places (MainActivityMyPlaces), opened from the grid for the widget or for the app. */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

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
}
