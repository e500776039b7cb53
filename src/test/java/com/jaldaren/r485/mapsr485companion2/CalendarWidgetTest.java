/*
 * Sets a default time zone in which it is late afternoon, and registers CalendarHost under the
 * calendar authority with the read permission granted. It seeds one event tomorrow and one the day
 * after, and each test opens the calendar screen from the grid. The tests check the listed text,
 * the calendar choice and its saved preferences, the message sent to the watch, the path without
 * permission, and the clipboard copy after repeated heading taps. The default zone is JVM-wide, so
 * it is saved first and restored after every test.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clickViewWithText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.clipboardText;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.gridIntentFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.lastSentMessage;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.sentMessages;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.startScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calendar: the coming events of the chosen calendars, read through CalendarBuilder from Android's
 * calendar provider. The test plays the provider (the host's part): calendars "Work" and "Home",
 * and their event instances, answered for the time window and calendar names in the query.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    /** The calendar provider's part: calendars and the instances of events within the asked window. */
    public static class CalendarHost extends ContentProvider {
        /**
         * Shared between the setup, the tests and query; tests may append events after setup,
         * before opening the screen.
         */
        final List<Object[]> events = new ArrayList<>(); // begin, title, calendar

        @Override public boolean onCreate() { return true; }

        /**
         * A URI whose first segment is "calendars" gets two fixed rows, whatever it asks for. Any
         * other URI is read as an instances query, with the window's begin and end millis in
         * segments 2 and 3. Those rows are kept when begin lies within the closed window and, when
         * selection args are given, when the calendar name is among them. The selection string
         * itself is never read. Projection columns the host does not know stay null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, so the column indexes the caller looks up
            // match.
            MatrixCursor rows = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("calendars")) {
                // addRow needs one value per projection column, so this holds only for a
                // one-column projection.
                rows.addRow(new Object[]{"Work"});
                rows.addRow(new Object[]{"Home"});
                return rows;
            }
            // A URI without numeric segments at these positions throws here:
            // NumberFormatException, or an index error if the segments are missing.
            long begin = Long.parseLong(path.get(2)), end = Long.parseLong(path.get(3));
            // Sorts the shared list in place, so rows come out by begin time whatever order the
            // tests added them in.
            events.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            for (Object[] event : events) {
                if ((Long) event[0] < begin || (Long) event[0] > end) continue;
                if (args != null && !Arrays.asList(args).contains((String) event[2])) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals(CalendarContract.Instances.BEGIN)) row[i] = event[0];
                    // ALL_DAY is always 0, so every event is reported as timed.
                    if (projection[i].equals(CalendarContract.Instances.ALL_DAY)) row[i] = 0;
                    if (projection[i].equals(CalendarContract.Instances.TITLE)) row[i] = event[1];
                    if (projection[i].equals(CalendarContract.Instances.CALENDAR_DISPLAY_NAME)) row[i] = event[2];
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private TimeZone savedZone;
    private CalendarHost host;
    private Calendar dentist, review;

    /**
     * A fixed zone where it is now between 16:00 and 17:00; "Dentist #2" (Home) is tomorrow at 10:00,
     * "Review" (Work) the day after at 09:30. The titles travel '#'-joined, so "Dentist #2" loses its '#'.
     */
    @Before
    public void afternoonWithTwoEvents() {
        savedZone = TimeZone.getDefault();
        // Example: at UTC 09:xx the offset is (16 - 9) = 7 h, and at UTC 20:xx it is -4 h. Either
        // way the local hour becomes 16.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((16 - utcHour) * 3600_000, "afternoon"));
        // Creates the provider and registers it under the authority, so the app's ContentResolver
        // queries on calendar URIs reach this host.
        host = Robolectric.setupContentProvider(CalendarHost.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Calendar.getInstance now uses the afternoon zone, so these instants are local times in
        // it.
        dentist = at(1, 10, 0);
        review = at(2, 9, 30);
        host.events.add(new Object[]{dentist.getTimeInMillis(), "Dentist #2", "Home"});
        host.events.add(new Object[]{review.getTimeInMillis(), "Review", "Work"});
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * For example, at(2, 9, 30) is the day after tomorrow at 09:30:00.000 local time, whatever the
     * current time of day.
     */
    private static Calendar at(int daysAhead, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, daysAhead);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private static MainActivityCalendarWidget open() {
        return startScreen(gridIntentFor(MainActivity.APP_CODE_IN_ARRAY_CALENDAR));
    }

    private static String events(MainActivityCalendarWidget calendar) {
        return ((TextView) calendar.findViewById(R.id.lblEvents)).getText().toString();
    }

    @Test
    public void theComingEventsOfAllCalendarsAreListed() {
        String listed = events(open());
        // Each calendar block is a name line, a title line and a blank line. Dentist comes first
        // because it begins a day before Review.
        assertTrue(listed, listed.contains("\nHome\nDentist 2\n\n"));
        assertTrue(listed, listed.indexOf("Dentist") < listed.indexOf("\nWork\nReview\n\n"));
    }

    /** Past events of today stay out: the window starts now (24-hour clock), not 12 hours before. */
    @Test
    public void eventsEarlierTodayAreNotListed() {
        // Now is between 16:00 and 17:00, so six hours back is 10:00 to 11:00 today. That is
        // inside a window opening 12 hours earlier, but before now.
        host.events.add(new Object[]{System.currentTimeMillis() - 6 * 3600_000L, "Breakfast", "Home"});
        String listed = events(open());
        assertFalse(listed, listed.contains("Breakfast"));
        assertTrue(listed, listed.contains("Dentist"));
    }

    @Test
    public void selectCalendarsKeepsTheChoice() {
        MainActivityCalendarWidget calendar = open();
        clickViewWithText(calendar, "Select calendars");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = dialog.getListView();
        // Position 1 is "Home", the second row the host returns for calendars; the click clears
        // its tick.
        names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1); // untick "Home"
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work started by the positive button finish before the list and preferences are
        // read.
        shadowOf(getMainLooper()).idle();

        assertFalse(events(calendar).contains("Dentist"));
        assertTrue(events(calendar).contains("Review"));
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(calendar);
        // Only one calendar stays chosen, so the second slot holds the empty marker.
        assertEquals("Work", prefs.getString("M_CHOSENCALENDAR_01", null));
        assertEquals("EMPTY_EMPTY_EMPTY", prefs.getString("M_CHOSENCALENDAR_02", null));
    }

    @Test
    public void sendSendsTheFiveListsAndTheTitles() {
        clickViewWithText(open(), "Send to watch");
        String sent = lastSentMessage();
        assertTrue(sent, sent.startsWith("fenix 3 YOUR_JALDAREN_APP_ID {"));
        // Lists run in event order. Calendar.MONTH counts from 0, hence the +1. Hours 10 and 9 and
        // minutes 0 and 30 come from the two events, and the titles are joined by '#'.
        for (String part : new String[]{
                "m_AllEvents_D=[" + dentist.get(Calendar.DAY_OF_MONTH) + ", " + review.get(Calendar.DAY_OF_MONTH) + "]",
                "m_AllEvents_M=[" + (dentist.get(Calendar.MONTH) + 1) + ", " + (review.get(Calendar.MONTH) + 1) + "]",
                "m_AllEvents_Y=[" + dentist.get(Calendar.YEAR) + ", " + review.get(Calendar.YEAR) + "]",
                "m_AllEvents_HH=[10, 9]", "m_AllEvents_MM=[0, 30]", "m_AllEvents_TXT=Dentist 2#Review"})
            assertTrue(sent, sent.contains(part));
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
    }

    /** Without the calendar permission there is nothing to send: the tap asks for it again. */
    @Test
    public void sendWithoutTheCalendarPermissionSendsNothing() {
        // Withdraws the grant made in setup, before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
        MainActivityCalendarWidget calendar = open();
        clickViewWithText(calendar, "Send to watch");
        assertTrue(sentMessages().isEmpty());
        // The tap must end in a new request whose first permission is READ_CALENDAR.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(calendar).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** From the 9th tap on the heading, the lists and titles are copied. */
    @Test
    public void debugTapsCopyTheListsAndTitles() {
        MainActivityCalendarWidget calendar = open();
        for (int i = 0; i < 9; i++) clickViewWithText(calendar, "Upcoming events");
        // The clipboard holds the five lists, one per line, followed by the '#'-joined titles.
        assertEquals("[" + dentist.get(Calendar.DAY_OF_MONTH) + ", " + review.get(Calendar.DAY_OF_MONTH) + "]\n"
                        + "[" + (dentist.get(Calendar.MONTH) + 1) + ", " + (review.get(Calendar.MONTH) + 1) + "]\n"
                        + "[" + dentist.get(Calendar.YEAR) + ", " + review.get(Calendar.YEAR) + "]\n"
                        + "[10, 9]\n[0, 30]\nDentist 2#Review",
                clipboardText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
