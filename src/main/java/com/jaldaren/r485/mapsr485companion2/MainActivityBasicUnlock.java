/*
 * Drives one watch app's unlock from the phone. onCreate gets the app code through the overridable
 * m_GetAppNumber, lets m_ManageUnlock set the app id and premium flag from it, fills the screen
 * from MainActivity's tables, then starts Connect IQ. When the SDK reports ready,
 * populateDeviceList picks the watch, directly or through a chooser, and registerWithDevice asks
 * whether the app is on it; a missing app leads to an offer to open its store page. mConnectIQ,
 * mMyApp and mDevice are filled in that order and are all needed before sendMessageToWatch can
 * deliver anything; onDestroy shuts the SDK down.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
 * Companion screen of the watch apps that take nothing from the phone but their unlock code.
 * MainActivity opens it with the app's code in INTENT_APP_NUMBER (codes 9, 12, 13, 15, 28, 30 and
 * 31); MainActivityPublicTransport, MainActivityToDoWidget and MainActivitySailing supply their own
 * code. It shows the app's name, icon and description, finds the watch and the app, and sends
 * {"m_Unlock": 8} to it when that app's MainActivity.mIsPremium* flag is set.
 */
public class MainActivityBasicUnlock extends AppCompatActivity implements ConnectIQ.ConnectIQListener, ConnectIQ.IQApplicationInfoListener {

    /**
     * SDK handle, null until m_InitializeConnectIQ gets past getInstance; sending, device lookup
     * and shutdown all go through it.
     */
    private ConnectIQ    mConnectIQ;
    /**
     * Built once from myAppID at initialisation, and used as the target app of every message sent.
     */
    private IQApp        mMyApp;
    /**
     * Watch that messages go to; null until populateDeviceList or the chooser dialog sets it.
     */
    private IQDevice     mDevice;
    /**
     * Kept after the lookup so that a chooser position can be mapped back to its device.
     */
    private List<IQDevice> mDevices;
    /**
     * Stays empty for any app code that m_ManageUnlock does not list.
     */
    private String       myAppID         =   "";
    /**
     * Set in onCreate from m_GetAppNumber and then used as an index into MainActivity's name,
     * icon, description and page tables.
     */
    private int          mAppNumber      =   -1;
    private boolean      mIsPremiumVersion = false;

// -----------------------------------------------------------------------------------------------
    /**
     * Code (APP_CODE_IN_ARRAY_*) of the app this screen serves; it indexes MainActivity's tables.
     */
    protected int m_GetAppNumber() {
        // An intent without the extra gives -1; the subclasses override this and ignore the
        // intent.
        return getIntent().getIntExtra(MainActivity.INTENT_APP_NUMBER, -1);
    }

// -----------------------------------------------------------------------------------------------
    /**
     * Sets the watch app id and the premium flag of the app. Any other code gets no id and no
     * flag, so nothing is sent.
     */
    private void m_ManageUnlock() {
        // For example, MainActivitySailing returns APP_CODE_IN_ARRAY_SAILING, so the sailing id is
        // used and mIsPremiumSailing is copied. The flag is a boolean copied once when the screen
        // is created, so a later change to MainActivity's flag is not seen until onCreate runs
        // again.
        switch (mAppNumber) {
            case MainActivity.APP_CODE_IN_ARRAY_ADDRESS_WIDGET:
                myAppID = "YOUR_ADDRESS_WIDGET_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumAddress_widget;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_CHART_APP:
                myAppID = "YOUR_CHARTS_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumChart_App;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_CHART_WIDGET:
                myAppID = "YOUR_CHARTS_WIDGET_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumChart_Widget;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET:
                myAppID = "YOUR_CALENDAR_WATCH_WIDGET_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumCalendar_WW;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_PUBLIC_TRANSPORT:
                myAppID = "YOUR_PUBLIC_TRANSPORT_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumPublicTransport;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_TO_DO_WIDGET:
                myAppID = "YOUR_TO_DO_WIDGET_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumTo_do_Widget;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_WEIGHT_TRACKER:
                myAppID = "YOUR_WEIGHT_TRACKER_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumWeightTracker;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_SAILING:
                myAppID = "YOUR_SAILING_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumSailing;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_ELEVATION:
                myAppID = "YOUR_ELEVATION_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumElevation;
                break;
            case MainActivity.APP_CODE_IN_ARRAY_CHRISTMAS_THEME:
                myAppID = "YOUR_CHRISTMAS_THEME_APP_ID";
                mIsPremiumVersion = MainActivity.mIsPremiumChristmasTheme;
                break;
        }
    }

// -----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_basic_unlock);

        // Must come first: both m_ManageUnlock and the table lookups below read mAppNumber.
        mAppNumber = m_GetAppNumber();
        // Must run before m_InitializeConnectIQ, which builds the IQApp from myAppID.
        m_ManageUnlock();

        ((TextView) findViewById(R.id.lblBasicUnlockTitle)).setText(MainActivity.APP_NAME_ARRAY[mAppNumber]);
        ((ImageView) findViewById(R.id.imgBasicUnlockIcon)).setImageResource(MainActivity.APP_ICON_ARRAY[mAppNumber]);
        ((TextView) findViewById(R.id.lblBasicUnlockDescription)).setText(MainActivityInfo.INFOACTIVITYFOR_DESCRIPTION[mAppNumber]);

        // Initialisation completes asynchronously. onSdkReady picks the device.
        m_InitializeConnectIQ(myAppID);
    }

// -----------------------------------------------------------------------------------------------
    public void sendMessageToWatch(View v) {
        // The unlock code goes only to an app whose premium flag is set.
        if (mIsPremiumVersion) {
            // The watch app reads the key "m_Unlock"; the value sent is always 8.
            HashMap<Object, Object> messageToWatch = new HashMap<Object, Object>();
            messageToWatch.put("m_Unlock", 8);
            m_SendHashMapToDevice(messageToWatch);
        }
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the SDK's event registrations and service
        // connection that this screen opened.
        m_DestroyConnectIQ();
    }

// -----------------------------------------------------------------------------------------------
    private void m_InitializeConnectIQ(String appID) {
        try {
            // Uses whatever id m_ManageUnlock set, which is an empty string for an unlisted code.
            mMyApp = new IQApp(appID);
            // The wireless connection type talks to the watch through the phone's Connect IQ
            // companion app.
            mConnectIQ = ConnectIQ.getInstance(this,ConnectIQ.IQConnectType.WIRELESS);
            // This activity is passed as the SDK listener, so onSdkReady, onInitializeError and
            // onSdkShutDown arrive here.
            mConnectIQ.initialize(this, true, this);
        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    private void m_SendHashMapToDevice(HashMap<Object, Object> mHashMapToSend) {
        try {
            // Delivery is reported later through the listener; a toast appears only for SUCCESS,
            // and every other status is passed over without a message.
            mConnectIQ.sendMessage(mDevice, mMyApp, mHashMapToSend, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                    if (status == ConnectIQ.IQMessageStatus.SUCCESS)
                        Toast.makeText(getApplicationContext(), "Message sent", Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (InvalidStateException e) {
            // Each SDK exception type gets its own toast; anything else falls through to the
            // generic message.
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    private void m_DestroyConnectIQ() {
        try {
            // Event registrations are dropped before shutdown; an InvalidStateException from
            // either call is ignored without a message.
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        }
        catch (InvalidStateException e) {
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    private void populateDeviceList() {
        try {
            mDevices = mConnectIQ.getKnownDevices();

            // With no known devices the method returns quietly: mDevice stays null and no chooser
            // appears.
            if (mDevices == null || mDevices.isEmpty()) {
                return;
            }
            // Several devices open a chooser. A single device is used directly.
            if (mDevices.size() > 1) {
                // mDeviceList[i] names mDevices.get(i), so the position the dialog reports indexes
                // mDevices directly.
                String[] mDeviceList = new String[mDevices.size()];
                for (int i = 0; i < mDeviceList.length; i++) {
                    mDeviceList[i] = mDevices.get(i).getFriendlyName();
                }
                // For example, two watches give a two-row chooser, and tapping the second row
                // selects mDevices.get(1).
                m_ShowChooseDeviceDialog(mDeviceList);
            }else{
                mDevice = mDevices.get(0);
                registerWithDevice();
            }
        }
        catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    private void m_ShowChooseDeviceDialog(final String[] mDeviceList) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setIcon(R.mipmap.ic_launcher);
        // The chooser cannot be dismissed without choosing, so a device is always picked once it
        // opens.
        builder1.setCancelable(false);
        builder1.setTitle("Choose the device which will receive the data");
        builder1.setItems(mDeviceList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the row position and matches the mDevices index used when the names
                // were built.
                mDevice = mDevices.get(which);
                registerWithDevice();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

// -----------------------------------------------------------------------------------------------
    private void registerWithDevice(){
        try {
            // The answer arrives in onApplicationInfoReceived or onApplicationNotInstalled.
            mConnectIQ.getApplicationInfo(myAppID,mDevice,this);
        }
        catch (InvalidStateException | ServiceUnavailableException e) {
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onApplicationInfoReceived(IQApp app) {
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onApplicationNotInstalled(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title, icon and message all come from MainActivity's tables at mAppNumber, the same
        // index the main screen uses.
        builder.setTitle("\"" + MainActivity.APP_NAME_ARRAY[mAppNumber] + "\" is not installed on your Garmin.");
        builder.setIcon(MainActivity.APP_ICON_ARRAY[mAppNumber]);
        builder.setMessage(MainActivity.APP_NAME_ARRAY[mAppNumber] + " is not installed on your Garmin. Do you want to open the download page?");
        builder.setCancelable(true);
        builder.setNegativeButton("No, thanks.",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton("Yes, please.",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The store address is the apps base path followed by the app's page
                        // suffix from INFOACTIVITYFOR_PAGE.
                        m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

// -----------------------------------------------------------------------------------------------
    private void m_OpenWebPage(String url) {
        // Opens the page in whichever app handles ACTION_VIEW for that URI, normally a browser.
        Uri webpage = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(webIntent);
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus iqSdkErrorStatus) {
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onSdkReady() {
        // Device lookup waits for this callback because getKnownDevices needs an initialised SDK;
        // it runs once each time the screen is created.
        populateDeviceList();
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onSdkShutDown() {
    }
}
