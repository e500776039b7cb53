/*
 * Drives shortcut creation in two ways: from MainActivity's Create shortcut button, which pins a
 * ShortcutInfo, and from ShortcutActivity under ACTION_CREATE_SHORTCUT, which returns a launcher
 * shortcut as its result. Each flow starts with a kind dialog, positive for an app and negative
 * for a saved route. The route kind waits for the route manager's answer, then shows a route list
 * and an app list. Opening MainActivity with the resulting intent then starts the chosen app, or
 * the route maker with the saved route's index.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.latestAlertDialog;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shortcuts pinned from the menu and made for the launcher by ShortcutActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /**
     * kindButton picks the kind. BUTTON_NEGATIVE goes through the route list and then the app
     * list; any other button goes straight to the app list, where item 28 is picked.
     */
    private static ShortcutInfo pinFromMenu(MainActivity home, int kindButton) {
        home.findViewById(R.id.btnCreateShortcut).performClick();
        assertEquals("Shortcut on home screen", title());
        pressLatestDialogButton(kindButton);
        if (kindButton == AlertDialog.BUTTON_NEGATIVE) {
            // The route list appears only after the route manager's answer is handed over. With
            // two saved routes it lists Home and Work.
            answerRouteManager(home);
            assertEquals("Select a route or destination:", title());
            assertEquals("[Home, Work]", Arrays.toString(shadowOf(latestAlertDialog()).getItems()));
            pick(1);
            // Item 6 of the app list is Navi r.485. The shortcut stores it as app number 25, not
            // as the list position.
            assertEquals("Navi r.485", latestAlertDialog().getListView().getAdapter().getItem(6));
            pick(6);
        } else {
            pick(28);
        }
        // Each test pins one shortcut, so the first pinned one is the one just made.
        return home.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
    }

    private static ShortcutActivity createShortcut() {
        return Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app(), ShortcutActivity.class)).setup().get();
    }

    @Test
    public void appShortcutIsPinnedAndOpensItsApp() {
        ShortcutInfo shortcut = pinFromMenu(launchHome(new Intent(Intent.ACTION_MAIN)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Weight Tracker", shortcut.getId());
        assertEquals("Weight Tracker", shortcut.getShortLabel());

        // Launching with the shortcut's intent makes MainActivity start the app at once, here the
        // basic-unlock screen for app number 28.
        MainActivity opened = launchHome(shortcut.getIntent());
        Intent app = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivityBasicUnlock.class.getName(), app.getComponent().getClassName());
        assertEquals("Weight Tracker", app.getStringExtra("BASICUNLOCK"));
        assertEquals(28, app.getIntExtra("INTENT_APP_NUMBER", -1));
    }

    @Test
    public void savedRouteShortcutIsPinnedAndOpensTheRouteInTheChosenApp() throws Exception {
        saveRoute("Home", "47.1,8.5,>");
        saveRoute("Work", "47.2,8.6,Go>47.3,8.7,>");
        ShortcutInfo shortcut = pinFromMenu(launchHome(new Intent(Intent.ACTION_MAIN)), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Work", shortcut.getId());
        assertEquals(25, shortcut.getIntent().getIntExtra("LOAD_ROUTE_INTENT_APP_NUMBER", -1));
        assertEquals("Work", shortcut.getIntent().getStringExtra("LOAD_ROUTE_INTENT_FILENAME"));

        MainActivity opened = launchHome(shortcut.getIntent());
        // The shortcut holds a file name, not an index. After the route manager answers, the name
        // Work resolves to SAVED_ROUTE_IDX 1.
        answerRouteManager(opened);
        Intent routeMaker = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivityRouteMaker2.class.getName(), routeMaker.getComponent().getClassName());
        assertEquals("Navi r.485", routeMaker.getStringExtra("ROUTEMAKERFOR"));
        assertEquals(1, routeMaker.getIntExtra("SAVED_ROUTE_IDX", -1));
        assertTrue(routeMaker.getBooleanExtra("HANDLE_INTENT_CLASSIC", false));
    }

    @Test
    public void routeShortcutsWithoutSavedRoutesOrForADeletedRouteExplain() {
        // With no saved routes, choosing the route kind ends at this explanation once the manager
        // has answered.
        MainActivity home = launchHome(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.btnCreateShortcut).performClick();
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        answerRouteManager(home);
        assertEquals("First you have to save a route or destination!", title());

        // A route shortcut whose file name is no longer saved shows "File not found!" instead of
        // opening the route maker.
        MainActivity opened = launchHome(new Intent(Intent.ACTION_MAIN)
                .putExtra("LOAD_ROUTE_INTENT_APP_NUMBER", 25).putExtra("LOAD_ROUTE_INTENT_FILENAME", "Gone"));
        answerRouteManager(opened);
        assertEquals("File not found!", title());
    }

    @Test
    public void launcherAppShortcutResultOpensTheApp() {
        // Under ACTION_CREATE_SHORTCUT, ShortcutActivity returns the shortcut as RESULT_OK data
        // and finishes, rather than pinning it.
        ShortcutActivity activity = createShortcut();
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);
        pick(28);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Weight Tracker", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
        // The launcher shortcut opens MainActivity with WIDGET_INTENT_APP_NUMBER 28, not the app's
        // screen directly.
        assertEquals(28, shortcut.getIntExtra("WIDGET_INTENT_APP_NUMBER", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherSavedRouteShortcutResultOpensTheRouteInTheChosenApp() throws Exception {
        saveRoute("Home", "47.1,8.5,>");
        saveRoute("Work", "47.2,8.6,Go>47.3,8.7,>");
        ShortcutActivity activity = createShortcut();
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        answerRouteManager(activity);
        // pick(1) chooses Work and pick(6) chooses Navi r.485, as in pinFromMenu, so the result
        // again carries app number 25.
        pick(1);
        pick(6);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Work", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(25, shortcut.getIntExtra("LOAD_ROUTE_INTENT_APP_NUMBER", -1));
        assertEquals("Work", shortcut.getStringExtra("LOAD_ROUTE_INTENT_FILENAME"));
    }
}
