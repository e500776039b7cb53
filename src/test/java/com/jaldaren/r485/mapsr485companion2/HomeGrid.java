package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the unlock and Watchmaker tests: open a screen as the home grid does, press a button. */
final class HomeGrid {

    private HomeGrid() {
    }

    /**
     * Starts MainActivity, the launcher activity. The user has ticked "Do not show this again" on
     * the launch-time unlock hint, so that dialog does not come up over the screens opened from it.
     */
    static MainActivity home() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("DoNotShowUnlockInstructionsAgain", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the app with that name from a new home screen. */
    static Activity open(String appName) throws Exception {
        return open(home(), appName);
    }

    /** Taps the grid icon of the app with that name and starts the screen it opened. */
    static Activity open(MainActivity home, String appName) throws Exception {
        ViewGroup columns = (ViewGroup) ((ViewGroup) home.findViewById(R.id.scrollerMainActivityAllApps)).getChildAt(0);
        for (int c = 0; c < columns.getChildCount(); c++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(c);
            for (int i = 0; i < column.getChildCount(); i += 2) {
                if (((TextView) column.getChildAt(i + 1)).getText().toString().replace('\n', ' ').trim().equals(appName)) {
                    column.getChildAt(i).performClick();
                    return start(shadowOf(home).getNextStartedActivity());
                }
            }
        }
        throw new AssertionError("no grid item " + appName);
    }

    /** Starts the activity that the intent names (onCreate through onResume) and runs what it posts. */
    static <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Clicks the visible view of the activity that shows exactly this text. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
