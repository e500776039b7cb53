/*
 * Checks the home screen's menu, the unlock hint, the download and contact buttons.
 * idleMainLooperFor advances the main looper's clock, so work the screen posts with a delay (the
 * hint after one second, the screenshot draws every two seconds) runs only when a test asks for
 * it. Opening the menu hides the app grid and starts the screenshot cycle; Back or the collapse
 * button brings the grid back and stops the cycle. The unlock hint's negative button stores a
 * preference that later home screens read, so it shows again only when asked for, and then that
 * button leads on to the contact dialog.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.idleMainLooperFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.installMailApp;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.latestAlertDialog;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen menu, the unlock hint, the download page and Contact. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    @Test
    public void menuOpensOverTheGridWithChangingScreenshotsAndBackClosesIt() {
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN));
        View grid = home.findViewById(R.id.scrollerMainActivityAllApps);
        ImageView screenshot = home.findViewById(R.id.apps_images);

        home.findViewById(R.id.btnExpandMenu).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnCreateShortcut).getVisibility());
        assertEquals(View.VISIBLE, screenshot.getVisibility());
        // The grid is made invisible rather than gone, so it still takes its place in the layout.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        // A random screenshot 500 ms after opening, then a new draw every 2 s: ten draws show more than one.
        Set<Integer> pictures = new HashSet<>();
        for (int tick = 0; tick < 10; tick++) {
            idleMainLooperFor(tick == 0 ? 500 : 2000);
            pictures.add(shadowOf(screenshot.getDrawable()).getCreatedFromResId());
        }
        // The set's contents are the failure message, so a failing run shows which resource ids
        // were drawn.
        assertTrue(pictures.toString(), pictures.size() > 1);

        // Back must be consumed (true) and must not finish the activity: with the menu open it
        // only closes the menu.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btnCreateShortcut).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(home.isFinishing());
        Drawable shown = screenshot.getDrawable();
        // Three seconds is longer than one draw period, so the same drawable object proves the
        // cycle stopped when the menu closed.
        idleMainLooperFor(3000);
        assertSame(shown, screenshot.getDrawable());

        home.findViewById(R.id.btnExpandMenu).performClick();
        home.findViewById(R.id.btnCollapseMenu).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void unlockHintShowsAfterOneSecondUntilDismissedForGoodAndOnDemandOffersContact() {
        // Built without launchHome, so the delayed unlock hint is posted and runs once a second
        // passes.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooperFor(1000);
        assertEquals("How to unlock the apps on the watch?", title());
        assertEquals("Do not show this again", latestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // That negative button writes the preference checked below, which lasts for the rest of
        // this test.
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("DoNotShowUnlockInstructionsAgain", false));

        // A second home screen built after the preference is set posts no hint: after two seconds
        // the latest dialog is still the same object.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog before = latestAlertDialog();
        idleMainLooperFor(2000);
        assertSame(before, latestAlertDialog());

        // The button shows the hint on demand whatever the preference says, and here its negative
        // button opens the contact dialog.
        home.findViewById(R.id.btnMegaPack).performClick();
        assertEquals("How to unlock the apps on the watch?", title());
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Thanks for getting in touch!", title());
    }

    @Test
    public void downloadAndFacebookOpenTheirPages() {
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN));
        // The download button starts a view intent for the developer's app list page.
        home.findViewById(R.id.btnDownload).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://apps.garmin.com/en-US/developer/DEVELOPER_ID_PLACEHOLDER/apps", page.getDataString());

        home.findViewById(R.id.btnContact).performClick();
        // The contact dialog's positive button starts a view intent for the web page.
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);
        page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/FACEBOOK_PAGE_PLACEHOLDER/", page.getDataString());
    }

    @Test
    public void contactByEmailFillsTheTemplateOnlyWhenAnEmailAppExists() {
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.btnContact).performClick();
        // With no app that handles mailto: installed, the negative button starts nothing, so the
        // next started activity is null.
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());

        // After a mail handler is registered, the same button sends a SENDTO intent with a mailto:
        // URI, one recipient, the subject and a prefilled body.
        installMailApp();
        home.findViewById(R.id.btnContact).performClick();
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("r.485 - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the first two template lines are fixed; the rest of the body is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Your Garmin device: \nFirmware version: \n"));
    }
}
