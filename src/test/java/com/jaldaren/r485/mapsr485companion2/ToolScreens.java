package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests of the companion tool screens (Nine, DFB, note apps, calendar, world clock, phone book). */
final class ToolScreens {

    private ToolScreens() {
    }

    /** Taps the app with this code on MainActivity's grid and returns the intent it starts. */
    static Intent fromGrid(int appCode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.m_OpenApp(appCode);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen for this intent and lets its posted work (the watch connection) run. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Lets a second pass, so the screens' 1 s double-tap guards accept the next tap. */
    static void passSecond() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the visible view showing exactly this text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The one message sent to the watch so far ("<watch> <app id> <map>"). */
    static String sentMessage() {
        java.util.List<String> sent = TestSupport.sentMessages();
        if (sent.size() != 1) throw new AssertionError("expected one message, got " + sent);
        return sent.get(0);
    }

    /** Whether the editor's preview (the drawn background of its "rect" view) shows a field: white on the black screen. */
    static boolean previewShowsAField(View rect) {
        Bitmap preview = ((BitmapDrawable) rect.getBackground()).getBitmap();
        for (int x = 0; x < preview.getWidth(); x += 2)
            for (int y = 0; y < preview.getHeight(); y += 2)
                if (preview.getPixel(x, y) == Color.WHITE) return true;
        return false;
    }
}
