package com.jaldaren.r485.mapsr485companion2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads the events of the device's calendars between two local times from Android's calendar
 * provider (needs READ_CALENDAR). The constructor does the whole read.
 *
 * CalendarBuilder_HASMAP holds, one entry per event in start order:
 *   "m_AllEvents_D", "m_AllEvents_M" (1-12), "m_AllEvents_Y", "m_AllEvents_HH" (0-23),
 *   "m_AllEvents_MM": List<Integer> of the local start;
 *   "m_AllEvents_TXT": String, the titles (each without '#') joined by '#';
 *   "m_CalendarNames": List<String>, the calendar of each event.
 * m_CalendarNames_ALL lists the display name of every calendar on the device.
 */
public class CalendarBuilder {

    /**
     * How far the last constructor got: 1 reading the calendars, 2 querying the events, 3 reading
     * the events, 0 when it finished.
     */
    public static int CALENDAR_BUILDE_ERROR = 0;

    public HashMap<String, Object> CalendarBuilder_HASMAP = new HashMap<String, Object>();
    public List<String> m_CalendarNames_ALL = new ArrayList<String>();

    /**
     * Months are 0-11, as Calendar.MONTH gives them, and hours 0-23. An empty calendarNames list
     * means every calendar. With bSortByStart the events come in order of their start.
     */
    public CalendarBuilder(Context context, int startYear, int startMonth, int startDay, int startHour, int startMinute,
                           int endYear, int endMonth, int endDay, int endHour, int endMinute,
                           boolean bSortByStart, List<String> calendarNames) {
        ContentResolver contentResolver = context.getContentResolver();

        CALENDAR_BUILDE_ERROR = 1;
        Cursor calendars = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
        try {
            while (calendars.moveToNext()) {
                m_CalendarNames_ALL.add(calendars.getString(0));
            }
        } finally {
            calendars.close();
        }

        CALENDAR_BUILDE_ERROR = 2;
        long begin = new GregorianCalendar(startYear, startMonth, startDay, startHour, startMinute).getTimeInMillis();
        long end = new GregorianCalendar(endYear, endMonth, endDay, endHour, endMinute).getTimeInMillis();
        Uri.Builder instancesUri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(instancesUri, begin);
        ContentUris.appendId(instancesUri, end);

        // The calendars are picked by display name, one "?" per name.
        String selection = null;
        String[] selectionArgs = null;
        if (calendarNames != null && !calendarNames.isEmpty()) {
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < calendarNames.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            selection = CalendarContract.Instances.CALENDAR_DISPLAY_NAME + " IN (" + placeholders + ")";
            selectionArgs = calendarNames.toArray(new String[0]);
        }
        Cursor events = contentResolver.query(instancesUri.build(),
                new String[]{CalendarContract.Instances.BEGIN, CalendarContract.Instances.ALL_DAY,
                        CalendarContract.Instances.TITLE, CalendarContract.Instances.CALENDAR_DISPLAY_NAME},
                selection, selectionArgs, bSortByStart ? CalendarContract.Instances.BEGIN + " ASC" : null);

        CALENDAR_BUILDE_ERROR = 3;
        List<Integer> days = new ArrayList<Integer>();
        List<Integer> months = new ArrayList<Integer>();
        List<Integer> years = new ArrayList<Integer>();
        List<Integer> hours = new ArrayList<Integer>();
        List<Integer> minutes = new ArrayList<Integer>();
        List<String> eventCalendarNames = new ArrayList<String>();
        StringBuilder titles = new StringBuilder();
        try {
            while (events.moveToNext()) {
                if (!days.isEmpty()) {
                    titles.append("#");
                }
                // All-day events start at midnight UTC, so their date is read in UTC; the others
                // are shown in local time.
                Calendar start = Calendar.getInstance(events.getInt(1) == 1 ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
                start.setTimeInMillis(events.getLong(0));
                days.add(start.get(Calendar.DAY_OF_MONTH));
                months.add(start.get(Calendar.MONTH) + 1);
                years.add(start.get(Calendar.YEAR));
                hours.add(start.get(Calendar.HOUR_OF_DAY));
                minutes.add(start.get(Calendar.MINUTE));
                // The reader splits the titles at '#', so a title loses its own '#'. An untitled
                // event gets a placeholder: String.split drops empty trailing parts.
                String title = events.getString(2);
                title = title == null ? null : title.replace("#", "");
                titles.append(title == null || title.isEmpty() ? "(No title)" : title);
                eventCalendarNames.add(events.getString(3));
            }
        } finally {
            events.close();
        }

        CalendarBuilder_HASMAP.put("m_AllEvents_D", days);
        CalendarBuilder_HASMAP.put("m_AllEvents_M", months);
        CalendarBuilder_HASMAP.put("m_AllEvents_Y", years);
        CalendarBuilder_HASMAP.put("m_AllEvents_HH", hours);
        CalendarBuilder_HASMAP.put("m_AllEvents_MM", minutes);
        CalendarBuilder_HASMAP.put("m_AllEvents_TXT", titles.toString());
        CalendarBuilder_HASMAP.put("m_CalendarNames", eventCalendarNames);
        CALENDAR_BUILDE_ERROR = 0;
    }
}
