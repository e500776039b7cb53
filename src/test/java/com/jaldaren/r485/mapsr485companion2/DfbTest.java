/*
 * Opens the Data Field Builder from a grid intent, edits its last field through the spinner,
 * checkboxes and seek bars, and checks both the preview and the string that Encode copies to the
 * clipboard. That string has four ';'-ended sections, each with 19 '#'-ended values in field
 * order, followed by a final number and ';'. passDoubleTapGuard is called before each Encode
 * click.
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

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clipboardText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.passDoubleTapGuard;
import static com.jaldaren.r485.mapsr485companion2.ToolScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Data Field Builder: the 19-field layout editor, encoded to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class DfbTest {

    private static ActivityController<MainActivityDFB> openFromGrid() {
        return Robolectric.buildActivity(MainActivityDFB.class, gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_DFB)).setup();
    }

    /** The last field, "Notification count": shown, label off, size 6, X 0, Y 100. */
    private static void editLastField(MainActivityDFB dfb) {
        ((Spinner) dfb.findViewById(R.id.spnEditItem)).setSelection(19);
        // Lets the spinner's selection reach the controls, so the clicks and progress below apply
        // to the last field.
        shadowOf(getMainLooper()).idle();
        // Each performClick toggles its checkbox.
        dfb.findViewById(R.id.chkDisplayItem).performClick();
        dfb.findViewById(R.id.chkShowLabel).performClick();
        ((SeekBar) dfb.findViewById(R.id.seekBarS)).setProgress(6);
        ((SeekBar) dfb.findViewById(R.id.seekBarX)).setProgress(0);
        ((SeekBar) dfb.findViewById(R.id.seekBarY)).setProgress(100);
    }

    @Test
    public void editedFieldsShowInThePreviewAndAreEncodedToTheClipboard() {
        MainActivityDFB dfb = openFromGrid().get();
        // Before any edit, no field is shown in the preview.
        assertFalse(previewShowsAField(dfb.findViewById(R.id.rect)));
        editLastField(dfb);
        assertTrue(previewShowsAField(dfb.findViewById(R.id.rect)));
        passDoubleTapGuard();
        clickViewWithText(dfb, "Encode");
        // Only the last value of each section changes: X 0, Y 100, size 6 in place of -1, and 1 in
        // place of 0 in the fourth section. The trailer also drops from 950 to 900.
        assertEquals("50#".repeat(18) + "0#;" + "50#".repeat(18) + "100#;" + "-1#".repeat(18) + "6#;" + "0#".repeat(18) + "1#;900;",
                clipboardText());
        assertEquals("Configuration copied to your clipboard!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void clearResetsTheFields() {
        MainActivityDFB dfb = openFromGrid().get();
        editLastField(dfb);
        // Clear returns every field to the defaults, which the all-default string below confirms.
        clickViewWithText(dfb, "Clear");
        passDoubleTapGuard();
        clickViewWithText(dfb, "Encode");
        assertEquals("50#".repeat(19) + ";" + "50#".repeat(19) + ";" + "-1#".repeat(19) + ";" + "0#".repeat(19) + ";950;", clipboardText());
    }

    @Test
    public void theLayoutAndModelAreRememberedForTheNextStart() {
        ActivityController<MainActivityDFB> first = openFromGrid();
        ((Spinner) first.get().findViewById(R.id.spnWatchModel)).setSelection(7);
        editLastField(first.get());
        // The first activity ends completely before a new one starts from the grid, so the model
        // choice and the edit must survive its end.
        first.pause().stop().destroy();

        MainActivityDFB dfb = openFromGrid().get();
        assertEquals(7, ((Spinner) dfb.findViewById(R.id.spnWatchModel)).getSelectedItemPosition());
        passDoubleTapGuard();
        clickViewWithText(dfb, "Encode");
        // The last field's fourth-section value and the trailer match the edited run.
        assertTrue(clipboardText().endsWith("1#;900;"));
    }
}
