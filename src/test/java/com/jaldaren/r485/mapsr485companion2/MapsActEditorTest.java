/*
 * Checks the data-screen editor that the route maker of the entry with this app code opens: one
 * chosen field goes out in the message sent to the watch together with the unlock value, and is
 * saved so that a second editor built from the same intent shows it again.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Maps Lite data-screen editor (MainActivityMapsAct), opened from the route maker of "Maps Lite". */
@RunWith(RobolectricTestRunner.class)
public class MapsActEditorTest {

    // Job: the 16 chosen fields are sent as m_ChosenFields_str with m_Unlock, and kept for next time.
    @Test
    public void chosenFieldsAreSentAndRemembered() {
        MainActivityRouteMaker2 maker = RouteMakerHelper.open(MainActivity.APP_CODE_IN_ARRAY_MAPSACTIVITY);   // "Maps Lite"
        // The data-screen button starts the editor; its intent is kept and used for both editors
        // below.
        RouteMakerHelper.press(maker, R.id.btnDataScreenEditor);
        Intent editorIntent = shadowOf(maker).getNextStartedActivity();

        MainActivityMapsAct editor = Robolectric.buildActivity(MainActivityMapsAct.class, editorIntent).setup().get();
        ((Spinner) editor.findViewById(R.id.spnDataScreen_01_Field_01)).setSelection(5);   // "Average power"
        clickViewWithText(editor, "Send");
        // Field 1 set to 5 comes first in the list of 16 values, each ended by ";"; the other
        // fifteen are the editor's starting choices.
        assertEquals("fenix 3 YOUR_JALDAREN_APP_ID {m_ChosenFields_str=5;16;17;8;14;11;15;13;27;25;0;10;26;18;24;7;, m_Unlock=8}", lastSentMessage());
        // The key is zero-based: field 01 is kept as DataScreenField_0.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(editor).getInt("DataScreenField_0", -1));

        // A fresh editor reads the saved choice back, so field 1 starts at position 5.
        MainActivityMapsAct again = Robolectric.buildActivity(MainActivityMapsAct.class, editorIntent).setup().get();
        assertEquals(5, ((Spinner) again.findViewById(R.id.spnDataScreen_01_Field_01)).getSelectedItemPosition());
    }
}
