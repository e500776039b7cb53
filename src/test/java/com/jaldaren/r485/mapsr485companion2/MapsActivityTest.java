package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.jaldaren.r485.mapsr485companion2.MapsSteps.map;
import static com.jaldaren.r485.mapsr485companion2.MapsSteps.tapMap;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MapsActivity, which nothing in the app starts: started as an outside caller would, by name and extras. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private static final String PACKAGE = "com.jaldaren.r485.mapsr485companion2";

    private static MapsActivity start(Intent extras) throws PackageManager.NameNotFoundException {
        Intent call = new Intent(extras).setClassName(PACKAGE, PACKAGE + ".MapsActivity");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(call.getComponent(), 0).exported);
        return Robolectric.buildActivity(MapsActivity.class, call).setup().get();
    }

    private static Intent result(MapsActivity maps) {
        assertTrue(maps.isFinishing());
        return shadowOf(maps).getResultIntent();
    }

    // Job: the caller's points are shown (the camera fits them) and a tap on the map comes back as
    // code 2 with "lat,lon" of the tapped point.
    @Test
    public void callerSeesItsPointsAndGetsTheTappedPoint() throws Exception {
        MapsActivity maps = start(new Intent().putExtra("m_ReadFileType", 500).putExtra("m_CurrentLatiLong_ALL_str", "48.1,11.5>48.2,11.7>"));
        tapMap(maps, R.id.map, 0);

        Intent result = result(maps);
        assertEquals(2, result.getIntExtra("m_MapsActivity_Result_mycode", 0));
        String[] latLon = result.getStringExtra("m_MapsActivity_Result_str").split(",");
        assertEquals(48.15, Double.parseDouble(latLon[0]), 1e-5);
        assertEquals(11.6, Double.parseDouble(latLon[1]), 1e-5);
    }

    // The buttons' result codes: "GO!" on one position (mode 900) returns it as code 5; the travel
    // mode chosen for a destination (mode 100) returns 30-36.
    @Test
    public void buttonsReturnTheirCodes() throws Exception {
        MapsActivity view = start(new Intent().putExtra("m_ReadFileType", 900).putExtra("m_LatitudeSearch", 48.1f).putExtra("m_LongitudeSearch", 11.5f));
        view.findViewById(R.id.btnDone).performClick();   // "GO!"
        assertEquals(5, result(view).getIntExtra("m_MapsActivity_Result_mycode", 0));
        assertEquals("48.1,11.5", result(view).getStringExtra("m_MapsActivity_Result_str"));

        MapsActivity destination = start(new Intent().putExtra("m_ReadFileType", 100).putExtra("currentLatitude", 48.1).putExtra("currentLongitude", 11.5));
        destination.findViewById(R.id.btnUndoOrMode).performClick();   // "Mode: Car"
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // "Car: full track"
        assertEquals(33, result(destination).getIntExtra("m_MapsActivity_Result_mycode", 0));
    }

    // Job: the map type chosen on the place search is saved and used by the map screen too.
    @Test
    public void mapTypeChosenOnOneMapScreenIsKeptOnTheOther() throws Exception {
        MainActivityMapsWidget widget = Robolectric.buildActivity(MainActivityMapsWidget.class).setup().get();
        MapsActivity_SearchPlace search = Robolectric.buildActivity(MapsActivity_SearchPlace.class, shadowOf(widget).getNextStartedActivityForResult().intent).setup().get();
        clickViewWithText(search, "Map type");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Satellite", shadowOf(dialog).getItems()[2].toString());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) TestSupport.readField(map(search, R.id.map_SearchPlace), "mMapType"));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(search).getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", -1));

        MapsActivity maps = start(new Intent());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) TestSupport.readField(map(maps, R.id.map), "mMapType"));
    }
}
