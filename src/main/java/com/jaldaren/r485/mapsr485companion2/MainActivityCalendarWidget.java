/*
 * Reads the phone's calendar events for the coming 365 days through CalendarBuilder, lists them on
 * screen, and sends them to a Garmin watch app over the ConnectIQ SDK. m_ReadCalendarInformation
 * is the central step: it checks the READ_CALENDAR permission, rebuilds m_CalendarBuilder,
 * refreshes the list of calendar names, saves the current selection into twenty preference slots,
 * and renders the event text. The selection dialog, the send button and the hidden debug copy each
 * call that read again, so they always work on fresh data. ConnectIQ setup runs in its own chain:
 * initialize, then onSdkReady, then choosing a device, then registering for its events. Sending
 * needs both a built m_CalendarBuilder and a chosen mDevice.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

    /**
     * The activity is its own listener for ConnectIQ initialization, app info, device status, app
     * messages and device-list selection, so all SDK callbacks land on the methods below.
     */
    public class MainActivityCalendarWidget extends AppCompatActivity
            implements  ConnectIQ.ConnectIQListener,
            ConnectIQ.IQApplicationInfoListener,ConnectIQ.IQDeviceEventListener,
            ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener {



        /**
         * Watch that receives sent messages and is registered for events. It is set from the
         * known-device list, either automatically when exactly one device exists or through the
         * chooser dialog or onItemSelected.
         */
        private IQDevice mDevice;

        private static final int REQUEST_APP_SETTINGS = 168;
        /**
         * Checked on API 23 and up before every calendar read; a missing entry stops the read
         * until onRequestPermissionsResult reports a grant.
         */
        private static final String [] requiredPermissions = new String[]{android.Manifest.permission.READ_CALENDAR};

        /**
         * Preference keys for up to twenty saved calendar names, used in the order given by
         * aChosenCalendarsVector.
         */
        private static final String M_CHOSENCALENDAR_01 = "M_CHOSENCALENDAR_01";
        private static final String M_CHOSENCALENDAR_02 = "M_CHOSENCALENDAR_02";
        private static final String M_CHOSENCALENDAR_03 = "M_CHOSENCALENDAR_03";
        private static final String M_CHOSENCALENDAR_04 = "M_CHOSENCALENDAR_04";
        private static final String M_CHOSENCALENDAR_05 = "M_CHOSENCALENDAR_05";
        private static final String M_CHOSENCALENDAR_06 = "M_CHOSENCALENDAR_06";
        private static final String M_CHOSENCALENDAR_07 = "M_CHOSENCALENDAR_07";
        private static final String M_CHOSENCALENDAR_08 = "M_CHOSENCALENDAR_08";
        private static final String M_CHOSENCALENDAR_09 = "M_CHOSENCALENDAR_09";
        private static final String M_CHOSENCALENDAR_10 = "M_CHOSENCALENDAR_10";
        private static final String M_CHOSENCALENDAR_11 = "M_CHOSENCALENDAR_11";
        private static final String M_CHOSENCALENDAR_12 = "M_CHOSENCALENDAR_12";
        private static final String M_CHOSENCALENDAR_13 = "M_CHOSENCALENDAR_13";
        private static final String M_CHOSENCALENDAR_14 = "M_CHOSENCALENDAR_14";
        private static final String M_CHOSENCALENDAR_15 = "M_CHOSENCALENDAR_15";
        private static final String M_CHOSENCALENDAR_16 = "M_CHOSENCALENDAR_16";
        private static final String M_CHOSENCALENDAR_17 = "M_CHOSENCALENDAR_17";
        private static final String M_CHOSENCALENDAR_18 = "M_CHOSENCALENDAR_18";
        private static final String M_CHOSENCALENDAR_19 = "M_CHOSENCALENDAR_19";
        private static final String M_CHOSENCALENDAR_20 = "M_CHOSENCALENDAR_20";

        /**
         * Sentinel value that marks an unused preference slot. onCreate skips it when loading, so
         * a calendar that really had this name would be read back as an empty slot.
         */
        private static final String M_DUMMY_EMPTY_CALENDAR_NAME = "EMPTY_EMPTY_EMPTY";

        /**
         * Copies the premium flag from MainActivity into m_IsUnlocked and hides the unlock button
         * when it is set. It runs once, at the end of onCreate, so the flag is not rechecked while
         * the activity stays open.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private void m_ManageUnlockButton()
        {
            m_IsUnlocked = MainActivity.mIsPremiumCalendar;
            if (m_IsUnlocked)
            {
                Button btnUnlock = (Button) findViewById(R.id.btnUnlockCalendarWidget);
                btnUnlock.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Opens this app's system details screen in a new task, where permissions can be granted
         * by hand.
         */
        private void goToSettings()
        {
            Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
            myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
        }

        /**
         * Returns false at the first permission not granted on API 23 or later. Below API 23 the
         * SDK check fails for every entry, so it returns true. With no arguments it also returns
         * true.
         */
        @TargetApi(Build.VERSION_CODES.M)
        public boolean hasPermissions(String... permissions)
        {
            for (String permission : permissions)
            {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(permission)  != PackageManager.PERMISSION_GRANTED ) )
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Does nothing until a read has filled m_CalendarNamesAvailable with at least one name.
         * Dialog row i maps to m_CalendarNamesAvailable.get(i) at the moment the dialog opens.
         */
        public void btnSelectCalendars_onClick(View v)
        {
            if (m_CalendarNamesAvailable != null)
            {
                if (m_CalendarNamesAvailable.size() > 0)
                {
                    CharSequence [] calendarNames;

                    calendarNames = m_CalendarNamesAvailable.toArray(new CharSequence[m_CalendarNamesAvailable. size()]);

                    // Every calendar starts checked each time the dialog opens, whatever the
                    // previous selection was.
                    final boolean[] checkedItems = new boolean[calendarNames.length];

                    for (int i = 0; i < checkedItems.length; i++)
                    {
                        checkedItems[i] = true;
                    }

                    AlertDialog dialog;
                    dialog = new AlertDialog.Builder(MainActivityCalendarWidget.this).setTitle("Select calendars").setMultiChoiceItems(calendarNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked)
                        {
                            // Only records the toggle; nothing is applied until OK is pressed.
                            checkedItems[which] = isChecked;
                        }

                    }).setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            boolean bNoCalendarSelected = true;

                            // A fresh list is built rather than cleared, because
                            // m_CalendarNamesToBeRead may be the same object as
                            // m_CalendarNamesAvailable after a fallback assignment.
                            m_CalendarNamesToBeRead = new ArrayList<String>();
                            for (int i = 0; i < m_CalendarNamesAvailable.size(); i++)
                            {
                                if (checkedItems[i])
                                {
                                    m_CalendarNamesToBeRead.add(m_CalendarNamesAvailable.get(i));
                                    bNoCalendarSelected = false;
                                }
                            }
                            // Unchecking everything counts as choosing all calendars. With three
                            // calendars and none ticked, all three are read, never zero.
                            if (bNoCalendarSelected)
                            {
                                m_CalendarNamesToBeRead = m_CalendarNamesAvailable;
                            }
                            // The new selection takes effect at once: the events are re-read, the
                            // text is redrawn and the selection is saved to preferences.
                            m_ReadCalendarInformation();
                        }

                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }

                    }).create();

                    dialog.show();
                }
            }
        }

    /**
     * Requests the whole permission set whenever at least one is missing. The request code comes
     * back to onRequestPermissionsResult, which here looks only at the first grant result.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(int requestCode, String... permissions)
    {
        boolean arePermissionsGranted = true;
        for (String permission : permissions)
        {
            // Once one permission is found missing the flag stays false, because the first operand
            // short-circuits every later check.
            if (( arePermissionsGranted ) && ( ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED))
            {
                arePermissionsGranted = true;
            }
            else
            {
                arePermissionsGranted = false;
            }
        }
        if( !arePermissionsGranted )
        {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * The calendar is read again only when the permission was granted, and that read checks
     * the permission itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            m_ReadCalendarInformation();
        }
    }

        /**
         * Counts taps on the hidden debug view; it is never reset, so after it reaches 8 every
         * further tap runs the export.
         */
        private int m_DebugCount = 0;

        /**
         * The first eight calls only increment the counter; the ninth and every later call re-read
         * the calendar and copy a text dump of the event streams to the clipboard. If the read
         * produced no builder, it returns without copying.
         */
        public void m_Debug(View v)
        {
            if (m_DebugCount < 8)
            {
                m_DebugCount ++;
            }
            else
            {
                m_ReadCalendarInformation();
                if (m_CalendarBuilder == null)
                {
                    return;
                }
                String[] streams = {"m_AllEvents_D","m_AllEvents_M","m_AllEvents_Y","m_AllEvents_HH","m_AllEvents_MM",
                        "m_AllEvents_TXT"};
                String stAux = "";
                for (int i = 0; i < streams.length; i++)
                {
                    if (i < 5)
                    {
                        // The first five keys hold integer lists and are printed one bracketed
                        // line each: [5, 12] gives "[5, 12]" plus a newline, [7] gives "[7]" plus
                        // a newline, and an empty list adds nothing.
                        List<Integer> stream = (List<Integer>)m_CalendarBuilder.CalendarBuilder_HASMAP.get(streams[i]);
                        for (int j = 0; j < stream.size(); j++)
                        {
                            if (j == 0)
                            {
                                stAux += "[" + stream.get(j) + (stream.size() > 1 ? ", " : "]\n");
                            }
                            else
                            if (j < stream.size() - 1)
                            {
                                stAux += stream.get(j) + ", ";
                            }
                            else
                            {
                                stAux += stream.get(j) + "]\n";
                            }
                        }

                    }
                    else
                    {
                        // The sixth key holds the '#'-joined titles as one string, so it is
                        // appended as is.
                        stAux += m_CalendarBuilder.CalendarBuilder_HASMAP.get(streams[i]);
                    }
                }
                Toast.makeText(getApplicationContext(),"Copied to clipboard", Toast.LENGTH_LONG).show();
                m_CopyToClipBoard(stAux);
           }
        }

        /**
         * The clip label is just the text of a random double; only the text matters to whoever
         * pastes it.
         */
        public void m_CopyToClipBoard(String text)
        {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(Double.toString(Math.random()), text);
            cm.setPrimaryClip(clip);
        }

        /**
         * Re-reads the calendar so the watch receives current data, then sends the six event
         * streams under the same keys CalendarBuilder uses.
         */
        public void btnSendCalendar_onClick(View v)
        {
            m_ReadCalendarInformation();
            if (m_CalendarBuilder == null)
            {
                return;
            }
            HashMap<Object,Object> m_HM = new HashMap<Object, Object>();
            String [] stStrings = new String[] {"m_AllEvents_D","m_AllEvents_M","m_AllEvents_Y","m_AllEvents_HH","m_AllEvents_MM"
                    , "m_AllEvents_TXT"};
            for (int i = 0; i < stStrings.length; i++)
            {
                // Dates and times are always sent. Titles are replaced by a fixed notice unless
                // m_IsUnlocked, so a locked send still carries all five number lists.
                if ( ( (m_IsUnlocked) ) || (!stStrings[i].equals("m_AllEvents_TXT"))   )
                {
                    m_HM.put(stStrings[i], m_CalendarBuilder.CalendarBuilder_HASMAP.get(stStrings[i]));
                }
                else
                {
                    m_HM.put(stStrings[i], "Unlock to see details");
                }
            }
            m_SendHashMapToDevice(m_HM);
        }

        /**
         * Holds the result of the last successful build. It stays null until a read gets past the
         * permission check, and both send and debug check it before use.
         */
        CalendarBuilder m_CalendarBuilder = null;
        /**
         * Calendar names passed to CalendarBuilder; null or empty means read all calendars. Only
         * its first twenty entries are saved.
         */
        public List<String> m_CalendarNamesToBeRead = null;
        /**
         * Distinct calendar names from the last build, in first-seen order, and the rows shown in
         * the selection dialog.
         */
        public List<String> m_CalendarNamesAvailable = null;
        private boolean m_IsUnlocked = false;

        /**
         * Runs the whole read-and-render pipeline. step tracks progress so that a failure toast
         * names the stage that threw: a failure inside the CalendarBuilder constructor shows
         * "Error reading calendar 3", one while formatting the list shows 12.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private void m_ReadCalendarInformation()
        {
            int step = 1;
            try
            {

                // Runtime permissions apply from API 23 upward. When READ_CALENDAR is missing, the
                // request is made and this read stops early; onRequestPermissionsResult calls this
                // method again once the user grants it.
                if (Build.VERSION.SDK_INT > 22)
                {
                    if (!hasPermissions(requiredPermissions))
                    {
                        checkPermissions(42, android.Manifest.permission.READ_CALENDAR);
                        return;
                    }
                }

                int currentYear = 0;
                int currentMonth = 0;
                int nextYear = 0;
                int nextMonth = 0;
                int nextDay = 0;
                int currentDay = 0;
                int currentHour = 0;
                int currentMinute = 0;
                step = 2;

                Calendar calendar = Calendar.getInstance();
                currentYear = calendar.get(Calendar.YEAR);
                currentMonth = calendar.get(Calendar.MONTH);
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                // The window end is the same clock time 365 days ahead. Calendar rolls the month
                // and year, so a window that spans a February 29 ends one calendar day before the
                // same date next year.
                calendar.add(Calendar.DATE, 365);

                nextYear = calendar.get(Calendar.YEAR);
                nextMonth = calendar.get(Calendar.MONTH);
                nextDay = calendar.get(Calendar.DAY_OF_MONTH);

                step = 3;

                // The months given here are Calendar's zero-based values. The end hour and minute
                // reuse the current ones, so the window covers exactly 365 days.
                m_CalendarBuilder = new CalendarBuilder(this.getApplicationContext(), currentYear, currentMonth,
                    currentDay, currentHour, currentMinute,
                    nextYear, nextMonth, nextDay, currentHour, currentMinute, true,
                            m_CalendarNamesToBeRead);

                step = 4;

                // m_CalendarNames_ALL may repeat a name; the contains check keeps only the first
                // of each.
                m_CalendarNamesAvailable = new ArrayList<String>();
                for (int i = 0; i < m_CalendarBuilder.m_CalendarNames_ALL.size(); i++)
                {
                    String aux = m_CalendarBuilder.m_CalendarNames_ALL.get(i);
                    if (! m_CalendarNamesAvailable.contains(aux))
                    {
	                    m_CalendarNamesAvailable.add(aux);
                    }
                }

                step = 5;

                // Null or empty both fall back to every available calendar. This assignment shares
                // the list object, and the next read gives m_CalendarNamesAvailable a new list, so
                // the shared one keeps the older names.
                if (m_CalendarNamesToBeRead == null)
                {
                    m_CalendarNamesToBeRead = m_CalendarNamesAvailable;
                }
                else
                if (m_CalendarNamesToBeRead.size() == 0)
                {
                    m_CalendarNamesToBeRead = m_CalendarNamesAvailable;
                }

                step = 6;

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Every slot is first reset to the sentinel, so a selection that shrank from five
                // names to two leaves no stale names in slots 3 to 5.
                for (int i = 0; i < aChosenCalendarsVector.length; i++)
                {
                    editor.putString(aChosenCalendarsVector[i], M_DUMMY_EMPTY_CALENDAR_NAME);
                }

                step = 7;

                // Names past the twentieth are read this time but not saved, so they drop out of
                // the selection after a restart.
                for (int i = 0; i < m_CalendarNamesToBeRead.size(); i++)
                {
                    if (i < aChosenCalendarsVector.length)
                    {
                        editor.putString(aChosenCalendarsVector[i], m_CalendarNamesToBeRead.get(i));
                        Log.d(aChosenCalendarsVector[i], m_CalendarNamesToBeRead.get(i));
                    }
                }
                // All twenty slot writes are committed in one asynchronous apply.
                editor.apply();

                step = 8;

                // The select button becomes visible only after a read finds at least one calendar;
                // onCreate hides it first.
                Button btn = (Button) findViewById(R.id.btnSelectCalendar);

                if (m_CalendarNamesAvailable.size() > 0)
                {
                    btn.setVisibility(View.VISIBLE);
                }
                else
                {
                    btn.setVisibility(View.INVISIBLE);
                }
                // These lists are parallel: entry i of each, together with title i and calendar
                // name i, describes one event.
                List<Integer> auxDay = (List<Integer>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_D");
                List<Integer> auxMonth = (List<Integer>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_M");
                List<Integer> auxYear = (List<Integer>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_Y");
                List<Integer> auxHH = (List<Integer>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_HH");
                List<Integer> auxMM = (List<Integer>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_MM");
                step = 9;
                String auxTitle = (String) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_AllEvents_TXT");

                // All titles come as one '#'-joined string, and stArray[i] is matched by position
                // to the i-th entry of the day, month, year, hour and minute lists. CalendarBuilder
                // drops any '#' inside a title.
                String[] stArray = auxTitle.split("#");
                List<String> auxCalendarNames =  (List<String>) m_CalendarBuilder.CalendarBuilder_HASMAP.get("m_CalendarNames");

                step = 10;
                // Rebuilds a formatter from the user's system date pattern so that the list
                // follows the device's date setting; the time formatter below does the same for
                // the 12- or 24-hour setting.
                SimpleDateFormat simpleDateFormatDate = (SimpleDateFormat)(android.text.format.DateFormat.
                        getDateFormat(this.getApplicationContext()));
                String stDatefFormat = simpleDateFormatDate.toLocalizedPattern();
                simpleDateFormatDate = new SimpleDateFormat(stDatefFormat);

                step = 11;
                SimpleDateFormat simpleDateFormatTime = (SimpleDateFormat)(android.text.format.DateFormat.
                        getTimeFormat(this.getApplicationContext()));
                String stTimeFormat = simpleDateFormatTime.toLocalizedPattern();
                simpleDateFormatTime = new SimpleDateFormat(stTimeFormat);
                step = 12;

                // The calendar name is printed under each date line only when more than one
                // calendar is being read.
                boolean bShowCalendarName = false;
                if (m_CalendarNamesToBeRead.size() > 1)
                {
                    bShowCalendarName = true;
                }

                String stPrint = "";
                for (int i = 0; i < auxDay.size(); i++)
                {
                    int auxHour = (auxHH.get(i)).intValue();
                    int auxMinute = (auxMM.get(i)).intValue();
                    // The stored month is one higher than GregorianCalendar's zero-based month, so
                    // a stored 3 becomes index 2, which is March.
                    Date auxDate  = new GregorianCalendar((auxYear.get(i)).intValue(),
                            (auxMonth.get(i)).intValue() - 1, (auxDay.get(i)).intValue() , auxHour, auxMinute).getTime();

                    // Each event becomes a date and time line, an optional calendar name, the
                    // title, then a blank line.
                    stPrint += simpleDateFormatDate.format(auxDate) + " " + simpleDateFormatTime.format(auxDate) + (bShowCalendarName? ("\n" + auxCalendarNames.get(i) + "\n") : "\n") + stArray[i] + "\n\n";
                }

                TextView tv = (TextView) findViewById(R.id.lblEvents);
                tv.setText(stPrint);
            }
            catch (Exception ex)
            {
                // Any failure after the permission check lands here. The previous
                // m_CalendarBuilder stays in place if the failure came after its constructor.
                String stException = "";
                if (step == 3)
                {
                    stException = "" + step + "." + String.valueOf(CalendarBuilder.CALENDAR_BUILDE_ERROR);
                }
                else
                {
                    stException +=  String.valueOf(step);
                }
                // An empty selection makes the next read fall back to all calendars, so one bad
                // selection cannot keep every later read failing the same way.
                m_CalendarNamesToBeRead = new ArrayList<String>();
                Toast.makeText(this.getApplicationContext(),"Error reading calendar " + String.valueOf(step), Toast.LENGTH_LONG).show();
            }
        }


        /**
         * The slot order: element 0 is the first saved name, element 19 the last. onCreate loads
         * the names back in this order.
         */
        String [] aChosenCalendarsVector = new String[]{M_CHOSENCALENDAR_01,M_CHOSENCALENDAR_02,M_CHOSENCALENDAR_03,
                M_CHOSENCALENDAR_04,M_CHOSENCALENDAR_05,M_CHOSENCALENDAR_06,M_CHOSENCALENDAR_07,M_CHOSENCALENDAR_08,
                M_CHOSENCALENDAR_09,M_CHOSENCALENDAR_10,M_CHOSENCALENDAR_11,M_CHOSENCALENDAR_12,M_CHOSENCALENDAR_13,
                M_CHOSENCALENDAR_14,M_CHOSENCALENDAR_15,M_CHOSENCALENDAR_16,M_CHOSENCALENDAR_17,M_CHOSENCALENDAR_18,M_CHOSENCALENDAR_19,M_CHOSENCALENDAR_20};

        /**
         * Startup order matters: load the saved selection, read and show the events, start
         * ConnectIQ, and only then apply the premium state.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_calendar_widget);
            try
            {
                // The select button stays hidden until a read proves there is something to choose
                // from.
                Button b = (Button) findViewById(R.id.btnSelectCalendar);
                b.setVisibility(View.INVISIBLE);
            }
            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(),"Layout error", Toast.LENGTH_LONG).show();
            }
            try
            {
                // Rebuilds the selection from the twenty slots, skipping the sentinel. With
                // nothing saved the list is empty, and the read then falls back to all calendars.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                m_CalendarNamesToBeRead = new ArrayList<String>();
                for (int i = 0; i < aChosenCalendarsVector.length; i++)
                {
                    String aux = sharedPreferences.getString(aChosenCalendarsVector[i], M_DUMMY_EMPTY_CALENDAR_NAME);
                    if (!aux.equals(M_DUMMY_EMPTY_CALENDAR_NAME))
                    {
                        m_CalendarNamesToBeRead.add(aux);
                    }
                }
            }
            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(),"Error reading calendar 1", Toast.LENGTH_LONG).show();
            }
            // On API 23 and up without permission, this call only asks for it; the list is filled
            // later, from onRequestPermissionsResult.
            m_ReadCalendarInformation();
            m_InitializeConnectIQ(mAppID);
            m_ManageUnlockButton();
        }

        private void m_OpenWebPage(String url){
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            m_DestroyConnectIQ();

        }

        @Override
        public void onResume()
        {
            super.onResume();
        }

        /**
         * Application id for IQApp and for getApplicationInfo; both must name the same watch app
         * for messages and install checks to match.
         */
        private String mAppID = "YOUR_JALDAREN_APP_ID";// TODO: enter your application id here
        private ConnectIQ mConnectIQ;
        /**
         * Set only by the SDK callbacks. registerWithDevice and unregisterWithDevice do nothing
         * with the SDK while it is false.
         */
        private boolean mSdkReady;

        /**
         * Starts the asynchronous SDK start-up over the wireless connection. The result arrives in
         * onSdkReady or onInitializeError, and device discovery begins only from onSdkReady.
         */
        private void m_InitializeConnectIQ(String strAppId)
        {
            try {
                mMyApp = new IQApp(strAppId);
                mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
                mConnectIQ.initialize(this, true, this);
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        private IQApp mMyApp;

        /**
         * Sends the map to the chosen device's app. Only a SUCCESS status gives a toast; other
         * statuses pass silently, while state and service errors thrown by the call are reported.
         */
        private void m_SendHashMapToDevice(HashMap<Object,Object> hm)
        {
            try {
                mConnectIQ.sendMessage(mDevice, mMyApp, hm, new ConnectIQ.IQSendMessageListener() {
                    @Override
                    public void
                    onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                        if (status == ConnectIQ.IQMessageStatus.SUCCESS)
                            Toast.makeText(getApplicationContext(),"Message sent", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (InvalidStateException e) {
                Toast.makeText(this.getApplicationContext(),"ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (ServiceUnavailableException e) {
                Toast.makeText(this.getApplicationContext(),"ConnectIQ service is unavailable.   " +
                        "Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Called from onDestroy. It drops all event registrations before shutting the SDK down; an
         * InvalidStateException at this point is ignored.
         */
        private void m_DestroyConnectIQ()
        {
            try
            {
                mConnectIQ.unregisterAllForEvents();
                mConnectIQ.shutdown(this);
            }
            catch (InvalidStateException e)
            {

            }
            catch (Exception e)
            {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        private List<IQDevice> mDevices;

        /**
         * Reads the devices the companion app already knows. None means nothing happens, one is
         * selected and registered at once, and two or more open the chooser.
         */
        private void populateDeviceList()
        {
            try
            {
                mDevices = mConnectIQ.getKnownDevices();
                if (mDevices != null) {
                    if (!mDevices.isEmpty()) {
                        if (mDevices.size() > 1) {
                            // Friendly names are collected in list order, so the index chosen in
                            // the dialog maps straight back into mDevices.
                            String[] devices = new String[mDevices.size()];
                            for (int i = 0; i < devices.length; i++) {
                                devices[i] = mDevices.get(i).getFriendlyName();
                            }
                            m_ShowChooseDeviceDialog(devices);
                        } else {
                            mDevice = mDevices.get(0);
                            registerWithDevice();
                        }
                    }
                }
            }
            catch (InvalidStateException e) {
                Toast.makeText(this.getApplicationContext(),"ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (ServiceUnavailableException e) {
                Toast.makeText(this.getApplicationContext(),"ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        private void m_ShowChooseDeviceDialog(String[] strArrDevices) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            // The chooser cannot be dismissed, so a device is always picked before the dialog
            // closes.
            builder.setCancelable(false);
            builder.setTitle("Choose the device which will receive the data");
            builder.setItems(strArrDevices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDevice = mDevices.get(which);
                    registerWithDevice();
                }
            });
            builder.show();
        }

        /**
         * Registers for three things on the chosen device: device status, the app info request
         * whose answer reaches onApplicationNotInstalled or onApplicationInfoReceived, and app
         * messages for onMessageReceived. Each step has its own try block so that one failure does
         * not skip the others.
         */
        private void registerWithDevice() {
            if (null != mDevice && mSdkReady) {
                try {
                    mConnectIQ.registerForDeviceEvents(mDevice, this);
                }
                catch (InvalidStateException e) {
                }
                catch (Exception e)
                {
                    Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
                }
                try {
                    mConnectIQ.getApplicationInfo(mAppID, mDevice, this);
                }
                catch (InvalidStateException e) {
                } catch (ServiceUnavailableException e) {
                }
                catch (Exception e)
                {
                    Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
                }
                try {
                    mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
                }
                catch (InvalidStateException e) {
                    Toast.makeText(this,"ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Reverses the device and app registrations before mDevice is replaced; app events are
         * dropped only when mMyApp exists.
         */
        private void unregisterWithDevice()
        {
            if (null != mDevice)
            {
                try
                {
                    if (mSdkReady) {
                        mConnectIQ.unregisterForDeviceEvents(mDevice);
                        if (null != mMyApp) {
                            mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
                        }
                    }
                }
                catch (InvalidStateException e) {
                }
                catch (Exception e)
                {
                    Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
                }
            }
        }


        /**
         * Finds the "Calendar" entry in MainActivity's parallel name, icon and page arrays and
         * offers to open its store page in a browser. If no entry matches, no dialog is shown.
         */
        @Override
        public void onApplicationNotInstalled(String s)
        {
            int foundIndex = -1;
            for(int i = 0; i < MainActivity.APP_NAME_ARRAY.length; i++)
            {
                if ("Calendar" .equals(MainActivity.APP_NAME_ARRAY[i]))
                {
                    foundIndex = i;
                    break;
                }
            }
            final int mAppNumber = foundIndex;
            if (mAppNumber >= 0)
            {
                android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
                ad.setTitle("\"" + MainActivity.APP_NAME_ARRAY[mAppNumber] + "\" is not installed on your Garmin." );
                ad.setIcon(MainActivity.APP_ICON_ARRAY[mAppNumber]);
                ad.setMessage(MainActivity.APP_NAME_ARRAY[mAppNumber] + " is not installed on your Garmin. Do you want to open the download page?");
                ad.setCancelable(true);
                ad.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                ad.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                    }
                });

                android.app.AlertDialog ad1 = ad.create();
                ad1.show();

            }
        }

        /**
         * Shows every element of a watch message as one line of a short toast. Null elements are
         * marked, map elements are skipped, and an empty list shows a fixed notice.
         */
        @Override
        public void onMessageReceived(IQDevice iqDevice, IQApp iqApp, List<Object> list, ConnectIQ.IQMessageStatus iqMessageStatus)
        {
            StringBuilder sb = new StringBuilder();
            if (list.size() > 0)
            {
                for (Object elem : list)
                {
                    if (elem == null)
                    {
                        sb.append("<null> received");
                        continue;
                    }
                    if (elem instanceof HashMap)
                    {
                        continue;
                    }
                    sb.append(elem.toString());
                    sb.append("\r\n");
                }
            }
            else
            {
                sb.append("Received an empty message from the application");
            }
            Toast.makeText(this.getApplicationContext(),sb.toString(), Toast.LENGTH_SHORT).show();
        }

        /**
         * Switches the target watch by position in mDevices, unregistering the old device first so
         * that its events stop.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                unregisterWithDevice();
                mDevice = mDevices.get(position);
                registerWithDevice();
            }
            catch (Exception e)
            {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }

        /**
         * A failed start-up leaves mSdkReady false, so no device registration is ever attempted.
         */
        @Override
        public void onInitializeError(ConnectIQ.IQSdkErrorStatus status)
        {
            mSdkReady = false;
        }
        /**
         * The SDK is ready only at this point, so the device list is read here and not in
         * onCreate.
         */
        @Override
        public void onSdkReady() {
            mSdkReady = true;
            try
            {
                populateDeviceList();
            }
            catch (Exception e)
            {
                Toast.makeText(this.getApplicationContext(),"Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * After shutdown every registration call is skipped until the SDK reports ready again.
         */
        @Override
        public void onSdkShutDown() {
            mSdkReady = false;
        }

        @Override
        public void onApplicationInfoReceived(IQApp iqApp) {

        }
        @Override
        public void onDeviceStatusChanged(IQDevice iqDevice, IQDevice.IQDeviceStatus iqDeviceStatus) {
        }

        public void btnUnlockCalendarWidget_onClick(View view)
        {
        }

    }
