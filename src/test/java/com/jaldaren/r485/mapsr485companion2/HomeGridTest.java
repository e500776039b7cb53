/*
 * Builds MainActivity with the web services started and walks the four grid columns as icon and
 * label pairs. Each label is mapped to its app code through APP_NAME_ARRAY, and the test checks
 * the icon resource, the top margin, and the intent that both the icon and the label start. Each
 * started screen is then run through onResume. OPENS is indexed by app code, so its order must
 * follow APP_NAME_ARRAY. The closing count of 32 requires every code to appear exactly once.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.location.Address;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the grid of apps and the screen each one opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    /**
     * Short class names; the package prefix is added when intents are compared.
     */
    private static final String RM = "MainActivityRouteMaker2", BU = "MainActivityBasicUnlock";

    /** Per app code: the screen MainActivity must start, and its one string extra (key, value) if any. */
    private static final String[][] OPENS = {
            {RM, "ROUTEMAKERFOR", "Maps r.485"}, {RM, "ROUTEMAKERFOR", "Outdoor Master"},
            {RM, "ROUTEMAKERFOR", "Directions r.485"}, {RM, "ROUTEMAKERFOR", "Route Planner"},
            {"MainActivityMapsWidget"}, {RM, "ROUTEMAKERFOR", "Maps Activity"},
            {RM, "ROUTEMAKERFOR", "Route Data Field"}, {RM, "ROUTEMAKERFOR", "Waypoints"},
            {"MainActivityWorldClock"}, {BU, "BASICUNLOCK", "Address Widget"},
            {"MainActivityMyPlaces", "MYPLACESRFOR", "My Places Widget"}, {"MainActivityMyPlaces", "MYPLACESRFOR", "My Places App"},
            {BU, "BASICUNLOCK", "Charts App"}, {BU, "BASICUNLOCK", "Charts Widget"},
            {"MainActivityCalendarWidget"}, {BU, "BASICUNLOCK", "Calendar Watch Widget"},
            {"MainActivityNine"}, {"MainActivityDFB"},
            {"MainActivityColorNotes", "WHICH_NOTE_APP", "ColorNotes"}, {"MainActivityColorNotes", "WHICH_NOTE_APP", "AndroNote"},
            {"MainActivityColorNotes", "WHICH_NOTE_APP", "Notepad"}, {"MainActivityPhoneBook"},
            {"MainActivityPublicTransport"}, {"MainActivityWFB"},
            {"MainActivityToDoWidget"}, {RM, "ROUTEMAKERFOR", "Navi r.485"},
            {RM, "ROUTEMAKERFOR", "Waypoints and routes"}, {RM, "ROUTEMAKERFOR", "Directions widget"},
            {BU, "BASICUNLOCK", "Weight Tracker"}, {"MainActivitySailing"},
            {BU, "BASICUNLOCK", "Elevation widget"}, {BU, "BASICUNLOCK", "Christmas Theme"},
    };

    @Test
    public void gridShowsTheAppsAndEachTapStartsItsScreen() throws Exception {
        TestSupport.startWebServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup scroller = main.findViewById(R.id.scrollerMainActivityAllApps);
        ViewGroup columns = (ViewGroup) scroller.getChildAt(0);
        // The scroller's only direct child holds the four columns.
        assertEquals(4, columns.getChildCount());
        Set<Integer> seen = new HashSet<>();
        for (int c = 0; c < 4; c++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(c);
            // Children alternate icon and label, hence the step of 2; an odd count would break the
            // casts or the indexing.
            for (int i = 0; i < column.getChildCount(); i += 2) {
                ImageButton icon = (ImageButton) column.getChildAt(i);
                TextView label = (TextView) column.getChildAt(i + 1);
                // Labels may wrap onto several lines, so line breaks are flattened before the name
                // lookup.
                String name = label.getText().toString().replace('\n', ' ').trim();
                int code = Arrays.asList(MainActivity.APP_NAME_ARRAY).indexOf(name);
                // An unknown name gives -1, and a repeated code makes seen.add return false;
                // either fails here.
                assertTrue(name, code >= 0 && seen.add(code));
                assertEquals(name, MainActivity.APP_ICON_ARRAY[code], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(name, 13, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin);

                icon.performClick();
                // getNextStartedActivity takes the intent off the queue, so the label's intent is
                // read separately after its own click.
                Intent started = shadowOf(main).getNextStartedActivity();
                label.performClick();
                Intent startedByLabel = shadowOf(main).getNextStartedActivity();
                String[] expected = OPENS[code];
                for (Intent intent : new Intent[]{started, startedByLabel}) {
                    assertEquals(name, "com.jaldaren.r485.mapsr485companion2." + expected[0], intent.getComponent().getClassName());
                    int extras = intent.getExtras() == null ? 0 : intent.getExtras().size();
                    // Expected extras: 0 for one-element rows, 2 for the basic unlock screen (its
                    // string plus the app number), and 1 otherwise. For example, "Charts App"
                    // expects 2.
                    assertEquals(name, expected.length == 1 ? 0 : expected[0].equals(BU) ? 2 : 1, extras);
                    if (expected.length > 1) assertEquals(name, expected[2], intent.getStringExtra(expected[1]));
                    if (expected[0].equals(BU)) assertEquals(name, code, intent.getIntExtra(MainActivity.INTENT_APP_NUMBER, -1));
                }

                // The screen starts (onCreate through onResume) on the project's resources.
                assertTrue(name, !TestSupport.startScreen(started).isFinishing());
            }
        }
        // 32 is the length of OPENS, so every app appears in the grid.
        assertEquals(32, seen.size());
    }
}
