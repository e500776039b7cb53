/*
 * Checks that route files turn into the activity's polyline. A GPX file is picked by name from the
 * load dialog's list of files in external storage, while KML and TCX files go through the system
 * document picker. Each check writes a file with storageFile and drives the Load button and its
 * choosers by their labels. It then reads m_Lats_Polyline and m_Lons_Polyline by reflection and
 * compares them as floats with zero tolerance.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.choose;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.floats;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.markers;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.open;
import static com.jaldaren.r485.mapsr485companion2.RouteMakerHelper.press;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** GPX, KML and TCX files through the in-app file dialog and the system picker. */
@RunWith(RobolectricTestRunner.class)
public class RouteMakerImportTest {

    /**
     * Creates the external storage root if needed and writes the content there as UTF-8.
     * Files.write truncates an existing file, so reusing a name within one test replaces the
     * earlier content.
     */
    private static File storageFile(String name, String content) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Load, the file type, then "Other file browser..." and the picked file as the picker returns it. */
    private static void pick(MainActivityRouteMaker2 activity, String type, File file) {
        press(activity, R.id.btnLoadRoute);
        choose(type);
        choose("Other file browser...");
        // Takes the next intent the activity started for a result. The action check proves that
        // "Other file browser..." launched ACTION_OPEN_DOCUMENT and not some other screen.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // Passing back the queued request intent lets the shadow match the reply to the request,
        // so the activity's result handler sees RESULT_OK with the file URI as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs everything queued on the main looper, so work posted after the result is done
        // before the caller reads fields.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void gpxTrackIsImportedThroughTheFileDialog() throws Exception {
        // Three track points in one segment; the assertions below expect them in file order.
        storageFile("track.gpx", "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\"><trk><trkseg>\n"
                + "<trkpt lat=\"48.80\" lon=\"2.12\"/>\n<trkpt lat=\"48.81\" lon=\"2.13\"/>\n<trkpt lat=\"48.82\" lon=\"2.15\"/>\n"
                + "</trkseg></trk></gpx>\n");
        MainActivityRouteMaker2 activity = open(0);
        press(activity, R.id.btnLoadRoute);
        choose("GPX file...");
        // The file written above is listed by name in the dialog, so choosing it loads it without
        // the system picker.
        choose("track.gpx");

        // A zero delta works because each parsed value is compared with a float literal of the
        // same decimal text.
        assertArrayEquals(new float[]{48.80f, 48.81f, 48.82f}, floats(readField(activity, "m_Lats_Polyline")), 0);
        assertArrayEquals(new float[]{2.12f, 2.13f, 2.15f}, floats(readField(activity, "m_Lons_Polyline")), 0);
        // The FINISH label gives the track length to one decimal in both units, for example 3.2 km
        // shown as 2.0 mi (3.2 / 1.609 ≈ 1.99).
        assertEquals(Arrays.asList("START", "FINISH 3.2 km = 2.0 mi"), markers(activity));
        // Once a file is loaded, the address search box is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtSearchAddress).getVisibility());
    }

    @Test
    public void kmlAndTcxAreImportedThroughTheSystemPicker() throws Exception {
        // One activity loads three files in turn. The lengths that follow (3, then 3, then 2) show
        // that each pick replaces the previous polyline rather than appending to it.
        MainActivityRouteMaker2 activity = open(0);
        // KML: the path is the last placemark's coordinates, one "lon,lat,alt" per line.
        pick(activity, "KML file...", storageFile("path.kml", "<kml><Document>"
                + "<Placemark><name>Pin</name><Point><coordinates>9.0,45.0,0</coordinates></Point></Placemark>\n"
                + "<Placemark><name>Path</name><LineString><coordinates>2.12,48.80,0\n2.13,48.81,0\n2.15,48.82,0</coordinates></LineString></Placemark>"
                + "</Document></kml>"));
        // The Pin placemark's single point (45, 9) is not in the result. Latitude comes from the
        // second field of each tuple and longitude from the first.
        assertArrayEquals(new float[]{48.80f, 48.81f, 48.82f}, floats(readField(activity, "m_Lats_Polyline")), 0);
        assertArrayEquals(new float[]{2.12f, 2.13f, 2.15f}, floats(readField(activity, "m_Lons_Polyline")), 0);
        // The usual layout: the tuples start on a new line, indented, some separated by spaces.
        pick(activity, "KML file...", storageFile("indented.kml", "<kml><Placemark><LineString><coordinates>\n"
                + "    1.10,47.30,0 1.20,47.40,0\n    1.30,47.50,0\n  </coordinates></LineString></Placemark></kml>"));
        // Tuples separated by a space and tuples on separate lines both split, and the blank text
        // around them adds no points.
        assertArrayEquals(new float[]{47.30f, 47.40f, 47.50f}, floats(readField(activity, "m_Lats_Polyline")), 0);
        assertArrayEquals(new float[]{1.10f, 1.20f, 1.30f}, floats(readField(activity, "m_Lons_Polyline")), 0);

        // TCX keeps latitude and longitude in separate LatitudeDegrees and LongitudeDegrees
        // elements inside each Trackpoint's Position.
        pick(activity, "TCX file...", storageFile("ride.tcx", "<TrainingCenterDatabase><Courses><Course><Track>"
                + "<Trackpoint><Position><LatitudeDegrees>45.76</LatitudeDegrees><LongitudeDegrees>4.83</LongitudeDegrees></Position></Trackpoint>"
                + "<Trackpoint><Position><LatitudeDegrees>45.77</LatitudeDegrees><LongitudeDegrees>4.85</LongitudeDegrees></Position></Trackpoint>"
                + "</Track></Course></Courses></TrainingCenterDatabase>"));
        assertArrayEquals(new float[]{45.76f, 45.77f}, floats(readField(activity, "m_Lats_Polyline")), 0);
        assertArrayEquals(new float[]{4.83f, 4.85f}, floats(readField(activity, "m_Lons_Polyline")), 0);
        // Two points about 1.9 km apart: 0.01° north is about 1.11 km and 0.02° east at 45.8° is
        // about 1.55 km, giving a hypotenuse of about 1.91 km, which is 1.2 mi.
        assertEquals(Arrays.asList("START", "FINISH 1.9 km = 1.2 mi"), markers(activity));
    }
}
