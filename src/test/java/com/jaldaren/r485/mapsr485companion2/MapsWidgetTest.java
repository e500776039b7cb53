package com.jaldaren.r485.mapsr485companion2;

import android.widget.EditText;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static org.junit.Assert.assertEquals;

/** Maps Widget (MainActivityMapsWidget): a position sent to the "Maps Widget" watch app. */
@RunWith(RobolectricTestRunner.class)
public class MapsWidgetTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        ForwardGeocoderShadow.places = Collections.emptyList();
    }

    /** Maps Widget as the grid opens it; the place search it opens at once is left (Back). */
    private static MainActivityMapsWidget open() {
        return Robolectric.buildActivity(MainActivityMapsWidget.class).setup().get();
    }

    private static void send(MainActivityMapsWidget widget, String typed) {
        ((EditText) widget.findViewById(R.id.txtLatitudeLongitude)).setText(typed);
        clickViewWithText(widget, "Send to watch");
    }

    // Job: a typed position (N/S/E/W letters, ";") is sent as Lat, Lon, Des (the switch) and
    // m_Unlock, and written back cleaned up.
    @Test
    public void typedPositionIsSentToTheWatch() {
        MainActivityMapsWidget widget = open();
        ((Switch) widget.findViewById(R.id.switch1)).setChecked(true);
        send(widget, "N45.1; W7.5");

        assertEquals("fenix 3 YOUR_JALDAREN_APP_ID {Des=1, Lon=-7.5, m_Unlock=8, Lat=45.1}", lastSentMessage());
        assertEquals("45.1,-7.5", ((EditText) widget.findViewById(R.id.txtLatitudeLongitude)).getText().toString());
    }

    // Text that is no position: an address goes through the Android Geocoder (slip mended: its
    // numbers were formatted with the phone's locale, so a decimal comma gave "Invalid input");
    // five characters or fewer are refused.
    @Test
    public void addressIsLookedUpAndShortTextRefused() {
        Locale.setDefault(Locale.GERMANY);
        ForwardGeocoderShadow.places = Collections.singletonList(ForwardGeocoderShadow.place("Berlin", "Berlin, Germany", 52.520008, 13.404954));
        MainActivityMapsWidget widget = open();
        send(widget, "Berlin, Germany");
        assertEquals("fenix 3 YOUR_JALDAREN_APP_ID {Des=-1, Lon=13.404954, m_Unlock=8, Lat=52.520008}", lastSentMessage());

        send(widget, "Bonn");
        assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.sentMessages().size());
    }
}
