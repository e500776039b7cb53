package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-screen tests (issue 8): saved routes, the route manager's reply, dialogs. */
final class HomeScreenSupport {

    private HomeScreenSupport() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a route the way the route maker does: the file named after it, and its name in saves_r485. */
    static void saveRoute(String name, String records) throws IOException {
        write(name, records);
        String list = "";
        try (java.io.FileInputStream in = app().openFileInput("saves_r485")) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException absent) {
        }
        write("saves_r485", list + name + ">");
    }

    private static void write(String file, String text) throws IOException {
        try (FileOutputStream out = app().openFileOutput(file, android.content.Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Launches MainActivity with the given intent, the unlock hint already dismissed for good. */
    static MainActivity launch(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("DoNotShowUnlockInstructionsAgain", true).commit();
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app(), MainActivity.class)).setup().get();
    }

    /** Plays the system's part for a startActivityForResult to SavedRoutesManager: runs it and hands its result back. */
    static void answerRouteManager(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SavedRoutesManager.class.getName(), request.intent.getComponent().getClassName());
        SavedRoutesManager manager = Robolectric.buildActivity(SavedRoutesManager.class, request.intent).create().get();
        shadowOf(caller).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(int position) {
        shadowOf(dialog()).clickOnItem(position);
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    static void press(int whichButton) {
        dialog().getButton(whichButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
