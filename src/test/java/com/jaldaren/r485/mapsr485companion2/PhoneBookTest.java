/*
 * Tests the phone book screen against a contacts provider played by ContactsHost, registered under
 * the contacts authority before each test along with the READ_CONTACTS permission. pickForSlot3
 * taps slot 3, checks that a phone-contact picker was started, and answers it with a data URI that
 * ContactsHost resolves. Tests then check the slot button's label, the CONTACT_3_NAME and
 * CONTACT_3_INFO entries in the default SharedPreferences, the "Remove a contact" list, and the
 * twenty-record message sent on "Send to watch". Stored values are read back by later steps, so
 * each test writes the preferences it depends on before opening the screen.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone book: 20 contact slots sent to the watch. The test plays the contact picker (its result)
 * and the contacts provider, which answers the picked phone row: data/7 is Ann with 555-1234,
 * data/8 is Nemo without a number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /**
     * The record sent for an empty slot: name "EMPTY", info "----------" (what removal stores),
     * then fixed fields and the closing "|".
     */
    private static final String EMPTY = "EMPTY}----------}#0#1#0#-1#-1#-1#-1#-1#|";

    /** The contacts provider's part: one phone data row per picked URI, all columns. */
    public static class ContactsHost extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor row = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.DATA1});
            if (uri.getLastPathSegment().equals("7")) row.addRow(new Object[]{7, "Ann", 1, "555-1234"});
            // Nemo has HAS_PHONE_NUMBER 0 and a null number, which the screen must reject.
            if (uri.getLastPathSegment().equals("8")) row.addRow(new Object[]{8, "Nemo", 0, null});
            return row;
        }

        /**
         * The other provider operations are not used by the screen under test and only return null
         * or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void contactsHost() {
        // Registering under ContactsContract.AUTHORITY routes the screen's queries on contacts
        // URIs to ContactsHost; the grant lets a READ_CONTACTS check succeed.
        Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static MainActivityPhoneBook open() {
        return startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_PHONEBOOK));
    }

    /** Taps slot 3 and answers the contact picker with the phone row of this data id. */
    private static void pickForSlot3(MainActivityPhoneBook book, int dataId) {
        book.findViewById(R.id.btnContact3).performClick();
        // This takes the request recorded by the click; receiveResult then delivers the answer as
        // the result of that request.
        ShadowActivity.IntentForResult picker = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        // The returned URI ends in the data id, for example ".../data/7", which is the segment
        // ContactsHost matches.
        shadowOf(book).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(dataId))));
    }

    private static String slot3(MainActivityPhoneBook book) {
        // The label shows "name - number" for a filled slot or "Click to select a contact" for an
        // empty one.
        return ((Button) book.findViewById(R.id.btnContact3)).getText().toString();
    }

    @Test
    public void aPickedContactFillsTheSlot() {
        MainActivityPhoneBook book = open();
        pickForSlot3(book, 7);
        assertEquals("Ann - 555-1234", slot3(book));
        assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(book).getString("CONTACT_3_NAME", null));
        assertEquals("555-1234", PreferenceManager.getDefaultSharedPreferences(book).getString("CONTACT_3_INFO", null));
    }

    @Test
    public void aContactWithoutNumberLeavesTheSlotEmpty() {
        MainActivityPhoneBook book = open();
        pickForSlot3(book, 8);
        assertEquals("Click to select a contact", slot3(book));
        assertEquals("Error selecting contact.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeEmptiesTheChosenSlot() {
        MainActivityPhoneBook book = open();
        pickForSlot3(book, 7);
        clickViewWithText(book, "Remove a contact");
        // Slots are listed as "n. name", so list position 2 is slot 3.
        ListView slots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("3. Ann", slots.getAdapter().getItem(2).toString());
        // Clicks position 2 with id 2; the idle runs what the click posts before the checks.
        slots.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("Click to select a contact", slot3(book));
        assertEquals("----------", PreferenceManager.getDefaultSharedPreferences(book).getString("CONTACT_3_INFO", null));
    }

    @Test
    public void syncSendsTheTwentyRecordsWithoutSeparatorsInThem() {
        // Committed before the screen opens so its first read finds them. The separators "}", "#"
        // and "|" are stripped when sent: "B}o#b|" becomes "Bob" and "1#2|3}" becomes "123".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CONTACT_2_NAME", "B}o#b|").putString("CONTACT_2_INFO", "1#2|3}").commit();
        clickViewWithText(open(), "Send to watch");
        // Slot 1 empty, slot 2 Bob, then 18 empty slots (3 to 20): twenty records inside one pair
        // of braces.
        assertEquals("fenix 3 YOUR_JALDAREN_APP_ID {m_PhoneData_msg=" + EMPTY + "Bob}123}#0#1#0#-1#-1#-1#-1#-1#|" + EMPTY.repeat(18) + "}",
                lastSentMessage());
    }
}
