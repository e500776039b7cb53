/*
 * Lets the user pick what a Connect IQ watch app shows in sixteen data fields, four on each of
 * four data screens, and sends that choice to the watch. onCreate sets up the views and starts the
 * SDK. The SDK answers asynchronously in onSdkReady, which selects a known device and registers
 * for its device and app events. Each spinner's position is stored in the default
 * SharedPreferences under "DataScreenField_<slot>". The same slot order is used to restore the
 * spinners and to build the ';'-separated string sent to the watch. The premium flag is copied
 * from MainActivity and decides both the unlock button's visibility and the "m_Unlock" value in
 * each message.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own Connect IQ listener for SDK lifecycle, app-info, device-status and app-message
 * callbacks, so every SDK call below passes `this` and the results arrive in the methods near the
 * end of the class.
 */
public class MainActivityMapsAct extends AppCompatActivity implements
        ConnectIQ.ConnectIQListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener
{

    private ConnectIQ mConnectIQ;
    private IQDevice mDevice;
    /**
     * Filled by populateDeviceList. Its indices match the entries in the choose-device dialog and
     * the positions passed to onItemSelected.
     */
    private List<IQDevice> mDevices;
    private IQApp mMyApp;
    /**
     * Set only by the SDK lifecycle callbacks. It gates registerWithDevice and
     * unregisterWithDevice, so no registration happens before onSdkReady.
     */
    private boolean mSdkReady;

    /**
     * Used twice: to build mMyApp for sending and app events, and as the id in the
     * getApplicationInfo lookup.
     */
    private String mAppID = "YOUR_JALDAREN_APP_ID";

    /**
     * Time of the last accepted Send tap, in elapsedRealtime milliseconds. It starts at 0.
     */
    private long mLastClickTime = 0;

    private boolean mIsPremiumVersion = false;

    private void m_ManageUnlockButton()
    {
        // Premium version:
        //
        mIsPremiumVersion = MainActivity.mIsPremiumMapsactivity;

        if(mIsPremiumVersion)
        {
            Button btnOpenLinkPage = (Button) findViewById(R.id.btnUnlockMapsActivity);
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            btnOpenLinkPage.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the helpers below call findViewById. The unlock step runs
        // first so the premium flag is set before any message is built.
        setContentView(R.layout.activity_main_maps_act);

        // Manage Unlock button
        //
        m_ManageUnlockButton();

        // Initialize Connect IQ
        //
        m_InitializeConnectIQ(mAppID);

        // create spinners's content
        //
        m_FillSpinners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters all Connect IQ events and shuts the SDK down, so callbacks stop once the
        // activity is gone.
        m_DestroyConnectIQ();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the main scroller is showing, Back switches to the ID scroller instead of leaving
        // the activity. If a lookup throws, the exception is swallowed and the default Back
        // handling runs.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            try {
                ScrollView scrnMain = findViewById(R.id.scroller_main);
                if (scrnMain.getVisibility() == View.VISIBLE) {

                    // 1. Set ID screen
                    ScrollView scrnId = findViewById(R.id.scroller_id);

                    // Show ID screen only
                    //
                    scrnMain.setVisibility(View.INVISIBLE);
                    scrnId.setVisibility(View.VISIBLE);

                    // Returning true consumes the key, so the activity stays open.
                    return true;
                }
            }
            catch (Exception e)
            {
                // Do nothing
            }
        }

        // Back pressed while the ID screen is showing, and every other key, falls through to the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }




    public void btnSend_onClick(View view)
    {
        // Debounces taps within one second. For example, a tap at 5000 ms is accepted and one at
        // 5600 ms is ignored, since 600 < 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // Updated only for accepted taps, so a burst of rapid taps is measured from the first
        // accepted one.
        mLastClickTime = SystemClock.elapsedRealtime();

        sendMessageToWatchAll();
    }


    private void m_FillSpinners() {

        // list of spinners
        //
        int[] spn_ids = m_GetSpn_ids();


        // loop cycle with filling data from functions
        //
        for (int i = 0; i < spn_ids.length; i++) {
            // The loop index is the storage slot. Reordering spn_ids would therefore move saved
            // choices and defaults to other spinners.
            m_FillSpinner( spn_ids[i], i );
        }
    }

    /**
     * Sixteen ids, four fields on each of four screens. Slot n here is the same slot n in
     * preferences, in the default table and in the sent string.
     */
    private int[] m_GetSpn_ids() {


        // list of spinners
        //
        int[] spn_ids = new int[] {

                R.id.spnDataScreen_01_Field_01,
                R.id.spnDataScreen_01_Field_02,
                R.id.spnDataScreen_01_Field_03,
                R.id.spnDataScreen_01_Field_04,

                R.id.spnDataScreen_02_Field_01,
                R.id.spnDataScreen_02_Field_02,
                R.id.spnDataScreen_02_Field_03,
                R.id.spnDataScreen_02_Field_04,

                R.id.spnDataScreen_03_Field_01,
                R.id.spnDataScreen_03_Field_02,
                R.id.spnDataScreen_03_Field_03,
                R.id.spnDataScreen_03_Field_04,

                R.id.spnDataScreen_04_Field_01,
                R.id.spnDataScreen_04_Field_02,
                R.id.spnDataScreen_04_Field_03,
                R.id.spnDataScreen_04_Field_04,

        };

        return spn_ids;

    }

    /**
     * Holds one default per slot as a position in m_FillSpinner's list. For example, slot 0
     * defaults to 28, "Timer", and slot 1 to 16, "Current speed". Each value must stay below the
     * list's length of 32.
     */
    private int[] m_GetStandardFields_ids() {

        // default field per spinner (index into the field list)
        //
        int[] standardFields_ids = new int[] {28, 16, 17, 8, 14, 11, 15, 13, 27, 25, 0, 10, 26, 18, 24, 7};

        return standardFields_ids;

    }

    private int m_GetLastSelectedFields(int param) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved position is used when it exists. Otherwise the slot's standard default
        // applies, so a fresh install shows the default table.
        int selValue = mPrefs.getInt("DataScreenField_" + param, m_GetStandardFields_ids()[param]);
        return selValue;
    }


    /**
     * `parameter` is the spinner's view id and `increment` is its slot index, used to look up the
     * saved selection.
     */
    private void m_FillSpinner(int parameter, int increment) {

        // List of params
        //
        String[] spinnerData = new String[] {
                "Altitude",
                "Avg. energy expenditure (kcal/h)",
                "Average cadence",
                "Average HR",
                "Average pace",
                "Average power",
                "Average speed",
                "Battery",
                "Calories",
                "Calories (today)",
                "Clock",
                "Current cadence",
                "Current energy expenditure (kcal/min)",
                "Current HR",
                "Current pace",
                "Current power",
                "Current speed",
                "Distance",
                "Distance (today)",
                "Max cadence",
                "Max HR",
                "Max power",
                "Max speed",
                "Min pace",
                "Notifications",
                "Pressure (hPa)",
                "Steps (today)",
                "Temperature",
                "Timer",
                "Total ascend",
                "Total descend",
                "Training Effect",
};

        // find spn
        //
        Spinner spn = findViewById(parameter);

        // fill the spinner
        //
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerData);

        // The closed spinner uses simple_spinner_item, while the open list uses the dropdown
        // layout.
        adapterSpinner.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        spn.setAdapter(adapterSpinner);

        // Restores the saved or default position. It relies on saved values being positions in
        // this same list, as written by sendMessageToWatchAll.
        spn.setSelection(m_GetLastSelectedFields(increment));

    }




    // Send message:

    public void sendMessageToWatchAll() {

        // Keys and values must be types the Connect IQ SDK can send: here two strings as keys, a
        // String and an Integer as values.
        HashMap<Object, Object> message = new HashMap<>();

        // First, collect data int hashmap:
        //
        int[] spn_ids = m_GetSpn_ids(); // get ids of spn's

        // Builds one position per slot, each followed by ';'. With the defaults for slots 0 to 2
        // it begins "28;16;17;", and all sixteen give sixteen numbers with a trailing ';'.
        String chosenFields = "";

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // loop for collect each spn's id as string
        //
        SharedPreferences.Editor editor = mPrefs.edit();
        for (int i = 0; i < spn_ids.length; i++)
        {
            Spinner curSpinner = findViewById(spn_ids[i]);
            int selID = curSpinner.getSelectedItemPosition();
            chosenFields += String.valueOf(selID) + ";";

            // Selections are saved only here, so a spinner change that is never sent is lost when
            // the activity is recreated.
            editor.putInt("DataScreenField_" + i, selID);
        }
        // apply() writes asynchronously and is not held back by the send below.
        editor.apply();

        // set message (hashmap to device sending)
        //
        message.put("m_ChosenFields_str", chosenFields);

        // Send unlock key
        //
        if (mIsPremiumVersion)
        {
            // The value depends only on mIsPremiumVersion, copied from MainActivity.
            message.put("m_Unlock", 8);
        }
        else
        {
            message.put("m_Unlock", 0);
        }


        // Send message on the device:
        //
        m_SendHashMapToDevice(message);
    }

    // ******************  ConnectIQ *************************************************
    //

    // Initialize Connect IQ
    private void m_InitializeConnectIQ(String idString) {

        // If setup throws, mConnectIQ or mMyApp may stay unset. Later SDK calls then fail into
        // their own catch blocks and show toasts.
        try {
            // Initialize the SDK
            mMyApp = new IQApp(idString);
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            // Initialization is asynchronous: the outcome arrives later in onSdkReady or
            // onInitializeError.
            mConnectIQ.initialize(this, true, this);
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }

    }

    private void m_SendHashMapToDevice(HashMap<Object, Object> message) {
        try {

            // Sends to whichever device is selected in mDevice. The outcome is reported only
            // through the listener's status. A synchronous failure falls into the catch blocks
            // below, and anything other than the two SDK exceptions gets the generic toast.
            mConnectIQ.sendMessage(mDevice, mMyApp, message, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                    // Toast send status:
                    //
                    if (status == ConnectIQ.IQMessageStatus.SUCCESS) {
                        Toast.makeText(getApplicationContext(),
                                "Message sent",
                                Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(),
                                "Data sent to watch",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Data not sent to watch: " + status,
                                Toast.LENGTH_LONG).show();
                    }
                }

            });

        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(),
                    "ConnectIQ is not in a valid state",
                    Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(),
                    "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?",
                    Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }
    }


    // Destroy Connect IQ
    private void m_DestroyConnectIQ() {

        try {
            // Event registrations are dropped before shutdown. An InvalidStateException from
            // either call is ignored without a toast.
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        } catch (InvalidStateException e) {
            // This is usually because the SDK was already shut down
            // so no worries.
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }

    }

    private void populateDeviceList() {
        try {
            // Only devices already known to the companion app are listed. With none, nothing is
            // selected and no message is shown.
            mDevices = mConnectIQ.getKnownDevices();
            if (mDevices != null && !mDevices.isEmpty()) {
                // With more than one device the user must choose. With exactly one, the device is
                // selected and registered right away.
                if (mDevices.size() > 1) {
                    String[] nameArray = new String[mDevices.size()];
                    for (int i = 0; i < nameArray.length; i++) {
                        nameArray[i] = mDevices.get(i).getFriendlyName();
                    }

                    m_ShowChooseDeviceDialog(nameArray);
                } else {
                    // If only 1 device then automatically select it
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                }
            }
        } catch (InvalidStateException e) {        // This generally means you forgot to call initialize(), but since
            // we are in the callback for initialize(), this should never happen
            Toast.makeText(getApplicationContext(),
                    "ConnectIQ is not in a valid state",
                    Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            // This will happen if for some reason your app was not able to connect
            // to the ConnectIQ service running within Garmin Connect Mobile.  This
            // could be because Garmin Connect Mobile is not installed or needs to
            // be upgraded.
            Toast.makeText(getApplicationContext(),
                    "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?",
                    Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void m_ShowChooseDeviceDialog(String[] nameArray) {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);

        alertBox.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be dismissed without a choice, so a device is always selected once it
        // appears.
        alertBox.setCancelable(false);
        alertBox.setTitle("Choose the device which will receive the data");

        alertBox.setItems(nameArray, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // `which` indexes nameArray, which was built in mDevices order, so it picks the
                // matching device.
                mDevice = mDevices.get(which);

                // Now it is time to register with the device
                //
                registerWithDevice();
            }
        });
        alertBox.show();
    }

    // Register with the selected device.  Receiving status updates from the
    // device will make it easy to choose a device and find the correct app.
    private void registerWithDevice() {

        // Does nothing until the SDK is ready and a device is chosen. Each of the three steps
        // below has its own try, so a failure in one still lets the next run.
        if (mDevice != null && mSdkReady) {

            try {
                // Register for device status updates
                mConnectIQ.registerForDeviceEvents(mDevice, this);
            } catch (InvalidStateException e) {
                // Ignored, go on with the next step
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Error connecting Garmin Connect Mobile App",
                        Toast.LENGTH_LONG).show();
            }

            // The answer comes back through onApplicationInfoReceived, or
            // onApplicationNotInstalled when the watch app is missing.
            try {
                // Ask for the watch app's info
                mConnectIQ.getApplicationInfo(mAppID, mDevice, this);
            } catch (InvalidStateException e) {
                // Ignored, go on with the next step
            } catch (ServiceUnavailableException e) {
                // Ignored, go on with the next step
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Error connecting Garmin Connect Mobile App",
                        Toast.LENGTH_LONG).show();
            }

            // This registration is what delivers watch messages to onMessageReceived.
            try {
                // Register for app updates
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
            } catch (InvalidStateException e) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Error connecting Garmin Connect Mobile App",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    // Done with events for the given device
    //
    private void unregisterWithDevice() {
        // Mirrors registerWithDevice's guard, so it is a no-op before the SDK is ready or a device
        // is chosen.
        if (mDevice != null && mSdkReady) {
            try {
                // Unregister from events
                mConnectIQ.unregisterForDeviceEvents(mDevice);

                if( mMyApp != null ){
                    // Unregister from app events
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
                }
            } catch (InvalidStateException e) {
                // Ignored
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Error connecting Garmin Connect Mobile App",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onApplicationNotInstalled(String applicationId) {

        // Find old application name and icon
        int foundApplication = -1;

        // The dialog is chosen by the fixed name "Maps Lite" in MainActivity's arrays, not by the
        // applicationId passed in. If that name is absent, nothing is shown.
        for (int i = 0; i < MainActivity.APP_NAME_ARRAY.length; i++) {
            if ("Maps Lite".equals(MainActivity.APP_NAME_ARRAY[i])) {
                foundApplication = i;
                break;
            }
        }

        if (foundApplication >= 0) {

            // A final copy is needed so the anonymous click listener below can capture the index.
            final int appNumber = foundApplication;

            // Inflate an AlertDialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivityMapsAct.this);
            // Add a title
            dialogBuilder.setTitle("\"" + MainActivity.APP_NAME_ARRAY[foundApplication] + "\" is not installed on your Garmin.");
            // Add icon
            dialogBuilder.setIcon(MainActivity.APP_ICON_ARRAY[foundApplication]);
            // Add the message
            dialogBuilder.setMessage(MainActivity.APP_NAME_ARRAY[foundApplication]
                    + " is not installed on your Garmin. Do you want to open the download page?");
            dialogBuilder.setCancelable(true);

            // No
            dialogBuilder.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Just close the dialog
                    dialog.dismiss();
                    return;
                }
            });


            // Yes
            dialogBuilder.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Open Garmin Web page
                    //
                    dialog.dismiss();
                    // The same index picks the name, the icon and this page suffix, so the three
                    // MainActivity arrays must stay aligned.
                    m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[appNumber]);
                }
            });

            dialogBuilder.create().show();
        }


    }



    private void m_OpenWebPage(String url) {
        Uri webpage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        // Opens the page in whatever app handles ACTION_VIEW for the URI.
        startActivity(intent);
    }


    @Override
    public void onApplicationInfoReceived(IQApp app) {
    }

    @Override
    public void onMessageReceived(IQDevice iqDevice, IQApp iqApp, List<Object> list, ConnectIQ.IQMessageStatus iqMessageStatus) {
        StringBuilder result = new StringBuilder();

        // Each element becomes one line of the toast. A null shows "<null> received", a HashMap is
        // skipped, and anything else uses toString().
        if (list.size() > 0) {
            for (Object o : list) {
                if (o == null) {
                    result.append("<null> received");
                } else if (o instanceof HashMap){
                    // Maps are skipped
                }
                else {
                    result.append(o.toString());
                    result.append("\r\n");
                }
            }
        } else {
            result.append("Received an empty message from the application");
        }

        // A short toast. Several values appear together, separated by CRLF.
        Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int selected, long id) {
        try {
            unregisterWithDevice();
            // Treats `selected` as an index into mDevices. The previous device is unregistered
            // first so its listeners don't stay attached, and any failure shows the generic toast.
            mDevice = mDevices.get(selected);
            registerWithDevice();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onSdkReady() {
        // Set before populateDeviceList, because registerWithDevice, reached from there, checks
        // this flag.
        mSdkReady = true;

        try {
            populateDeviceList();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),
                    "Error connecting Garmin Connect Mobile App",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus errStatus) {
        // Keeps register and unregister disabled after a failed initialization.
        mSdkReady = false;
    }

    @Override
    public void onSdkShutDown() {
        // After shutdown, register and unregister become no-ops until a new onSdkReady.
        mSdkReady = false;
    }

    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status) {
    }


    public void btnUnlockMapsActivity_onClick(View view) {
    }
}
