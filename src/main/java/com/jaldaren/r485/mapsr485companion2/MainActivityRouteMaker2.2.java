package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for building a route. Taps on the map, an address search, device location and the
 * Connect IQ callbacks all feed into this one activity.
 */
public class MainActivityRouteMaker2 extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.JaldaRenListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener,
      	LocationListener   {
    private String m_ROUTEMAKERFOR="";
    Intent m_IntentToHandle=null;
    private String m_Filenames_str="";
    private boolean m_DoHandleIntentClassic = false;

    /**
     * -999 means no location fix yet. onConnected and onLocationChanged test for values below -900
     * so the camera is centred only on the first fix, not on every update.
     */
    private double currentLatitude=-999;
    private double currentLongitude=-999;
    private int    m_DefaultZoomLevel=16;
    private int    m_SettingsOpened=0;
    private long   mLastClickTime = 0;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private GoogleMap mMap;
    /**
     * A non-empty m_Lats or polyline list counts as an existing route, and then the back key
     * clears it instead of leaving the screen.
     */
    private List<Float> m_Lats=new ArrayList<Float>();
    /**
     * Latitudes and longitudes of the polyline are paired by index. The continuation in
     * m_OpenClickedPointInMapDialog reads the last latitude's index from the longitude list, so
     * both lists must stay the same length.
     */
    private List<Float> m_Lats_Polyline=new ArrayList<Float>();
    private List<Float> m_Lons_Polyline=new ArrayList<Float>();
    /**
     * Static, so the mode outlives this instance. onCreate resets it to 0. In mode 2 a map tap
     * extends the route instead of opening the point dialog.
     */
    public static int ROUTE_CALCULATION_MODE=0;

    private double m_SelectedLat = -999.9;
    private double m_SelectedLon = -999.9;
    private String m_SelectedTitle = "";
    private String m_SelectedSnippet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_route_maker2);

            // Runs before the intent extras are read, so a new launch always starts with an empty
            // route.
            m_ClearRoute(true, true); //clear any old routes before anything else
            ROUTE_CALCULATION_MODE=0;

            m_IntentToHandle = getIntent();
            m_DoHandleIntentClassic =
                m_IntentToHandle.getBooleanExtra("HANDLE_INTENT_CLASSIC", false);
            m_ROUTEMAKERFOR = m_IntentToHandle.getStringExtra("ROUTEMAKERFOR");
            // A missing or empty extra falls back to the default target name.
            if (m_ROUTEMAKERFOR == null || m_ROUTEMAKERFOR.isEmpty()) {
                m_ROUTEMAKERFOR = "Maps r.485";
            }

        // If the file does not exist yet, it is created empty and "" is returned.
        m_Filenames_str=readFromFile("saves_r485");

        m_ReadFileNames();
        m_GetAppInfo();

        m_InitializeJaldaRen();

        final AutoCompleteTextView txtSearchAddress = findViewById(R.id.txtSearchAddress);
        txtSearchAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    m_SearchAddress();
                    // The result stays false even for the search action, so the system still
                    // applies its default handling after the search runs.
                    handled = false;
                }
                return handled;
            }
        });

        m_Update_txtSearchAddress_history();

        Button    btnSearch=(Button) findViewById(R.id.btnSearch);
        Button    btnOptions=(Button) findViewById(R.id.btnOptions);
        Button    btnTrim=(Button) findViewById(R.id.btnTrim);
        Button    btnClear=(Button) findViewById(R.id.btnClear);
        Button    btnLoad=(Button) findViewById(R.id.btnLoadRoute);
        Button    btnSave=(Button) findViewById(R.id.btnSaveCurrent);
        Button    btnInfo=(Button) findViewById(R.id.btnShowInfo);
        Button    btnEncode=(Button) findViewById(R.id.btnEncode);
        Button    btnSend=(Button) findViewById(R.id.btnSend);

        Button    btnUnlockPro=(Button) findViewById(R.id.btnUnlockPro2);
        btnUnlockPro.setBackgroundColor(0);

        // Use emoji labels only if the device can render them
        if (m_AreEmojisRenderable(new String[] {
                "\uD83D\uDD0D", "\u2753",
                "\u274C", "\uD83D\uDDD1",
                "\uD83D\uDCC2", "\uD83D\uDCBE",
                "\uD83D\uDDFA",
                "\uD83D\uDD1D",
                "\uD83D\uDCCB", "\u231A"})) {
            btnSearch.setText("\uD83D\uDD0D");
            btnOptions.setText("\u2699 Options");
            btnTrim.setText("\u21A9 Undo");
            btnClear.setText("\uD83D\uDDD1 Clear");
            btnLoad.setText("\uD83D\uDCC2 Load");
            btnSave.setText("\uD83D\uDCBE Save");
            btnInfo.setText("\u2139 Details");
            btnEncode.setText("Encode \uD83D\uDCCB");
            btnSend.setText("Send \u231A");

            btnSearch.setBackgroundColor(0);
            btnOptions.setBackgroundColor(0);
            btnTrim.setBackgroundColor(0);
            btnClear.setBackgroundColor(0);
            btnLoad.setBackgroundColor(0);
            btnSave.setBackgroundColor(0);
            btnInfo.setBackgroundColor(0);
            btnEncode.setBackgroundColor(0);
            btnSend.setBackgroundColor(0);
        } else {
                btnOptions.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnTrim.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnClear.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnLoad.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnSave.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnInfo.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnEncode.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                btnSend.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
        }

        m_ShowHideButtons();
        btnSearch.setTextSize(16);
        btnOptions.setTextSize(16);
        btnTrim.setTextSize(16);
        btnClear.setTextSize(16);
        btnLoad.setTextSize(16);
        btnSave.setTextSize(16);

        btnInfo.setTextSize(16);
        btnEncode.setTextSize(16);
        btnSend.setTextSize(24);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // With fine location granted, updates repeat every 10 s, or at most every 1 s. Without it,
        // the request stops after 3 updates.
        if(checkPermissions_withoutRequesting(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        }else{
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(3);
        }

        //Reset the route calculation provider
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);
        prefs_editor.apply();
        // A map setup failure is only logged, so the screen still opens without a map.
        try {
          initializeMap();
         } catch (Exception e) {e.printStackTrace();}
        }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((m_Lats.size() > 0) || (m_Lats_Polyline.size() > 0)) {
                // back clears the current route instead of leaving
                m_ClearRoute(true, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True only if every glyph passes. One failure returns false, and an empty array returns true.
     */
    public static boolean m_AreEmojisRenderable(String[] m_Emojis){
        for (int counter = 0; counter < m_Emojis.length; counter++) {
            if (!m_IsEmojiRenderable(m_Emojis[counter])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the width of the text in a default Paint. A width over 7 pixels is taken to mean the
     * glyph renders.
     */
    public static boolean m_IsEmojiRenderable(String m_Emoji) {
        Paint m_Paint = new Paint();
        float phoneEmojiWidth = m_Paint.measureText(m_Emoji);
        return (phoneEmojiWidth > 7);
    }

    /**
     * If any listed permission is missing, all of them are requested together. The result arrives
     * in onRequestPermissionsResult.
     */
    private void checkPermissions(int m_REQUEST_CODE_permissions, String... permissions) {
        boolean m_Result=true;
        for (String m_Permission:permissions){
            m_Result=m_Result && (ContextCompat.checkSelfPermission(this, m_Permission)== PackageManager.PERMISSION_GRANTED);
        }
        if(!m_Result){
            ActivityCompat.requestPermissions(this, permissions, m_REQUEST_CODE_permissions);
        }
    }

    /**
     * Reports only and never shows a prompt. An empty list returns true.
     */
    private boolean checkPermissions_withoutRequesting(String... permissions) {
        boolean m_Result=true;
        for (String m_Permission:permissions){
            m_Result=m_Result && (ContextCompat.checkSelfPermission(this, m_Permission)== PackageManager.PERMISSION_GRANTED);
        }
        return m_Result;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Connected here and disconnected in onPause, so location updates run only while the
        // screen is visible.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Updates can only be removed from a connected client, so this is skipped when the client
        // never connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The client and request are rebuilt so the update schedule matches the permission just
        // granted or denied. The request code is ignored. The new client is connected by the
        // following onResume.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if(checkPermissions_withoutRequesting(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        }else{
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(3);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // With neither fine nor coarse location, no location is read. Settings are opened only on
        // API 23+ while fine location is still missing.
        if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (Build.VERSION.SDK_INT > 22) && (!hasPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION))) {
                goToSettings(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            return;
        }
        // Without a last known fix, live updates are requested and the first one arrives in
        // onLocationChanged.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation == null) {
            if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                if ((Build.VERSION.SDK_INT > 22) && (!hasPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION))) {
                    //OPEN APP SETTINGS
                    goToSettings(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {
            // Must be computed before the fields are overwritten, or the first fix would look like
            // a repeat.
            boolean m_FirstTimeCenter = (currentLatitude < -900);
            currentLatitude  = mLastLocation.getLatitude();
            currentLongitude = mLastLocation.getLongitude();

            if (m_FirstTimeCenter) {
                if (mMap != null) {
                    // setMyLocationEnabled throws SecurityException without a location permission,
                    // so the check has to come first.
                    if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        return;
                    }
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.setMyLocationEnabled(true);

                    LatLng sydney = new LatLng(currentLatitude, currentLongitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, m_DefaultZoomLevel));
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Request code 9000 comes back in onActivityResult after the user resolves the
                // connection problem.
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {e.printStackTrace();}
        }
    }

    @Override
    public void onLocationChanged(Location mLocation) {
        boolean m_FirstTimeCenter=(currentLatitude<-900);
        currentLatitude  = mLocation.getLatitude();
        currentLongitude = mLocation.getLongitude();

        if(m_FirstTimeCenter) {
            if (mMap != null) {
                if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setMyLocationEnabled(true);

                LatLng sydney = new LatLng(currentLatitude, currentLongitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, m_DefaultZoomLevel));
            }
        }
    }

    /**
     * The permission prompt is requested at most 3 times per activity instance. The explanatory
     * dialog is shown only if the request throws before any attempt was counted.
     */
    public void goToSettings(String... permissions) {
        try {
            if (m_SettingsOpened < 3) {
                checkPermissions(42, permissions);
                m_SettingsOpened += 1;
            }
        }catch(Exception e) {
            if (m_SettingsOpened==0) {
                m_SettingsOpened=1;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(this.getResources().getString(R.string.app_name));

                // set dialog message
                alertDialogBuilder
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("The app requires permissions to access your location and to save on your local storage.")
                        .setCancelable(true)
                        .setPositiveButton ("Go to settings and\n grant permissions", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                goToSettings2();
                                dialog.dismiss();
                            }
                        });

                // create alert dialog and show it
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    private void goToSettings2() {
        // Opens this app's system settings page. finishAffinity then closes this activity and
        // those below it in the task, so the app starts fresh after permissions change.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 168);
        finishAffinity();
    }

    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            // Below API 23 permissions are granted at install, so those versions always pass.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * MODE_PRIVATE replaces the whole file. Returns false and shows a toast on an IOException.
     */
    private boolean writeToFile(String filename, String data) {
        boolean done1=true;
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }catch(IOException e){
            Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (3)", Toast.LENGTH_LONG).show();
            done1=false;
        }
        return done1;
    }

    /**
     * Reads the "<filename>_Poly_lat" file. Lines are joined with no separator, so line breaks are
     * lost. A missing file is created empty under the suffixed name, and "" is returned.
     */
    private String readFromFile_Poly_lat(String filename) {
        String ret = "";
        try {
            filename=filename + "_Poly_lat";
            InputStream inputStream = openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
                writeToFile(filename,     ""  ); //create an empty file
            } catch (IOException e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (4)", Toast.LENGTH_LONG).show();
            }
        return ret;
    }

    /**
     * Same as readFromFile_Poly_lat but uses the name unchanged. Lines are joined without breaks,
     * and a missing file yields "" and is created empty.
     */
    private String readFromFile(String filename) {
        String ret = "";
        try {
            InputStream inputStream = openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
                writeToFile(filename,     ""  ); //create an empty file
            } catch (IOException e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (4)", Toast.LENGTH_LONG).show();
            }

        return ret;
    }

    /**
     * Codes 0-3 map to normal, hybrid, satellite and terrain. Any other code leaves the map
     * unchanged but is still saved. The code is saved even when the map is null.
     */
    private void m_SetMapType(int m_MapType_Old, GoogleMap MyMap){
         if (MyMap != null){
          if      (m_MapType_Old == 0) {
               MyMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
           }else if(m_MapType_Old == 1) {
               MyMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
           }else if(m_MapType_Old == 2) {
               MyMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
           }else if(m_MapType_Old == 3) {
               MyMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
           }
         }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", m_MapType_Old); //to restore the same options next time by default
        prefs_editor.apply();
    }

    /**
     * Returns true (ignore) when the last accepted click was less than m_DelayTreshold ms ago.
     * Only accepted clicks reset the timestamp, so rapid taps do not extend the wait.
     * elapsedRealtime is not affected by wall-clock changes.
     */
    private boolean m_TimerToHitAButton(int m_DelayTreshold) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < m_DelayTreshold){
            return true;
        }else{//hide SOFT INPUT
            hideSoftInput();
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    private void initializeMap() {
        // Map loading is asynchronous and completes in onMapReady. Until then mMap stays null, and
        // the location callbacks skip centring.
        if (mMap == null) {
            // Request the map asynchronously from the MapFragment.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
       public void onMapClick(LatLng latlngpoint) {
        // Short and long taps share one 1000 ms timer, so a long press right after a tap is
        // ignored.
        if (m_TimerToHitAButton(1000)){
            return;
        }
        m_OpenClickedPointInMapDialog(latlngpoint);
        }

    @Override
       public void onMapLongClick(LatLng latlngpoint) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
       m_OpenClickedPointInMapDialog(latlngpoint);
       }

    private String m_CoordinatesToString(double m_Latitude, double m_Longtitude, String m_Separator, String m_Format){
        if(m_Format.length()>0){
            // String.format and String.valueOf may use a comma as the decimal separator, so commas
            // become dots. For 48.858370, 2.294481 with "%.5f" and " , " the result is "48.85837 ,
            // 2.29448". The separator is added after the replacement, so its own comma survives.
            return String.format(m_Format, m_Latitude).replace(",", ".") + m_Separator + String.format(m_Format, m_Longtitude).replace(",", ".");
        }else{
            // An empty format gives full double precision, for example "48.85837 , 2.294481" style
            // output without rounding.
            return String.valueOf(m_Latitude).replace(",", ".") + m_Separator + String.valueOf(m_Longtitude).replace(",", ".");
        }
    }

    private void m_OpenClickedPointInMapDialog(LatLng latlngpoint) {
        m_SelectedLat = latlngpoint.latitude;
        m_SelectedLon = latlngpoint.longitude;
        m_SelectedTitle = "Dropped pin";

        m_SelectedSnippet = m_CoordinatesToString(m_SelectedLat, m_SelectedLon, " , ", "%.5f");

        // In mode 2 the new leg starts at the last stored polyline point. Those points are floats,
        // so the start keeps only about 7 significant digits.
        if (ROUTE_CALCULATION_MODE==2 && m_Lats_Polyline.size()>0){
            // continue the route from the last polyline point to the clicked point
            double m_StartLat_LastSearch = ((float) m_Lats_Polyline.get(m_Lats_Polyline.size() - 1));
            double m_StartLon_LastSearch = ((float) m_Lons_Polyline.get(m_Lons_Polyline.size() - 1));
            m_CalculateRoute(m_StartLat_LastSearch, m_StartLon_LastSearch, m_SelectedLat, m_SelectedLon);
        }else{
            // The point dialog opens only while the search box is visible. Otherwise the tap
            // stores the selected point and does nothing else.
            if (((AutoCompleteTextView) findViewById(R.id.txtSearchAddress)).getVisibility() == View.VISIBLE) {
                m_ShowDialogForSelectedLocation();
            }
        }
    }
}
