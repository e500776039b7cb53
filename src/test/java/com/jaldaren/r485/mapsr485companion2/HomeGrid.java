package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the unlock and Watchmaker tests: open a screen by its name on the home grid. */
final class HomeGrid {

    private HomeGrid() {
    }

    /** Opens the app with that name from a new home screen. */
    static Activity open(String appName) {
        return open(launchHome(new Intent()), appName);
    }

    /** Taps the grid icon of the app with that name and starts the screen it opened. */
    static Activity open(MainActivity home, String appName) {
        ViewGroup columns = (ViewGroup) ((ViewGroup) home.findViewById(R.id.scrollerMainActivityAllApps)).getChildAt(0);
        for (int c = 0; c < columns.getChildCount(); c++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(c);
            for (int i = 0; i < column.getChildCount(); i += 2) {
                if (((TextView) column.getChildAt(i + 1)).getText().toString().replace('\n', ' ').trim().equals(appName)) {
                    column.getChildAt(i).performClick();
                    return startScreen(shadowOf(home).getNextStartedActivity());
                }
            }
        }
        throw new AssertionError("no grid item " + appName);
    }
}
