package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.latestAlertDialog;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.readField;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.setDeviceLocation;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the route maker tests: start it as MainActivity does, tap, wait, read the map. */
final class RouteMakerHelper {

    /** The device position of every run: Versailles, in the gazetteer of the web-service replacement. */
    static final double HERE_LAT = 48.8049, HERE_LON = 2.1204;

    private RouteMakerHelper() {
    }

    /** Starts the route maker with the web services, the permissions and a GPS fix at HERE. */
    static MainActivityRouteMaker2 open(Intent intent) {
        setDeviceLocation(HERE_LAT, HERE_LON);
        return openWithoutFix(intent);
    }

    /** Starts the route maker with the web services and the permissions, the device's position not known yet. */
    static MainActivityRouteMaker2 openWithoutFix(Intent intent) {
        TestSupport.startWebServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(MainActivityRouteMaker2.requiredPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return startScreen(intent);
    }

    static MainActivityRouteMaker2 open(int appCode) {
        return open(gridIntentFor(appCode));
    }

    /** Taps the main map dx, dy pixels from its centre (past the double-tap guard) and returns the position tapped. */
    static LatLng tapMap(MainActivityRouteMaker2 activity, int dx, int dy) {
        passDoubleTapGuard();
        return MapsSteps.tapMap(activity.getFragmentManager().findFragmentById(R.id.map).getView(), dx, dy);
    }

    /** Clicks a layout button of the route maker (past the double-tap guard). */
    static void press(MainActivityRouteMaker2 activity, int buttonId) {
        passDoubleTapGuard();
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

    /** Waits until a dialog newer than the given one is shown, and returns it. */
    static Dialog awaitDialogAfter(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    /** The items of the latest list dialog, as shown. */
    static List<String> items() {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(latestAlertDialog()).getItems()) items.add(item.toString());
        return items;
    }

    /** Chooses the item with this text in the latest list dialog. */
    static void choose(String item) {
        List<String> items = items();
        assertTrue(item + " not in " + items, items.contains(item));
        shadowOf(latestAlertDialog()).clickOnItem(items.indexOf(item));
        shadowOf(getMainLooper()).idle();
    }

    /** Types the name into the name field of the latest "Save as" dialog and presses OK. */
    static void saveAs(String name) {
        ViewGroup title = (ViewGroup) shadowOf(latestAlertDialog()).getCustomTitleView();
        for (int i = 0; i < title.getChildCount(); i++)
            if (title.getChildAt(i) instanceof EditText) ((EditText) title.getChildAt(i)).setText(name);
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The markers on the main map as "title" or "title snippet", in the order they were added. */
    static List<String> markers(MainActivityRouteMaker2 activity) {
        return markers((GoogleMap) readField(activity, "mMap"));
    }

    /** The markers on a map as "title" or "title snippet", in the order they were added. */
    static List<String> markers(GoogleMap map) {
        List<String> shown = new ArrayList<>();
        for (Object marker : TestSupport.<List<?>>readField(map, "mMarkers")) {
            Object options = readField(marker, "mOptions");
            String snippet = readField(options, "mSnippet");
            shown.add(readField(options, "mTitle") + (snippet == null ? "" : " " + snippet));
        }
        return shown;
    }

    static int polylines(MainActivityRouteMaker2 activity) {
        return TestSupport.<List<?>>readField(readField(activity, "mMap"), "mPolylines").size();
    }

    static float[] floats(List<Float> list) {
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
