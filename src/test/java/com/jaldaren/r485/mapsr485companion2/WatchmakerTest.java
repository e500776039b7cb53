/*
 * Opens Watchmaker from the home grid with a stored watch name, and launches its editor through
 * the "Edit watch face" button. The tests then change the editor's controls and hand the editor's
 * result back to Watchmaker through the shadow's receiveResult. The returned configuration is a
 * string of ";"-separated lists of "#"-terminated entries. slot picks one entry by list and index,
 * and the tests compare the string with what Watchmaker keeps in the default shared preferences.
 * editIntent is state shared between helpers: edit sets it and returnTo uses it, so returnTo must
 * follow edit.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clipboardText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.pressLatestDialogButton;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.setDeviceLocation;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watchmaker (MainActivityWFB) and its editor (MainActivityWFB_editor), opened from the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchmakerTest {

    /** The lists of a configuration string: ";"-separated lists of "#"-terminated entries. */
    private static final int X = 0, Y = 1, S = 2, COLOR = 3, TRIGGER = 4;
    /**
     * The preference key under which Watchmaker keeps the saved configuration; the tests read it
     * to check what was stored, and write it to seed the copy test.
     */
    private static final String STORED = "SHARED_PREF_WFB_CONFIGURATION";

    /**
     * Both the watch name and the configuration are read from these default preferences;
     * Robolectric gives each test a fresh application, so nothing stored here carries over between
     * tests.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Intent editIntent;

    /** Opens Watchmaker from the grid; the route maker or its Options screen has stored this watch name. */
    private MainActivityWFB watchmaker(String watchName) throws Exception {
        // Stored before the grid opens Watchmaker, so the screen has this name when it starts and
        // can pass it on to the editor.
        prefs.edit().putString(MainActivity.SHARED_PREF_DEVICE_NAME, watchName).commit();
        // gridIntentFor launches the home screen and captures the intent its grid starts for
        // Watchmaker's app code; startScreen then builds that activity.
        return startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_WFB));
    }

    /** Presses "Edit watch face" and starts the editor it asks for. */
    private MainActivityWFB_editor edit(MainActivityWFB wfb) throws Exception {
        clickViewWithText(wfb, "Edit watch face");
        // Watchmaker starts the editor for a result, so the intent comes from the for-result queue
        // and is kept in editIntent for returnTo.
        editIntent = shadowOf(wfb).getNextStartedActivityForResult().intent;
        return startScreen(editIntent);
    }

    /** Hands the finished editor's result back to Watchmaker; returns the configuration it returned. */
    private String returnTo(MainActivityWFB wfb, MainActivityWFB_editor editor) {
        // The editor must already have finished itself, through OK or a choice in the leave
        // dialog, before its result is read.
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // After this delivery the test expects Watchmaker to have stored the returned
        // configuration under STORED.
        shadowOf(wfb).receiveResult(editIntent, shadowOf(editor).getResultCode(), result);
        // A cancelled editor leaves no result intent, so null stands for no configuration.
        return result == null ? null : result.getStringExtra("WFB_EDITOR_CONFIGURATION_STRING_OUT");
    }

    /**
     * Example: slot("50#;50#;1#;4#;0#;", COLOR, 0) splits on ";" to take the fourth list, "4#",
     * then splits on "#" and returns "4".
     */
    private static String slot(String configuration, int list, int index) {
        return configuration.split(";")[list].split("#")[index];
    }

    private static void pressBack(Activity activity) {
        // Only the key-down event is sent, and that is enough to reach the editor's back handling;
        // idling then shows the dialog it raises.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void editedFaceIsStoredAndReopensWithTheSameChoices() throws Exception {
        MainActivityWFB wfb = watchmaker("Fenix 5");
        MainActivityWFB_editor editor = edit(wfb);
        assertEquals("Fenix 5", editIntent.getStringExtra("WFB_EDITOR_SELECTED_DEVICE_IN"));
        assertEquals(View.VISIBLE, editor.m_Temperature_chk.getVisibility());
        editor.m_NotificationCount_chk.performClick();
        editor.m_NotificationCount_SeekBarX.setProgress(30);
        editor.m_NotificationCount_SeekBarY.setProgress(40);
        editor.m_NotificationCount_SeekBarS.setProgress(5);
        // Spinner positions count from 0 but stored colours count from 1, so Red at position 10 is
        // expected as 11 in the returned string.
        editor.m_NotificationCount_SpinnerC.setSelection(10); // Red
        // White at position 0 is expected as "1" in entry 0 of the colour list.
        editor.m_BackgroundColor_SpinnerC.setSelection(0); // White
        editor.m_HorizontalBar1_chk.performClick();
        editor.m_HorizontalBar1_FromRightToLeft_chk.performClick();
        editor.m_VerticalBar1_chk.performClick();
        editor.m_VerticalBar1_FromTopToBottom_chk.performClick();
        editor.m_btnOK.performClick();

        String face = returnTo(wfb, editor);
        assertEquals(face, prefs.getString(STORED, null));
        // Entry 59 of the X, Y, size and colour lists holds the notification count: 30, 40 and 5
        // stay as set, while the colour is 10 + 1.
        assertEquals("30 40 5 11", slot(face, X, 59) + " " + slot(face, Y, 59) + " " + slot(face, S, 59) + " " + slot(face, COLOR, 59));
        assertEquals("1", slot(face, COLOR, 0));
        // Entry 18 of the size list holds the current year, so the expected value is computed when
        // the test runs.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), slot(face, S, 18));

        // Reopening passes the stored string to the editor as its input, and the editor must
        // restore each control from it, with the colour shifted back to position 10.
        editor = edit(wfb);
        assertEquals(face, editIntent.getStringExtra("WFB_EDITOR_CONFIGURATION_STRING_IN"));
        assertTrue(editor.m_NotificationCount_chk.isChecked());
        assertEquals("30 40 5 10", editor.m_NotificationCount_SeekBarX.getProgress() + " " + editor.m_NotificationCount_SeekBarY.getProgress()
                + " " + editor.m_NotificationCount_SeekBarS.getProgress() + " " + editor.m_NotificationCount_SpinnerC.getSelectedItemPosition());
        assertEquals(0, editor.m_BackgroundColor_SpinnerC.getSelectedItemPosition());
        assertTrue(editor.m_HorizontalBar1_FromRightToLeft_chk.isChecked());
        assertTrue(editor.m_VerticalBar1_FromTopToBottom_chk.isChecked());
    }

    @Test
    public void copyPutsTheStoredFaceOnTheClipboardWithTheInstructions() throws Exception {
        // A short five-list configuration is seeded straight into the preferences to show that
        // copy takes the stored string exactly as it is.
        prefs.edit().putString(STORED, "50#;50#;1#;4#;0#;").commit();
        MainActivityWFB wfb = watchmaker("Fenix 5");
        clickViewWithText(wfb, "Copy configuration");
        assertEquals("50#;50#;1#;4#;0#;", clipboardText());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Configuration copied to your clipboard!", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("Paste the text that we've just generated"));
    }

    @Test
    public void backAsksToSaveDiscardOrKeepEditing() throws Exception {
        MainActivityWFB wfb = watchmaker("Fenix 5");
        MainActivityWFB_editor editor = edit(wfb);
        // One change gives the editor unsaved edits, so Back raises the leave dialog.
        editor.m_MoonPhase_chk.performClick();
        pressBack(editor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leaving the editor...", shadowOf(dialog).getTitle().toString());
        assertEquals("Yes, save changes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No, discard changes", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The neutral button keeps the editor open, so it must not be finishing.
        pressLatestDialogButton(AlertDialog.BUTTON_NEUTRAL); // "Cancel and keep editing"
        assertFalse(editor.isFinishing());

        pressBack(editor);
        // Discarding ends the editor as cancelled with no result intent, and nothing gets stored.
        pressLatestDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(returnTo(wfb, editor));
        assertNull(prefs.getString(STORED, null));

        editor = edit(wfb);
        editor.m_MoonPhase_chk.performClick();
        pressBack(editor);
        pressLatestDialogButton(AlertDialog.BUTTON_POSITIVE);
        String face = returnTo(wfb, editor);
        assertEquals(face, prefs.getString(STORED, null));
        // Entry 19 of the colour list is the moon phase; its default colour, Yellow, sits at
        // spinner position 4 and is stored as 5.
        assertEquals("5", slot(face, COLOR, 19)); // the moon in its default colour, Yellow (position 4, stored + 1)
    }

    @Test
    public void olderWatchHidesTheItemsItCannotShow() throws Exception {
        // For Fenix 3 HR the editor hides the floors, active-minutes, temperature, pressure and
        // altitude items.
        MainActivityWFB_editor editor = edit(watchmaker("Fenix 3 HR"));
        for (CheckBox item : new CheckBox[]{editor.m_FloorsClimbed_chk, editor.m_FloorsClimbedPercentage_chk,
                editor.m_Gauge_FloorsClimbed_chk, editor.m_FloorsIcon_chk, editor.m_ActiveMinutesDay_chk,
                editor.m_ActiveMinutesDayPercentage_chk, editor.m_Gauge_ActiveMinutesDay_chk, editor.m_ActiveMinutesIcon_chk,
                editor.m_ActiveMinutesWeek_chk, editor.m_ActiveMinutesWeekPercentage_chk, editor.m_Gauge_ActiveMinutesWeek_chk,
                editor.m_Temperature_chk, editor.m_Pressure_chk, editor.m_Altitude_chk}) {
            // The item's label serves as the failure message, so a failing run names the item that
            // stayed visible.
            assertEquals(item.getText().toString(), View.GONE, item.getVisibility());
        }
        // Steps stays visible, so the hiding works item by item rather than on the whole editor.
        assertEquals(View.VISIBLE, editor.m_Steps_chk.getVisibility());
    }

    @Test
    public void phonePositionGoesIntoTheFace() throws Exception {
        // The GPS last-known fix is set before Watchmaker starts, so the face built later can
        // include it.
        setDeviceLocation(52.520008, 13.404954);
        MainActivityWFB wfb = watchmaker("Fenix 5");
        MainActivityWFB_editor editor = edit(wfb);
        editor.m_Steps_chk.performClick();
        editor.m_btnOK.performClick();
        String face = returnTo(wfb, editor);
        // The first two entries of the trigger list hold the position to four decimals: 52.520008
        // becomes 52.5200 and 13.404954 becomes 13.4050.
        assertEquals("52.5200 13.4050", slot(face, TRIGGER, 0) + " " + slot(face, TRIGGER, 1));
    }
}
