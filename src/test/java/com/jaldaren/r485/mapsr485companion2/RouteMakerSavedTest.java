/*
 * Saved items live in internal files. Each name has its own file of "lat,lon[,instruction]>"
 * entries, a "<name>_Poly_lat" file holds the route's polyline, and "saves_r485" lists the names,
 * each followed by '>'. Routes come from map taps or a GPX intent and are saved through the Save
 * button, the name dialog (saveAs) and a choice between the full route and the destination;
 * readInternalFile then checks the files. Loading and deleting go through the Load chooser's
 * saved-items list, which reads the index.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.choose;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.click;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.floats;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.items;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.markers;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.open;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.press;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.saveAs;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.tapMap;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readInternalFile;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Saving the selected point and the current route, loading and deleting saved ones. */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerSavedTest {

    /** The point dialog for a tap dx, dy off the map centre, then its Save button. */
    private static void tapAndSavePoint(MainActivityRouteMaker2 activity, int dx, int dy, String name) {
        // btnMapDialog_A saves the selected point under the name given to saveAs.
        tapMap(activity, dx, dy);
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_A);
        saveAs(name);
    }

    @Test
    public void selectedPointIsSavedUnderACleanNameOnlyOnce() throws Exception {
        MainActivityRouteMaker2 activity = open(0);
        // "#" is stored as "_", so "Home #1" becomes "Home _1", both as the file name and as the
        // index entry.
        tapAndSavePoint(activity, 60, 40, "Home #1");
        // A point file holds just the selected coordinates, with no instruction field.
        assertEquals(readField(activity, "m_SelectedLat") + "," + readField(activity, "m_SelectedLon") + ">", readInternalFile("Home _1"));
        assertEquals("Home _1>", readInternalFile("saves_r485"));

        // Same name, different point: a toast says the name exists and the index is not changed,
        // so no second entry is added.
        tapAndSavePoint(activity, -60, 40, "Home #1");
        assertTrue(ShadowToast.showedToast("Home _1 already exists."));
        assertEquals("Home _1>", readInternalFile("saves_r485"));
    }

    @Test
    public void currentRouteIsSavedAsFullRouteOrDestination() throws Exception {
        MainActivityRouteMaker2 activity = open(0);
        tapMap(activity, 150, -100);
        click(ShadowDialog.getLatestDialog(), R.id.btnMapDialog_3);
        // The route is fetched later, so wait for the first one before reading the lists.
        waitUntil(() -> !TestSupport.<List<?>>readField(activity, "m_RoutesInCurrentRoute").isEmpty());
        List<Float> lats = readField(activity, "m_Lats"), lons = readField(activity, "m_Lons");
        List<String> instructions = readField(activity, "m_InstructionsArray");
        StringBuilder points = new StringBuilder();
        // Builds the expected file content as one "lat,lon,instruction>" entry per turn point,
        // using the same float-to-string form as the lists.
        for (int i = 0; i < lats.size(); i++) points.append(lats.get(i)).append(',').append(lons.get(i)).append(',').append(instructions.get(i)).append('>');
        float[] line = floats(readField(activity, "m_Lats_Polyline")), lineLons = floats(readField(activity, "m_Lons_Polyline"));

        press(activity, R.id.btnSaveCurrent);
        saveAs("Trip");
        // The negative button saves the full route: the turn points plus the polyline file.
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);   // The full route
        assertEquals(points.toString(), readInternalFile("Trip"));
        String savedLine = readInternalFile("Trip_Poly_lat");
        // Polyline entries carry an empty instruction. Only the first and last entries are
        // checked.
        assertTrue(savedLine, savedLine.startsWith(line[0] + "," + lineLons[0] + ",>"));
        assertTrue(savedLine, savedLine.endsWith(">" + line[line.length - 1] + "," + lineLons[line.length - 1] + ",>"));

        press(activity, R.id.btnSaveCurrent);
        saveAs("Dest");
        // The positive button saves only the destination, the last polyline point, as a point
        // entry.
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);   // Only the destination
        assertEquals(line[line.length - 1] + "," + lineLons[line.length - 1] + ">", readInternalFile("Dest"));
        // The index keeps the names in the order they were saved.
        assertEquals("Trip>Dest>", readInternalFile("saves_r485"));
    }

    @Test
    public void savedRoutesAndPointsAreLoadedAndDeleted() throws Exception {
        // As the app writes them: a route with instructions and its polyline, and a point.
        saveRoute("Trip", "48.8049,2.1204,Head north>48.81,2.1204,Turn right>48.81,2.13,:-)>", "48.8049,2.1204,>48.81,2.1204,>48.81,2.13,>");
        saveRoute("Spot", "48.8566,2.3522>");
        MainActivityRouteMaker2 activity = open(0);

        press(activity, R.id.btnLoadRoute);
        choose("Saved route or location...");
        // The chooser lists the index names in order, then the Delete... entry.
        assertEquals(Arrays.asList("Trip", "Spot", "\uD83D\uDDD1 Delete..."), items());
        choose("Trip");
        assertArrayEquals(new float[]{48.8049f, 48.81f, 48.81f}, floats(readField(activity, "m_Lats")), 0);
        assertEquals(Arrays.asList("Head north", "Turn right", ":-)"), readField(activity, "m_InstructionsArray"));
        assertArrayEquals(new float[]{2.1204f, 2.1204f, 2.13f}, floats(readField(activity, "m_Lons_Polyline")), 0);
        // 48.8049→48.81 north is about 0.57 km, and 2.1204→2.13 east at 48.8° is about 0.70 km.
        // That totals 1.27 km, shown as 1.3 km = 0.8 mi.
        assertEquals(Arrays.asList("START", "FINISH 1.3 km = 0.8 mi"), markers(activity));

        Dialog before = ShadowDialog.getLatestDialog();
        press(activity, R.id.btnLoadRoute);
        choose("Saved route or location...");
        choose("Spot");   // a point goes through the search box as "lat,lon"
        assertEquals(48.8566, (double) readField(activity, "m_SelectedLat"), 1e-9);
        // Comparing with the earlier dialog proves that a new point dialog opened.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.mapView) != null);

        press(activity, R.id.btnLoadRoute);
        choose("Saved route or location...");
        // In Delete mode, choosing "Trip" removes its index entry and both of its files, while
        // "Spot" and its file stay.
        choose("\uD83D\uDDD1 Delete...");
        choose("Trip");
        assertEquals("Spot>", readInternalFile("saves_r485"));
        assertNull(readInternalFile("Trip"));
        assertNull(readInternalFile("Trip_Poly_lat"));
        assertEquals("48.8566,2.3522>", readInternalFile("Spot"));
    }

    @Test
    public void savedLongTrackKeepsItsStartCornerAndEnd() throws Exception {
        // 44 km on the equator: 2 steps east, then 400 steps south; more than the 300 points kept.
        StringBuilder gpx = new StringBuilder("<gpx><trk><trkseg><trkpt lat=\"0\" lon=\"0\"/><trkpt lat=\"0\" lon=\"0.001\"/>");
        for (int k = 0; k <= 400; k++)
            gpx.append(String.format(Locale.ROOT, "<trkpt lat=\"%.3f\" lon=\"0.002\"/>", -k * 0.001));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.gpx");
        Files.write(file.toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes("UTF-8"));
        MainActivityRouteMaker2 activity = open(gridIntentFor(0)
                .putExtra("GPX_FILE_INTENT", file.getPath()).putExtra("HANDLE_INTENT_CLASSIC", true));
        // Waits until all 403 points are loaded before saving.
        waitUntil(() -> TestSupport.<List<?>>readField(activity, "m_Lats_Polyline").size() == 403);

        press(activity, R.id.btnSaveCurrent);
        saveAs("Line");
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);   // The full route
        // Exactly three entries survive: the start, the corner where the track turns south, and
        // the end. Every point in the middle of a straight run is dropped, including (0, 0.001).
        assertEquals("0.0,0.0,>0.0,0.002,>-0.4,0.002,>", readInternalFile("Line_Poly_lat"));
    }
}
