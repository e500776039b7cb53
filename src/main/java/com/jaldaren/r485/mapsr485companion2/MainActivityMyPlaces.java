/*
 * Lets the user type a latitude,longitude pair or a place name and sends the coordinates to a
 * ConnectIQ app on a paired watch. onCreate picks the watch app ID from the launching intent's
 * extra and starts the ConnectIQ SDK. Once the SDK reports ready, a known device is chosen
 * (directly, or through a dialog when there are several) and registered for device and app events.
 * The send button normalizes the typed text and checks it as coordinates; if that fails, it
 * geocodes the text as an address, and valid coordinates go to the watch as a map.
 * onActivityResult copies coordinates from a place picker or the search activity into the text
 * field, and onDestroy shuts the SDK down.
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
 * Acts as its own listener for SDK lifecycle, app info, device events, app events and item
 * selection, so every callback runs on this instance and shares its fields.
 */
public class MainActivityMyPlaces extends AppCompatActivity implements ConnectIQ.ConnectIQListener,
        ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Watch app ID used for the IQApp and for the app info query; isAppUnlocked sets it from the
     * intent extra, and it keeps its initial value if the extra matches neither name.
     */
    private String myAppID = "";
    /**
     * Name of the target app taken from the launching intent; it is also the key looked up in
     * MainActivity.APP_NAME_ARRAY when the app is missing on the watch.
     */
    private String myPlacesFor = "";
    private String myPlacesAppID = "YOUR_MY_PLACES_APP_ID";
    private String myPlacesWidgetID = "YOUR_MY_PLACES_WIDGET_ID";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which activity
     * returned; they only need to differ from each other.
     */
    private static final int PLACE_PICKER_REQUEST = 48895;
    private static final int SEARCH_PLACE_REQUEST = 48896;

    /**
     * Raw, unnormalized text of the last entry that failed as coordinates, kept for geocoding.
     */
    private String mAddressToSearchStr = "";
    /**
     * True only between onSdkReady and onInitializeError or onSdkShutDown; registerWithDevice and
     * unregisterWithDevice do nothing while it is false.
     */
    private boolean mSdkReady;
    /**
     * Watch that messages go to; it is set from mDevices when only one device is known, from the
     * choice dialog, or from onItemSelected.
     */
    private IQDevice mDevice;
    private ConnectIQ mConnectIQ;
    /**
     * Known devices as returned by the SDK; dialog and list positions index into it, so their item
     * order must match this list.
     */
    private List<IQDevice> mDevices;
    private IQApp mMyApp;
    private Handler handler = new Handler();
    /**
     * Hides the unlock button when true; both branches of isAppUnlocked set it to true.
     */
    private boolean mIsPremiumVersion = true;


    /**
     * INVISIBLE keeps the button's space in the layout while hiding it.
     */
    private void manageUnlockButton() {
        if (mIsPremiumVersion) {
            Button btnUnlockMapsWidget = (Button) findViewById(R.id.btnUnlockMapsWidget);
            btnUnlockMapsWidget.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the target name to one of the two app IDs; an unknown name leaves myAppID and
     * mIsPremiumVersion unchanged.
     */
    private void isAppUnlocked(){
        if (myPlacesFor.equals("My Places Widget")){
            myAppID = myPlacesWidgetID;
            mIsPremiumVersion = true;
        }else{
            if (myPlacesFor.equals("My Places App")){
                myAppID = myPlacesAppID;
                mIsPremiumVersion = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_my_places);

        myPlacesFor = getIntent().getStringExtra("MYPLACESRFOR");
        // Must run before initializeConnectIQ, which builds the IQApp from myAppID.
        isAppUnlocked();
        manageUnlockButton();
        //Init Connect IQ
        initializeConnectIQ(myAppID);

        // Declared final so the worker thread's runnable can update the label later.
        final TextView lblLatitudeLongitudeExam = (TextView) findViewById(R.id.lblLatitudeLongitudeExam);
        // Default hint; the address form below replaces it only when the lookup succeeds.
        lblLatitudeLongitudeExam.setText("e.g. 40.689,-74.045");
        // bToast and bSend are false here, so nothing is shown or sent. This only checks whether
        // the geocoder resolves a known address, and the address form of the example is shown
        // only if it does. The geocoder may wait on the network, so the check runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(testAndSendString(getLocationFromAddress("Liberty Island, New York",false),false,false)) {
                    // Views may only be touched on the UI thread, so the label update is posted
                    // back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lblLatitudeLongitudeExam.setText("Liberty Island, New York" +
                                    "\n" + "                or" +
                                    "\n" + "     40.689,-74.045" );
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks the platform Geocoder for up to five matches and formats the first as "lat,lon" with
     * six decimals, e.g. 40.6892, -74.0445 becomes "40.689200,-74.044500". Locale.US keeps a dot
     * as the decimal separator, which testAndSendString depends on because it splits on commas.
     * Returns an empty string when nothing matches or the lookup throws IOException. onCreate
     * calls it from a worker thread with bToast false, so no toast is made there.
     */
    public String getLocationFromAddress(String strAddress, boolean bToast){
        String strLatitudeLongitude = "";
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                if (bToast) Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_LONG).show();
            } else {
                Address location = address.get(0);
                location.getLatitude();
                location.getLongitude();
                strLatitudeLongitude = String.format(Locale.US, "%.6f", location.getLatitude()) +
                        "," +
                        String.format(Locale.US, "%.6f", location.getLongitude());
            }

        } catch (IOException e) {
        }
        return strLatitudeLongitude;
    }

    //--------------------------------------------------------------------------------------------
    public void openGoogleMaps(View view) {
        // ACTION_VIEW lets whichever installed app handles the URL open it.
        Uri uri = Uri.parse("http://maps.google.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    //--------------------------------------------------------------------------------------------
    public void sendMessageToWatch(View view) {
        // Click handler for the send button. The text is first normalized and tried as
        // coordinates, and only if that fails is the raw text geocoded as an address.
        EditText txtLatitudeLongitude = (EditText)findViewById(R.id.txtLatitudeLongitude);
        String rawString = txtLatitudeLongitude.getText().toString();
        // W and S in either case become minus signs, ';' becomes a comma, and any remaining
        // letters are dropped, so a leading hemisphere letter works: "N40.689; W74.045" becomes
        // "40.689,-74.045". A trailing letter does not: "74.045W" becomes "74.045-", which fails
        // to parse.
        String strInput = rawString.replaceAll("\\s+","");
            strInput = strInput.replaceAll("[W]","-");
            strInput = strInput.replaceAll("[w]","-");
            strInput = strInput.replaceAll("[S]","-");
            strInput = strInput.replaceAll("[s]","-");
            strInput = strInput.replaceAll("[;]",",");
            strInput = strInput.replaceAll("[a-zA-Z]","");

        // Tried silently first (bToast false) so that an address does not raise an error toast
        // before geocoding; on success the field shows the cleaned text.
        if(testAndSendString(strInput,false,true)) {
            txtLatitudeLongitude.setText(strInput);
        }else{//Not latitude, longitude
            // Uses the raw text because the letter replacements above mangle words; every s in an
            // address would otherwise become a minus sign.
            mAddressToSearchStr = txtLatitudeLongitude.getText().toString();
            // Inputs of five characters or fewer, spaces included, are rejected without a geocoder
            // call.
            if(txtLatitudeLongitude.getText().toString().length()>5) {
                String latLon = getLocationFromAddress(mAddressToSearchStr,true);
                // An empty result means no match or a failed lookup; a missing match has already
                // been reported by the Not found toast.
                if (!latLon.isEmpty()){
                    testAndSendString(latLon,true,true);
                }
            }   else{
            //latitude, longitude not well filled
            Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
            }
        }
    }
    //--------------------------------------------------------------------------------------------
    private boolean testAndSendString(String strInput, boolean bToast, boolean bSend){
        // Parses the first two comma-separated fields as floats and accepts them only if they lie
        // strictly inside (-90,90) and (-180,180), so exactly 90 or -180 is rejected; any fields
        // after the second are ignored. A missing second field throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; both land
        // in the catch and count as invalid. Returns validity whether or not bSend is set.
        String[] strArray = strInput.split(",");
        float flatitude = 0;
        float flongitude = 0;
        boolean bOK = false;
        try{
            flatitude = Float.parseFloat(strArray[0]);
            flongitude = Float.parseFloat(strArray[1]);
            // NaN fails every comparison here, so it is rejected as well.
            if((flatitude>-90)&&(flatitude<90)&&
                    (flongitude>-180)&&(flongitude<180)){
                //Valid latitude, longitude
                bOK = true;
            }else{
                if (bToast) Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
            }
        }catch (Exception f){
            //not numeric number
            if (bToast) Toast.makeText(getApplicationContext(), "Invalid input", Toast.LENGTH_LONG).show();
        }
        if(bOK && bSend) {
            // Lat/Lon and aLat/aLon carry the same float values.
            HashMap<Object, Object> tempMessage = new HashMap<>();
            tempMessage.put("Lat", flatitude);
            tempMessage.put("Lon", flongitude);
            tempMessage.put("aLat", flatitude);
            tempMessage.put("aLon", flongitude);
            tempMessage.put("m_Unlock", 8);
            if (sendHashMapToDevice(tempMessage)) {
                // Shown only when sendMessage did not throw, e.g. "Sent: 40.689, -74.045"; the
                // separate Message sent toast follows the delivery status.
                Toast.makeText(getApplicationContext(), "Sent: " + strInput.replaceAll("[,]",", "), Toast.LENGTH_LONG).show();
            }
        }

        return bOK;
    }
    //--------------------------------------------------------------------------------------------
    public void btnMapsWidgetAdvancedSearch_onClick(View view) {
        // The search result comes back through onActivityResult with SEARCH_PLACE_REQUEST and the
        // SELECTED_LOCATION_LAT and SELECTED_LOCATION_LON extras.
        Intent intent = new Intent(this, MapsActivity_SearchPlace.class);
        startActivityForResult(intent, SEARCH_PLACE_REQUEST);
    }
    //--------------------------------------------------------------------------------------------
    public void btnUnlockMapsWidget_onClick(View view) {

    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results, and results without data, leave the field unchanged.
        if( resultCode != RESULT_OK )
        {
            return;
        }

        if( data == null )
        {
            return;
        }
        if( requestCode == PLACE_PICKER_REQUEST )
        {
            if( resultCode == RESULT_OK )
            {
                // The picked coordinates only fill the text field; the user still has to press
                // send.
                Place place = PlacePicker.getPlace( this, data );
                EditText txtLatitudeLongitude = (EditText)findViewById(R.id.txtLatitudeLongitude);
                txtLatitudeLongitude.setText(
                        String.valueOf(place.getLatLng().latitude).replace(",",".") +
                                "," +
                                String.valueOf(place.getLatLng().longitude).replace(",","."));
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Unnexpected error (Google Places Picker 2)", Toast.LENGTH_LONG).show();
                return;
            }
        }
        else if( requestCode == SEARCH_PLACE_REQUEST )
        {
            if( resultCode == RESULT_OK ) {
                // -999.9 is the default for a missing extra, and any latitude above -900 counts as
                // present; only the latitude is checked.
                double latitude = data.getDoubleExtra("SELECTED_LOCATION_LAT", -999.9);
                double longitude = data.getDoubleExtra("SELECTED_LOCATION_LON", -999.9);
                if (latitude > -900) {
                    EditText txtLatitudeLongitude = (EditText) findViewById(R.id.txtLatitudeLongitude);
                    txtLatitudeLongitude.setText(String.valueOf(latitude).replace(",", ".") +
                            "," +
                            String.valueOf(longitude).replace(",", "."));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the SDK registrations made for this activity.
        destroyConnectIQ();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    //--------------------------------------------------------------------------------------------
    private void initializeConnectIQ(String appID) {
        // Creates the IQApp and starts the SDK over a wireless connection. initialize reports back
        // later through onSdkReady or onInitializeError, so no device is chosen yet when this
        // returns. Any exception is turned into a toast.
        try {
            mMyApp = new IQApp(appID);
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            mConnectIQ.initialize(this, true, this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }
    //--------------------------------------------------------------------------------------------
    private boolean sendHashMapToDevice(HashMap<Object, Object> tempMessage) {
        // The result reports only whether sendMessage threw. The delivery status passed to
        // onMessageStatus decides only the "Message sent" toast.
        boolean bOK = true;

        try {
            // The listener runs later; sending uses the mDevice and mMyApp set up by
            // initialization and device selection.
            mConnectIQ.sendMessage(mDevice, mMyApp, tempMessage, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                    if (status == ConnectIQ.IQMessageStatus.SUCCESS)
                        Toast.makeText(getApplicationContext(), "Message sent", Toast.LENGTH_LONG).show();
                }
            });
        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            bOK = false;
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
            bOK = false;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            bOK = false;
        }

        return bOK;
    }
    //--------------------------------------------------------------------------------------------
    private void destroyConnectIQ() {
        try {
            // Listeners are removed before shutdown; an InvalidStateException is ignored.
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        } catch (InvalidStateException e) {
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }
    //--------------------------------------------------------------------------------------------
    private void populateDeviceList() {
        try {
            // A single device is used directly; with several, the user must pick one from a
            // dialog, and an empty or null list selects nothing.
            mDevices = mConnectIQ.getKnownDevices();
            if (mDevices != null && !mDevices.isEmpty()) {
                if (mDevices.size() > 1) {
                    // Names are built in mDevices order so that a dialog index maps back to the
                    // same device.
                    String[] deviceItems = new String[mDevices.size()];
                    int i = 0;
                    for (i = 0; i < deviceItems.length; i++) {
                        deviceItems[i] = mDevices.get(i).getFriendlyName();
                    }
                    showChooseDeviceDialog(deviceItems);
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
    }

    private void showChooseDeviceDialog(String[] deviceList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so the dialog closes only when a device is chosen.
        builder.setCancelable(false);
        builder.setTitle("Choose the device which will receive the data");
        builder.setItems(deviceList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in deviceList, which was built in the same order as
                // mDevices.
                mDevice = mDevices.get(which);
                registerWithDevice();
            }
        });
        builder.show();
    }
    //--------------------------------------------------------------------------------------------
    private void registerWithDevice() {
        // Needs both a chosen device and a ready SDK, otherwise nothing is registered. The three
        // steps are tried separately so that one failure does not skip the rest.
        if (mDevice != null && mSdkReady) {
            try {
                mConnectIQ.registerForDeviceEvents(mDevice, this);
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                // The answer arrives later in onApplicationInfoReceived or
                // onApplicationNotInstalled.
                mConnectIQ.getApplicationInfo(myAppID, mDevice, this);
            } catch (InvalidStateException e) {
            } catch (ServiceUnavailableException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                // After this, messages from the watch app are delivered to onMessageReceived.
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
            } catch (InvalidStateException e) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }
    //--------------------------------------------------------------------------------------------
    private void unregisterWithDevice() {
        // Undoes registerWithDevice for the current device, so onItemSelected calls it before
        // replacing mDevice.
        if (mDevice != null && mSdkReady) {
            try {
                mConnectIQ.unregisterForDeviceEvents(mDevice);
                if (mMyApp != null) {
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
                }
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus errStatus) {
        // Clearing the flag turns later register and unregister calls into no-ops.
        mSdkReady = false;
    }

    @Override
    public void onApplicationInfoReceived(IQApp app) {
    }

    @Override
    public void onApplicationNotInstalled(String appID) {
        // -1 marks that no entry matched.
        int appNumber = -1;
        // This looks up the entry of the app this screen is for ("My Places Widget" or "My Places
        // App"). If no entry matches, no dialog is shown.
        for (int i = 0; i < MainActivity.APP_NAME_ARRAY.length; i++) {
            if ( (myPlacesFor).equals(MainActivity.APP_NAME_ARRAY[i])){
                appNumber = i;
                break;
            }
        }
        if (appNumber >= 0){
            // APP_NAME_ARRAY, APP_ICON_ARRAY and INFOACTIVITYFOR_PAGE are read with the same
            // index, so their entries must be in the same order.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\"" + MainActivity.APP_NAME_ARRAY[appNumber] + "\" is not installed on your Garmin.");
            builder.setIcon(MainActivity.APP_ICON_ARRAY[appNumber]);
            builder.setMessage(MainActivity.APP_NAME_ARRAY[appNumber] + " is not installed on your Garmin. Do you want to open the download page?");
            builder.setCancelable(true);
            builder.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // A final copy is needed so the anonymous listener can capture the index.
            final int mAppNumber = appNumber;
            builder.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The store page path for this app is appended to the apps URL.
                    openWebPage("https://apps.garmin.com/en-US/apps/" +
                            MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status) {
    }

    @Override
    public void onMessageReceived(IQDevice device, IQApp app, List<Object> messageData, ConnectIQ.IQMessageStatus status) {
        // Joins the text of each non-map item with CRLF and shows the result as one short toast. A
        // null item adds a marker without a line break, and if every item is a map the toast is
        // empty.
        StringBuilder builder = new StringBuilder();
        if (messageData.size() > 0) {
            for (Object o : messageData) {
                if (null == o) {
                    builder.append("<null> received");
                    continue;
                }
                if (o instanceof HashMap) {
                    // map messages are not shown
                } else {
                    builder.append(o.toString());

                    builder.append("\r\n");
                }
            }
        } else {
            builder.append("Received an empty message from the application");
        }
        Toast.makeText(getApplicationContext(), builder.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The previous device is unregistered before the one at position is registered; position
        // must index mDevices.
        try {
            unregisterWithDevice();
            mDevice = mDevices.get(position);
            registerWithDevice();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSdkReady() {
        // Set before populateDeviceList because registerWithDevice checks it.
        mSdkReady = true;
        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSdkShutDown() {
        // After shutdown, registerWithDevice and unregisterWithDevice do nothing.
        mSdkReady = false;
    }
}
