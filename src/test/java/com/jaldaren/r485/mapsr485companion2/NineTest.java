/*
 * Checks the nine-field data screen editor: edits to one field change the preview, Encode copies
 * the encoded layout to the clipboard, Clear resets the fields but not the watch model, and layout
 * and model survive a restart. Opened from the grid the layout goes to the clipboard; opened from
 * a route maker's data-screen button it is sent to that route maker's watch app. editField1 makes
 * one fixed set of edits to field 1, so each test can compare against known encodings. The layout
 * is encoded as four groups of nine values, each value ended by "#" and each group by ";", then
 * one last number and ";".
 */
package com.jaldaren.r485.mapsr485companion2;

import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clipboardText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static com.jaldaren.r485.mapsr485companion2.ToolScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Nine: the nine-field data screen editor, from the grid (clipboard) and from Outdoor Master's route maker (watch). */
@RunWith(RobolectricTestRunner.class)
public class NineTest {

    /**
     * The encoding of an unedited layout, expected after Clear and when nothing was edited before
     * sending.
     */
    private static final String DEFAULTS = "50#".repeat(9) + ";" + "50#".repeat(9) + ";" + "-1#".repeat(9) + ";" + "0#".repeat(9) + ";450;";

    /**
     * Opened through the grid's intent, so Encode copies to the clipboard.
     */
    private static MainActivityNine openFromGrid() {
        return startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_NINE));
    }

    /** Field 1: shown, label off, size 2, X 9 fine-tuned to 10, Y 90. */
    private static void editField1(MainActivityNine nine) {
        ((Spinner) nine.findViewById(R.id.spnEditItem)).setSelection(1);
        // Lets the spinner's pending selection work run, so the checkbox and seek-bar edits below
        // go to field 1.
        shadowOf(getMainLooper()).idle();
        // Both checkboxes are toggled once from their starting state.
        nine.findViewById(R.id.chkDisplayItem).performClick();
        nine.findViewById(R.id.chkShowLabel).performClick();
        ((SeekBar) nine.findViewById(R.id.seekBarS)).setProgress(2);
        ((SeekBar) nine.findViewById(R.id.seekBarX)).setProgress(9);
        // Fine-tune plus adds one to X: the seek bar's 9 is encoded as 10.
        nine.findViewById(R.id.btnNineFineTune_plus).performClick();
        ((SeekBar) nine.findViewById(R.id.seekBarY)).setProgress(90);
    }

    @Test
    public void editedFieldsShowInThePreviewAndAreEncodedToTheClipboard() {
        MainActivityNine nine = openFromGrid();
        // Before any edit the preview shows no field.
        assertFalse(previewShowsAField(nine.findViewById(R.id.rect)));
        editField1(nine);
        assertTrue(previewShowsAField(nine.findViewById(R.id.rect)));
        // Moves past the screen's double-tap guard so the Encode click is acted on.
        passDoubleTapGuard();
        clickViewWithText(nine, "Encode");
        // Only field 1's slot changes in each group: X 10, Y 90, size 2 and 1 in the fourth group;
        // the last number changes from 450 to 410.
        assertEquals("10#" + "50#".repeat(8) + ";90#" + "50#".repeat(8) + ";2#" + "-1#".repeat(8) + ";1#" + "0#".repeat(8) + ";410;",
                clipboardText());
        // Copying is confirmed with a dialog, not with a toast.
        assertEquals("Configuration copied to your clipboard!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void clearResetsTheFieldsAndKeepsTheModel() {
        MainActivityNine nine = openFromGrid();
        ((Spinner) nine.findViewById(R.id.spnWatchModel)).setSelection(5);
        editField1(nine);
        // Clear undoes every edit to field 1, so Encode afterwards gives DEFAULTS exactly.
        clickViewWithText(nine, "Clear");
        passDoubleTapGuard();
        clickViewWithText(nine, "Encode");
        assertEquals(DEFAULTS, clipboardText());
        // The watch model set before the edits stays at 5 after Clear.
        assertEquals(5, ((Spinner) nine.findViewById(R.id.spnWatchModel)).getSelectedItemPosition());
    }

    @Test
    public void theLayoutAndModelAreRememberedForTheNextStart() {
        // The controller is kept so the first screen can be taken through pause, stop and destroy,
        // giving it the chance to save its state.
        ActivityController<MainActivityNine> first =
                Robolectric.buildActivity(MainActivityNine.class, gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_NINE)).setup();
        ((Spinner) first.get().findViewById(R.id.spnWatchModel)).setSelection(7);
        editField1(first.get());
        first.pause().stop().destroy();

        // A new screen opened the same way reads the model and the edited layout back.
        MainActivityNine nine = openFromGrid();
        assertEquals(7, ((Spinner) nine.findViewById(R.id.spnWatchModel)).getSelectedItemPosition());
        passDoubleTapGuard();
        clickViewWithText(nine, "Encode");
        // The encoding starts with field 1's fine-tuned X of 10.
        assertTrue(clipboardText().startsWith("10#50#"));
    }

    /** Outdoor Master's route maker opens Nine (its data-screen button) with its watch app id; the layout then goes to the watch. */
    @Test
    public void fromTheRouteMakerTheLayoutIsSentToOutdoorMaster() {
        // The route maker for Outdoor Master hands its watch app id to Nine through the intent its
        // data-screen button starts.
        MainActivityRouteMaker2 outdoor = RouteMakerHelper.open(MainActivity.APP_CODE_IN_ARRAY_OUTDOOR_MASTER);
        RouteMakerHelper.press(outdoor, R.id.btnDataScreenEditor);
        MainActivityNine nine = startScreen(shadowOf(outdoor).getNextStartedActivity());
        passDoubleTapGuard();
        // Opened from the route maker, the screen sends with a Send button instead of encoding to
        // the clipboard.
        clickViewWithText(nine, "Send");
        String sent = lastSentMessage();
        assertTrue(sent, sent.startsWith("fenix 3 YOUR_OUTDOOR_MASTER_APP_ID {"));
        // Nothing was edited in this test, so the sent layout equals DEFAULTS, with the unlock
        // value alongside.
        assertTrue(sent, sent.contains("m_NineLayout=" + DEFAULTS) && sent.contains("m_Unlock=8"));
        assertEquals("Sending data screen configuration", ShadowToast.getTextOfLatestToast());
    }
}
