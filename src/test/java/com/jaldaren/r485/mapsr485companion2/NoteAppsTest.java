/*
 * Tests one notes screen, MainActivityColorNotes, opened through grid intents for three app codes,
 * by checking the message it sends. Each test starts the screen, sets the text box and spinners
 * through the helpers below, taps SEND and compares TestSupport.lastSentMessage with the expected
 * record. Spinner changes must be followed by idling the main looper so the screen sees them
 * before the send. Two tests cover the "LOAD RECENT" history dialog and Color Notes choices kept
 * across a restart.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Color Notes, AndroNote and Notepad: one screen, chosen by WHICH_NOTE_APP. */
@RunWith(RobolectricTestRunner.class)
public class NoteAppsTest {

    /**
     * Starts the screen from the same intent the grid would build for this app code.
     */
    private static MainActivityColorNotes open(int appCode) {
        return startScreen(gridIntentFor(appCode));
    }

    /**
     * The text is set before the click, so the send reads this text.
     */
    private static void send(MainActivityColorNotes notes, String text) {
        ((EditText) notes.findViewById(R.id.txtMessage)).setText(text);
        clickViewWithText(notes, "SEND");
    }

    private static void select(MainActivityColorNotes notes, int spinnerId, int position) {
        ((Spinner) notes.findViewById(spinnerId)).setSelection(position);
        // A Spinner reports a new selection through the main looper, so without this idle the send
        // could still see the old choice.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void notepadSendsTheTextWithLineBreaksAsHash() {
        send(open(MainActivity.APP_CODE_IN_ARRAY_NOTEPAD), "a\nb");
        // The newline in "a\nb" is sent as "#", giving "a#b".
        assertEquals("fenix 3 YOUR_NOTEPAD_APP_ID {inputText=a#b, m_Unlock=9}", lastSentMessage());
    }

    @Test
    public void androNoteSendsTheTextAndPage() {
        MainActivityColorNotes notes = open(MainActivity.APP_CODE_IN_ARRAY_ANDRONOTE);
        // Position 2 is sent as aPageNumber=3, so pages are numbered from one.
        select(notes, R.id.spnPageNumber, 2);
        send(notes, "a\nb");
        String sent = lastSentMessage();
        assertTrue(sent, sent.startsWith("fenix 3 YOUR_ANDRONOTE_APP_ID {"));
        // Only the presence of each field is checked, not their order.
        assertTrue(sent, sent.contains("aText=a#b") && sent.contains("aPageNumber=3") && sent.contains("m_Unlock=9"));
    }

    @Test
    public void colorNotesSendsOneRecordWithoutItsSeparatorsInTheText() {
        // The input holds the record's own "#" and "|" separators; they are dropped from the text,
        // so "H#i|" arrives as "Hi".
        send(open(MainActivity.APP_CODE_IN_ARRAY_COLOR_NOTES), "H#i|");
        String sent = lastSentMessage();
        assertTrue(sent, sent.startsWith("fenix 3 YOUR_COLOR_NOTES_APP_ID {"));
        // Fields after the text keep their start values 8, 1, 0 and five -1 when nothing is
        // chosen; m_PhoneData_num=1 counts the single record.
        assertTrue(sent, sent.contains("m_PhoneData_msg=Hi#8#1#0#-1#-1#-1#-1#-1#|") && sent.contains("m_PhoneData_num=1"));
        assertFalse(sent, sent.contains("m_Unlock"));
    }

    /** "1 day" puts the local date and hour a day ahead into the record. */
    @Test
    public void colorNotesDeadlineIsSentAsTheDateAhead() {
        MainActivityColorNotes notes = open(MainActivity.APP_CODE_IN_ARRAY_COLOR_NOTES);
        select(notes, R.id.spnSelfDestroy, 2);
        // The expected deadline is the current local time plus 24 hours, taken just before the
        // send.
        Calendar due = new GregorianCalendar();
        due.add(Calendar.HOUR_OF_DAY, 24);
        send(notes, "Hi");
        // Calendar.MONTH counts from 0, so the +1 gives the month as sent: March becomes 3. Only
        // the fields up to the hour are compared.
        String expected = "Hi#8#1#0#" + due.get(Calendar.YEAR) + "#" + (due.get(Calendar.MONTH) + 1) + "#"
                + due.get(Calendar.DAY_OF_MONTH) + "#" + due.get(Calendar.HOUR_OF_DAY) + "#";
        assertTrue(lastSentMessage(), lastSentMessage().contains("m_PhoneData_msg=" + expected));
    }

    @Test
    public void sentNotesCanBeLoadedFromTheHistoryAndCleared() {
        MainActivityColorNotes notes = open(MainActivity.APP_CODE_IN_ARRAY_NOTEPAD);
        // Sending "first" again moves it to the top instead of listing it twice, as the expected
        // list shows.
        send(notes, "first");
        send(notes, "second");
        send(notes, "first");
        EditText text = notes.findViewById(R.id.txtMessage);
        text.setText("");
        clickViewWithText(notes, "LOAD RECENT");
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("History:", shadowOf(history).getTitle());
        // The dialog always offers ten slots, blank where unused, followed by the clear item.
        assertEquals(Arrays.asList("first", "second", "", "", "", "", "", "", "", "", "🗑 Clear history"),
                Arrays.asList(shadowOf(history).getItems()).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        // Item 1 is "second", and choosing it loads that text into the box.
        shadowOf(history).clickOnItem(1);
        assertEquals("second", text.getText().toString());

        text.setText("");
        clickViewWithText(notes, "LOAD RECENT");
        // Item 10 is "🗑 Clear history"; afterwards the Send button must still read SEND.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        assertEquals("SEND", ((android.widget.Button) notes.findViewById(R.id.btnSend)).getText().toString());
    }

    @Test
    public void colorNotesChoicesAreRememberedForTheNextStart() {
        // An ActivityController is used so the first screen can be taken through pause, stop and
        // destroy; the second start must then read back the three choices.
        ActivityController<MainActivityColorNotes> first = Robolectric.buildActivity(MainActivityColorNotes.class,
                gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_COLOR_NOTES)).setup();
        select(first.get(), R.id.spnTextColor, 3);
        select(first.get(), R.id.spnBackground, 4);
        select(first.get(), R.id.spnIcon, 5);
        first.pause().stop().destroy();

        send(open(MainActivity.APP_CODE_IN_ARRAY_COLOR_NOTES), "Hi");
        // Spinner positions 3, 4 and 5 replace the start values 8, 1, 0 in the record.
        assertTrue(lastSentMessage(), lastSentMessage().contains("m_PhoneData_msg=Hi#3#4#5#-1#"));
    }
}
