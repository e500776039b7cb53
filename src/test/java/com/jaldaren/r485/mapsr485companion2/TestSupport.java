package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: the web-service replacement, the watch stand-in's messages, and the steps many screens' tests take. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the web-service replacement (stubs/webservice) in this JVM, once. */
    static void startWebServices() {
        try {
            webservice.WebServiceReplacement.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages sent to the watch so far, each as "<watch> <app id> <message>". */
    static List<String> sentMessages() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConnectIQ")) {
            if (item.msg.startsWith("sendMessage ")) sent.add(item.msg.substring("sendMessage ".length()));
        }
        return sent;
    }

    /** The message sent to the watch last. */
    static String lastSentMessage() {
        List<String> sent = sentMessages();
        return sent.get(sent.size() - 1);
    }

    /** Lets this much clock time pass on the main looper, running what falls due. */
    static void idleMainLooperFor(long milliseconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** Lets the screens' 1 s double-tap guards pass (with a margin), so the next tap is accepted. */
    static void passDoubleTapGuard() {
        idleMainLooperFor(1100);
    }

    /** Runs the main looper, with the time the app's delays need, until the condition holds (within 10 s: Volley and the web-service replacement take seconds). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            idleMainLooperFor(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idleMainLooperFor(600);
    }

    /** Clicks the visible view of the activity that shows exactly this text, and runs what it posts. */
    static void clickViewWithText(Activity activity, String text) {
        View view = findVisibleViewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View findVisibleViewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findVisibleViewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger tap on the view at (x, y), and what it posts run. */
    static void tapViewAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The alert dialog shown last. */
    static AlertDialog latestAlertDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the alert dialog shown last, runs what it posts, and returns that dialog. */
    static AlertDialog pressLatestDialogButton(int whichButton) {
        AlertDialog dialog = latestAlertDialog();
        dialog.getButton(whichButton).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /** The text on the clipboard. */
    static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A field of the app or of a stand-in (the Play-services stand-in has no getters), looked up through the superclasses. */
    @SuppressWarnings("unchecked")
    static <T> T readField(Object object, String name) {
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

    /** Launches MainActivity with the given intent, the launch-time unlock hint already dismissed for good. */
    static MainActivity launchHome(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("DoNotShowUnlockInstructionsAgain", true).commit();
        return Robolectric.buildActivity(MainActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** The intent MainActivity's grid starts for the app with this code. */
    static Intent gridIntentFor(int appCode) {
        MainActivity home = launchHome(new Intent());
        home.m_OpenApp(appCode);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the activity that the intent names (onCreate through onResume) and runs what it posts. */
    static <T extends Activity> T startScreen(Intent intent) {
        Class<T> screen;
        try {
            @SuppressWarnings("unchecked")
            Class<T> named = (Class<T>) Class.forName(intent.getComponent().getClassName());
            screen = named;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Installs an email app: an activity that takes ACTION_SENDTO with mailto: data. */
    static void installMailApp() {
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
    }

    /** Gives the device a GPS fix at this position. */
    static void setDeviceLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** An internal file as the app reads it, or null when it is absent. */
    static String readInternalFile(String name) {
        File file = internalFile(name);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves a route (or point) the way the route maker does: its file, listed once in saves_r485. */
    static void saveRoute(String name, String records) {
        saveRoute(name, records, null);
    }

    /** Saves a route the way the route maker does: its file, its polyline file (when given), listed once in saves_r485. */
    static void saveRoute(String name, String records, String polyline) {
        writeInternalFile(name, records);
        if (polyline != null) writeInternalFile(name + "_Poly_lat", polyline);
        String list = readInternalFile("saves_r485");
        if (list == null) list = "";
        if (!Arrays.asList(list.split(">")).contains(name)) writeInternalFile("saves_r485", list + name + ">");
    }

    private static File internalFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static void writeInternalFile(String name, String content) {
        try {
            Files.write(internalFile(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
