/*
 * Keeps nine named world-clock slots, each a label with latitude and longitude, lets the user
 * replace one with a place chosen in a search screen, saves them in the default SharedPreferences
 * and sends the coordinates to a watch app through the ConnectIQ SDK. onCreate loads the slots
 * over their built-in defaults, draws the list and starts ConnectIQ. The SDK then calls
 * onSdkReady, which picks a device and registers for its events. The Add button leads through
 * onActivityResult to the temporary m_Location_TEMP fields and a slot dialog, which copies them
 * into a slot, stores every slot and redraws. The Send button packs all coordinates into a map for
 * the device in mDevice.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for SDK start-up, application info, device status, application
 * messages and spinner selections, so every SDK call below passes this as the callback target.
 */
public class MainActivityWorldClock extends AppCompatActivity
        implements ConnectIQ.ConnectIQListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Preference key that m_ConfirmVersion writes, with VERSION_COMPATIBLE as its value.
     */
    private static final String LAST_VERSION_CONFIRMED = "LastUpdateVersionConfirmed";
    private static final String VERSION_COMPATIBLE = "1.0";

    /**
     * ConnectIQ application id of the watch app; it builds mMyApp and is also passed to
     * getApplicationInfo, so both calls address the same app.
     */
    private String myAppID = "A1392B6452894CA299D91439D159F8BE";
    /**
     * Set by m_InitializeConnectIQ and stays null if getInstance throws before the assignment.
     */
    private ConnectIQ mConnectIQ;
    /**
     * Target of every sendMessage and registration call, chosen in populateDeviceList, the device
     * dialog or onItemSelected.
     */
    private IQDevice mDevice;
    /**
     * List from getKnownDevices, indexed by the device dialog choice and by the spinner position,
     * so its order must not change between listing and choosing.
     */
    private List<IQDevice> mDevices;
    /**
     * Set by onSdkReady and cleared by onInitializeError and onSdkShutDown; registerWithDevice and
     * unregisterWithDevice do nothing while it is false.
     */
    private boolean mSdkReady;
    private IQApp mMyApp;

    /**
     * Holds the last place returned by the search or picker until the slot dialog copies it; each
     * new result overwrites it.
     */
    private String m_Location_TEMP_add = "";
    private float  m_Location_TEMP_lat = 0;
    private float  m_Location_TEMP_lon = 0;
    /**
     * Slot defaults, used until a saved value exists; the preference keys in onCreate and
     * m_StoreLocationsAsSharedPref are these field names spelled out.
     */
    private String m_Location_01_add = "Brussels";
    private float  m_Location_01_lat = (float)50.8370;
    private float  m_Location_01_lon = (float)4.3530;
    private String m_Location_02_add = "New York";
    private float  m_Location_02_lat = (float)40.68952;
    private float  m_Location_02_lon = (float)-74.04507;
    private String m_Location_03_add = "London";
    private float  m_Location_03_lat = (float)51.533;
    private float  m_Location_03_lon = (float)-0.083;
    private String m_Location_04_add = "Tokio";
    private float  m_Location_04_lat = (float)35.715;
    private float  m_Location_04_lon = (float)139.761;
    private String m_Location_05_add = "Beijing";
    private float  m_Location_05_lat = (float)39.875;
    private float  m_Location_05_lon = (float)116.369;
    private String m_Location_06_add = "Sao Paulo";
    private float  m_Location_06_lat = (float)-23.565;
    private float  m_Location_06_lon = (float)-46.631;
    private String m_Location_07_add = "Buenos Aires";
    private float  m_Location_07_lat = (float)-34.583;
    private float  m_Location_07_lon = (float)-58.367;
    private String m_Location_08_add = "Sidney";
    private float  m_Location_08_lat = (float)-33.865;
    private float  m_Location_08_lon = (float)151.209;
    private String m_Location_09_add = "New Delhi";
    private float  m_Location_09_lat = (float)28.601;
    private float  m_Location_09_lon = (float)77.206;

    /**
     * Request codes that let onActivityResult tell which started activity is answering;
     * btnAdd_onClick starts SEARCH_PLACE_REQUEST.
     */
    private static final int     PLACE_PICKER_REQUEST = 48895;
    /**
     * Shared by the Add and Send buttons, so an accepted tap on either blocks both for one second.
     */
    private long                 mLastClickTime       = 0;
    private static final int     SEARCH_PLACE_REQUEST = 48896;
    /**
     * 0 means the main list is shown and -1 means back was pressed there once; onKeyDown redraws
     * the main list for any other value.
     */
    private int                  m_CurrentView        = 0;
    private Handler              handler              = new Handler();

    /**
     * Copied from MainActivity.mIsPremiumWorldclock in m_ManageUnlockButton and sent to the watch
     * as m_UNLOCKED.
     */
    private boolean mIsPremiumVersion = false;

    /**
     * Hides the unlock button only when premium; INVISIBLE keeps its layout space, so the other
     * controls do not move. Nothing here shows the button again.
     */
    private void m_ManageUnlockButton() {
        mIsPremiumVersion = MainActivity.mIsPremiumWorldclock;
        if ( mIsPremiumVersion ) {
            Button btnUnlock = (Button) findViewById(R.id.btnUnlockWorldClock);
            btnUnlock.setVisibility(View.INVISIBLE);
        } // EndIF
    } // m_ManageUnlockButton

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before m_ManageUnlockButton and m_ShowMainView look up views, or
        // findViewById would return null.
        setContentView(R.layout.activity_main_world_clock);

        m_ManageUnlockButton();

        // Each read takes the current field as its default, so a missing key keeps the built-in
        // value; with no saved "m_Location_04_add", slot 4 stays "Tokio" at 35.715, 139.761.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        m_Location_01_add = sharedPref.getString("m_Location_01_add", m_Location_01_add);
        m_Location_01_lat = sharedPref.getFloat("m_Location_01_lat", m_Location_01_lat);
        m_Location_01_lon = sharedPref.getFloat("m_Location_01_lon", m_Location_01_lon);
        m_Location_02_add = sharedPref.getString("m_Location_02_add", m_Location_02_add);
        m_Location_02_lat = sharedPref.getFloat("m_Location_02_lat", m_Location_02_lat);
        m_Location_02_lon = sharedPref.getFloat("m_Location_02_lon", m_Location_02_lon);
        m_Location_03_add = sharedPref.getString("m_Location_03_add", m_Location_03_add);
        m_Location_03_lat = sharedPref.getFloat("m_Location_03_lat", m_Location_03_lat);
        m_Location_03_lon = sharedPref.getFloat("m_Location_03_lon", m_Location_03_lon);
        m_Location_04_add = sharedPref.getString("m_Location_04_add", m_Location_04_add);
        m_Location_04_lat = sharedPref.getFloat("m_Location_04_lat", m_Location_04_lat);
        m_Location_04_lon = sharedPref.getFloat("m_Location_04_lon", m_Location_04_lon);
        m_Location_05_add = sharedPref.getString("m_Location_05_add", m_Location_05_add);
        m_Location_05_lat = sharedPref.getFloat("m_Location_05_lat", m_Location_05_lat);
        m_Location_05_lon = sharedPref.getFloat("m_Location_05_lon", m_Location_05_lon);
        m_Location_06_add = sharedPref.getString("m_Location_06_add", m_Location_06_add);
        m_Location_06_lat = sharedPref.getFloat("m_Location_06_lat", m_Location_06_lat);
        m_Location_06_lon = sharedPref.getFloat("m_Location_06_lon", m_Location_06_lon);
        m_Location_07_add = sharedPref.getString("m_Location_07_add", m_Location_07_add);
        m_Location_07_lat = sharedPref.getFloat("m_Location_07_lat", m_Location_07_lat);
        m_Location_07_lon = sharedPref.getFloat("m_Location_07_lon", m_Location_07_lon);
        m_Location_08_add = sharedPref.getString("m_Location_08_add", m_Location_08_add);
        m_Location_08_lat = sharedPref.getFloat("m_Location_08_lat", m_Location_08_lat);
        m_Location_08_lon = sharedPref.getFloat("m_Location_08_lon", m_Location_08_lon);
        m_Location_09_add = sharedPref.getString("m_Location_09_add", m_Location_09_add);
        m_Location_09_lat = sharedPref.getFloat("m_Location_09_lat", m_Location_09_lat);
        m_Location_09_lon = sharedPref.getFloat("m_Location_09_lon", m_Location_09_lon);

        // The list is drawn before ConnectIQ starts, so the slots show even when SDK start-up
        // fails.
        m_ShowMainView();

        // Start-up completes later through onSdkReady or onInitializeError, so no device exists
        // yet when onCreate returns.
        m_InitializeConnectIQ();
    } // End OnCreate

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the main view (0 or -1) the key sets -1 and goes to super for the default back
        // handling. From any other value it redraws the main list and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (m_CurrentView == 0 || m_CurrentView == -1) {
                    if (m_CurrentView != -1) {
                        m_CurrentView = -1;
                    } // EndIF

                } else {

                    m_ShowMainView();
                    // Returning true consumes the event, so super never sees it and the activity
                    // stays open.
                    return true; // Will not call its super right away.

                } // EndIF
            } catch (Exception e) {
                // After the toast, control still reaches super.onKeyDown below, so the back key is
                // passed on even when redrawing fails.
                Toast.makeText(getApplicationContext(), "Looks like we have a problem (2)", Toast.LENGTH_LONG).show();
            }

        } // EndIF

        return super.onKeyDown(keyCode, event);

    } // onKeyDown

    /**
     * Hides the scroll list, the latitude/longitude label, example and entry field, and the Add,
     * Send and Help buttons. INVISIBLE keeps the layout positions fixed.
     */
    private void setAllControlsInvisible() {

        ScrollView scroller = (ScrollView) findViewById(R.id.scroller_id2);
        TextView lblLatitudeLongitude = (TextView) findViewById(R.id.lblLatitudeLongitude);
        TextView lblLatitudeLongitudeExam = (TextView) findViewById(R.id.lblLatitudeLongitudeExam);
        EditText txtLatitudeLongitude = (EditText) findViewById(R.id.txtLatitudeLongitude);
        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        Button btnHelp = (Button) findViewById(R.id.btnHelp);

        scroller.setVisibility(View.INVISIBLE);
        lblLatitudeLongitude.setVisibility(View.INVISIBLE);
        lblLatitudeLongitudeExam.setVisibility(View.INVISIBLE);
        txtLatitudeLongitude.setVisibility(View.INVISIBLE);
        btnAdd.setVisibility(View.INVISIBLE);
        btnSend.setVisibility(View.INVISIBLE);
        btnHelp.setVisibility(View.INVISIBLE);

    } // setAllControlsInvisible

    /**
     * Resets m_CurrentView to 0, hides everything, then shows only the scroll list with Add and
     * Send; the help button and coordinate entry stay hidden. It then rewrites all nine labels
     * from the fields, so it is also the refresh after any slot change.
     */
    private void m_ShowMainView() {
        m_CurrentView = 0;
        setAllControlsInvisible();

        ScrollView scroller = (ScrollView) findViewById(R.id.scroller_id2);
        TextView lblLatitudeLongitude = (TextView) findViewById(R.id.lblLatitudeLongitude);
        TextView lblLatitudeLongitudeExam = (TextView) findViewById(R.id.lblLatitudeLongitudeExam);
        EditText txtLatitudeLongitude = (EditText) findViewById(R.id.txtLatitudeLongitude);
        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        Button btnHelp = (Button) findViewById(R.id.btnHelp);

        scroller.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);

        m_WriteLocation(1, m_Location_01_add, m_Location_01_lat, m_Location_01_lon);
        m_WriteLocation(2, m_Location_02_add, m_Location_02_lat, m_Location_02_lon);
        m_WriteLocation(3, m_Location_03_add, m_Location_03_lat, m_Location_03_lon);
        m_WriteLocation(4, m_Location_04_add, m_Location_04_lat, m_Location_04_lon);
        m_WriteLocation(5, m_Location_05_add, m_Location_05_lat, m_Location_05_lon);
        m_WriteLocation(6, m_Location_06_add, m_Location_06_lat, m_Location_06_lon);
        m_WriteLocation(7, m_Location_07_add, m_Location_07_lat, m_Location_07_lon);
        m_WriteLocation(8, m_Location_08_add, m_Location_08_lat, m_Location_08_lon);
        m_WriteLocation(9, m_Location_09_add, m_Location_09_lat, m_Location_09_lon);

    } // m_ShowMainView

    /**
     * Picks the label by slot number; any number other than 2 to 9, including 1, 0 or 10, writes
     * to lblLocation1. For slot 2 with defaults the text is "2)  New York", a new line, "
     * Lat: 40.68952, Lon: -74.04507" and a trailing new line.
     */
    public void m_WriteLocation(int llocationNumber, String lLocationString, float llatPosition, float llongPosition) {
        TextView lblLocation = (TextView) findViewById(R.id.lblLocation1);

        if (llocationNumber == 2) {
            lblLocation = (TextView) findViewById(R.id.lblLocation2);
        } else if (llocationNumber == 3) {
            lblLocation = (TextView) findViewById(R.id.lblLocation3);
        } else if (llocationNumber == 4) {
            lblLocation = (TextView) findViewById(R.id.lblLocation4);
        } else if (llocationNumber == 5) {
            lblLocation = (TextView) findViewById(R.id.lblLocation5);
        } else if (llocationNumber == 6) {
            lblLocation = (TextView) findViewById(R.id.lblLocation6);
        } else if (llocationNumber == 7) {
            lblLocation = (TextView) findViewById(R.id.lblLocation7);
        } else if (llocationNumber == 8) {
            lblLocation = (TextView) findViewById(R.id.lblLocation8);
        } else if (llocationNumber == 9) {
            lblLocation = (TextView) findViewById(R.id.lblLocation9);
        }

        lblLocation.setText(String.valueOf(llocationNumber) + ")  " + lLocationString + "\n      Lat: " + String.valueOf(llatPosition) + ", Lon: " + String.valueOf(llongPosition) + "\n");
    } // m_WriteLocation

    public void btnAdd_onClick(View v) {
        // Ignores a tap less than 1000 ms after the last accepted one; elapsedRealtime does not
        // jump when the wall clock changes. With an accepted tap at 5000 ms, a tap at 5600 is
        // dropped and one at 6100 is taken.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        } // EndIf
        mLastClickTime = SystemClock.elapsedRealtime();

        // The answer comes back through onActivityResult under SEARCH_PLACE_REQUEST.
        Intent intent = new Intent(MainActivityWorldClock.this, MapsActivity_SearchPlace.class);
        startActivityForResult(intent, SEARCH_PLACE_REQUEST);

        return;
    } // btnAdd_onClick

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base class's result delivery working before this class
        // filters by request code.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or one without an intent returns here, leaving the slots and temp
        // fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        } // EndIf
        if (data == null) {
            return;
        } // EndIf

        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Picker path: copies the place's coordinates and name into the temp fields, then
                // asks which slot to fill.
                Place place = PlacePicker.getPlace(this, data);
                m_Location_TEMP_lat = (float) place.getLatLng().latitude;
                m_Location_TEMP_lon = (float) place.getLatLng().longitude;
                m_Location_TEMP_add = place.getName().toString();

                m_Dialog_WhichPosition();

            } else {
                Toast.makeText(getApplicationContext(), "Unnexpected error (Google Places Picker 2)", Toast.LENGTH_LONG).show();
            } // EndIf

        } else { // Search Place done !
            if (requestCode == SEARCH_PLACE_REQUEST && resultCode == RESULT_OK) {

                // -999.9 is the default when an extra is missing; latitudes never go below -90, so
                // anything at or below -900 means no coordinate came back. Only the latitude is
                // tested; the longitude is taken as received.
                double tempLat      = data.getDoubleExtra("SELECTED_LOCATION_LAT", -999.9);
                double tempLon      = data.getDoubleExtra("SELECTED_LOCATION_LON", -999.9);
                String tempLocation = data.getStringExtra("SELECTED_LOCATION_FORMATTED_ADDESS");

                if (tempLat <= -900) {
                    return;
                } // EndIF

                // A missing address becomes an empty string, so the label and the stored
                // preference get "" instead of null.
                if (tempLocation == null) {
                    tempLocation = "";
                } // EndIF

                // Narrowing to float keeps about seven significant digits, so 40.689521234 is
                // stored as about 40.68952, the same precision the preferences use.
                m_Location_TEMP_lat = (float) tempLat;
                m_Location_TEMP_lon = (float) tempLon;
                m_Location_TEMP_add = tempLocation;
                m_Dialog_WhichPosition();

            } // EndIF
        } // EndIF

        return;
    } // onActivityResult

    /**
     * Shows nine items where index which 0 to 8 selects slot which+1 and copies the temp fields
     * into it. Dismissing the dialog without a choice leaves every slot unchanged.
     */
    public void m_Dialog_WhichPosition () {

        // Vars for this function
        String popupTitle   = "Select a slot to store it:";

        // The item order must match the switch cases below, since the index alone selects the
        // slot.
        CharSequence[] items = {"1", "2", "3", "4", "5", "6", "7", "8", "9" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(popupTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    // Each case overwrites all three values of one slot, so a slot never mixes an
                    // old label with new coordinates.
                    case  0 : {m_Location_01_lat = m_Location_TEMP_lat; m_Location_01_lon = m_Location_TEMP_lon; m_Location_01_add = m_Location_TEMP_add; break;}
                    case  1 : {m_Location_02_lat = m_Location_TEMP_lat; m_Location_02_lon = m_Location_TEMP_lon; m_Location_02_add = m_Location_TEMP_add; break;}
                    case  2 : {m_Location_03_lat = m_Location_TEMP_lat; m_Location_03_lon = m_Location_TEMP_lon; m_Location_03_add = m_Location_TEMP_add; break;}
                    case  3 : {m_Location_04_lat = m_Location_TEMP_lat; m_Location_04_lon = m_Location_TEMP_lon; m_Location_04_add = m_Location_TEMP_add; break;}
                    case  4 : {m_Location_05_lat = m_Location_TEMP_lat; m_Location_05_lon = m_Location_TEMP_lon; m_Location_05_add = m_Location_TEMP_add; break;}
                    case  5 : {m_Location_06_lat = m_Location_TEMP_lat; m_Location_06_lon = m_Location_TEMP_lon; m_Location_06_add = m_Location_TEMP_add; break;}
                    case  6 : {m_Location_07_lat = m_Location_TEMP_lat; m_Location_07_lon = m_Location_TEMP_lon; m_Location_07_add = m_Location_TEMP_add; break;}
                    case  7 : {m_Location_08_lat = m_Location_TEMP_lat; m_Location_08_lon = m_Location_TEMP_lon; m_Location_08_add = m_Location_TEMP_add; break;}
                    case  8 : {m_Location_09_lat = m_Location_TEMP_lat; m_Location_09_lon = m_Location_TEMP_lon; m_Location_09_add = m_Location_TEMP_add; break;}
                } // EndSwitch

                // Dismiss (Close)
                dialog.dismiss();

                // Store it in the preferences and refresh the list
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving comes before redrawing, so the preferences already hold what the
                        // list then shows; runOnUiThread runs the block at once because dialog
                        // clicks arrive on the main thread.
                        m_StoreLocationsAsSharedPref();
                        m_ShowMainView();
                    }
                });
            } //EndOf onClick
        });

        AlertDialog alert = builder.create();
        alert.show();

    } // m_Dialog_WhichPosition

    /**
     * Plain information dialog whose only button dismisses it; being cancelable, back or an
     * outside touch also closes it.
     */
    public void btnHelp_onClick(View view) {
        // Function for Dialog Options
        // Vars for this function
        String popupTitle   = "Help";
        String popupMessage = "Thanks for using the app.\n" +
                "\n" +
                "Please make sure you have the most recent versions of both apps (on your Garmin device and on your phone).\n" +
                "\n" +
                "Check if the Garmin Connect IQ app is communicating normally with your phone. Bluetooth must be on." +
                "\n" +
                "\n" +
                "Contact the developer if you have any question. Use the 'Contact developer' link on the download page at Garmin Connect IQ store.";

        // ICON TO USE FOR ALL
        int iconToUse = R.mipmap.ic_launcher;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(popupTitle);
        builder.setIcon(iconToUse);
        builder.setMessage(popupMessage);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    } // btnHelp_onClick

    /**
     * Only the OK button calls m_ConfirmVersion; closing the dialog with back or an outside touch
     * records nothing.
     */
    public void m_ConfirmVersionDialog() {
        // Function for Dialog Options
        // Vars for this function
        String popupTitle   = "Just a sec...";
        String popupMessage = "Recent updates took place on the watch app. Please download the latest version on the Garmin Connect IQ store, otherwise the communication may fail." +
                "\n" +
                "\n" +
                "This message will not be shown again.";

        // ICON TO USE FOR ALL
        int iconToUse = R.mipmap.ic_launcher;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(popupTitle);
        builder.setIcon(iconToUse);
        builder.setMessage(popupMessage);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK, I got it.",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        m_ConfirmVersion();
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    } // m_ConfirmVersionDialog

    /**
     * apply writes asynchronously, so the value can be read back from the same SharedPreferences
     * at once but may reach disk later.
     */
    public void m_ConfirmVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_VERSION_CONFIRMED, VERSION_COMPATIBLE);
        editor.apply();
    } // m_ConfirmVersion

    /**
     * Same one-second guard as btnAdd_onClick, sharing mLastClickTime with it.
     */
    public void btnSend_onClick(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        } // EndIf
        mLastClickTime = SystemClock.elapsedRealtime();

        this.sendMessageToWatchAll();
    } // btnSend_onClick

    public void btnUnlockWorldClock_onClick (View v) {
    } // btnUnlockWorldClock_onClick

    /**
     * Sends eighteen float entries, latitude and longitude for each slot, plus m_UNLOCKED; the
     * labels are not sent. The toast appears whatever the send outcome, since the returned boolean
     * is not checked.
     */
    public void sendMessageToWatchAll() {
        HashMap<Object, Object> hash = new HashMap<>();

        hash.put("m_Location_01_lat" , m_Location_01_lat);
        hash.put("m_Location_01_lon" , m_Location_01_lon);
        hash.put("m_Location_02_lat" , m_Location_02_lat);
        hash.put("m_Location_02_lon" , m_Location_02_lon);
        hash.put("m_Location_03_lat" , m_Location_03_lat);
        hash.put("m_Location_03_lon" , m_Location_03_lon);
        hash.put("m_Location_04_lat" , m_Location_04_lat);
        hash.put("m_Location_04_lon" , m_Location_04_lon);
        hash.put("m_Location_05_lat" , m_Location_05_lat);
        hash.put("m_Location_05_lon" , m_Location_05_lon);
        hash.put("m_Location_06_lat" , m_Location_06_lat);
        hash.put("m_Location_06_lon" , m_Location_06_lon);
        hash.put("m_Location_07_lat" , m_Location_07_lat);
        hash.put("m_Location_07_lon" , m_Location_07_lon);
        hash.put("m_Location_08_lat" , m_Location_08_lat);
        hash.put("m_Location_08_lon" , m_Location_08_lon);
        hash.put("m_Location_09_lat" , m_Location_09_lat);
        hash.put("m_Location_09_lon" , m_Location_09_lon);

        // Sent as the integer 1 or 0.
        hash.put("m_UNLOCKED", mIsPremiumVersion ? 1 : 0);

        this.m_SendHashMapToDevice(hash);

        Toast.makeText(getApplicationContext(), "Sending to watch...", Toast.LENGTH_LONG).show();
        return;
    } // sendMessageToWatchAll

    /**
     * Writes all 27 slot values in one editor, so one apply stores a consistent set under the same
     * keys onCreate reads.
     */
    private void m_StoreLocationsAsSharedPref () {
        SharedPreferences     prefsToSend = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editorToSend = prefsToSend.edit();
        editorToSend.putString ("m_Location_01_add", m_Location_01_add);
        editorToSend.putFloat ("m_Location_01_lat", m_Location_01_lat);
        editorToSend.putFloat ("m_Location_01_lon", m_Location_01_lon);
        editorToSend.putString ("m_Location_02_add", m_Location_02_add);
        editorToSend.putFloat ("m_Location_02_lat", m_Location_02_lat);
        editorToSend.putFloat ("m_Location_02_lon", m_Location_02_lon);
        editorToSend.putString ("m_Location_03_add", m_Location_03_add);
        editorToSend.putFloat ("m_Location_03_lat", m_Location_03_lat);
        editorToSend.putFloat ("m_Location_03_lon", m_Location_03_lon);
        editorToSend.putString ("m_Location_04_add", m_Location_04_add);
        editorToSend.putFloat ("m_Location_04_lat", m_Location_04_lat);
        editorToSend.putFloat ("m_Location_04_lon", m_Location_04_lon);
        editorToSend.putString ("m_Location_05_add", m_Location_05_add);
        editorToSend.putFloat ("m_Location_05_lat", m_Location_05_lat);
        editorToSend.putFloat ("m_Location_05_lon", m_Location_05_lon);
        editorToSend.putString ("m_Location_06_add", m_Location_06_add);
        editorToSend.putFloat ("m_Location_06_lat", m_Location_06_lat);
        editorToSend.putFloat ("m_Location_06_lon", m_Location_06_lon);
        editorToSend.putString ("m_Location_07_add", m_Location_07_add);
        editorToSend.putFloat ("m_Location_07_lat", m_Location_07_lat);
        editorToSend.putFloat ("m_Location_07_lon", m_Location_07_lon);
        editorToSend.putString ("m_Location_08_add", m_Location_08_add);
        editorToSend.putFloat ("m_Location_08_lat", m_Location_08_lat);
        editorToSend.putFloat ("m_Location_08_lon", m_Location_08_lon);
        editorToSend.putString ("m_Location_09_add", m_Location_09_add);
        editorToSend.putFloat ("m_Location_09_lat", m_Location_09_lat);
        editorToSend.putFloat ("m_Location_09_lon", m_Location_09_lon);
        editorToSend.apply();

    } // m_StoreLocationsAsSharedPref

    @Override
    public void onDestroy() {
        // Shuts ConnectIQ down after the base class's own teardown.
        super.onDestroy();
        m_DestroyConnectIQ();
    } // onDestroy


    /**
     * Builds the app handle, gets the SDK instance for wireless devices and starts it with this as
     * listener. Any exception gives a toast and returns false, and onSdkReady is then never
     * called.
     */
    private boolean m_InitializeConnectIQ() {
        try {
            mMyApp = new IQApp(myAppID);
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            mConnectIQ.initialize(this, true, this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    } // m_InitializeConnectIQ

    /**
     * Sends to mDevice and mMyApp; the status listener ignores the reply, so true means only that
     * sendMessage returned without an exception, not that the watch got the data.
     */
    private boolean m_SendHashMapToDevice(HashMap<Object, Object> data) {
        try {
            mConnectIQ.sendMessage(mDevice, mMyApp, data, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                } // End OnMessageStatus
            });
            return true;

        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }

        return false;
    } // private boolean m_SendHashMapToDevice(

    /**
     * Unregisters every listener before shutdown. An InvalidStateException means nothing is left
     * to stop; if mConnectIQ was never assigned, the resulting exception reaches the last clause
     * and shows a toast.
     */
    private void m_DestroyConnectIQ() {

        try {
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);

        } catch (InvalidStateException e) {
            // Ignored: nothing left to shut down
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }// End Try

    } // m_DestroyConnectIQ

    /**
     * Runs after onSdkReady. A null or empty list does nothing and leaves mDevice unset. Two or
     * more devices open a dialog whose names follow the list order, so the chosen index maps back
     * into mDevices. Exactly one device is taken and registered at once.
     */
    private void populateDeviceList() {
        //We will be populating device list after sdk ready event is received

        try {
            List<IQDevice> knownDevices = mConnectIQ.getKnownDevices(); //Retrieving the list of known devices from the SDK
            mDevices = knownDevices;

            if (null != mDevices && !mDevices.isEmpty()) {

                if (mDevices.size() > 1) {

                    String[] items = new String[mDevices.size()];

                    for (int i = 0; i < items.length; i++) {
                        items[i] = mDevices.get(i).getFriendlyName();
                    }

                    m_ShowChooseDeviceDialog(items);

                } else {
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                }

            }

        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    } // populateDeviceList

    /**
     * Not cancelable, so the user must pick a device; the item index selects from mDevices, which
     * must not be replaced while the dialog is open.
     */
    private void m_ShowChooseDeviceDialog(String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int iconToUse = R.mipmap.ic_launcher;
        builder.setIcon(iconToUse);

        builder.setCancelable(false);
        builder.setTitle("Choose the device which will receive the data");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDevice = mDevices.get(which);
                registerWithDevice();
            }
        });
        builder.show();

    } // m_ShowChooseDeviceDialog

    /**
     * Needs a device and a ready SDK. The three calls sit in separate try blocks so a failure in
     * one does not skip the rest. They register for device status, ask for application info,
     * answered through onApplicationInfoReceived or onApplicationNotInstalled, then register for
     * application messages.
     */
    private void registerWithDevice() {
        if (null != mDevice && mSdkReady) {

            try {
                mConnectIQ.registerForDeviceEvents(mDevice, this);

            } catch (InvalidStateException e) {
                // Ignored: go on with the next registration steps
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            } // end try

            try {
                // Both the not-ready and the service-unavailable cases are ignored here, since the
                // SDK was just reported ready.
                mConnectIQ.getApplicationInfo(myAppID, mDevice, this);

            } catch (InvalidStateException | ServiceUnavailableException e) {
                //In case we were not ready, but we thought we were...
                // We should have been, so do nothing.
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            } // end try

            try {
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);

            } catch (InvalidStateException e) {
                //This is gonna happen if something goes wrong.
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        } // EndIf
    } // registerWithDevice

    /**
     * Reverses the device and application registrations under the same guard as
     * registerWithDevice, so it is a no-op before the SDK is ready or with no device.
     */
    private void unregisterWithDevice() {
        if (null != mDevice && mSdkReady) {
            try {
                mConnectIQ.unregisterForDeviceEvents(mDevice);
                if (null != mMyApp) {
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
                }
            } catch (InvalidStateException e) {
                //We don't care. We were already unregistered
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    } // unregisterWithDevice

    @Override
    public void onSdkReady() {
        // The flag must be set before populateDeviceList, because registerWithDevice checks it and
        // would otherwise skip registration.
        mSdkReady = true;

        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        } // End Try

    } // onSdkReady

    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus iqSdkErrorStatus) {
        // Clearing the flag stops later register and unregister calls; nothing else reacts to the
        // error status.
        mSdkReady = false;
    } //### notify there is error

    @Override
    public void onSdkShutDown() {
        mSdkReady = false;
    }

    /**
     * Moves registrations from the old device to the one at position; if mDevices is null or too
     * short, the exception ends in the toast and mDevice keeps its old value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            unregisterWithDevice();
            mDevice = mDevices.get(position);
            registerWithDevice();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        } // End Try
    } // onItemSelected

    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus iqDeviceStatus) {

    }

    @Override
    public void onApplicationInfoReceived(IQApp app) {

    }

    /**
     * Looks up "World Clock" in MainActivity.APP_NAME_ARRAY and returns silently if absent. The
     * found index also selects the icon and the store page suffix, so APP_NAME_ARRAY,
     * APP_ICON_ARRAY and INFOACTIVITYFOR_PAGE must be parallel arrays. The SDK's string argument
     * is not used.
     */
    @Override
    public void onApplicationNotInstalled(String s) {

        String popupMessage = "";
        String popupTitle = "";

        int iconToUse = 0;
        String appNameToUse = "";
        int appNumber = -1;

        for (int i = 0; i < MainActivity.APP_NAME_ARRAY.length; i++) {
            if ("World Clock".equals(MainActivity.APP_NAME_ARRAY[i])) {
                appNumber = i;
                popupTitle = "\"" + MainActivity.APP_NAME_ARRAY[i] + "\" is not installed on your Garmin.";
                iconToUse = MainActivity.APP_ICON_ARRAY[i];
                appNameToUse = MainActivity.APP_NAME_ARRAY[i];
                break;
            } // EndIF
        } // EndFor

        if (appNumber < 0) {
            return;
        } // EndIF

        // The anonymous listener needs an effectively final value, and appNumber is reassigned in
        // the loop, so a final copy is captured.
        final int mAppNumber = appNumber; // Final in order to be catched by onClickListener

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(popupTitle);
        builder.setIcon(iconToUse);
        popupMessage = appNameToUse + " is not installed on your Garmin. Do you want to open the download page?";
        builder.setMessage(popupMessage);
        builder.setCancelable(true);

        builder.setNegativeButton(
                "No, thanks.",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    } // End onClick
                });

        builder.setPositiveButton(
                "Yes, please.",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Appends the store page suffix for this app to a fixed store path and
                        // opens it in a browser.
                        m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                    } // End onClick
                });

        AlertDialog alert = builder.create();
        alert.show();

        return;
    } // onApplicationNotInstalled

    /**
     * Opens the URL with ACTION_VIEW; if no app can handle it, startActivity throws
     * ActivityNotFoundException, which this method does not catch.
     */
    private void m_OpenWebPage(String linkToPage) { // linkToPage should be a full URL
        Uri webpage = Uri.parse(linkToPage);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    } // m_OpenWebPage

    /**
     * Messages from the watch app are received but not used; this screen only sends.
     */
    @Override
    public void onMessageReceived(IQDevice device, IQApp app, List<Object> message, ConnectIQ.IQMessageStatus status) {


    } // End OnMessageReceived

    @Override
    public void onNothingSelected(AdapterView<?> view) {
        // Do nothing
    } // End onNothingSelected
} // End of Class
