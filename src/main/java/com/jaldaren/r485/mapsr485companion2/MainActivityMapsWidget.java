/*
 * Lets the user pick or type a place and sends its latitude and longitude to a ConnectIQ watch
 * app. On creation it starts the ConnectIQ SDK and immediately opens the place search screen,
 * whose result fills a coordinate field the user cannot type into. When the SDK reports ready, the
 * known devices are read and one is chosen, either directly or through a dialog, and then
 * registered for device, app-info and app events. The send handler reads the field as coordinates,
 * or else geocodes it as an address, and sends the values as a map to the chosen device. The
 * mSdkReady and mDevice fields gate both registerWithDevice and unregisterWithDevice.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for SDK lifecycle, app info, device events, app messages and
 * spinner-style item selection. Every callback below is therefore reached through the SDK or an
 * adapter, not called directly.
 */
public class MainActivityMapsWidget  extends AppCompatActivity implements ConnectIQ.ConnectIQListener , ConnectIQ.IQApplicationInfoListener , ConnectIQ.IQDeviceEventListener , ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the two result sources apart.
     */
    private static final int      PLACE_PICKER_REQUEST                      = 48895;
    private static final int      SEARCH_PLACE_REQUEST                      = 48896;

    private ConnectIQ    mConnectIQ;
    /**
     * Set true only by onSdkReady and false by onInitializeError and onSdkShutDown. While false,
     * registerWithDevice and unregisterWithDevice return at once.
     */
    private boolean      mSdkReady;
    private IQApp        mMyApp;
    /**
     * Device that messages are sent to and events are registered for. It is set by
     * populateDeviceList, the device dialog or onItemSelected, and stays null until one of those
     * runs.
     */
    private IQDevice     mDevice;
    /**
     * Filled by getKnownDevices. Indexes here match the dialog item order and the adapter
     * position, so both selection paths can look a device up by index.
     */
    private List<IQDevice> mDevices;
    private String       myAppID         =   "YOUR_JALDAREN_APP_ID";
    /**
     * Holds the raw field text from the last time it was treated as an address.
     */
    private String       mAddressToSearchStr = "";
    private Handler      m_handler = new Handler();
    private boolean       mIsPremiumVersion = false;

// -----------------------------------------------------------------------------------------------
    private void m_ManageUnlockButton() {

        // Copies the flag only when this runs from onCreate. A later change to MainActivity's flag
        // does not show until the activity is created again.
        mIsPremiumVersion = MainActivity.mIsPremiumMapsWidget;
        if (mIsPremiumVersion == true) {
            final Button btnUnlockMapsWidget       = (Button) findViewById(R.id.btnUnlockMapsWidget);
            // INVISIBLE hides the button but keeps its space in the layout.
            btnUnlockMapsWidget.setVisibility(View.INVISIBLE);
        }

    }

// -----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_maps_widget);

        // Initialisation is asynchronous: device discovery waits for the onSdkReady callback, so
        // nothing here can use mDevice yet.
        m_ManageUnlockButton();
        m_InitializeConnectIQ(myAppID);

        final TextView lblLatitudeLongitudeExam = (TextView)findViewById(R.id.lblLatitudeLongitudeExam);
        lblLatitudeLongitudeExam.setText("");

        EditText txtLatitudeLongitude = (EditText)findViewById(R.id.txtLatitudeLongitude);
        // With click, focus and long-click off, the user cannot edit the field. Its text comes
        // only from onActivityResult or from sendMessageToWatch writing back normalised
        // coordinates.
        txtLatitudeLongitude.setClickable(false);
        txtLatitudeLongitude.setFocusable(false);
        txtLatitudeLongitude.setLongClickable(false);

        TextView lblLatitudeLongitude = (TextView)findViewById(R.id.lblLatitudeLongitude);
        lblLatitudeLongitude.setVisibility(View.INVISIBLE);

            // Opens the search screen as soon as the activity is created. Its coordinates come
            // back through onActivityResult under SEARCH_PLACE_REQUEST.
            final Intent myIntent = new Intent(this, MapsActivity_SearchPlace.class);
            startActivityForResult(myIntent, SEARCH_PLACE_REQUEST);

    }

// ---------------------------------------------------------------------------
    public String getLocationFromAddress(String strAddress) {

        String toReturn = "";
        // Geocoder built from this context, so address lookup uses the device's default locale.
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        try
        {
            // Asks for up to five matches. Only the first one is used.
            address = coder.getFromLocationName(strAddress,5);

            if (address == null || address.isEmpty()) {
                // Both null and empty results count as no match: the user sees a toast and the
                // caller gets an empty string.
                Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_LONG).show();
                return "";
            }else{
                Address location = address.get(0);
                // Six decimals with a dot in any locale, so 45.4642035 becomes 45.464204.
                toReturn = String.format(Locale.US, "%.6f", location.getLatitude()) + "," + String.format(Locale.US, "%.6f", location.getLongitude());
            }

        }
        catch (IOException ex)
        {
            // No rethrow here. The empty result is how sendMessageToWatch learns that the lookup
            // failed.
            Toast.makeText(getApplicationContext(), "Address search unavailable", Toast.LENGTH_LONG).show();
        }
        // An IOException leaves toReturn empty after a toast, so the caller returns.
        return toReturn;

    }

// ---------------------------------------------------------------------------
    public void openGoogleMaps(View v) {
        // Opens the map site with no query, for the user to browse. No coordinates are passed in.
        Uri location = Uri.parse("http://maps.google.com/");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        startActivity(mapIntent);
    }

// ---------------------------------------------------------------------------
    public void sendMessageToWatch(View v) {

        EditText txtLatitudeLongitude = (EditText)findViewById(R.id.txtLatitudeLongitude);
        // Normalises the text step by step. For example, "N45.46; W9.19" loses its spaces to give
        // "N45.46;W9.19", then W becomes "-" to give "N45.46;-9.19", then ";" becomes "," to give
        // "N45.46,-9.19", and finally the remaining letters are removed to give "45.46,-9.19".
        String TXTLatitudeLongitudeStr = txtLatitudeLongitude.getText().toString().replaceAll("\\s+","");
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[W]","-");
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[w]","-");
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[S]","-");
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[s]","-");
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[;]",",");
        // Runs last, so the letters W, w, S and s have already turned into minus signs before all
        // other letters are stripped.
        TXTLatitudeLongitudeStr = TXTLatitudeLongitudeStr.replaceAll("[a-zA-Z]","");

        // The first pass shows no toasts, so text that is not a coordinate pair can fall through
        // quietly to the address lookup. Valid input is also sent within this same call.
        if (m_TestAndSendString(TXTLatitudeLongitudeStr, false, true)) {
            // Writes the normalised form back, so the field shows exactly the pair that was sent.
            txtLatitudeLongitude.setText(TXTLatitudeLongitudeStr);
        }else{
            // Uses the original, un-normalised text, because stripping letters would destroy an
            // address.
            mAddressToSearchStr = txtLatitudeLongitude.getText().toString();
            // Text of five characters or fewer is rejected as input instead of being geocoded.
            if (txtLatitudeLongitude.getText().toString().length() > 5) {
                String latLon = getLocationFromAddress(mAddressToSearchStr);
                if (latLon.isEmpty() == true) {
                    return;
                }
                // The geocoded pair is not written to the field. Toasts are on here, so an
                // out-of-range result is reported.
                m_TestAndSendString(latLon, true, true);
            }else{
                Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
                return;
            }
        }

    }

// -----------------------------------------------------------------------------------------------
    private boolean m_TestAndSendString(final String mTextToTest, boolean mShowToasts, boolean mSendToWatch) {

        boolean isValid = false;
        float latitude = 0;
        float longitude = 0;
        // Only parts 0 and 1 are read. "1,2,3" gives latitude 1 and longitude 2, while text with
        // no comma makes index 1 throw, and that is caught below as invalid input.
        String [] latLonArr = mTextToTest.split(",");
        try {
            latitude = Float.parseFloat(latLonArr[0]);
            longitude = Float.parseFloat(latLonArr[1]);
            // The bounds are strict, so exactly 90 or -180 are rejected. For example,
            // "45.46,-9.19" passes, but "95,10" fails on latitude.
            if (latitude > -90 && latitude < 90 && (longitude > -180 && longitude < 180)) {
                isValid = true;
            }else{
                if (mShowToasts == true) {
                    Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
                    isValid = false;
                }
            }
        }catch(Exception e) {
            if (mShowToasts == true) {
                Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
                isValid = false;
            }
        }

        // send message to watch
        if (isValid == true && mSendToWatch == true) {

            HashMap<Object, Object> messageToWatch = new HashMap<Object, Object>();
            // The floats are stored boxed as Float under the keys the watch app reads: "Lat",
            // "Lon", "Des" and "m_Unlock".
            messageToWatch.put("Lat", latitude);
            messageToWatch.put("Lon", longitude);
            // The switch chooses the "Des" value: 1 when it is checked and -1 when it is not.
            if (((Switch)findViewById(R.id.switch1)).isChecked()) {
                messageToWatch.put("Des", 1);
            }else{
                messageToWatch.put("Des", -1);
            }
            messageToWatch.put("m_Unlock", 8);

            boolean mMesgSent = m_SendHashMapToDevice(messageToWatch);
            if (mMesgSent == true) {
                // Commas get a following space for display only, so "45.46,-9.19" is shown as
                // "Sent: 45.46, -9.19".
                Toast.makeText(getApplicationContext(), "Sent: " + mTextToTest.replaceAll("[,]",", "), Toast.LENGTH_LONG).show();
            }

        }

        // Reports only whether the text parsed and was in range. A failed send still returns true,
        // so the caller never falls back to geocoding.
        return isValid;
    }

// -----------------------------------------------------------------------------------------------
    public void btnUnlockMapsWidget_onClick(View v) {
    }

// -----------------------------------------------------------------------------------------------
    public void btnMapsWidgetAdvancedSearch_onClick(View v) {
        
            // Same search screen as onCreate opens, so its result is handled by the
            // SEARCH_PLACE_REQUEST branch.
            final Intent myIntent = new Intent(this, MapsActivity_SearchPlace.class);
            startActivityForResult(myIntent, SEARCH_PLACE_REQUEST);

    }


// -----------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results, and results with no intent, leave the field unchanged
        // before any request code is checked.
        if (resultCode != RESULT_OK) return;

        if(data == null) {
            return;
        }

        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK ) {

                // Fills the field with "lat,lon" but does not send. The user still has to press
                // send.
                Place mSelectedPlace = PlacePicker.getPlace(this, data);
                EditText txtLatitudeLongitude = (EditText)findViewById(R.id.txtLatitudeLongitude);
                txtLatitudeLongitude.setText(String.valueOf(mSelectedPlace.getLatLng().latitude).replace(",",".") + "," + String.valueOf(mSelectedPlace.getLatLng().longitude).replace(",","."));

            }
            else {
                Toast.makeText(getApplicationContext(), "Unnexpected error (Google Places Picker 2)", Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == SEARCH_PLACE_REQUEST) {

            if (resultCode == RESULT_OK ) {

                // -999.9 marks a missing coordinate
                double LATITUDE = -999.9;
                double LONGITUDE = -999.9;

                // Missing extras keep the -999.9 default.
                LATITUDE = data.getDoubleExtra("SELECTED_LOCATION_LAT",LATITUDE);
                LONGITUDE = data.getDoubleExtra("SELECTED_LOCATION_LON",LONGITUDE);

                // Only latitude is checked. A real latitude is never below -90, so -900 safely
                // separates real values from the default.
                if (LATITUDE > -900) {
                    EditText txtLatitudeLongitude = (EditText) findViewById(R.id.txtLatitudeLongitude);
                    // Like the picker branch, this only fills the field. The pair is sent when
                    // sendMessageToWatch runs.
                    txtLatitudeLongitude.setText(String.valueOf(LATITUDE).replace(",", ".") + "," + String.valueOf(LONGITUDE).replace(",", "."));
                }

            }


        }


    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If initialisation failed and mConnectIQ is null, the resulting exception is caught
        // inside and only shows a toast.
        m_DestroyConnectIQ();
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
    }

// -----------------------------------------------------------------------------------------------
    private void m_InitializeConnectIQ(String appID) {
        try {
            // mMyApp is created before the SDK instance, so it exists even when a later step in
            // this block throws.
            mMyApp = new IQApp(appID);
            mConnectIQ = ConnectIQ.getInstance(this,ConnectIQ.IQConnectType.WIRELESS);
            // The result arrives later through onSdkReady or onInitializeError. Those callbacks
            // set mSdkReady and start device discovery.
            mConnectIQ.initialize(this, true, this);
        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }


// -----------------------------------------------------------------------------------------------
    private boolean m_SendHashMapToDevice(HashMap<Object, Object> mHashMapToSend) {

        boolean mMsgSent = false;

        try {

            // A true result only means sendMessage returned without throwing. It does not confirm
            // delivery; "Message sent" waits for the status.
            mConnectIQ.sendMessage(mDevice, mMyApp, mHashMapToSend, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                    if (status == ConnectIQ.IQMessageStatus.SUCCESS)
                        Toast.makeText(getApplicationContext(), "Message sent", Toast.LENGTH_LONG).show();
                }

            });

            mMsgSent = true;

        }
        catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }

        return mMsgSent;

    }

// -----------------------------------------------------------------------------------------------
    private void m_DestroyConnectIQ() {
        try {
            // Events are dropped before the shutdown call, so no callback reaches this activity
            // during teardown.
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

            // With no known devices, mDevice stays null, so later registration returns early and
            // nothing is registered.
            if (mDevices == null || mDevices.isEmpty()) {
                return;
            }
            // A single device is used without asking. Two or more open a dialog listing their
            // friendly names in list order.
            if (mDevices.size() > 1) {
                String[] mDeviceList = new String[mDevices.size()];
                for (int i = 0; i < mDeviceList.length; i++) {
                    mDeviceList[i] = mDevices.get(i).getFriendlyName();
                }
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
        // Not cancellable, so the user must pick a device before the dialog closes.
        builder1.setCancelable(false);
        builder1.setTitle("Choose the device which will receive the data");
        builder1.setItems(mDeviceList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, and it matches the mDevices index because the names
                // were built in that same order.
                mDevice = mDevices.get(which);
                registerWithDevice();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

// -----------------------------------------------------------------------------------------------
    private void registerWithDevice(){
        // Needs both a chosen device and a ready SDK. A call that arrives too early does nothing
        // and is not retried.
        if (mDevice == null || !mSdkReady) {
            return;
        }
        // Each registration step has its own try block, so a failure in one still lets the others
        // run.
        try {
            mConnectIQ.registerForDeviceEvents(mDevice, this);
        }
        catch (InvalidStateException e) {
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
        try {
            // Its answer comes back through onApplicationInfoReceived or
            // onApplicationNotInstalled.
            mConnectIQ.getApplicationInfo(myAppID,mDevice,this);
        }
        catch (InvalidStateException | ServiceUnavailableException e) {
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
        try {
            // This registration is what routes watch messages to onMessageReceived.
            mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
        }
        catch (InvalidStateException e) {
            Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    private void unregisterWithDevice(){
        if (mDevice == null || !mSdkReady) {
            return;
        }
        try {
            mConnectIQ.unregisterForDeviceEvents(mDevice);
            // App events are unregistered only when mMyApp exists, while device events are
            // unregistered either way.
            if (mMyApp != null) {
                mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
            }
        }
        catch (InvalidStateException e) {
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

        // Looks up the entry named "Maps Widget" and uses the same index in APP_ICON_ARRAY and
        // INFOACTIVITYFOR_PAGE, so those arrays must stay parallel to the name array.
        final String[] APP_NAME_ARRAY = MainActivity.APP_NAME_ARRAY;
        int mAppNumber = -1 ;
        for (int x = 0; x < APP_NAME_ARRAY.length; x = x + 1) {
            if ("Maps Widget".equals(APP_NAME_ARRAY[x])) {
                mAppNumber = x;
                break;
            }
        }

        // If the name is missing, nothing is shown. The SDK's argument s is not used.
        if (mAppNumber >= 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\"" + APP_NAME_ARRAY[mAppNumber] + "\" is not installed on your Garmin.");
            builder.setIcon(MainActivity.APP_ICON_ARRAY[mAppNumber]);
            builder.setMessage(APP_NAME_ARRAY[mAppNumber] + " is not installed on your Garmin. Do you want to open the download page?");
            builder.setCancelable(true);
            builder.setNegativeButton("No, thanks.",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            // A final copy of the index, so the click listener below can capture it.
            final int mAppNumberFinal = mAppNumber;
            builder.setPositiveButton("Yes, please.",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The store page path comes from INFOACTIVITYFOR_PAGE at the same
                            // index as the name.
                            m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumberFinal]);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

// -----------------------------------------------------------------------------------------------
    private void m_OpenWebPage(String messsageForGarmin) {
        Uri webpage = Uri.parse(messsageForGarmin);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(webIntent);
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onMessageReceived(IQDevice iqDevice, IQApp iqApp, List<Object> list, ConnectIQ.IQMessageStatus iqMessageStatus) {

        StringBuilder messageBuilder = new StringBuilder();

        // Each null shows as text with no line break. Non-map values are shown one per line, and a
        // list holding only maps produces an empty toast.
        if (list.size() > 0) {
            for (Object received : list) {
                if (received == null) {
                    messageBuilder.append("<null> received");
                }else if (received instanceof HashMap) {
                    // HashMap payloads are ignored
                }else{
                    messageBuilder.append(received.toString());
                    messageBuilder.append("\r\n");
                }
            }
        }else{
            messageBuilder.append("Received an empty message from the application");
        }

        Toast.makeText(getApplicationContext(), messageBuilder.toString(), Toast.LENGTH_SHORT).show();
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Unregisters the old device before switching, so events from the previous watch stop.
            // If mDevices is still null, get throws and only a toast appears.
            unregisterWithDevice();
            mDevice = mDevices.get(position);
            registerWithDevice();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus iqSdkErrorStatus) {
        // Leaves mSdkReady false, which keeps every later register and unregister call a no-op.
        mSdkReady = false;
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onSdkReady() {
        mSdkReady = true;
        try {
            // Device discovery starts only here, after the ready flag is set, because
            // registerWithDevice checks that flag.
            populateDeviceList();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onSdkShutDown() {
        // Clearing the flag stops registration calls from running after shutdown.
        mSdkReady = false;
    }

// -----------------------------------------------------------------------------------------------
    @Override
    public void onDeviceStatusChanged(IQDevice iqDevice, IQDevice.IQDeviceStatus iqDeviceStatus) {

    }

// -----------------------------------------------------------------------------------------------

}
