/*
 * Lets the user pick a location on a map and returns it to the calling activity as latitude,
 * longitude and a formatted address in the result intent. The caller may pass a starting point and
 * zoom level as intent extras. The fused location client tracks the device position, which centres
 * the map on the first fix, enables the "near me" checkbox and orders search results by distance.
 * A typed query is either read directly as a "lat,lon" pair or sent down a chain of geocoders
 * (Android Geocoder, Nominatim, Google Geocoding JSON API), and failure flags steer later searches
 * to the next provider. Map taps, search results and dialogs all write the shared
 * selected-location fields, and m_ShowMainView redraws the marker and the GO button from them.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity_SearchPlace extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

    /**
     * Keys of the intent extras read in m_onCreate for the starting point and zoom; m_onCreate
     * uses string literals with the same values, so a change here must be made there too.
     */
    public static final String DEFAULT_LOCATION_LAT = "DEFAULT_LOCATION_LAT";
    public static final String DEFAULT_LOCATION_LON = "DEFAULT_LOCATION_LON";
    public static final String DEFAULT_ZOOM_LEVEL = "DEFAULT_LOCATION_ZOOM_LEVEL";
    /**
     * Keys of the result extras written by m_ExitWithLocationSelected, which also uses matching
     * literals; the caller must read exactly these spellings.
     */
    public static final String SELECTED_LOCATION_FORMATTED_ADDESS = "SELECTED_LOCATION_FORMATTED_ADDESS";
    public static final String SELECTED_LOCATION_LAT = "SELECTED_LOCATION_LAT";
    public static final String SELECTED_LOCATION_LON = "SELECTED_LOCATION_LON";

    /**
     * Built in onCreate and rebuilt in onRequestPermissionsResult, connected in onResume and
     * disconnected in onPause, so it is only connected while the activity is in the foreground.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Must exist before the client connects, because onConnected passes it to
     * requestLocationUpdates when no last fix is available.
     */
    private LocationRequest mLocationRequest;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private GoogleMap mMap;
    /**
     * All position fields use -999 as "unknown", and every check compares against -900, so any
     * real latitude (never below -90) counts as known.
     */
    private double currentLatitude = -999.0f;
    private double currentLongitude = -999.0f;

    /**
     * Starting point from the intent; it stays at -999 when the caller passed none, and then the
     * camera follows the device position instead.
     */
    private double m_DefaultLocationLat = -999.0f;
    private double m_DefaultLocationLon = -999.0f;
    /**
     * Zoom used for every camera move in this class; 16 unless the intent overrides it.
     */
    private int m_DefaultZoomLevel = 16;

    /**
     * The location handed back on GO. m_onCreate copies the default point into it, so a passed
     * starting point can be returned unchanged.
     */
    private double m_SelectedLocationLat = -999.0f;
    private double m_SelectedLocationLon = -999.0f;
    /**
     * Empty after a manual map tap, "title - snippet" after a search result is picked, and
     * formatted coordinates after coordinate input.
     */
    private String m_SelectedLocationFormattedAddress = "";

    /**
     * Elapsed-realtime milliseconds of the last accepted tap, used by the debounce in
     * m_TimerToHitAButton.
     */
    private long mLastClickTime = 0;
    /**
     * Counts permission requests made from goToSettings; at 3 no further requests are made.
     */
    private int m_SettingsOpened = 0;
    /**
     * Set after a map tap is confirmed so that m_ShowMainView writes the tapped coordinates into
     * the search box once, then clears it.
     */
    private boolean m_PointWasManuallySelected = false;

    public static final int REQUEST_APP_SETTINGS = 168;
    private boolean m_SetChkCurrentCity_Clicked = false;
    private String m_SetChkCurrentCityText = "";

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Incremented each time "noads" is searched; any value above 0 turns on the diagnostic toasts
     * throughout the search and reverse-geocoding paths.
     */
    private int m_DebugMode = 0;
    /**
     * The raw query without the appended city; it is reused when the results dialog or the
     * distance check falls back to the Google request.
     */
    private String m_LastSearchAddress = "";

    /**
     * Once set these flags stay true for the life of the activity: a failed Nominatim search sends
     * later searches to the Android Geocoder branch, and both flags make m_GetCurrentCity skip
     * that provider.
     */
    private boolean m_OpenStreetMapsFailed = false;
    private boolean m_LocationIQFailed = false;

    /**
     * Set on the first tap on the checkbox; from then on the Google request adds a bounds box
     * around the current position, even if the box is unchecked again.
     */
    private boolean m_chkMapsSearchPlace_NearMe_isChecked_once = false;

    /**
     * Filled by reverse geocoding of the current position; m_City is appended to the query when
     * the checkbox is ticked.
     */
    private String m_City = "";
    private String m_State = "";
    private String m_Country = "";
    /**
     * Set by whichever reverse provider answered and by the locality dialog; search uses it only
     * in the debug toast text.
     */
    private String m_LocalityChosenFromLocationIQ = "";
    /**
     * Records which reverse provider filled the locality dialog; it is only shown in a debug
     * toast.
     */
    private int m_SourceReverseGeocoding = 0;

    /**
     * Set when the Android Geocoder found nothing; later searches on that branch go straight to
     * the Google JSON request.
     */
    private boolean m_GeocodeFailed = false;

    /**
     * Created lazily by m_GetRequestQueue and stopped in onDestroy.
     */
    private RequestQueue m_RequestQueue = null;

    /**
     * Ignores the request code and the grant results: it tears down the old client and builds a
     * new one with a location request matching the current permission state; the next onResume
     * connects it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The old client is disconnected first so its location listener is not left registered on
        // a client that is no longer referenced.
        m_StopLocationClient();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // With fine location granted the request repeats every 10 s, accepting updates as often as
        // every 1 s; otherwise it still asks for high accuracy but stops after 3 updates.
        if (checkPermissions_withoutRequesting(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000)
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        } else {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(3);
        }
    }

    /**
     * Called once the client connects. Without fine or coarse permission it asks for it on API 23
     * and later through goToSettings and returns with no location. With permission it uses the
     * last known fix if there is one, otherwise it registers for updates that arrive in
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this,   Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        goToSettings(Manifest.permission.ACCESS_FINE_LOCATION);
                        return;
                    }
                }
            }
            return;
        }

        // May return null, for example when the device has no recent fix; a non-null fix is used
        // directly and no updates are registered in that case.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (currentLocation == null) {

            // Repeats the permission guard that must precede requestLocationUpdates; it cannot
            // fail here since the first check already returned when both were denied.
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        goToSettings(Manifest.permission.ACCESS_FINE_LOCATION);
                        return;
                    }
                }
                return;
            }

            // Updates use the settings chosen in onCreate or onRequestPermissionsResult and are
            // removed again in m_StopLocationClient.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, MapsActivity_SearchPlace.this);
        } else {

            // True only while no current, default or selected position is known yet; a passed
            // starting point is also the selected point, so in that case the camera stays on it.
            boolean firstTimeCalled = false;

            if (currentLatitude < -900.0f && m_DefaultLocationLat < -900.0f && m_SelectedLocationLat < -900.0f) {
                firstTimeCalled = true;
            }

            currentLatitude = currentLocation.getLatitude();
            currentLongitude = currentLocation.getLongitude();

            // When the map is not ready yet, onMapReady later centres it on the position stored
            // here.
            if (firstTimeCalled && mMap != null) {

                LatLng myLatLong = new LatLng(currentLatitude, currentLongitude);

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLong, m_DefaultZoomLevel));
            }

            // Makes the checkbox visible now that a position is known and redraws the selected
            // marker.
            m_ShowMainView();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * When the error has no resolution nothing else happens and the current position stays
     * unknown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        /*
         * Google Play services can resolve some errors it detects.
         * If the error has a resolution, try sending an Intent to
         * start a Google Play services activity that can resolve
         * error.
         */
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                // Thrown if Google Play services canceled the original
                // PendingIntent
                e.printStackTrace();
            }
        }
    }

    /**
     * Same first-fix logic as onConnected. Each update rewrites the current position and calls
     * m_ShowMainView, which moves the camera back to the selected marker whenever one is set.
     */
    @Override
    public void onLocationChanged(Location location) {
        boolean firstTimeCalled = false;

        if (currentLatitude < -900.0f && m_DefaultLocationLat < -900.0f && m_SelectedLocationLat < -900.0f) {
            firstTimeCalled = true;
        }

        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        if (firstTimeCalled && mMap != null) {

            LatLng myLatLong = new LatLng(currentLatitude, currentLongitude);

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLong, m_DefaultZoomLevel));

        }
        m_ShowMainView();
    }

    /**
     * Connecting leads to onConnected or onConnectionFailed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    /**
     * Updates are removed and the client disconnected before the activity goes to the background.
     */
    @Override
    public void onPause() {
        m_StopLocationClient();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers so queued requests are no longer sent once the activity is
        // gone.
        if (m_RequestQueue != null) m_RequestQueue.stop();
        super.onDestroy();
    }

    /**
     * The fused API needs a connected client to remove updates, so removal is done only when
     * connected; disconnect is called in any case.
     */
    private void m_StopLocationClient() {
        if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Every network request in this class goes through this one queue.
     */
    private RequestQueue m_GetRequestQueue() {
        if (m_RequestQueue == null) m_RequestQueue = Volley.newRequestQueue(this);
        return m_RequestQueue;
    }

    /**
     * Passed to m_ProcessListOfAddressesFound, which picks the fallback for an empty list, the
     * distance check and the "More..." entry from it; the two LocationIQ codes differ only by
     * endpoint.
     */
    private static final int SOURCE_OF_ADDRESS_LIST_ANDROID_GEOCODER = 0;
    private static final int SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API = 1;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA = 2;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU = 3;
    private static final int SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS = 4;

    /**
     * A separate set from the address-list codes above, stored in m_SourceReverseGeocoding.
     */
    private static final int SOURCE_OF_REVERSE_GEOCODING_LOCATION_IQ = 3;
    private static final int SOURCE_OF_REVERSE_GEOCODING_NOMINATIN = 4;

    /**
     * With format "%.5f" and separator " , ", (48.1234567, 11.5) gives "48.12346 , 11.50000".
     * String.format follows the default locale, so a decimal comma such as "48,12346" is turned
     * back into a dot; with an empty format String.valueOf is used unrounded.
     */
    private String m_CoordinatesToString(double lat, double lon, String separator, String format) {
        if (format.length() > 0) return String.format(format, lat).replace(",", ".") + separator + String.format(format, lon).replace(",", ".");
        else return String.valueOf(lat).replace(",", ".") + separator + String.valueOf(lon).replace(",", ".");
    }

    /**
     * True only when every listed permission is granted; an empty list gives true. Unlike
     * checkPermissions it never shows a request.
     */
    private boolean checkPermissions_withoutRequesting(String... permissions) {
        boolean hasAllPermissionsGranted = true;
        for (String permission : permissions) {
            hasAllPermissionsGranted = hasAllPermissionsGranted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        return hasAllPermissionsGranted;
    }

    /**
     * If any listed permission is missing, all of them are requested together; the answer arrives
     * in onRequestPermissionsResult.
     */
    private void checkPermissions(int requestCode, String... permissions) {
        boolean hasAllPermissionsGranted = true;
        for (String permission : permissions) {
            hasAllPermissionsGranted = hasAllPermissionsGranted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!hasAllPermissionsGranted) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Requests the permissions on the first three calls only; later calls do nothing. The
     * explanatory dialog with the settings button appears only if the request throws and no
     * request has been counted yet.
     */
    public void goToSettings(String... permissions) {
        try {
            //Code Using Try Catch block will check for permission
            if (m_SettingsOpened < 3) {
                checkPermissions(42, permissions);
                m_SettingsOpened++;
            }
        } catch (Exception e) {
            if (m_SettingsOpened == 0) {
                m_SettingsOpened = 1;
                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity_SearchPlace.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("The app requires permissions to access your location and to save on your local storage.");
                builder.setCancelable(true);
                builder.setPositiveButton("Go to settings and\n grant permissions",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Calling Method to open settings app of your device
                                goToSettings2();

                                dialog.dismiss();

                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    }
    /**
     * Opens the system details screen for this package in a new task; finishAffinity then closes
     * this activity and the activities below it in the task with the same affinity, so the caller
     * receives no location.
     */
    private void goToSettings2() {
        Intent goToSettings1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + MapsActivity_SearchPlace.this.getPackageName()));
        goToSettings1.addCategory(Intent.CATEGORY_DEFAULT);
        goToSettings1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(goToSettings1, REQUEST_APP_SETTINGS);
        this.finishAffinity();
    }

    /**
     * Below API 23 permissions are granted at install time, so the loop returns true there.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (android.os.Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Enter key-down and the IME send or done actions both start a search; if one press fires
     * both, the 1.5 s debounce in m_PerformSearch drops the second. Returning false lets the key
     * and the action continue to the default handling.
     */
    public void m_onCreate(Bundle savedInstanceState) {
        EditText txtMapsSearchPlace_Search = findViewById(R.id.txtMapsSearchPlace_Search);

        txtMapsSearchPlace_Search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    m_PerformSearch();
                }
                return false;
            }
        });

        txtMapsSearchPlace_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    m_PerformSearch();
                    handled = false;
                }
                return handled;
            }
        });

        Intent intent = getIntent();
        // Missing extras give -999, which the rest of the class reads as "no starting point".
        m_DefaultLocationLat = intent.getDoubleExtra("DEFAULT_LOCATION_LAT", -999.0);
        m_DefaultLocationLon = intent.getDoubleExtra("DEFAULT_LOCATION_LON", -999.0);
        m_DefaultZoomLevel = intent.getIntExtra("DEFAULT_LOCATION_ZOOM_LEVEL", m_DefaultZoomLevel);

        // Because the selection starts at the passed point, the GO button can return it unchanged,
        // with an empty address.
        m_SelectedLocationLat = m_DefaultLocationLat;
        m_SelectedLocationLon = m_DefaultLocationLon;

    }

    /**
     * The layout must be set before m_onCreate looks up its views, and the client must exist
     * before onResume connects it. The map arrives later in onMapReady, so location callbacks and
     * onMapReady may run in either order and both check for the other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps__search_place);

        m_onCreate(savedInstanceState);

        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        if (checkPermissions_withoutRequesting(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000)
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        } else {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(3);
        }

            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_SearchPlace);

            mapFragment.getMapAsync(this);
    }

    /**
     * Restores the map type saved by m_SetMapType (0 road, 1 hybrid, 2 satellite, 3 terrain),
     * which saves the same value again. A passed starting point gets a marker and the camera;
     * otherwise the camera goes to the device position if it arrived before the map did.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int aCode = preferences.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);

        m_SetMapType(aCode);

        if (m_DefaultLocationLat > -900.0f) {


            LatLng touchedLocationMarker = new LatLng(m_DefaultLocationLat, m_DefaultLocationLon);
            mMap.addMarker(new MarkerOptions().position(touchedLocationMarker));

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(touchedLocationMarker, m_DefaultZoomLevel));
        } else {
            if (currentLatitude > -900.0f) {

                LatLng myLatLong = new LatLng(currentLatitude, currentLongitude);

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLong, m_DefaultZoomLevel));

            }
        }
    }

    /**
     * The checkbox is shown only once a position is known and GO only when a point is selected.
     * clear removes every marker before the selected one is drawn. After a map tap the box
     * receives "lat,lon" with 5 decimals, for example "48.12346,11.50000", which a new search
     * reads back as coordinates.
     */
    private void m_ShowMainView() {
        m_SetChkCurrentCityTextAndVisibility();

        findViewById(R.id.btnMapsSearchPlace_GO).setVisibility((m_SelectedLocationLat > -900.0f)? View.VISIBLE: View.INVISIBLE);

        if (m_SelectedLocationLat > -900.0f && mMap != null) {
            mMap.clear();
            LatLng touchedLocationMarker = new LatLng(m_SelectedLocationLat, m_SelectedLocationLon);
            mMap.addMarker(new MarkerOptions().position(touchedLocationMarker));

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(touchedLocationMarker, m_DefaultZoomLevel));
        }

        if (m_PointWasManuallySelected) {
            m_PointWasManuallySelected = false;
            EditText txtMapsSearchPlace_Search = findViewById(R.id.txtMapsSearchPlace_Search);
            String aLat = String.format("%.5f", m_SelectedLocationLat);
            aLat = aLat.replace(",",".");
            String aLon = String.format("%.5f", m_SelectedLocationLon);
            aLon = aLon.replace(",",".");
            txtMapsSearchPlace_Search.setText(aLat + "," + aLon);
        }

    }

    /**
     * The index of the chosen item, 0 to 3, is the code m_SetMapType expects.
     */
    public void btnMapBackground_onClick(View view) {
        final CharSequence[] aMapModes = {"Road map", "Hybrid", "Satellite", "Terrain"};

        AlertDialog.Builder mapType = new AlertDialog.Builder(this);
        mapType.setTitle("Choose the map type:");

        mapType.setItems(aMapModes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int item) {
                m_SetMapType(item);
            }
        });
        mapType.show();

    }

    // aCode is the index chosen in the map type dialog
    private void m_SetMapType(int aCode) {
        // Needs mMap to be ready, which holds because it is only called from onMapReady and the
        // map type dialog. A code outside 0 to 3 leaves the type unchanged but is still saved.
        if (aCode == 0) { //Road
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        else if (aCode == 1) { //Hybrid
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        else if (aCode == 2) { //Satellite
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        else if (aCode == 3) { //Terrain
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        // Saving the code here makes onMapReady restore the same type the next time this activity
        // opens.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
        sharedPreferencesEditor.putInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", aCode);
        sharedPreferencesEditor.apply();
    }


    public void btnMapsSearchPlace_Search_onClick(View view) {
        m_PerformSearch();
    }

    /**
     * Returns true, meaning "ignore this tap", when less than 1500 ms have passed since the last
     * accepted tap; ignored taps do not restart the timer. The timer is shared by search, GO and
     * the checkbox, so a search 1000 ms after an accepted GO tap is ignored.
     */
    private boolean m_TimerToHitAButton() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        return false;
    }

    /**
     * Uses the window token of the root layout, so the keyboard is hidden whichever view has
     * focus.
     */
    private boolean hideSoftInput() {
        FrameLayout lytMapsSearchPlace = findViewById(R.id.mapsActivity_SearchPlaceFrameLayout);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isKeyboardUp = imm.hideSoftInputFromWindow(lytMapsSearchPlace.getWindowToken(), 0);

        return isKeyboardUp;
    }

    /**
     * Both the search button and the keyboard actions come here, so the debounce covers all of
     * them.
     */
    private void m_PerformSearch() {
        if (m_TimerToHitAButton()) return;

        hideSoftInput();

        m_SearchAddress();
    }

    public void btnMapsSearchPlace_GO_onClick(View view) {
        if (m_TimerToHitAButton()) return;

        m_ExitWithLocationSelected();
    }

    /**
     * Taps and long presses both go through the confirmation dialog.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        m_SelectedPointManually(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        m_SelectedPointManually(latLng);
    }

    private void m_SelectedPointManually(final LatLng point) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity_SearchPlace.this);
        builder.setTitle("Use this location?");
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog shows the raw double values, while m_ShowMainView later writes them into the
        // box with 5 decimals.
        builder.setMessage("Latitude: " + String.valueOf(point.latitude) + "\n" + "Longitude: " + String.valueOf(point.longitude));
        builder.setCancelable(true);
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_SelectedLocationLat = point.latitude;
                        m_SelectedLocationLon = point.longitude;

                        // A manually chosen point has no address, so the caller receives an empty
                        // formatted address.
                        m_SelectedLocationFormattedAddress = "";

                        m_PointWasManuallySelected = true;

                        m_ShowMainView();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns RESULT_OK with the selected point and address; overridePendingTransition(0, 0) turns
     * off the closing animation.
     */
    private void m_ExitWithLocationSelected() {

        Intent data = new Intent();
        data.putExtra("SELECTED_LOCATION_LAT", m_SelectedLocationLat);
        data.putExtra("SELECTED_LOCATION_LON", m_SelectedLocationLon);
        data.putExtra("SELECTED_LOCATION_FORMATTED_ADDESS", m_SelectedLocationFormattedAddress);

        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hidden until a position is known, which matches the click handler refusing to check the box
     * without one.
     */
    private void m_SetChkCurrentCityTextAndVisibility() {
        CheckBox chkCurrentCity = findViewById(R.id.chkMapsSearchPlace_NearMe);
        chkCurrentCity.setVisibility((currentLatitude > -900.0f)? View.VISIBLE: View.INVISIBLE);
        if (!m_SetChkCurrentCityText.isEmpty()) {

            chkCurrentCity.setText(m_SetChkCurrentCityText);
        }
    }

    /**
     * Splits on commas and needs at least two numeric parts; parseFloat trims surrounding spaces
     * and parts after the second are ignored. "48.1, 11.5" and "48.12346 , 11.50000" pass, "90,10"
     * fails because both ranges are exclusive, and "Paris" fails through the caught exception.
     */
    private boolean isaInputIsOK(String aInput) {
        String[] latlong =  aInput.split(",");
        try {
            float lat = Float.parseFloat(latlong[0]);
            float lng = Float.parseFloat(latlong[1]);
            if (lat > -90.0f && lat < 90.0f && lng > -180.0f && lng < 180.0f) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only to be called after isaInputIsOK accepted the same text, since otherwise it throws;
     * parsing as double keeps the full precision of the input.
     */
    private LatLng m_ReadLatLngInputIf_isaInputIsOK(String aInput) {
        String[] latlong =  aInput.split(",");
            return new LatLng(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]));
    }

    /**
     * Texts under 3 characters are rejected. Coordinate input is selected directly without any
     * network request. Other text is stored as the last query and, when the checkbox is ticked and
     * a city is known, ",City" is appended. The provider preference equal to 1 or an earlier
     * Nominatim failure selects the Android Geocoder branch, which goes to Google once the
     * Geocoder has failed; otherwise Nominatim is asked.
     */
    private void m_SearchAddress() {

        hideSoftInput();

        EditText txtMapsSearchPlace_Search = findViewById(R.id.txtMapsSearchPlace_Search);
        String searchaddress = txtMapsSearchPlace_Search.getText().toString();

        if (searchaddress.length() < 3) {
            Toast.makeText(MapsActivity_SearchPlace.this, "Invalid address", Toast.LENGTH_LONG).show();
            return;
        } if (searchaddress.equals("noads")) {
            m_DebugMode++;
            Toast.makeText(MapsActivity_SearchPlace.this, "Enter debug mode", Toast.LENGTH_LONG).show();
            return;
        }

        if (isaInputIsOK(searchaddress)) {
            LatLng input = m_ReadLatLngInputIf_isaInputIsOK(searchaddress);
            m_SelectedLocationLat = input.latitude;
            m_SelectedLocationLon = input.longitude;

            // Coordinate input gets formatted coordinates as its address, for example "48.10000 ,
            // 11.50000".
            m_SelectedLocationFormattedAddress = m_CoordinatesToString(m_SelectedLocationLat, m_SelectedLocationLon, " , ", "%.5f");

            m_ShowMainView();

            return;
        } else {
            m_LastSearchAddress = searchaddress;
        }

        boolean removeCurrentCityFromSearchword = true;

        final CheckBox chkCurrentCity = findViewById(R.id.chkMapsSearchPlace_NearMe);
        if (chkCurrentCity.isChecked() && !m_City.isEmpty()) {
            searchaddress = searchaddress + "," + m_City;
            // The city is already in the query, so the Geocoder must not retry with the city
            // appended again.
            removeCurrentCityFromSearchword = false;
        }

        List<Double> addresses_lats = new ArrayList<Double>();
        List<Double> addresses_lons = new ArrayList<Double>();
        List<String> addresses_titles = new ArrayList<String>();
        List<String> addresses_snippets = new ArrayList<String>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0) == 1 || m_OpenStreetMapsFailed) {
            if (m_GeocodeFailed) {
                if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_JSONRequest (0)" + "\n" + searchaddress, Toast.LENGTH_LONG).show();
                getLocationFromAddress_JSONRequest(searchaddress);
                return;
            } else {
                if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_Geocoder (1)" + "\n" + searchaddress, Toast.LENGTH_LONG).show();
                // Runs synchronously and returns at most 8 addresses, possibly after one retry
                // with the current locality appended.
                List<Address> addressList = getLocationFromAddress_Geocoder(searchaddress, removeCurrentCityFromSearchword, 8);
                for (int aLoop = 0; aLoop < addressList.size(); aLoop++) {
                    Address aAddressObj = addressList.get(aLoop);

                    addresses_lats.add(aAddressObj.getLatitude());
                    addresses_lons.add(aAddressObj.getLongitude());

                    String aTitle2 = "";
                    // Several address lines are joined with ", "; with at most one line only index
                    // 0 is read, and a missing line is caught and leaves the title empty.
                    if (aAddressObj.getMaxAddressLineIndex() > 0) {
                        for (int bLoop = 0; bLoop <= aAddressObj.getMaxAddressLineIndex(); bLoop++) {
                            aTitle2 += aAddressObj.getAddressLine(bLoop) + (((bLoop < aAddressObj.getMaxAddressLineIndex()) ? ", " : ""));
                        }
                    } else {
                        try {
                            aTitle2 = aAddressObj.getAddressLine(0);
                        } catch (Exception ignored) {
                        }
                    }

                    String intitle = aAddressObj.getFeatureName();

                    if (aTitle2.isEmpty()) aTitle2 = m_CoordinatesToString(aAddressObj.getLatitude(), aAddressObj.getLongitude(), " , ", "%.5f");

                    // A feature name becomes the title and the address lines the snippet; without
                    // a feature name the lines are the title and the snippet is empty.
                    addresses_titles.add((intitle == null) ? aTitle2 : intitle);
                    addresses_snippets.add((intitle == null) ? "" : aTitle2);
                }
                m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, searchaddress, SOURCE_OF_ADDRESS_LIST_ANDROID_GEOCODER);
            }
        } else {
            // The debug text may show a locality that the request itself does not add; Nominatim
            // narrows by the view box built in getLocationFromAddress_OpenStreetMaps instead.
            if (m_DebugMode > 0) {
                String aDebugAddress = searchaddress;
                if (chkCurrentCity.isChecked() && !m_LocalityChosenFromLocationIQ.isEmpty()) {
                    aDebugAddress = searchaddress + "," + m_LocalityChosenFromLocationIQ;
                }
                Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_OpenStreetMaps (0)" + "\n" + aDebugAddress, Toast.LENGTH_LONG).show();
            }

            getLocationFromAddress_OpenStreetMaps(searchaddress);
        }
    }

    /**
     * The four lists are parallel, one entry per result at the same index. An empty list from the
     * Geocoder marks it failed and asks Google, an empty list from a web provider marks both web
     * providers failed and asks Google, and an empty Google list ends the chain with a toast. One
     * result is selected at once; several are sorted by distance and offered in a dialog.
     */
    private void m_ProcessListOfAddressesFound(final List<Double> aFoundLatsCBB, final List<Double> aFoundLonsCBB, final List<String> aFoundTitlesCBB, final List<String> aFoundSnippetsCBB, String searchaddress, int aSourceOfAddressList) {

        final int aSourceOfAddressListCBB = aSourceOfAddressList;
        if (aFoundLatsCBB.size() == 0) {
            if (aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API) {
                Toast.makeText(MapsActivity_SearchPlace.this, "Address not found (Error 3503)", Toast.LENGTH_LONG).show();
            } else {
                if (aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_ANDROID_GEOCODER) {

                    m_GeocodeFailed = true;
                    if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_JSONRequest (1)" + "\n" + searchaddress, Toast.LENGTH_LONG).show();
                    getLocationFromAddress_JSONRequest(searchaddress);

                    return;

                } else {

                    m_OpenStreetMapsFailed = true;
                    m_LocationIQFailed = true;
                    if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_JSONRequest (2)" + "\n" + searchaddress, Toast.LENGTH_LONG).show();
                    getLocationFromAddress_JSONRequest(searchaddress);

                    return;
                }
            }
        } else {
            if (aFoundLatsCBB.size() == 1) {

                m_SelectedLocationLat = aFoundLatsCBB.get(0);
                m_SelectedLocationLon = aFoundLonsCBB.get(0);
                // For example "Main St - 48.12346 , 11.50000".
                m_SelectedLocationFormattedAddress = aFoundTitlesCBB.get(0) + " - " + aFoundSnippetsCBB.get(0);

                m_ShowMainView();

            } else {
                if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "aSourceOfAddressList: " + String.valueOf(aSourceOfAddressList), Toast.LENGTH_LONG).show();

                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity_SearchPlace.this);

                // Set the alert dialog title
                builder.setTitle("Select an address:");

                // Distances are in km (meters times 0.001). When the position is unknown all are
                // 0, so the sort keeps the provider's order.
                List<Double> aDistances2 = new ArrayList<Double>();
                for (int aLoop = 0; aLoop < aFoundLatsCBB.size(); aLoop++) {
                    double aDistance = 0.000f;
                    if (currentLatitude > -900.0f) aDistance = m_CalculateDistance2(aFoundLatsCBB.get(aLoop), aFoundLonsCBB.get(aLoop), currentLatitude, currentLongitude) * 0.001;

                    aDistances2.add(aDistance);
                }

                // Sort the results by distance from the current location
                ArrayList<Double> tt = new ArrayList<Double>(aDistances2);
                // The unsorted copy in tt is used to map each sorted distance back to its original
                // result index. A used index is cleared, so equal distances map to their own results.
                Collections.sort(aDistances2);
                // For distances [5.2, 1.1, 5.2] the sorted list is [1.1, 5.2, 5.2] and the order
                // becomes [1, 0, 2].
                int[] aArrayCorrectOrder = new int[aDistances2.size()];

                for (int aLoop=0; aLoop<aDistances2.size(); aLoop++) {
                    aArrayCorrectOrder[aLoop]= tt.indexOf(aDistances2.get(aLoop));
                    tt.set(aArrayCorrectOrder[aLoop], null);
                }

                String aTitle;
                List<Double> aFoundLatsCBB2 = new ArrayList<Double>();
                List<Double> aFoundLonsCBB2 = new ArrayList<Double>();
                List<String> aFoundTitlesCBB2 = new ArrayList<String>();
                List<String> aFoundSnippetsCBB2 = new ArrayList<String>();
                List<String> aFoundTitlesCBB3 = new ArrayList<String>();

                double aDistance = 0.0;
                for (int aLoop = 0; aLoop < aArrayCorrectOrder.length; aLoop++) {
                    Double aLat = aFoundLatsCBB.get(aArrayCorrectOrder[aLoop]);
                    Double aLon = aFoundLonsCBB.get(aArrayCorrectOrder[aLoop]);

                    aTitle = "___________________________\n" + aFoundTitlesCBB.get(aArrayCorrectOrder[aLoop]);
                    String aSnippet = aFoundSnippetsCBB.get(aArrayCorrectOrder[aLoop]);
                    double aLoopDistance = aDistances2.get(aLoop);
                    if (aLoop == 0) { //The nearest result decides below whether to fall back to the Google geocoder
                        aDistance = aLoopDistance;
                    }
                    // Results at 0 km, including all of them when the position is unknown, get no
                    // label; 12.34 km shows "(approx. 12.3 km = 7.7 mi)".
                    if (aLoopDistance > 0.0001) aTitle += "\n   (approx. " + String.format("%.1f", aLoopDistance) + " km = " + String.format("%.1f", aLoopDistance * 0.621371) + " mi)";

                    aFoundLatsCBB2.add(aLat);
                    aFoundLonsCBB2.add(aLon);
                    aFoundTitlesCBB2.add(aFoundTitlesCBB.get(aArrayCorrectOrder[aLoop]));
                    aFoundSnippetsCBB2.add(aSnippet);
                    aFoundTitlesCBB3.add(aTitle);
                }

                // When a web provider's nearest result is over 200 km away while "near me" is
                // ticked, the dialog is skipped and the raw query without the city goes to Google
                // 700 ms later.
                if ((aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS || aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA || aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU) && aDistance > 200.0 && ((CheckBox) findViewById(R.id.chkMapsSearchPlace_NearMe)).isChecked()) {
                    if (m_DebugMode > 0)
                        Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_JSONRequest (5)" + "\n" + "First location found by LocationIQ was too far: " + String.format("%.1f", aDistance), Toast.LENGTH_LONG).show();

                    handler.postDelayed(new Runnable() {
                        public void run() {

                            getLocationFromAddress_JSONRequest(m_LastSearchAddress);
                        }
                    }, 700);
                    return;
                }

                // Each array has one extra slot at the end, filled below with a placeholder entry
                // that becomes the "More..." row.
                final String[] aFoundTitlesArray = new String[aFoundLatsCBB.size()+1];
                final String[] aFoundSnippetsArray = new String[aFoundLatsCBB.size()+1];
                final Double[] aFoundLatsArray = new Double[aFoundLatsCBB.size()+1];
                final Double[] aFoundLonsArray = new Double[aFoundLatsCBB.size()+1];
                String[] aFoundTitlesDisplayArray = new String[aFoundLatsCBB.size()+1];
                CharSequence[] aFoundTitlesSequence = new CharSequence[aFoundLatsCBB.size()+1];

                for (int aLoop = 0; aLoop < aFoundLatsCBB2.size(); aLoop++) {
                    aFoundLatsArray[aLoop] = aFoundLatsCBB2.get(aLoop);
                    aFoundLonsArray[aLoop] = aFoundLonsCBB2.get(aLoop);
                    aFoundTitlesArray[aLoop] = aFoundTitlesCBB2.get(aLoop);
                    aFoundSnippetsArray[aLoop] = aFoundSnippetsCBB2.get(aLoop);
                    aFoundTitlesDisplayArray[aLoop] = aFoundTitlesCBB3.get(aLoop);
                    aFoundTitlesSequence[aLoop] = ((isaInputIsOK(aFoundSnippetsCBB2.get(aLoop)))? aFoundTitlesCBB2.get(aLoop): aFoundSnippetsCBB2.get(aLoop));
                }

                aFoundLatsArray[aFoundLatsArray.length-1] = -999.9;
                aFoundLonsArray[aFoundLatsArray.length-1] = -999.9;
                aFoundTitlesArray[aFoundLatsArray.length-1] = "Dummy";
                aFoundSnippetsArray[aFoundLatsArray.length-1] = "Dummy";
                aFoundTitlesSequence[aFoundLatsArray.length-1] = "Dummy";

                // Only LocationIQ lists show the "More..." row; for the other sources the extra
                // row has empty text.
                aFoundTitlesDisplayArray[aFoundLatsArray.length-1] = "";
                if (aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU || aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA) {
                    aFoundTitlesDisplayArray[aFoundLatsArray.length-1] = "___________________________\nMore...";
                }

                builder.setItems(aFoundTitlesDisplayArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        final int item) {
                        // The last row for a LocationIQ list sends the raw query to Google instead
                        // of selecting a point.
                        if (item + 1 == aFoundLatsArray.length) {
                            if (aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU || aSourceOfAddressListCBB == SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA) {

                                getLocationFromAddress_JSONRequest(m_LastSearchAddress);

                                return;
                            }

                        }

                        // The row index maps into the sorted arrays because the display array was
                        // built in the same order.
                        m_SelectedLocationLat = aFoundLatsArray[item];
                        m_SelectedLocationLon = aFoundLonsArray[item];

                        m_SelectedLocationFormattedAddress = aFoundTitlesArray[item] + " - " + aFoundSnippetsArray[item];

                        m_PointWasManuallySelected = false;
                        // The redraw is posted 100 ms later, after this click handler has returned
                        // and the list dialog has closed.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                m_ShowMainView();
                            }
                        }, 100);

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Searches Nominatim with a GET request that returns a JSON array. With the box ticked a view
     * box of 0.3 degrees on each side of the position is added in the order left lon, top lat,
     * right lon, bottom lat, so at 48.0, 11.0 it is about "10.7,48.3,11.3,47.7". The lists are
     * filled in the response callback and handed to m_ProcessListOfAddressesFound.
     */
    public void getLocationFromAddress_OpenStreetMaps(String strAddress) {
        final String aSearchAddress = strAddress;

        RequestQueue queue = m_GetRequestQueue();

        //Tries 1st to use nominatim (OpenStreetMap API)
        //In case it goes wrong, tries thru volley the google api
        //as fallback in geocoder failure

        List<Double> addresses_lats = new ArrayList<Double>();
        List<Double> addresses_lons = new ArrayList<Double>();
        List<String> addresses_titles = new ArrayList<String>();
        List<String> addresses_snippets = new ArrayList<String>();

        final boolean chkCurrentCity = ((CheckBox) findViewById(R.id.chkMapsSearchPlace_NearMe)).isChecked();

        String aViewbox = "";
        String url = "https://nominatim.openstreetmap.org/search.php?email=user@mail.example&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0";
        if (chkCurrentCity) {
            aViewbox = "" + String.valueOf(currentLongitude-0.3) + "," + String.valueOf(currentLatitude+0.3) + "," + String.valueOf(currentLongitude+0.3) + "," + String.valueOf(currentLatitude-0.3);
            url = "https://nominatim.openstreetmap.org/search.php?email=user@mail.example&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0&viewbox=" + aViewbox;
        }

        // Uri.encode percent-encodes the query, so spaces and commas in the address cannot break
        // the URL.
        String NOMINATIM = url + "&q=" + Uri.encode(strAddress);

        final List<Double> aFoundLatsCBB = addresses_lats;
        final List<Double> aFoundLonsCBB = addresses_lons;
        final List<String> aFoundTitlesCBB = addresses_titles;
        final List<String> aFoundSnippetsCBB = addresses_snippets;



        JsonArrayRequest directionsRequest = new JsonArrayRequest(Request.Method.GET, NOMINATIM, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        List<Double> addresses_lats = aFoundLatsCBB;
                        List<Double> addresses_lons = aFoundLonsCBB;
                        List<String> addresses_titles = aFoundTitlesCBB;
                        List<String> addresses_snippets = aFoundSnippetsCBB;

                        try {
                            for (int aLoop = 0; aLoop < response.length(); aLoop++) {
                                JSONObject aJSONObject = response.getJSONObject(aLoop);
                                // Entries whose latitude or longitude is exactly 0 are skipped.
                                if (aJSONObject.getDouble("lat") == 0.0 || aJSONObject.getDouble("lon") == 0.0) {
                                    continue;
                                }

                                LatLng aNearbyLatLng = new LatLng(aJSONObject.getDouble("lat"), aJSONObject.getDouble("lon"));


                                String aAddress = m_CoordinatesToString(aNearbyLatLng.latitude, aNearbyLatLng.longitude, " , ", "%.5f");
                                String aAddressName = aJSONObject.getString("display_name");

                                // The snippet is always the formatted coordinates, which the
                                // results dialog can recognise with isaInputIsOK.
                                addresses_snippets.add(aAddress);
                                addresses_lats.add(aNearbyLatLng.latitude);
                                addresses_lons.add(aNearbyLatLng.longitude);

                                if (aAddressName != null) {
                                    addresses_titles.add(aAddressName);
                                } else {
                                    addresses_titles.add(aAddress);
                                }

                            }

                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS);

                        } catch (JSONException e) {
                            // Entries read before the bad one are still processed; if there were
                            // none, the empty list leads to the Google fallback.
                            e.printStackTrace();
                            m_OpenStreetMapsFailed = true;
                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error passes empty lists, which marks both web providers failed and
                // asks Google.
                m_OpenStreetMapsFailed = true;
                m_ProcessListOfAddressesFound(aFoundLatsCBB, aFoundLonsCBB, aFoundTitlesCBB, aFoundSnippetsCBB, aSearchAddress, SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS);
            }
        });

        queue.add(directionsRequest);
    }

    /**
     * Same search and parsing as the Nominatim method, against LocationIQ. The EU endpoint is used
     * unless the longitude lies outside -25.3 to 75.25; an unknown position (-999) therefore
     * selects the US endpoint.
     */
    public void getLocationFromAddress_locationiq(String strAddress) {

        final String aSearchAddress = strAddress;

        RequestQueue queue = m_GetRequestQueue();

        List<Double> addresses_lats = new ArrayList<Double>();
        List<Double> addresses_lons = new ArrayList<Double>();
        List<String> addresses_titles = new ArrayList<String>();
        List<String> addresses_snippets = new ArrayList<String>();

        String viewbox = "";
        String url = "https://eu1.locationiq.org/v1/search.php?key= YOUR_LOCATIONIQ_KEY&format=json";
        //Outside the European longitude range the US endpoint is used
        if (currentLongitude < -25.3 || currentLongitude > 75.25) url = "https://us1.locationiq.org/v1/search.php?key= YOUR_LOCATIONIQ_KEY&format=json";

        // Unlike the Nominatim method the view box is appended to the endpoint URL itself; the
        // corner order is the same.
        if (((CheckBox) findViewById(R.id.chkMapsSearchPlace_NearMe)).isChecked()) {
            viewbox = "" + String.valueOf(currentLongitude-0.3) + "," + String.valueOf(currentLatitude+0.3) + "," + String.valueOf(currentLongitude+0.3) + "," + String.valueOf(currentLatitude-0.3);
            url = url + "&viewbox=" + viewbox;
        }

        String NOMINATIM = url + "&q=" + Uri.encode(strAddress);

        final List<Double> aFoundLatsCBB = addresses_lats;
        final List<Double> aFoundLonsCBB = addresses_lons;
        final List<String> aFoundTitlesCBB = addresses_titles;
        final List<String> aFoundSnippetsCBB = addresses_snippets;

        JsonArrayRequest directionsRequest = new JsonArrayRequest(Request.Method.GET, NOMINATIM, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        List<Double> addresses_lats = aFoundLatsCBB;
                        List<Double> addresses_lons = aFoundLonsCBB;
                        List<String> addresses_titles = aFoundTitlesCBB;
                        List<String> addresses_snippets = aFoundSnippetsCBB;

                        try {
                            for (int aLoop = 0; aLoop < response.length(); aLoop++) {
                                JSONObject aJSONObject = response.getJSONObject(aLoop);
                                if (aJSONObject.getDouble("lat") == 0.0 || aJSONObject.getDouble("lon") == 0.0) {
                                    continue;
                                }

                                LatLng aNearbyLatLng = new LatLng(aJSONObject.getDouble("lat"), aJSONObject.getDouble("lon"));

                                String aAddress = m_CoordinatesToString(aNearbyLatLng.latitude, aNearbyLatLng.longitude, " , ", "%.5f");
                                String aAddressName = aJSONObject.getString("display_name");

                                addresses_snippets.add(aAddress);
                                addresses_lats.add(aNearbyLatLng.latitude);
                                addresses_lons.add(aNearbyLatLng.longitude);

                                if (aAddressName != null) {
                                    addresses_titles.add(aAddressName);
                                } else {
                                    addresses_titles.add(aAddress);
                                }

                            }

                            // The source code is computed again from the current longitude when
                            // the answer arrives, so it can differ from the endpoint used if the
                            // position changed meanwhile.
                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, ((currentLongitude < -25.3 || currentLongitude > 75.25) ? SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA : SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_LocationIQFailed = true;
                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, ((currentLongitude < -25.3 || currentLongitude > 75.25) ? SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA : SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty list from a LocationIQ source leads on to the Google request in
                // m_ProcessListOfAddressesFound.
                m_LocationIQFailed = true;
                m_ProcessListOfAddressesFound(aFoundLatsCBB, aFoundLonsCBB, aFoundTitlesCBB, aFoundSnippetsCBB, aSearchAddress, ((currentLongitude < -25.3 || currentLongitude > 75.25) ? SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA : SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU));
            }

        });

        queue.add(directionsRequest);
    }


    /**
     * Last provider of the chain: the Google Geocoding JSON API. After the checkbox was tapped
     * once and with a known position, a bounds box from southwest to northeast corner is added, at
     * 48.0, 11.0 about "47.7,10.7|48.3,11.3". Each result yields its formatted address as title
     * and coordinates as snippet.
     */
    public void getLocationFromAddress_JSONRequest(String strAddress) {

        final String aSearchAddress = strAddress;

        RequestQueue queue = m_GetRequestQueue();
        List<Double> addresses_lats = new ArrayList<Double>();
        List<Double> addresses_lons = new ArrayList<Double>();
        List<String> addresses_titles = new ArrayList<String>();
        List<String> addresses_snippets = new ArrayList<String>();

        String viewbox = "";
        if (m_chkMapsSearchPlace_NearMe_isChecked_once && currentLatitude > -900.0f) viewbox = "&bounds=" + String.valueOf(currentLatitude-0.3) + "," + String.valueOf(currentLongitude-0.3) + "|" + String.valueOf(currentLatitude+0.3) + "," + String.valueOf(currentLongitude+0.3);
        final String GOOGLE_MAPS_URL = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(strAddress) + viewbox + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        final List<Double> aFoundLatsCBB = addresses_lats;
        final List<Double> aFoundLonsCBB = addresses_lons;
        final List<String> aFoundTitlesCBB = addresses_titles;
        final List<String> aFoundSnippetsCBB = addresses_snippets;

        JsonObjectRequest directionsRequest = new JsonObjectRequest(Request.Method.GET, GOOGLE_MAPS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<Double> addresses_lats = aFoundLatsCBB;
                        List<Double> addresses_lons = aFoundLonsCBB;
                        List<String> addresses_titles = aFoundTitlesCBB;
                        List<String> addresses_snippets = aFoundSnippetsCBB;

                        try {
                            JSONArray aResults = response.getJSONArray("results");

                            for (int aLoop = 0; aLoop < aResults.length(); aLoop++) {
                                // A result without a formatted address throws, and the catch below
                                // processes the results read so far.
                                String aAddress = aResults.getJSONObject(aLoop).getString("formatted_address");

                                JSONObject aJSONObject = aResults.getJSONObject(aLoop).getJSONObject("geometry").getJSONObject("location");
                                if (aJSONObject.getDouble("lat") == 0.0 || aJSONObject.getDouble("lng") == 0.0) {
                                    continue;
                                }

                                LatLng aNearbyLatLng = new LatLng(aJSONObject.getDouble("lat"), aJSONObject.getDouble("lng"));

                                String aAddressName = m_CoordinatesToString(aNearbyLatLng.latitude, aNearbyLatLng.longitude, " , ", "%.5f");

                                addresses_snippets.add(aAddressName);
                                addresses_lats.add(aNearbyLatLng.latitude);
                                addresses_lons.add(aNearbyLatLng.longitude);

                                if (aAddress != null) {
                                    addresses_titles.add(aAddress);
                                } else {
                                    addresses_titles.add(aAddressName);
                                }
                            }

                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_ProcessListOfAddressesFound(addresses_lats, addresses_lons, addresses_titles, addresses_snippets, aSearchAddress, SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error passes empty lists, which ends the chain with the "Address not found"
                // toast since Google has no further fallback.
                m_ProcessListOfAddressesFound(aFoundLatsCBB, aFoundLonsCBB, aFoundTitlesCBB, aFoundSnippetsCBB, aSearchAddress, SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API);
            }
        });

        queue.add(directionsRequest);
    }


    /**
     * The checkbox has already toggled itself when this runs, so a debounced tap keeps the new
     * state without fetching a locality. Ticking it with a known position starts the reverse
     * lookup; the label uses m_City as it stands now, and the locality dialog changes it later.
     */
    public void chkMapsSearchPlace_NearMe_onClick(View view) {
        if (m_TimerToHitAButton()) return;

        CheckBox chkCurrentCity = findViewById(R.id.chkMapsSearchPlace_NearMe);

        m_chkMapsSearchPlace_NearMe_isChecked_once = true;

        if (currentLatitude > -900.0f) {
            if (chkCurrentCity.isChecked()) {
                m_GetCurrentCity();

                if (!m_City.isEmpty()) chkCurrentCity.setText(m_City + "   ");
            }
        } else {
            Toast.makeText(MapsActivity_SearchPlace.this, "Current location is not known. Permission denied.", Toast.LENGTH_LONG).show();
            chkCurrentCity.setChecked(false);
        }
        return;
    }

    /**
     * Tries Nominatim first, then LocationIQ, then the Android Geocoder only when no city is known
     * yet; each web provider falls back to the next one itself on failure.
     */
    private void m_GetCurrentCity() {
        if (!m_OpenStreetMapsFailed && currentLatitude > -900.0f) {
            m_LocalityChosenFromLocationIQ = "";
            m_GetCurrentLocality_OpenStreetMaps();
        } else if (!m_LocationIQFailed && currentLatitude > -900.0f) {
            m_LocalityChosenFromLocationIQ = "";
            m_GetCurrentLocality_LocationIQ();
        } else if (m_City.isEmpty() && currentLatitude > -900.0f) {
            m_GetCurrentLocality_Geocoder();
        }
    }

    /**
     * Synchronous reverse lookup of one address at the current position; null parts become empty
     * strings. An empty answer leaves the previous city, state and country untouched.
     */
    private void m_GetCurrentLocality_Geocoder() {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this);
        try {
            addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            if (addresses.size() > 0) {
                Address aCurrentLocality = addresses.get(0);
                m_City = aCurrentLocality.getLocality();
                m_State = aCurrentLocality.getAdminArea();
                m_Country = aCurrentLocality.getCountryName();
                if (m_City == null) m_City = "";
                if (m_State == null) m_State = "";
                if (m_Country == null) m_Country = "";

                m_LocalityChosenFromLocationIQ = m_City;
            }
        } catch (IOException e) {
            Toast.makeText(MapsActivity_SearchPlace.this, "Address not found (Error 3501)", Toast.LENGTH_LONG).show();
        }
    }

    private void m_GetCurrentLocality_OpenStreetMaps() {
        // The reverse request takes the raw current coordinates; zoom and the other parameters are
        // fixed.
        String url = "https://nominatim.openstreetmap.org/reverse?email=user@mail.example&format=json&addressdetails=1&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&zoom=18&lat=" + String.valueOf(currentLatitude) + "&lon=" + String.valueOf(currentLongitude);

        RequestQueue queue = m_GetRequestQueue();

        final JsonObjectRequest directionsRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject aJSONObjectAddress = response.getJSONObject("address");

                            String aT = m_GetStringIfNotNull(aJSONObjectAddress, "town");
                            String aC = m_GetStringIfNotNull(aJSONObjectAddress, "city");
                            String aR = m_GetStringIfNotNull(aJSONObjectAddress, "region");
                            String aCounty = m_GetStringIfNotNull(aJSONObjectAddress, "county");
                            String aSD = m_GetStringIfNotNull(aJSONObjectAddress, "state_district");
                            String aS = m_GetStringIfNotNull(aJSONObjectAddress, "state");
                            String aCo = m_GetStringIfNotNull(aJSONObjectAddress, "country");

                            // Options are offered in the order town, city, region, county, state
                            // district, state, country, with empty ones left out.
                            List<String> aCurrentLocalityOptions = new ArrayList<String>();
                            m_AddStringToListIfNotNullOrEmpty(aT, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aC, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aR, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aCounty, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aSD, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aS, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aCo, aCurrentLocalityOptions);

                            // City wins over town for the automatic choice, which holds even if
                            // the user dismisses the dialog without picking.
                            if (!aC.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = aC;
                                m_City = m_LocalityChosenFromLocationIQ;
                            } else if (!aT.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = aT;
                                m_City = m_LocalityChosenFromLocationIQ;
                            }

                            // No usable address parts count as a failure and move on to
                            // LocationIQ.
                            if (aCurrentLocalityOptions.isEmpty()) {
                                m_OpenStreetMapsFailed = true;

                                //Fall back to LocationIQ
                                m_GetCurrentLocality_LocationIQ();

                            } else {
                                m_SourceReverseGeocoding = SOURCE_OF_REVERSE_GEOCODING_NOMINATIN;
                                m_GetCurrentLocality_LocationIQ_dialogOptions(aCurrentLocalityOptions);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_OpenStreetMapsFailed = true;
                            m_GetCurrentLocality_LocationIQ();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                m_OpenStreetMapsFailed = true;
                //Fall back to LocationIQ
                m_GetCurrentLocality_LocationIQ();
            }

        });

        queue.add(directionsRequest);
    }


    /**
     * Same parsing as the Nominatim reverse lookup, with the endpoint chosen by the same longitude
     * range as the search; on failure or an empty answer it moves on to the Android Geocoder.
     */
    private void m_GetCurrentLocality_LocationIQ() {

        RequestQueue queue = m_GetRequestQueue();

        String url = "https://eu1.locationiq.org/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&format=json";
        //Outside the European longitude range the US endpoint is used
        if (currentLongitude < -25.3 || currentLongitude > 75.25) url = "https://us1.locationiq.org/v1/reverse.php?key= YOUR_LOCATIONIQ_KEY&format=json";


        // The coordinates are appended unrounded, as String.valueOf prints them.
        url = url + "&lat=" + String.valueOf(currentLatitude) + "&lon=" + String.valueOf(currentLongitude);


        final JsonObjectRequest directionsRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject aJSONObjectAddress = response.getJSONObject("address");

                            String aT = m_GetStringIfNotNull(aJSONObjectAddress, "town");
                            String aC = m_GetStringIfNotNull(aJSONObjectAddress, "city");
                            String aR = m_GetStringIfNotNull(aJSONObjectAddress, "region");
                            String aCounty = m_GetStringIfNotNull(aJSONObjectAddress, "county");
                            String aSD = m_GetStringIfNotNull(aJSONObjectAddress, "state_district");
                            String aS = m_GetStringIfNotNull(aJSONObjectAddress, "state");
                            String aCo = m_GetStringIfNotNull(aJSONObjectAddress, "country");

                            List<String> aCurrentLocalityOptions = new ArrayList<String>();
                            m_AddStringToListIfNotNullOrEmpty(aT, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aC, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aR, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aCounty, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aSD, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aS, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(aCo, aCurrentLocalityOptions);

                            if (!aC.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = aC;
                                m_City = m_LocalityChosenFromLocationIQ;
                            } else if (!aT.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = aT;
                                m_City = m_LocalityChosenFromLocationIQ;
                            }

                            if (aCurrentLocalityOptions.isEmpty()) {
                                m_LocationIQFailed = true;

                                //Go to GeoCoder
                                m_GetCurrentLocality_Geocoder();

                            } else {
                                m_SourceReverseGeocoding = SOURCE_OF_REVERSE_GEOCODING_LOCATION_IQ;
                                m_GetCurrentLocality_LocationIQ_dialogOptions(aCurrentLocalityOptions);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_LocationIQFailed = true;
                            m_GetCurrentLocality_Geocoder();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                m_LocationIQFailed = true;
                m_GetCurrentLocality_Geocoder();
            }

        });

        queue.add(directionsRequest);
    }

    /**
     * A missing key makes getString throw, which is caught, so the result is an empty string.
     */
    private String m_GetStringIfNotNull(JSONObject aJSONObjectAddress, String aJSONNode) {
        String a = "";
        try {
            a = aJSONObjectAddress.getString(aJSONNode);
        } catch (Exception ignored) {
        }

        return (a == null)? "": a;
    }

    /**
     * Empty strings are skipped but duplicates are kept, so a town and a state with the same name
     * both appear in the dialog.
     */
    private void m_AddStringToListIfNotNullOrEmpty(String aT, List<String> aCurrentLocalityOptions) {
        if (aT != null && !aT.isEmpty()) aCurrentLocalityOptions.add(aT);
    }

    /**
     * Lists the locality options for the user to pick one; the choice replaces m_City and the
     * checkbox label, which gets three trailing spaces. Closing the dialog without a choice keeps
     * the automatic city.
     */
    private void m_GetCurrentLocality_LocationIQ_dialogOptions(List<String> aCurrentLocalityOptions) {
        if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "m_SourceReverseGeocoding: " + String.valueOf(m_SourceReverseGeocoding), Toast.LENGTH_LONG).show();

        final String[] aCurrentLocalityOptions_Array = new String[aCurrentLocalityOptions.size()];
        for (int aLoop = 0; aLoop < aCurrentLocalityOptions_Array.length; aLoop++) {
            aCurrentLocalityOptions_Array[aLoop] = String.valueOf(aCurrentLocalityOptions.get(aLoop));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity_SearchPlace.this);

        // Set the alert dialog title
        builder.setTitle("You're looking for a place in:");
        builder.setItems(aCurrentLocalityOptions_Array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                final int item) {
                m_LocalityChosenFromLocationIQ = aCurrentLocalityOptions_Array[item];

                m_City = m_LocalityChosenFromLocationIQ;
                final CheckBox chkCurrentCity = findViewById(R.id.chkMapsSearchPlace_NearMe);
                chkCurrentCity.setText(m_LocalityChosenFromLocationIQ + "   ");

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the platform Geocoder for up to aMaxResults matches. When nothing is found, retry is
     * allowed and the position is known, it reverse-geocodes the current position and searches
     * once more with ",City,State,Country" appended and a limit of 1; that second call never
     * retries. Empty parts remain, as in "Main St,,,". A null answer or an IOException shows a
     * toast and returns an empty list.
     */
    public List<Address> getLocationFromAddress_Geocoder(String searchaddress, boolean removeCurrentCityFromSearchword, int aMaxResults) {
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = new ArrayList<Address>();

        try {
            List<Address> foundAddresses = geocoder.getFromLocationName(searchaddress, aMaxResults);
            if (foundAddresses == null) {
                Toast.makeText(MapsActivity_SearchPlace.this, "Address not found (Error 3502)", Toast.LENGTH_LONG).show();
            } else {
                if (foundAddresses.size() == 0 && removeCurrentCityFromSearchword && currentLatitude > -900.0f) {
                    m_GetCurrentLocality_Geocoder();

                    if (m_DebugMode > 0) Toast.makeText(MapsActivity_SearchPlace.this, "getLocationFromAddress_Geocoder (2)"  + "\n" + searchaddress + "," + m_City + "," + m_State + "," + m_Country, Toast.LENGTH_LONG).show();
                    return getLocationFromAddress_Geocoder(searchaddress + "," + m_City + "," + m_State + "," + m_Country, false, 1);
                }
                addresses = foundAddresses;
            }
        } catch (IOException e) {
            Toast.makeText(MapsActivity_SearchPlace.this, "Address not found (Error 3501)", Toast.LENGTH_LONG).show();
        }
        return addresses;
    }

    /**
     * Narrows the coordinates to float, about 7 significant digits, and uses the float overload.
     */
    private double m_CalculateDistance2(double bikeLat, double bikeLong, double phoneLat, double phoneLong) {
        return m_CalculateDistance2((float) bikeLat, (float) bikeLong, (float) phoneLat, (float) phoneLong);
    }

    // Haversine distance in meters, -999 when one of the points is unknown
    private double m_CalculateDistance2(float bikeLat, float bikeLong, float phoneLat, float phoneLong) {
        // Mean Earth radius in meters.
        double r = 6371000.0f; //meters
        // Dividing by 57.29578, degrees per radian, converts to radians; the division by 2 gives
        // the half angles the haversine formula needs.
        double deltaLat2 = (phoneLat - bikeLat) / 57.29578 / 2.0;
        double deltaLong2 = (phoneLong - bikeLong) / 57.29578 / 2.0;
        // a2 is the haversine term, between 0 for the same point and 1 for opposite points.
        double a2 = Math.sin(deltaLat2) * Math.sin(deltaLat2) + Math.cos(bikeLat / 57.29578) * Math.cos(phoneLat / 57.29578) * Math.sin(deltaLong2) * Math.sin(deltaLong2);
        double a3 = -999.0f;
        // Only computed when both latitudes are known; otherwise the result stays at -999.
        if (phoneLat > -900.0f && bikeLat > -900.0f && (Math.sqrt(a2) != 0.0 || Math.sqrt(1.0 - a2) != 0.0)) {
            // Central angle 2·atan2(√a, √(1−a)) times the radius; two points 1 degree of latitude
            // apart give about 111195 m.
            a3 = r * 2.0f * m_atan2(Math.sqrt(a2), Math.sqrt(1.0f - a2));
        }

        return a3;
    }

    /**
     * Arctangent of y/x that takes the quadrant from the signs of x and y. In the distance formula
     * both arguments are square roots, so they are never negative and the first branch applies
     * whenever x is positive.
     */
    private double m_atan2(double y, double x)
    {
        // Stays 0 when x and y are both 0, since no branch matches.
        double m_atan2 = 0.0f;

        if (x > 0.0f) m_atan2 = Math.atan(y / x);
        else if (x < 0.0f && y >= 0.0f) m_atan2 = Math.atan(y/x) + 3.141592653589793;
        else if (x < 0.0f && y < 0.0f) m_atan2 = Math.atan(y/x) - 3.141592653589793;
        else if (x == 0.0f && y > 0.0f) m_atan2 = 3.141592653589793;
        else if (x == 0.0f && y < 0.0f) m_atan2 = -3.141592653589793;

        return m_atan2;
    }

}
