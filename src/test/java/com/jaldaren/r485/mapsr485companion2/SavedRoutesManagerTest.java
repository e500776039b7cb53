/*
 * Checks SavedRoutesManager as an activity that answers one request and finishes. ask() builds it
 * with an action and a file name, lets onCreate run, and returns the result intent. Two routes
 * saved through saveRoute back the file list, index lookup and route text answers. A second test
 * puts a 120-point route into the widget preference and checks the static-map URL that
 * WebShotActivity loads.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SavedRoutesManager's answers and the static-map URL it builds for the map widget. */
@RunWith(RobolectricTestRunner.class)
public class SavedRoutesManagerTest {

    /** Sends the request the way MainActivity and ShortcutActivity do and returns the answer. */
    private static Intent ask(String action, String fileName) {
        Intent request = new Intent(app(), SavedRoutesManager.class)
                .putExtra("ROUTE_MANAGER_INTENT_ACTION_NAME", action)
                .putExtra("ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME", fileName);
        // Only create runs. The manager answers and finishes within onCreate, as the two asserts
        // below require.
        SavedRoutesManager manager = Robolectric.buildActivity(SavedRoutesManager.class, request).create().get();
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        return shadowOf(manager).getResultIntent();
    }

    @Test
    public void answersTheFileListTheIndexOfANameAndTheRouteText() throws Exception {
        saveRoute("Home", "47.1,8.5,>");
        saveRoute("Work", "47.2,8.6,Go>47.3,8.7,>");
        assertEquals("Home>Work>", ask("ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST", null)
                .getStringExtra("ROUTE_MANAGER_INTENT_RETURN_FILE_LIST"));
        // The default -2 tells a missing extra apart from -1, the answer for an unknown name.
        assertEquals(1, ask("ROUTE_MANAGER_INTENT_ACTION_GET_IDX", "Work").getIntExtra("ROUTE_MANAGER_INTENT_RETURN_GET_IDX", -2));
        assertEquals(-1, ask("ROUTE_MANAGER_INTENT_ACTION_GET_IDX", "Gone").getIntExtra("ROUTE_MANAGER_INTENT_RETURN_GET_IDX", -2));
        assertEquals("47.2,8.6,Go>47.3,8.7,>", ask("ROUTE_MANAGER_INTENT_ACTION_GET_ROUTE_STR_WIDGET", "Work")
                .getStringExtra("ROUTE_MANAGER_INTENT_RETURN_ROUTE_STR_WIDGET"));
    }

    @Test
    public void longRoutesGetAStaticMapOfTheirPathWithoutMarkers() {
        StringBuilder route = new StringBuilder();
        for (int i = 0; i < 120; i++) route.append(47 + i / 1000f).append(",8.5,>");
        // The preference key ends in the widget id, 7, which the intent below passes.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("WIDGET_INTENT_ROUTE_ROUTE_STR7", route.toString()).commit();
        WebShotActivity shot = Robolectric.buildActivity(WebShotActivity.class, new Intent(app(), WebShotActivity.class)
                .putExtra("WIDGET_INTENT_WIDGET_ID", 7).putExtra("WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN", true)).setup().get();
        String url = shadowOf((WebView) shot.findViewById(R.id.webWebViewWebshot)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://maps.googleapis.com/maps/api/staticmap?path=color:0xff0000|weight:5|47.0,8.5|"));
        assertTrue(url, url.endsWith("|47.119,8.5&size=600x600"));
        // Splitting at '|' gives the color part, "weight:5" and one piece per point, so 2 + 120
        // pieces. Point 119 is 47 + 119/1000 = 47.119, the URL's last point.
        assertEquals(2 + 120, url.split("\\|").length);
    }
}
