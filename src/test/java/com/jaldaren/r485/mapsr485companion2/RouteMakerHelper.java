package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the route maker tests: start it as MainActivity does, tap, wait, read the map. */
final class RouteMakerHelper {

    /** The device position of every run: Versailles, in the gazetteer of the web-service replacement. */
    static final double HERE_LAT = 48.8049, HERE_LON = 2.1204;

    private RouteMakerHelper() {
    }

    /** The intent MainActivity's m_OpenRouteMakerFor sends for the app with this code. */
    static Intent intentFor(int appCode) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivityRouteMaker2.class)
                .putExtra(MainActivity.ROUTEMAKERFOR, MainActivity.OPEN_APP_FOR_ARRAY[appCode]);
    }

    /** Starts the route maker with the web services, the permissions and a GPS fix at HERE. */
    static MainActivityRouteMaker2 open(Intent intent) {
        TestSupport.startWebServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(MainActivityRouteMaker2.requiredPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE_LAT);
        fix.setLongitude(HERE_LON);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivityRouteMaker2 activity = Robolectric.buildActivity(MainActivityRouteMaker2.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static MainActivityRouteMaker2 open(int appCode) {
        return open(intentFor(appCode));
    }

    /** Lets the app's 1 s double-tap guard pass, and runs what is due meanwhile. */
    static void pause() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Taps the main map dx, dy pixels from its centre and returns the position the map stand-in's
     * linear projection gives there (from the camera target and zoom at the time of the tap).
     */
    static LatLng tapMap(MainActivityRouteMaker2 activity, int dx, int dy) {
        pause();
        View map = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        Object googleMap = get(activity, "mMap");
        LatLng target = get(googleMap, "mTarget");
        double degPerPx = 360 / (256 * Math.pow(2, (float) get(googleMap, "mZoom")));
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        return new LatLng(target.latitude - dy * degPerPx, target.longitude + dx * degPerPx);
    }

    /** Clicks a layout button of the route maker (past the double-tap guard). */
    static void press(MainActivityRouteMaker2 activity, int buttonId) {
        pause();
        activity.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Types the text into the search box and presses the search button. */
    static void search(MainActivityRouteMaker2 activity, String text) {
        ((AutoCompleteTextView) activity.findViewById(R.id.txtSearchAddress)).setText(text);
        press(activity, R.id.btnSearch);
    }

    /** Clicks a button of the point (or details) dialog and runs what it posts. */
    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper (with the time the app's delays need) until the condition holds, within 10 s. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits until a dialog newer than the given one is shown, and returns it. */
    static Dialog awaitDialogAfter(Dialog previous) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The items of the latest list dialog, as shown. */
    static List<String> items() {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(latestAlert()).getItems()) items.add(item.toString());
        return items;
    }

    /** Chooses the item with this text in the latest list dialog. */
    static void choose(String item) {
        List<String> items = items();
        assertTrue(item + " not in " + items, items.contains(item));
        shadowOf(latestAlert()).clickOnItem(items.indexOf(item));
        shadowOf(getMainLooper()).idle();
    }

    /** A field of the app or of a stand-in (the map stand-in has no getters). */
    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The markers on the main map as "title" or "title snippet", in the order they were added. */
    static List<String> markers(MainActivityRouteMaker2 activity) {
        List<String> shown = new ArrayList<>();
        for (Object marker : RouteMakerHelper.<List<?>>get(get(activity, "mMap"), "mMarkers")) {
            Object options = get(marker, "mOptions");
            String snippet = get(options, "mSnippet");
            shown.add(get(options, "mTitle") + (snippet == null ? "" : " " + snippet));
        }
        return shown;
    }

    static int polylines(MainActivityRouteMaker2 activity) {
        return RouteMakerHelper.<List<?>>get(get(activity, "mMap"), "mPolylines").size();
    }

    private static File internalFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** An internal file as the app reads it, or null when it is absent. */
    static String readInternal(String name) throws Exception {
        File f = internalFile(name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    static void writeInternal(String name, String content) throws Exception {
        Files.write(internalFile(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    static float[] floats(List<Float> list) {
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
