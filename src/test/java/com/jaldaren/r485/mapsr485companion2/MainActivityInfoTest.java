/*
 * Checks the info browser that the home screen's info button opens: a welcome page, then each
 * app's screenshots in turn, stepped with the next and previous buttons or with swipes, wrapping
 * at both ends, plus an app chooser and a download button. openInfo starts the home screen, clicks
 * the button and builds the info screen from the intent that click started. page() sums up the
 * shown page as one string, so each step is checked with a single comparison.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The info browser opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityInfoTest {

    /**
     * The intent the home screen started is passed to the info screen, so any extras it carries
     * arrive there too.
     */
    private MainActivityInfo openInfo() {
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.btnInfo).performClick();
        return Robolectric.buildActivity(MainActivityInfo.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String page(MainActivityInfo info) {
        ImageView image = info.findViewById(R.id.image_view);
        String title = ((TextView) info.findViewById(R.id.lblTitle)).getText().toString();
        // With the image hidden only the title counts, as on the welcome page ("Welcome!");
        // otherwise the title is followed by the entry name of the resource the drawable was
        // loaded from, e.g. "Maps r.485 mapsr4851".
        return image.getVisibility() != View.VISIBLE ? title
                : title + " " + info.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void swipe(View view, float fromX, float toX) {
        // All three events share this down time; the move and the up come 10 ms and 20 ms later,
        // at the halfway x and a fixed y of 100.
        long t = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void nextPreviousAndSwipesStepThroughScreenshotsAndAppsAndWrap() {
        MainActivityInfo info = openInfo();
        View text = info.findViewById(R.id.lblDescription);
        assertEquals("Welcome!", page(info));
        info.findViewById(R.id.btnNext).performClick();
        assertEquals("Maps r.485 mapsr4851", page(info));
        // A right-to-left swipe (x from 400 to 100) goes forward one screenshot, like the next
        // button.
        swipe(text, 400, 100);
        assertEquals("Maps r.485 directions2", page(info));
        swipe(text, 400, 100);
        // Two more forward swipes pass the first app's last screenshot and land on the next app's
        // first.
        swipe(text, 400, 100);
        assertEquals("Outdoor Master outdoormaster1", page(info));
        // A left-to-right swipe goes back, across the app boundary to the previous app's last
        // screenshot.
        swipe(text, 100, 400);
        assertEquals("Maps r.485 directions3", page(info));
        info.findViewById(R.id.btnPrevious).performClick();
        info.findViewById(R.id.btnPrevious).performClick();
        assertEquals("Maps r.485 mapsr4851", page(info));

        // Going back from the first app's first screenshot wraps to the last app's last page
        // rather than to the welcome page.
        info.findViewById(R.id.btnPrevious).performClick();
        // No toast may have been shown at any point in this test, the wrap included.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Christmas Theme christmastheme1", page(info));
        // Going forward from the last page wraps to the welcome page.
        info.findViewById(R.id.btnNext).performClick();
        assertEquals("Welcome!", page(info));
    }

    @Test
    public void chooserPicksAnAppAndDownloadOpensItsStorePage() {
        MainActivityInfo info = openInfo();
        // Before any app is chosen, download opens the developer's list of apps rather than one
        // app's page.
        info.findViewById(R.id.btnDownloadApp).performClick();
        assertEquals("https://apps.garmin.com/en-US/developer/00000000-0000-0000-0000-000000000000/apps",
                shadowOf(info).getNextStartedActivity().getDataString());

        info.findViewById(R.id.btnChooseApp).performClick();
        // Item 23 of the chooser list jumps straight to that app's first screenshot, and download
        // then opens that app's own store page.
        pick(23);
        assertEquals("Watchmaker wfb1", page(info));
        info.findViewById(R.id.btnDownloadApp).performClick();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://apps.garmin.com/en-US/apps/5ee2cfc5-738e-4fe3-b455-66e4011ab4bb", store.getDataString());
    }
}
