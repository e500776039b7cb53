/*
 * For each app in APPS, starts the basic unlock screen from a grid intent and checks its title and
 * icon against MainActivity's name and icon arrays. It then checks what the send button delivers,
 * with premium on and then off. The premium flags are public static fields of MainActivity set by
 * reflection, so each change is global and is put back to true in finally. The connectiq.* system
 * properties that single tests set are cleared after every test.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The basic unlock screen (MainActivityBasicUnlock and its subclasses for Public Transport, To-do
 * Widget and Sailing), opened from the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicUnlockTest {

    /**
     * Found by its visible text, so this must follow the button's label in the layout.
     */
    private static final String SEND = "Send unlock code to watch";

    /** App code, its watch app id, and its premium flag in MainActivity. */
    private static final Object[][] APPS = {
            {9, "YOUR_ADDRESS_WIDGET_APP_ID", "mIsPremiumAddress_widget"},
            {12, "YOUR_CHARTS_APP_ID", "mIsPremiumChart_App"},
            {13, "YOUR_CHARTS_WIDGET_APP_ID", "mIsPremiumChart_Widget"},
            {15, "YOUR_CALENDAR_WATCH_WIDGET_APP_ID", "mIsPremiumCalendar_WW"},
            {28, "YOUR_WEIGHT_TRACKER_APP_ID", "mIsPremiumWeightTracker"},
            {30, "YOUR_ELEVATION_APP_ID", "mIsPremiumElevation"},
            {31, "YOUR_CHRISTMAS_THEME_APP_ID", "mIsPremiumChristmasTheme"},
            {22, "YOUR_PUBLIC_TRANSPORT_APP_ID", "mIsPremiumPublicTransport"},
            {24, "YOUR_TO_DO_WIDGET_APP_ID", "mIsPremiumTo_do_Widget"},
            {29, "YOUR_SAILING_APP_ID", "mIsPremiumSailing"},
    };

    /**
     * Runs even after a failed test, so a not-installed app or a two-watch setup never carries
     * over into the next test.
     */
    @After
    public void restore() {
        System.clearProperty("connectiq.notInstalled");
        System.clearProperty("connectiq.devices");
    }

    @Test
    public void eachAppShowsItsNameAndIconAndGetsTheUnlockOnlyWhilePremium() throws Exception {
        for (Object[] app : APPS) {
            int code = (Integer) app[0];
            // The code indexes both name and icon arrays; for example, 29 selects the Sailing
            // entry in each.
            String name = MainActivity.APP_NAME_ARRAY[code];
            // getField finds only public fields, and setBoolean(null, ...) needs the field to be
            // static.
            Field flag = MainActivity.class.getField((String) app[2]);
            for (boolean premium : new boolean[]{true, false}) {
                flag.setBoolean(null, premium);
                try {
                    Activity screen = startScreen(gridIntentFor(code));
                    assertEquals(name, ((TextView) screen.findViewById(R.id.lblBasicUnlockTitle)).getText().toString());
                    assertEquals(name, MainActivity.APP_ICON_ARRAY[code],
                            shadowOf(((ImageView) screen.findViewById(R.id.imgBasicUnlockIcon)).getDrawable()).getCreatedFromResId());
                    // With the default single watch and the app installed, the screen opens
                    // without any dialog, unlike the two tests below.
                    assertNull(name, ShadowAlertDialog.getLatestAlertDialog());
                    // Cleared so that only what this click produces reaches the comparison below.
                    ShadowLog.clear();
                    clickViewWithText(screen, SEND);
                    // Premium yields exactly one message to the default watch carrying m_Unlock=8;
                    // without premium nothing is sent.
                    assertEquals(name, premium ? Collections.singletonList("fenix 3 " + app[1] + " {m_Unlock=8}")
                            : Collections.emptyList(), TestSupport.sentMessages());
                } finally {
                    // Restored even when an assert fails, so the next round and later tests start
                    // as premium.
                    flag.setBoolean(null, true);
                }
            }
        }
    }

    @Test
    public void appNotOnTheWatchOffersItsStorePage() throws Exception {
        // Only the Sailing app id is reported as absent, so its screen raises the not-installed
        // dialog on opening.
        System.setProperty("connectiq.notInstalled", "YOUR_SAILING_APP_ID");
        Activity screen = startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_SAILING));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"Sailing Waypoints\" is not installed on your Garmin.", shadowOf(dialog).getTitle().toString());
        // The positive button should start a VIEW intent whose data is the app's store page.
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://apps.garmin.com/en-US/apps/b582d75e-a135-4e2d-8561-6ea5ad26acaf", store.getDataString());
    }

    @Test
    public void withSeveralWatchesTheChosenOneGetsTheUnlock() throws Exception {
        // A comma-separated list of two watches, so the screen asks which one to use.
        System.setProperty("connectiq.devices", "fenix 5,vivoactive 3");
        Activity screen = startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_CHART_APP));
        // Item 1 is the second name in the property; idling lets the choice take effect before the
        // send.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        ShadowLog.clear();
        clickViewWithText(screen, SEND);
        assertEquals(Collections.singletonList("vivoactive 3 YOUR_CHARTS_APP_ID {m_Unlock=8}"), TestSupport.sentMessages());
    }
}
