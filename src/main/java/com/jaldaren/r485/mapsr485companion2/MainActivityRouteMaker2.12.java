package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivityRouteMaker2 extends AppCompatActivity implements
        OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        AdapterView.OnItemSelectedListener, ConnectIQ.JaldaRenListener, ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener, LocationListener {
    public static String DEVICE_FRIENDLY_NAME = "Other";
    private int mAppNumber = 0;
    // instance of jaldaren & bluetooth service
    private ConnectIQ mJaldaRen;
    // reference to the app on the connected device
    private IQApp mMyApp;
    // reference to the connected device
    private IQDevice mDevice;
    // list of known devices
    private List<IQDevice> mDevices;

    // status of the connection to the device
    private boolean mSdkReady;
    private String myAppID = "";

    /**
     * -999 marks "no position yet". Drawing skips any latitude below -900, so the current-position
     * dot is left out until a real fix arrives.
     */
    private double currentLatitude = -999.0;
    private double currentLongitude = -999.0;
    /**
     * Waypoints and route points are each kept as two parallel lists of latitudes and longitudes.
     */
    private List<Float> m_Lats = new ArrayList<Float>();
    private List<Float> m_Lons = new ArrayList<Float>();
    private List<Float> m_Lats_Polyline = new ArrayList<Float>();
    private List<Float> m_Lons_Polyline = new ArrayList<Float>();

    /**
     * Draws the route onto a bitmap that becomes the background of rectOfflineMap. The polyline is
     * red, the current position is a blue dot, waypoints are dark red dots, and the last waypoint
     * gets a flag. Everything is fitted into a square the size of the layout's shorter side,
     * centred in the layout.
     */
    public void m_DrawMap_Poly_lat() {
        LinearLayout map = (LinearLayout) findViewById(R.id.rectOfflineMap);

        int width = map.getWidth();
        int height = map.getHeight();
        // Before layout the view measures zero, and Bitmap.createBitmap rejects a zero width or
        // height. In that case the view is only made visible and nothing is drawn.
        if ( Math.min(width, height) <= 0 ) {
            map.setVisibility(View.VISIBLE);
            return;
        }
        int sizeOfSquareBox = map.getWidth()>map.getHeight() ? map.getHeight() : map.getWidth();
        sizeOfSquareBox = sizeOfSquareBox*1;
        // These offsets centre the square. For example, a 1080x1920 layout gives a 1080 square
        // with an x offset of 0 and a y offset of 420.
        int startingXLocation = (int)((map.getWidth()-sizeOfSquareBox)*0.5);
        int startingYLocation = (int)((map.getHeight()-sizeOfSquareBox)*0.5);

        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), bitmapConfig);
// canvas will draw on bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));

        // The drawable wraps the same bitmap the canvas writes into, so the strokes drawn below
        // end up in the background.
        map.setBackground(new BitmapDrawable(getResources(), bitmap));

        double padding = 32.0;
        double startOfSegmentY = padding;
        double endOfSegmentY = sizeOfSquareBox - padding;
        double startOfSegmentX = padding;
        double endOfSegmentX = sizeOfSquareBox - padding - 3.0;

        // These sentinels lie outside every valid latitude and longitude, so the first polyline
        // point replaces all four.
        double minLatitude = 999.9;
        double minLongitude = 999.9;
        double maxLatitude = -999.9;
        double maxLongitude = -999.9;
        for ( int i=0; i<m_Lats_Polyline.size(); i++ ) {
            if ( m_Lats_Polyline.get(i) < minLatitude ) {
                minLatitude = m_Lats_Polyline.get(i);
            }
            if ( m_Lons_Polyline.get(i) < minLongitude ) {
                minLongitude = m_Lons_Polyline.get(i);
            }
            if ( m_Lats_Polyline.get(i) > maxLatitude ) {
                maxLatitude = m_Lats_Polyline.get(i);
            }
            if ( m_Lons_Polyline.get(i) > maxLongitude ) {
                maxLongitude = m_Lons_Polyline.get(i);
            }
        }
        // The box is measured through its middle, once along the mid longitude and once along the
        // mid latitude. The ratio of the two measurements sets the drawn aspect.
        double midLongitude = (maxLongitude+minLongitude)*0.5;
        double verticalDist = m_CalculateDistance2((float)minLatitude, (float)midLongitude, (float)maxLatitude, (float)midLongitude);
        double midLatitude = (minLatitude+maxLatitude)*0.5;
        double horizontalDist = m_CalculateDistance2((float)midLatitude, (float)minLongitude, (float)midLatitude, (float)maxLongitude);

        // keep the aspect ratio by shrinking the shorter side of the drawing area
        if ( horizontalDist/verticalDist < 1.0 ) {
            // For example, with a 1000 square and horizontal/vertical = 0.6, the multiplier is
            // 0.5*1000*0.4 = 200. The x range 32..965 then narrows to 232..765.
            double multiplier = 0.5*sizeOfSquareBox * (1.0-(horizontalDist/verticalDist));
            startOfSegmentX += multiplier;
            endOfSegmentX -= multiplier;
        } else {
            double multiplier = 0.5*sizeOfSquareBox * (1.0-(verticalDist/horizontalDist));
            startOfSegmentY += multiplier;
            endOfSegmentY -= multiplier;
        }

        double previous_x = 0.0;
        double previous_y = 0.0;

        // The loop runs one step past the polyline so that the final pass plots
        // currentLatitude/currentLongitude. Lines join only consecutive polyline points, never the
        // current position.
        for ( int i=0; i<m_Lats_Polyline.size()+1; i++ ) {
            double latitude_Pos = currentLatitude;
            double longitude_Pos = currentLongitude;
            if (i<m_Lats_Polyline.size()) {
                latitude_Pos = m_Lats_Polyline.get(i);
                longitude_Pos = m_Lons_Polyline.get(i);
            }
            // Any latitude below -900 is treated as "no position" and skipped.
            // previous_x/previous_y then keep the last plotted point.
            if ( latitude_Pos > -900 ) {
                float y = m_GetLatScreen(minLatitude, maxLatitude, latitude_Pos, startOfSegmentY, endOfSegmentY, startingYLocation,sizeOfSquareBox);
                float x = m_GetLonScreen(minLongitude, maxLongitude, longitude_Pos, startOfSegmentX, endOfSegmentX, startingXLocation);
                if (i>0&&i<m_Lats_Polyline.size()) {
                    paint.setStrokeWidth(10.0f);
                    canvas.drawLine((float)previous_x, (float)previous_y, (float)x, (float)y, paint);
                }
                previous_x = x;
                previous_y = y;
                // The blue dot is drawn only on the pass after the polyline. It is also skipped
                // when the current latitude is within 0.001 of zero. The paint stays blue until it
                // is reset before the waypoints.
                if ( i==m_Lats_Polyline.size() && Math.abs(currentLatitude)>0.001) {
                    paint.setColor(Color.rgb(0, 0, 255));
                    canvas.drawCircle((float)x, (float)y, 30.0f, paint);
                }
            }
        }

        paint.setColor(Color.rgb(128, 0, 0));
        // m_Lats and m_Lons are parallel lists: index i in one pairs with index i in the other, so
        // m_Lons must be at least as long as m_Lats.
        for ( int i=0; i<m_Lats.size(); i++ ) {
            double latitude_Pos = m_Lats.get(i);
            double longitude_Pos = m_Lons.get(i);
            double y = latitude_Pos;
            double x = longitude_Pos;
            if ( latitude_Pos > -900 ) {
                y = m_GetLatScreen(minLatitude, maxLatitude, latitude_Pos, startOfSegmentY, endOfSegmentY, startingYLocation, sizeOfSquareBox);
                x = m_GetLonScreen(minLongitude, maxLongitude, longitude_Pos, startOfSegmentX, endOfSegmentX, startingXLocation);
                float rad = 12.0f;
                canvas.drawCircle((float) x, (float) y, rad, paint);

            }
            // the last point gets a flag marker
            if (i == m_Lats.size()-1) {
                // The flag is a black 48x48 square centred 9 px above the point, with a 6 px pole
                // reaching down to y+30. Four white 14x14 squares then make a checker pattern on
                // the black square.
                paint.setColor(Color.rgb(0, 0, 0));
                canvas.drawRect((float)x-21.0f-3.0f, (float)y-21.0f-9.0f-3.0f, (float)x+21.0f+3.0f, (float)y+21.0f-9.0f+3.0f, paint);
                canvas.drawRect((float)x-21.0f-3.0f, (float)y-21.0f-9.0f-3.0f, (float)x-21.0f+3.0f, (float)y+30.0f, paint);
                paint.setColor(Color.rgb(255, 255, 255));
                canvas.drawRect((float)x-7.0f, (float)y-21.0f-9.0f, (float)x+7.0f, (float)y-7.0f-9.0f, paint);
                canvas.drawRect((float)x-21.0f, (float)y-7.0f-9.0f, (float)x-7.0f, (float)y+7.0f-9.0f, paint);
                canvas.drawRect((float)x+7.0f, (float)y-7.0f-9.0f, (float)x+21.0f, (float)y+7.0f-9.0f, paint);
                canvas.drawRect((float)x-7.0f, (float)y+7.0f-9.0f, (float)x+7.0f, (float)y+21.0f-9.0f, paint);
            }
        }

        map.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_DestroyJaldaRen();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Returns false only when an exception is thrown here. Success does not mean the SDK is ready:
     * that is reported later through onSdkReady or onInitializeError.
     */
    private boolean m_InitializeJaldaRen() {
        boolean wasConnectionSuccessful = true;
        try {
            this.mMyApp = new IQApp(myAppID);

// get Connect IQ reference
            this.mJaldaRen = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);

// initialize the Connect IQ SDK
            this.mJaldaRen.initialize(this, true, this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            wasConnectionSuccessful = false;
        }
        return wasConnectionSuccessful;
    }

    /**
     * Returns true once sendMessage accepts the message. The status listener is empty, so delivery
     * is never checked. mDevice and mMyApp must already be set.
     */
    private boolean m_SendHashMapToDevice(HashMap<Object, Object> configDataHMap) {
        boolean returnBool = false;
        try {

// create the listener for sending messages & add it to the send() method
            Toast.makeText(getApplicationContext(), "Sending data...", Toast.LENGTH_LONG).show();
            this.mJaldaRen.sendMessage(this.mDevice, this.mMyApp, configDataHMap, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                }
            });
            returnBool = true;
        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
        return returnBool;
    }

    private void m_DestroyJaldaRen() {
// called when the activity is destroyed
        try {
            // Events are unregistered before shutdown. An InvalidStateException is ignored
            // silently; any other failure shows a toast.
            this.mJaldaRen.unregisterAllForEvents();

            this.mJaldaRen.shutdown(this);
        } catch (InvalidStateException invalidStateException) {

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With one known device it is used directly. With several, the user picks one in a dialog.
     * With none, or a null list, nothing happens and mDevice keeps its previous value. SDK state
     * and availability errors are ignored silently.
     */
    private void populateDeviceList() {
        try {
// retrieve a list of known devices
            this.mDevices = this.mJaldaRen.getKnownDevices();
            if (!(this.mDevices == null || this.mDevices.isEmpty()))  {
                if (mDevices.size()>1) {
                    String deviceNames[] = new String[mDevices.size()];
                    for (int i = 0; i < deviceNames.length; i++) {
                        deviceNames[i] = mDevices.get(i).getFriendlyName();
                    }
                    m_ShowChooseDeviceDialog(deviceNames);
                } else {
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                    m_SaveDeviceFriendlyName();
                    m_GetDeviceInfo();
                }
            }
        } catch (InvalidStateException | ServiceUnavailableException e) {
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    private void m_ShowChooseDeviceDialog(String[] deviceNames) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be dismissed without choosing. The index "which" matches mDevices
        // because the names were built in the same order.
        builder.setCancelable(false);
        builder.setTitle("Choose the device which will receive the data");
        builder.setItems(deviceNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDevice = mDevices.get(which);
                registerWithDevice();
                m_SaveDeviceFriendlyName();
                m_GetDeviceInfo();
            }
        });
        builder.show();
    }

    /**
     * Shows a toast for the connection status, then stores a normalised model name under
     * SHARED_PREF_DEVICE_FRIENDLY_NAME. Names that match no pattern are stored unchanged.
     */
    private void m_SaveDeviceFriendlyName() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEditor = preferences.edit();
        String newDeviceName = mDevice.getFriendlyName();

        if ( mDevice.getStatus() == IQDevice.IQDeviceStatus.CONNECTED ) {
            Toast.makeText(getApplicationContext(), "Connected: " + newDeviceName, Toast.LENGTH_LONG).show();
        } else if ( mDevice.getStatus() == IQDevice.IQDeviceStatus.NOT_CONNECTED ) {
            Toast.makeText(getApplicationContext(), "Warning: " + newDeviceName + " is not connected.", Toast.LENGTH_LONG).show();
        } else if ( mDevice.getStatus() == IQDevice.IQDeviceStatus.NOT_PAIRED ) {
            Toast.makeText(getApplicationContext(), "Warning: " + newDeviceName + " is not paired.", Toast.LENGTH_LONG).show();
        } else if ( mDevice.getStatus() == IQDevice.IQDeviceStatus.UNKNOWN ) {
            Toast.makeText(getApplicationContext(), "Warning: connection status of " + newDeviceName + " is unknown", Toast.LENGTH_LONG).show();
        }

        String deviceFriendlyNamegetFriendlyNameLowerCase = newDeviceName.toLowerCase();
        // The first match wins. The "hr" test sits inside the "nix 3" branch, so it decides only
        // between those two names.
        if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("nix 3")) {
            if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("hr")) {
                newDeviceName = "Fenix 3 HR";
            } else {
                newDeviceName = "Fenix 3";
            }
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("forerunner 230")) {
            newDeviceName = "Forerunner 230";
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("forerunner 235")) {
            newDeviceName = "Forerunner 235";
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("forerunner 630")) {
            newDeviceName = "Forerunner 630";
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("forerunner 920")) {
            newDeviceName = "Forerunner 920XT";
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.contains("d2 bravo")) {
            newDeviceName = "D2 Bravo";
        } else if ( deviceFriendlyNamegetFriendlyNameLowerCase.equals("vivoactive") ){
            newDeviceName = "Vivoactive";
        }

        // The static field gets the lowercased raw name, while the preference gets the normalised
        // name.
        DEVICE_FRIENDLY_NAME = deviceFriendlyNamegetFriendlyNameLowerCase;
        mEditor.putString("SHARED_PREF_DEVICE_FRIENDLY_NAME", newDeviceName);
        mEditor.apply();

    }

    /**
     * Does nothing until onSdkReady has set mSdkReady and a device has been chosen. Each
     * registration has its own try block, so one failure does not skip the others.
     */
    private void registerWithDevice() {
// Let's register for device status, and app events (we'll show a warning
// if the app doesn't exist)
        if (this.mDevice != null && this.mSdkReady) {
            try {
                this.mJaldaRen.registerForDeviceEvents(this.mDevice, this);
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                this.mJaldaRen.getApplicationInfo(this.myAppID, this.mDevice, this);
            } catch (InvalidStateException | ServiceUnavailableException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                this.mJaldaRen.registerForAppEvents(this.mDevice, this.mMyApp, this);
            } catch (InvalidStateException e) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void unregisterWithDevice() {
// Let's unregister for device status, and app events
        if (this.mDevice != null && this.mSdkReady) {
            try {
                this.mJaldaRen.unregisterForDeviceEvents(this.mDevice);
                if (this.mMyApp != null) {
                    this.mJaldaRen.unregisterForApplicationEvents(this.mDevice, this.mMyApp);
                }
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback to inform that the app is not installed on
     * the device.
     */
    @Override
    public void onApplicationNotInstalled(String arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\"" + m_GetAppName() + "\" is not installed on your Garmin.");
        builder.setIcon(m_GetAppIcon());
        builder.setMessage(
                m_GetAppName() + " is not installed on your Garmin. Do you want to open the download page?"
        );
        builder.setCancelable(true);
        builder.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // mAppNumber indexes the MainActivity arrays, so it must stay within their length.
                String url = "https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber];
                m_OpenWebPage(url);
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private String m_GetAppName() {
        return MainActivity.APP_NAME_ARRAY[mAppNumber];
    }

    private int m_GetAppIcon() {
        return MainActivity.APP_ICON_ARRAY[mAppNumber];
    }

    /**
     * A {@link ConnectIQ.IQApplicationEventListener} callback that receives messages from the
     * Connect IQ app
     */
    @Override
    public void onMessageReceived(IQDevice iqDevice, IQApp iqApp, List<Object> arg2, ConnectIQ.IQMessageStatus status) {
        StringBuilder messagesConv = new StringBuilder();
    }

    /**
     * A {@link android.widget.AdapterView.OnItemSelectedListener} callback for when devices are
     * selected
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Unregistering first stops events from the previously selected device. position must
            // be a valid index into mDevices.
            unregisterWithDevice();
            this.mDevice = mDevices.get(position);
            registerWithDevice();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A {@link ConnectIQ.JaldaRenListener} callback that indicates there is an
     * error with the SDK
     */
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus status) {
        this.mSdkReady = false;
    }

    /**
     * A {@link ConnectIQ.JaldaRenListener} callback that indicates the
     * SDK is ready to use
     */
    @Override
    public void onSdkReady() {
        // The flag is set before populateDeviceList, because registerWithDevice checks mSdkReady
        // and would otherwise skip registration.
        this.mSdkReady = true;

        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A {@link ConnectIQ.JaldaRenListener} callback that indicates the
     * SDK has been shutdown
     */
    @Override
    public void onSdkShutDown() {
        this.mSdkReady = false;
    }

    /**
     * A {@link ConnectIQ.IQApplicationInfoListener} callback that receives
     * the {@link IQApp} info
     */
    @Override
    public void onApplicationInfoReceived(IQApp arg0) {
    }

    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status) {
    }

    // maps a latitude from the input range to a y coordinate on the screen
    private float m_GetLatScreen(
        double input_min, double input_miax,
        double input_value,
        double output_min, double output_max, double y_offset, double screenHeight
    ) {
        // This is a linear map from [input_min, input_miax] to [output_min, output_max]. For
        // example, a latitude range 10..20 with value 15 and output 32..968 gives 500. The value
        // is then flipped against the square size so that larger latitudes appear higher on
        // screen, where y grows downward.
        double output_value = output_min + (input_value - input_min) / (input_miax - input_min) * (output_max  - output_min);
        output_value = screenHeight - output_value;
        output_value += y_offset;
        return (float)(output_value);
    }

    // maps a longitude from the input range to an x coordinate on the screen
    private float m_GetLonScreen(
        double input_min, double input_miax,
        double input_value,
        double output_min, double output_max, double x_offset
    ) {
        // Same linear map without the flip, so larger longitudes appear further right.
        double output_value = output_min + (input_value - input_min) / (input_miax - input_min) * (output_max  - output_min);
        output_value += x_offset;
        return (float)(output_value);
    }

}
