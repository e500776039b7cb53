/*
 * Lets the user build a route on a map and then send it to a watch app through the Connect IQ SDK,
 * save it in private files, copy it as an encoded polyline, or export it as GPX. A map tap, long
 * press or address search sets m_SelectedLat/m_SelectedLon and opens a dialog whose buttons call
 * m_CalculateRoute. That method asks openrouteservice, falling back to Google Directions, and
 * m_ProcessResult appends the answer to m_RoutesInCurrentRoute and redraws everything through
 * m_DrawRoutesInCurrentRoute. Turn points with instructions live in
 * m_Lats/m_Lons/m_InstructionsArray and the drawn track in m_Lats_Polyline/m_Lons_Polyline;
 * loaders, drawers, savers and senders all read or replace these shared lists, and m_ClearRoute
 * resets them. Long tracks are cut down by m_FilterGPXLocations before they are encoded, saved or
 * sent.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.TravelMode;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Map screen for building a route. Taps on the map, an address search, device location and the
 * Connect IQ callbacks all feed into this one activity.
 *
 * Route maker screen. This part turns typed text into a selected location, trying OpenStreetMaps,
 * the Android Geocoder and Google geocoding in turn, with LocationIQ results handled the same way.
 *
 * Route-planning screen: a map selection opens a dialog to start, extend or replace a route,
 * or to save the point.
 *
 * Map activity that builds a route, saves and loads it as ">"-separated text files, and sends it
 * to a Connect IQ device. Route points live in m_Lats/m_Lons/m_InstructionsArray (same index), the
 * drawn track in m_Lats_Polyline/m_Lons_Polyline.
 *
 * Activity that builds a route and sends it to a Connect IQ device as a key/value map, encodes it
 * for the clipboard, or exports it as a GPX file.
 */
public class MainActivityRouteMaker2 extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.ConnectIQListener, // Receive status of ConnectIQ
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener, // Used to receive messages from the Garmin device
        AdapterView.OnItemSelectedListener,
        LocationListener {

    /**
     * Checked as one group by hasPermissions when the app-settings screen returns with
     * REQUEST_APP_SETTINGS; if any one of the five is still denied, a toast reports it.
     */
    public static final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET};
    /**
     * Static, so the mode outlives this instance. onCreate resets it to 0. In mode 2 a map tap
     * extends the route instead of opening the point dialog.
     *
     * Static, so the value is shared by every instance. When it is 1, a selection made while a
     * route exists extends the route straight away without a dialog.
     *
     * Value 2 selects multiple point mode in m_CalculateRoute.
     *
     * Static, so the mode is shared by every instance of this activity and lasts as long as the
     * process.
     * [0] Automatic(Google Directions), [1] Automatic, and skip pop-up window, [2] Add only the selected point
     */
    public static int ROUTE_CALCULATION_MODE = 0;
    /**
     * Fallback for the SHARED_PREF_DEVICE_NAME lookup in m_GetDeviceInfo. m_SaveDeviceFriendlyName
     * overwrites it with the lower-cased name of the chosen device, and because the field is
     * static the value carries over to later instances in the same process.
     */
    public static String DEVICE_FRIENDLY_NAME = "Other";
    public static String m_StravaCode = "";
    /**
     * Text in the same "lat,lon>" layout that m_ReadStravaRouteStr parses. It is cleared before
     * m_OpenStravaActivity runs, and it is read when a result with STRAVA_ACTIVITY_REQUEST_CODE
     * comes back OK.
     */
    public static String m_StravaRoute = "";
    /**
     * Intent extra read by m_HandleIntent. Only the text before the first "http" in this value is
     * put into the search box and searched, and values of 10 characters or fewer are ignored.
     */
    public static final String GOOGLE_MAPS_URL = "com.jaldaren.r485.drivingassistantcompanion.GOOGLE_MAPS_URL";
    /**
     * Intent extra whose non-empty value clears the current route and is then searched like typed
     * text, so it may hold an address or a "lat,lon" pair.
     */
    public static final String GEO_INTENT_STR = "GEO_INTENT_STR";
    /**
     * Intent extra holding a file path. The file is copied into the private file gpx_r485 and
     * decoded as GPX.
     */
    public static final String GPX_FILE_INTENT = "GPX_FILE_INTENT";
    /**
     * Intent extra holding an index into m_Filenames_List. Any value of 0 or more takes precedence
     * over every other extra in m_HandleIntent.
     */
    public static final String SAVED_ROUTE_IDX = "SAVED_ROUTE_IDX";
    /**
     * Values stored under SHARED_PREF_ROUTE_CALCULATION_PROVIDER. onCreate writes 0 on every
     * start, so a choice of 1 lasts until the activity is created again.
     */
    public static final int ROUTE_CALCULATION_PROVIDER_OPENROUTESERVICE = 0;
    public static final int ROUTE_CALCULATION_PROVIDER_GOOGLE = 1;

    /**
     * Values of ROUTE_CALCULATION_MODE. The routing and dialog code compares the mode with the
     * plain numbers 0, 1 and 2.
     */
    public static final int ROUTE_CALCULATION_MODE_AUTOMATIC = 0;
    public static final int ROUTE_CALCULATION_MODE_AUTOMATIC_WITHOUT_POPUP = 1;
    public static final int ROUTE_CALCULATION_MODE_FREEPLAY = 2;
    // instance of jaldaren & bluetooth service
    private ConnectIQ mConnectIQ;
    // reference to the connected device
    private IQDevice mDevice;
    // reference to the app on the connected device
    private IQApp mMyApp;
    // list of known devices
    private List<IQDevice> mDevices;
    /**
     * Main map. It stays null until onMapReady runs with m_WhichMapReady at 0, which is why the
     * location callbacks test it before moving the camera.
     */
    private GoogleMap mMap;

    /**
     * Saved route names parsed from m_Filenames_str by m_ReadFileNames. The load, delete and
     * duplicate-name checks all index into this list, so its order must match the order in the
     * index file.
     */
    private List<String> m_Filenames_List = new ArrayList();
    /**
     * Target watch app taken from the ROUTEMAKERFOR extra, with "Maps r.485" as the default. It
     * picks the Connect IQ app id, the point limits, which buttons are visible and how
     * m_SendRouteToDevice packs the data.
     */
    private String m_ROUTEMAKERFOR = "";
    /**
     * Connect IQ app id that m_InitializeConnectIQ uses to build mMyApp. It stays empty for "Route
     * Data Field" and "Waypoints", and for those two targets the send button is hidden.
     */
    private String myAppID = "";
    /**
     * Point limits for each Connect IQ generation. m_DefineMaxSaveSlots may overwrite these per
     * target and then copies one set into the MAX_SAVESLOTS fields that the filters read.
     */
    private int MAX_SAVESLOTS_CIQ1 = 80;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ1 = 30;
    private int MAX_SAVESLOTS_ENCODED_CIQ1 = 40;
    private int MAX_SAVESLOTS_CIQ2 = 80;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2 = 60;
    private int MAX_SAVESLOTS_ENCODED_CIQ2 = 60;
    /**
     * Point limits for sending start at the CIQ2 values; m_SendFullTrack filters the track down
     * with these.
     *
     * The limits start at the CIQ2 values. Every filter call below reads these fields, so any
     * change to them takes effect on the next send or encode.
     */
    private int MAX_SAVESLOTS = this.MAX_SAVESLOTS_CIQ2;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS = this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2;
    private int MAX_SAVESLOTS_ENCODED = this.MAX_SAVESLOTS_ENCODED_CIQ2;
    /**
     * Source codes passed to m_ProcessListOfAddressesFound as aSourceOfAddressList. The calls pass
     * the matching numbers 0 to 4 directly.
     */
    private static final int SOURCE_OF_ADDRESS_LIST_ANDROID_GEOCODER = 0;
    private static final int SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API = 1;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA = 2;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU = 3;
    private static final int SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS = 4;
    /**
     * Values of m_ReadFileType. The load dialog sets one of them before a file is picked, and the
     * reader checks it to choose the GPX, KML or TCX parser.
     */
    public static final int TRY_TO_READ_TURN_BY_TURN = 100;
    public static final int TRY_TO_READ_GPX = 200;
    public static final int TRY_TO_READ_KML = 300;
    public static final int TRY_TO_READ_TCX = 400;
    public static final int TRY_TO_READ_STRAVA = 600;
    public static final int TRY_TO_READ_STRAVA_ROUTES = 700;
    /**
     * 100 means no file type has been chosen yet.
     * 200 gpx file, 300 kml file, 400 tcx file
     */
    private int m_ReadFileType = 100;
    // 0 =openrouteservice    1=google
    // 1 = route calculated by Google
    private int m_RouteCalculatedProviderUsed = 0;
    /**
     * Request code of the system document picker opened by OpenDefaultFileChooser.
     * onActivityResult_NO_IN_APP_PURCHASE reads the returned document with the parser chosen in
     * m_ReadFileType.
     */
    private static final int READ_REQUEST_CODE = 4235;
    // route : representation of a route object, containing information such as route legs, steps, start and end addresses, copyrights, and so on.
    DirectionsResult m_Result;
    private static final int REQUEST_CODE_MAPS_ACTIVITY_RESULT = 485;
    /**
     * Request code used by goToSettings2 when it opens the app's settings page. When that screen
     * returns, the required permissions are checked again.
     */
    public static final int REQUEST_APP_SETTINGS = 168;
    public static final int STRAVA_LOGIN_REQUEST_CODE = 987;
    public static final int STRAVA_ACTIVITY_REQUEST_CODE = 789;

    /**
     * Intent waiting for m_HandleIntent, taken from getIntent in onCreate or from onNewIntent.
     * m_HandleIntent reads it straight away, so it must be set before that method runs.
     */
    Intent m_IntentToHandle = null;
    /**
     * Posted 200 ms after the main map becomes ready when HANDLE_INTENT_CLASSIC is true, so that
     * the searches and drawing started by the intent find mMap already set.
     */
    private Runnable m_HandleIntent_delayed = new Runnable() {
        public void run() {
            if (m_IntentToHandle != null) {
                m_HandleIntent();
            }
        }
    };

    /**
     * Name of a boolean extra. When it is true, the launch intent is handled once the main map is
     * ready; onCreate does not handle it directly.
     */
    public static final String HANDLE_INTENT_CLASSIC = "HANDLE_INTENT_CLASSIC";

    /**
     * Raised by the "noads" input; any value above 0 enables debug toasts.
     *
     * 0=OFF   1=ON
     */
    int m_DebugMode = 0;

    /**
     * Saved route names, each followed by ">", mirrored in the private file saves_r485. Readers
     * drop the final character before splitting, so the string must end with ">" whenever it is
     * not empty.
     */
    private String m_Filenames_str = "";
    /**
     * Index into MainActivity's app name, icon and page arrays, and the selector of the payload in
     * m_SendRouteToDevice. m_GetAppInfo sets it from the target name.
     */
    private int mAppNumber = 0;

    /**
     * Either 1 or 2, set by m_GetDeviceInfo from the stored device name. It chooses which set of
     * point limits applies and whether m_ReadVectors builds letter labels from the tenth point on.
     */
    private int m_CIQ_version = 2;
    private boolean m_DoHandleIntentClassic = false;
    /**
     * -999 means no location fix yet. onConnected and onLocationChanged test for values below -900
     * so the camera is centred only on the first fix, not on every update.
     *
     * -999.0 means no position yet; checks compare against -900.0.
     *
     * -999.0 means "location not known"
     *
     * -999 lies outside every valid latitude and longitude, so it serves as "no fix yet".
     *
     * -999 means no location fix yet; senders test "> -900" before including the current position.
     *
     * -999 means there is no location fix yet. Every check tests > -900 rather than an exact
     * value.
     *
     * -999 marks "no position yet". Drawing skips any latitude below -900, so the current-position
     * dot is left out until a real fix arrives.
     */
    private double currentLatitude = -999.0d;
    /**
     * Valid only while currentLatitude is above -900; every check tests the latitude alone and
     * then reads this value with it.
     */
    private double currentLongitude = -999.0d;
    /**
     * Zoom levels for camera moves on the main map and on the maps inside the point and
     * route-details dialogs.
     */
    private int m_DefaultZoomLevel = 16;
    private int m_DefaultZoomLevel_Dialog = 18;


    /**
     * Counts the permission requests made through goToSettings. After three, goToSettings asks no
     * more, and its fallback explanation dialog can only appear while the count is still 0.
     */
    private int m_SettingsOpened = 0;

    /**
     * Elapsed-realtime time of the last accepted click, compared by m_TimerToHitAButton to drop
     * repeated taps.
     */
    private long mLastClickTime = 0;
    /**
     * Search text as typed, saved before a city is appended. The Google retry after a far-away hit
     * and the "More..." row both search this text again.
     */
    private String m_LastSearchAddress = "";
    /**
     * Set when a Nominatim search or reverse lookup fails. From then on searches take the Geocoder
     * or Google path and m_GetCurrentCity skips Nominatim; no shown code sets it back to false.
     */
    private boolean m_OpenStreetMapsFailed = false;
    private boolean m_LocationIQFailed = false;
    /**
     * Set on the first tap of the near-me box. From then on, Google geocoding requests carry a
     * bounds box around the current position whenever a fix exists.
     */
    private boolean m_ChkRouteMaker2_NearMe_isChecked_once = false;
    /**
     * Locality of the current position from reverse geocoding. m_SearchAddress appends it to the
     * search text while the near-me box is checked.
     */
    private String m_City = "";
    private String m_State = "";
    private String m_Country = "";
    /**
     * Locality chosen in the reverse-geocoding dialog, or set by default to the city or town. Only
     * the debug branch of m_SearchAddress appends it to Nominatim searches.
     */
    private String m_LocalityChosenFromLocationIQ = "";
    /**
     * Numbers stored in m_SourceReverseGeocoding, written as the plain values 3 and 4, to record
     * which reverse lookup built the locality list. Only a debug toast reads the field.
     */
    private static final int SOURCE_OF_REVERSE_GEOCODING_LOCATION_IQ = 3;
    private static final int SOURCE_OF_REVERSE_GEOCODING_NOMINATIN = 4;


    private int m_SourceReverseGeocoding = 0;
    /**
     * Set when the platform Geocoder finds nothing. Later searches on the Geocoder path then go
     * straight to Google geocoding.
     */
    private boolean m_GeocodeFailed = false;
    // used to get correct path in onMapReady method when initializing dialog with map
    int m_WhichMapReady = 0;
    // 200=OK
    int m_ResultCode = 0;

    /**
     * Instruction per turn point, paired by index with m_Lats. Entries look like "text|maneuver"
     * or plain text; the route drawer adds ":-)" after each route and removes it again when the
     * next route is appended.
     */
    private List<String> m_InstructionsArray = new ArrayList();
    /**
     * A non-empty m_Lats or polyline list counts as an existing route, and then the back key
     * clears it instead of leaving the screen.
     *
     * Parallel lists; index i in m_Lats pairs with index i in m_Lons.
     *
     * m_Lats and m_Lons are parallel lists of tapped or step points and must always stay the same
     * length. m_Lats_Polyline and m_Lons_Polyline are the same for the drawn track.
     *
     * m_Lats and m_Lons are parallel lists read by the same index, and so are the two polyline
     * lists. Each pair must stay the same length.
     *
     * Waypoints and route points are each kept as two parallel lists of latitudes and longitudes.
     *
     * m_Lats and m_Lons are parallel lists: entry k of each belongs to the same point, so they
     * must grow and shrink together.
     */
    private List<Float> m_Lats = new ArrayList();
    private List<Float> m_Lons = new ArrayList();
    // reset quite often
    private List<Marker> m_MarkerArray = new ArrayList();
    /**
     * Latitudes and longitudes of the polyline are paired by index. The continuation in
     * m_OpenClickedPointInMapDialog reads the last latitude's index from the longitude list, so
     * both lists must stay the same length.
     *
     * current polyline
     */
    private List<Float> m_Lats_Polyline = new ArrayList();
    private List<Float> m_Lons_Polyline = new ArrayList();
    /**
     * Fused-location client. onResume connects it and onPause disconnects it;
     * onRequestPermissionsResult builds a new one, which connects at the next onResume.
     */
    private GoogleApiClient mGoogleApiClient;
    // 0 = car, 1 = walk, 2 = bicycle
    int m_Mode_idx = 0;
    /**
     * Start of the next calculated route; -999.9 means no start yet. The point dialogs fill it
     * from the current fix when it is still unset.
     */
    private double m_StartRouteLat = -999.9d;
    private double m_StartRouteLon = -999.9d;
    // Selected location, filled by m_SearchAddress() or by the address selection dialog
    private double m_SelectedLat = -999.9d;
    private double m_SelectedLon = -999.9d;
    /**
     * Title of the selected point. "Dropped pin" marks a point set by tapping and makes the save
     * dialog propose a timestamp as the name instead.
     */
    private String m_SelectedTitle = "";
    private String m_SelectedSnippet = "";
    private static final int MAX_SAVESLOTS_INTERNAL = 300;
    /**
     * Debug log. Each m_CalculateRoute call empties it, and in debug mode every routing step
     * appends to it and copies the whole log to the clipboard.
     */
    String m_DebugInfo = "";
    private static final String DROPPED_PIN_STR = "Dropped pin";
    /**
     * Endpoints of the last m_CalculateRoute call. When the openrouteservice answer is missing or
     * unusable, the same leg is sent to Google with these values.
     */
    private double m_StartLat_LastSearch;
    private double m_StartLon_LastSearch;
    private double m_EndLat_LastSearch;
    private double m_EndLon_LastSearch;
    /**
     * openrouteservice reply, filled by the result listener or by the WebView bridge. A null value
     * tells m_ProcessResult_openrouteservice to fall back to Google.
     */
    JSONObject result_openrouteservice;

    /**
     * Runs the openrouteservice parser on the main thread after the WebView bridge posts it.
     * removeCallbacks drops any second copy still waiting, so one reply is processed only once.
     */
    Runnable m_ProcessResult_openrouteservice_RunnableCode = new Runnable() {
        public void run() {
            m_ProcessResult_openrouteservice();
            handler.removeCallbacks(m_ProcessResult_openrouteservice_RunnableCode);
        }
    };
    // Need it to do a delayed run of JSONRequest
    // Create the Handler object (on the main thread by default)
    Handler handler = new Handler();
    // One shared queue for all network requests of this screen
    private RequestQueue m_RequestQueue;
    // Define the code block to be executed
    private Runnable m_ProcessResult_runnableCode = new Runnable() {
        @Override
        public void run() {
            // Do something here on the main thread
            m_ProcessResult();
            // Removing itself after the run cancels any duplicate post still waiting, so two
            // Directions callbacks arriving close together append the route only once.
            handler.removeCallbacks(m_ProcessResult_runnableCode);    // Remove the callback
        }
    };

    /**
     * Every appended route, in order. m_DrawRoutesInCurrentRoute rebuilds the points and the track
     * from this list, and the undo button removes its last entry.
     */
    List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList();
    /**
     * True for Google answers, whose steps carry their own polylines. The openrouteservice adapter
     * sets it to false because the steps it builds have none, so the overview polyline is drawn
     * instead.
     */
    boolean m_TryToDoPolylinePerLeg = true;

    /**
     * Index of the marker shown in the route-details dialog. The Previous and Next buttons move it
     * within m_MarkerArray, and an index past the end is reset to 0.
     */
    private int m_MarkerArray_idx_in_RouteDetails = 0;
    /**
     * Private file that receives a copied GPX text from an intent before decodeGPX parses it.
     */
    private static final String LOADED_GPX_FILENAME = "gpx_r485";
    /**
     * Private file holding m_Filenames_str, the list of saved route names.
     */
    private static final String LIST_OF_SAVED_ROUTES_FILENAME = "saves_r485";
    /**
     * Suffix of the companion file that stores the filtered track of a route saved as "The full
     * route".
     */
    private static final String POLY_LAT_FILENAME_SUFFIX = "_Poly_lat";
    /**
     * Map inside the dialog that is currently open, set by onMapReady when m_WhichMapReady is 8 or
     * 9.
     */
    GoogleMap googleMapDialog;

    /**
     * Folder used by the file and directory dialogs. It starts empty and is updated after each
     * file read or folder choice.
     */
    public String m_chosenDir = "";
    /**
     * Name chosen in the latest save dialog. The GPX writer uses it for the name element and for
     * the saved-file toast.
     */
    private String m_fileName = "";

    /**
     * Value sent to the watch as m_Source. m_ClearRoute sets it to 0; file loads set it to 2, and
     * so does a send when neither the route nor the provider preference is Google.
     */
    private int m_Source = 0;
    /**
     * Point cap for GPX export, chosen on the seek bar. The writer filters the list only when the
     * cap is below its size.
     */
    private int m_PointsInGPXFile = 2;
    private boolean m_Process_onItemSelected = true;
    /**
     * Request code of the options screen. Its result reloads the device info and map type and may
     * clear the route.
     */
    private static final int ROUTE_MAKER_OPTIONS = 5643;
    /**
     * Request code passed to startResolutionForResult when the location client fails with a
     * problem that has a resolution.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    // status of the connection to the device
    private boolean mSdkReady;
    /**
     * High-accuracy request: with fine location granted it repeats every 10 s, otherwise it stops
     * after three updates.
     */
    private LocationRequest mLocationRequest;

    private static final String SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED = "SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED";
    public static final String SHARED_PREF_ROUTE_CALCULATION_PROVIDER = "SHARED_PREF_ROUTE_CALCULATION_PROVIDER";
    /**
     * Static flag checked when the options screen returns. If it is true the route is cleared and
     * the flag set back to false.
     */
    public static boolean m_ResetRouteAfterChangingOptions = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Any result other than RESULT_OK (-1), or one without an Intent, stops here, so cancelled
        // pickers and settings screens never reach the handler below.
        if (resultCode != -1) {
            return;
        }
        if (resultData == null) {
            return;
        }
        onActivityResult_NO_IN_APP_PURCHASE(requestCode, resultCode, resultData);
    }

    /**
     * The four listed targets first get their own per-generation limits; then either the CIQ2 or
     * the CIQ1 set is copied into the limits the filters read. Example: "Route Planner" on a
     * version-1 device gets 40/40/40, while "Maps r.485" on a version-1 device keeps 80/30/40.
     */
    private void m_DefineMaxSaveSlots() {
        if (this.m_ROUTEMAKERFOR.equals("Outdoor Master") || this.m_ROUTEMAKERFOR.equals("Route Planner") || this.m_ROUTEMAKERFOR.equals("Route Data Field") || this.m_ROUTEMAKERFOR.equals("Waypoints")) {
            this.MAX_SAVESLOTS_CIQ1 = 40;
            this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ1 = 40;
            this.MAX_SAVESLOTS_ENCODED_CIQ1 = 40;
            this.MAX_SAVESLOTS_CIQ2 = 80;
            this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2 = 80;
            this.MAX_SAVESLOTS_ENCODED_CIQ2 = 60;
        }
        if (this.m_CIQ_version >= 2) {
            this.MAX_SAVESLOTS = this.MAX_SAVESLOTS_CIQ2;
            this.MAX_SAVESLOTS_WITH_INSTRUCTIONS = this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2;
            this.MAX_SAVESLOTS_ENCODED = this.MAX_SAVESLOTS_ENCODED_CIQ2;
            return;
        }
        this.MAX_SAVESLOTS = this.MAX_SAVESLOTS_CIQ1;
        this.MAX_SAVESLOTS_WITH_INSTRUCTIONS = this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ1;
        this.MAX_SAVESLOTS_ENCODED = this.MAX_SAVESLOTS_ENCODED_CIQ1;
    }

    /**
     * Matches the stored device name, ignoring case, against models treated as version 1, then
     * re-derives the point limits. The first list entry found inside the name decides. Example:
     * "fenix 3 hr" contains "fenix 3", so it becomes version 1.
     */
    private void m_GetDeviceInfo() {
        String result = PreferenceManager.getDefaultSharedPreferences(this).getString("SHARED_PREF_DEVICE_NAME", DEVICE_FRIENDLY_NAME);
        // Devices that only run Connect IQ 1; of the Vivoactive family only the plain model counts
        String[] deviceArray = new String[]{"D2 Bravo", "D2 Bravo Titanium", "Fenix 3", "Fenix 3 HR", "Forerunner 230", "Forerunner 235", "Forerunner 630", "Forerunner 920XT", "Vivoactive"};
        // Version 2 is the default; only a match in the loop below lowers it.
        this.m_CIQ_version = 2;
        int i = 0;
        while (i < deviceArray.length) {
            if (result.toLowerCase().contains(deviceArray[i].toLowerCase())) {
                // A name that contains "vivoactive" counts as version 1 only when it is exactly
                // that word. Example: "vivoactive hr" matches the Vivoactive entry but stays at
                // version 2.
                if (!result.toLowerCase().contains("Vivoactive".toLowerCase())) {
                    this.m_CIQ_version = 1;
                    break;
                } else if (result.toLowerCase().equals("vivoactive")) {
                    this.m_CIQ_version = 1;
                    break;
                } else {
                    break;
                }
            }
            i++;
        }
        m_DefineMaxSaveSlots();
        if (this.m_DebugMode > 0) {
            Toast.makeText(this, "m_CIQ_version = " + String.valueOf(this.m_CIQ_version) + "\nMAX_SAVESLOTS_WITH_INSTRUCTIONS = " + String.valueOf(this.MAX_SAVESLOTS_WITH_INSTRUCTIONS), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new intent for this running activity is handled at once, without the map-ready delay used
     * for the launch intent.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_IntentToHandle = intent;
        m_HandleIntent();

    }

    /**
     * Picks one action, in this order: saved-route index, geo text, shared map text, GPX file
     * path, then a VIEW intent carrying content or file data. Only the first branch that applies
     * runs.
     */
    private void m_HandleIntent() {
        Intent intent = m_IntentToHandle;
        String googleUrlStr = intent.getStringExtra(GOOGLE_MAPS_URL);
        String geoIntentStr = intent.getStringExtra(GEO_INTENT_STR);
        String fileIntentStr = intent.getStringExtra(GPX_FILE_INTENT);
        int idx = intent.getIntExtra(SAVED_ROUTE_IDX, -1);

        if (idx >= 0) {
            // A saved file with one point goes through m_LoadRoute_DO_1, which puts the point in
            // the search box. Any other count, including -1 for an unreadable file, is loaded as a
            // full route.
            int l = m_CheckHowManyPoints(idx);
            if (l == 1) {
                m_LoadRoute_DO_1(idx);
            } else {
                m_LoadRoute_DO_2(idx, true);
            }
        } else if (geoIntentStr != null && !geoIntentStr.isEmpty()) {
            m_ClearRoute(true, true);
            ((AutoCompleteTextView) this.findViewById(R.id.txtSearchAddress)).setText(geoIntentStr);
            m_SearchAddress();
        } else if (googleUrlStr != null && googleUrlStr.length() > 10) {
            // Shared text without "http" does nothing; otherwise only the part before the first
            // "http" is searched.
            if (googleUrlStr.contains("http")) {
                ((AutoCompleteTextView) this.findViewById(R.id.txtSearchAddress)).setText(googleUrlStr.substring(0, googleUrlStr.indexOf("http")));
                m_SearchAddress();
            }
        } else if (fileIntentStr != null && !fileIntentStr.isEmpty()) {
            // The file is copied into private storage first, so decodeGPX always parses the
            // private copy.
            File gpxFile = new File(fileIntentStr);
            try {
                m_ReadFileType = TRY_TO_READ_GPX;
                writeToFile(LOADED_GPX_FILENAME, m_ReadFileToString(gpxFile));
                decodeGPX(new File(this.getFilesDir(), LOADED_GPX_FILENAME));
            } catch (FileNotFoundException e) {
                // On API 23 and later a missing storage permission starts the permission flow
                // instead of showing error 15.
                if (Build.VERSION.SDK_INT <= 22 || hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (15)", Toast.LENGTH_LONG).show();
                } else {
                    this.goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } catch (SAXException e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (16)", Toast.LENGTH_LONG).show();
            } catch (ParserConfigurationException e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (17)", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (18)", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (19)", Toast.LENGTH_LONG).show();
            }
        } else {
            // VIEW intents with a content or file URI are read through the ContentResolver, and
            // whatever the stream holds is treated as GPX.
            String action = intent.getAction();
            InputStream inputStream = null;
            if (Intent.ACTION_VIEW.equals(action)) {
                String scheme = intent.getScheme();
                ContentResolver resolver = this.getContentResolver();
                if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                    Uri uri = intent.getData();
                    String name = getContentName(resolver, uri);

                    try {
                        inputStream = resolver.openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        if (Build.VERSION.SDK_INT <= 22 || hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast tst = Toast.makeText(this.getApplicationContext(), "Error reading file", Toast.LENGTH_LONG);
                            tst.show();
                        } else {
                            this.goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }


                } else if (scheme.compareTo("file") == 0) {
                    Uri uri = intent.getData();
                    String name = uri.getLastPathSegment();

                    try {
                        inputStream = resolver.openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        if (Build.VERSION.SDK_INT <= 22 || hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast tst = Toast.makeText(this.getApplicationContext(), "Error reading file", Toast.LENGTH_LONG);
                            tst.show();
                        } else {
                            this.goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    String scheme2 = intent.getDataString();
                }
            }
            // The stream is closed in finally whether or not decoding worked; errors while closing
            // are ignored.
            if (inputStream != null) {
                try {
                    writeToFile(LOADED_GPX_FILENAME, convertStreamToString(inputStream));
                    decodeGPX(new File(this.getFilesDir(), LOADED_GPX_FILENAME));
                } catch (Exception e) {
                    Toast.makeText(this.getApplicationContext(), "Error reading file", Toast.LENGTH_LONG).show();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the DISPLAY_NAME column of the first row, or null when the provider gives no cursor
     * or has no such column. The cursor is closed in finally.
     */
    private String getContentName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0) {
                return cursor.getString(nameIndex);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps the target name to its Connect IQ app id and mAppNumber. A name not in the list leaves
     * myAppID empty and mAppNumber at 0. This must run before m_InitializeConnectIQ, which builds
     * the IQApp from myAppID.
     */
    private void m_GetAppInfo() {
        if (m_ROUTEMAKERFOR.equals("Maps r.485")) {
            this.myAppID = "YOUR_MAPS_APP_ID";
            this.mAppNumber = 0;
        } else if (m_ROUTEMAKERFOR.equals("Outdoor Master")) {
            this.myAppID = "YOUR_OUTDOOR_MASTER_APP_ID";
            this.mAppNumber = 1;
        } else if (m_ROUTEMAKERFOR.equals("Directions r.485")) {
            this.myAppID = "YOUR_DIRECTIONS_APP_ID";
            this.mAppNumber = 2;
        } else if (m_ROUTEMAKERFOR.equals("Route Planner")) {
            this.myAppID = "YOUR_ROUTE_PLANNER_APP_ID";
            this.mAppNumber = 3;
        } else if (m_ROUTEMAKERFOR.equals("Route Data Field")) {
            this.mAppNumber = 6;
            ((Button) this.findViewById(R.id.btnSend)).setVisibility(View.INVISIBLE);
        } else if (m_ROUTEMAKERFOR.equals("Waypoints")) {
            this.mAppNumber = 7;
            ((Button) this.findViewById(R.id.btnSend)).setVisibility(View.INVISIBLE);
        } else if (this.m_ROUTEMAKERFOR.equals("Navi r.485")) {
            this.myAppID = "YOUR_NAVI_APP_ID";
            this.mAppNumber = 25;
        } else if (m_ROUTEMAKERFOR.equals("Waypoints and routes")) {
            this.myAppID = "YOUR_WAYPOINTS_AND_ROUTES_APP_ID";
            this.mAppNumber = 26;
        } else if (m_ROUTEMAKERFOR.equals("Directions widget")) {
            this.myAppID = "YOUR_DIRECTIONS_WIDGET_APP_ID";
            this.mAppNumber = 27;
        } else if (m_ROUTEMAKERFOR.equals("Maps Activity")) {
            this.myAppID = "YOUR_MAPS_ACTIVITY_APP_ID";
            this.mAppNumber = 5;
        }
    }

    private double m_CalculateDistance2(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Narrows the doubles to float and calls the float version, so both kinds of caller get
        // the same float-based result.
        return m_CalculateDistance2((float) latitude1, (float) longitude1, (float) latitude2, (float) longitude2);
    }

    /**
     * Haversine distance in metres on a sphere of 6,371 km; dividing by 57.29578 turns degrees
     * into radians. Example: (0, 0) to (0, 1) gives about 111,195 m. A latitude at or below -900
     * on either side returns -999.
     */
    private double m_CalculateDistance2(float latitude1, float longitude1, float latitude2, float longitude2) {
        double d = ((double) latitude1) / 57.29578d;
        double d2 = ((double) latitude2) / 57.29578d;
        double latDiff = (latitude2 - latitude1) / 57.29578d / 2.0d;
        double lonDiff = (longitude2 - longitude1) / 57.29578d / 2.0d;
        double a = (Math.sin(latDiff) * Math.sin(latDiff)) + ((Math.cos(d) * Math.cos(d2)) * Math.sin(lonDiff) * Math.sin(lonDiff));
        // The -900 check runs after a has been computed, but it still returns -999 before the
        // atan2 step whenever a no-fix value is involved.
        if (latitude2 <= -900.0f || latitude1 <= -900.0f || (Math.sqrt(a) == 0.0d && Math.sqrt(1.0d - a) == 0.0d)) {
            return -999.0d;
        }
        return 6371000.0d * (2.0d * m_atan2(Math.sqrt(a), Math.sqrt(1.0d - a)));
    }

    /**
     * Gives the same angle as Math.atan2(x, y), with x as the numerator; 0 when both are zero.
     * Example: m_atan2(1, -1) is atan(-1) + π, which is 3π/4.
     */
    private double m_atan2(double x, double y) {
        double r = 0.0d;
        if (y > 0.0d) {
            r = Math.atan(x / y);
        } else if (y < 0.0d && x >= 0.0d) {
            r = Math.atan(x / y) + Math.PI;
        } else if (y < 0.0d && x < 0.0d) {
            r = Math.atan(x / y) - Math.PI;
        } else if (y == 0.0d && x > 0.0d) {
            r = Math.PI / 2;
        } else if (y == 0.0d && x < 0.0d) {
            r = -Math.PI / 2;
        }
        return r;
    }

    private void m_OpenWebPage(String url) {
        // Starts an ACTION_VIEW intent for the URL; it is used to open store and download pages.
        Uri u = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, u);
        startActivity(i);
    }

    private boolean hideSoftInput() {
        // Uses the root layout's window token to close the keyboard, and returns whether it was
        // hidden.
        RelativeLayout routeMakerRelativeLayout2 = (RelativeLayout) findViewById(R.id.routeMakerRelativeLayout2);
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(routeMakerRelativeLayout2.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_route_maker2);

            // Clearing first, before the intent is read, resets the route lists and the static
            // mode, which can still hold a value left by an earlier instance.
            m_ClearRoute(true, true); //clear any old routes before anything else
            ROUTE_CALCULATION_MODE=0;

            // The launch intent is stored here, but m_HandleIntent runs for it only after the main
            // map is ready, and only when HANDLE_INTENT_CLASSIC is true.
            m_IntentToHandle = getIntent();
            m_DoHandleIntentClassic =
                m_IntentToHandle.getBooleanExtra("HANDLE_INTENT_CLASSIC", false);
            m_ROUTEMAKERFOR = m_IntentToHandle.getStringExtra("ROUTEMAKERFOR");
            if (m_ROUTEMAKERFOR == null || m_ROUTEMAKERFOR.isEmpty()) {
                m_ROUTEMAKERFOR = "Maps r.485";
            }

        // Loads the saved-route index before m_ReadFileNames parses it. On first run readFromFile
        // creates the file empty and returns "".
        m_Filenames_str=readFromFile("saves_r485");

        m_ReadFileNames();
        // Must run before m_InitializeConnectIQ, because the IQApp is built from the myAppID set
        // here.
        m_GetAppInfo();

        m_InitializeConnectIQ();

        final AutoCompleteTextView txtSearchAddress = findViewById(R.id.txtSearchAddress);
        // The keyboard's search key runs the same search as the button. Returning false lets the
        // default action continue afterwards.
        txtSearchAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    m_SearchAddress();
                    handled = false;
                }
                return handled;
            }
        });

        // Fills the autocomplete list from the nine stored history slots.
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
            // Emoji labels are used only when every glyph in the list measures wider than 7 px.
            // Otherwise the plain layout labels are kept and centred.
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

        // Sets button visibility for an empty route, so the route buttons start hidden.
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

        // The client is connected in onResume; results arrive in onConnected, onConnectionFailed
        // and onLocationChanged.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // With fine location granted, updates repeat; without it, the request ends after three
        // updates.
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
        // The provider is set back to openrouteservice (0) on every creation, so choosing Google
        // lasts only until the next start.
        prefs_editor.putInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);
        prefs_editor.apply();
        try {
          // The map loads asynchronously; onMapReady finishes setting it up.
          initializeMap();
         } catch (Exception e) {e.printStackTrace();}
        }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a route present, back clears it and consumes the key. With nothing left, the
            // next back press leaves the screen as usual.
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
        // True only when there is an active network and it reports a connection.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean m_AreEmojisRenderable(String[] m_Emojis){
        // All or nothing: one glyph failing m_IsEmojiRenderable drops emoji labels for the whole
        // set.
        for (int counter = 0; counter < m_Emojis.length; counter++) {
            if (!m_IsEmojiRenderable(m_Emojis[counter])) {
                return false;
            }
        }
        return true;
    }

    public static boolean m_IsEmojiRenderable(String m_Emoji) {
        // Measures the text with a default Paint. A width of 7 px or less is taken to mean the
        // font cannot draw the glyph.
        Paint m_Paint = new Paint();
        float phoneEmojiWidth = m_Paint.measureText(m_Emoji);
        return (phoneEmojiWidth > 7);
    }

    private void checkPermissions(int m_REQUEST_CODE_permissions, String... permissions) {
        // Asks for the whole group as soon as any one permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        boolean m_Result=true;
        for (String m_Permission:permissions){
            m_Result=m_Result && (ContextCompat.checkSelfPermission(this, m_Permission)== PackageManager.PERMISSION_GRANTED);
        }
        if(!m_Result){
            ActivityCompat.requestPermissions(this, permissions, m_REQUEST_CODE_permissions);
        }
    }

    private boolean checkPermissions_withoutRequesting(String... permissions) {
        // Same test without asking; true for an empty list.
        boolean m_Result=true;
        for (String m_Permission:permissions){
            m_Result=m_Result && (ContextCompat.checkSelfPermission(this, m_Permission)== PackageManager.PERMISSION_GRANTED);
        }
        return m_Result;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pairs with the disconnect in onPause, so location updates stop while the screen is
        // hidden.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Updates are removed before disconnecting, and both steps run only while the client is
        // connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A new client and request are built so that a newly granted fine permission switches to
        // repeating updates. The new client is connected by the next onResume.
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
        // Without either location permission it returns here; on API 23 and later it first starts
        // the permission flow.
        if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if ( (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(MainActivityRouteMaker2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (Build.VERSION.SDK_INT > 22) && (!hasPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION))) {
                goToSettings(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            return;
        }
        // A cached last location is used straight away. Without one, updates are requested and
        // onLocationChanged does the first centring.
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
            // Only the first fix centres the camera; later calls just update the stored position.
            boolean m_FirstTimeCenter = (currentLatitude < -900);
            currentLatitude  = mLastLocation.getLatitude();
            currentLongitude = mLastLocation.getLongitude();

            if (m_FirstTimeCenter) {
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
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only failures that offer a resolution are acted on; the resolution screen returns with
        // CONNECTION_FAILURE_RESOLUTION_REQUEST.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {e.printStackTrace();}
        }
    }

    @Override
    public void onLocationChanged(Location mLocation) {
        // Same first-fix centring as onConnected. Every update refreshes the position used for
        // searches, distance sorting, near-me boxes and the data sent to the watch.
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

    public void goToSettings(String... permissions) {
        // Asks for the permissions at most three times per activity. The explanation dialog
        // appears only if the request call throws while the count is still 0.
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
        // Opens this app's settings page in a new task and then ends every activity in this task
        // with finishAffinity, so the app starts fresh after the user changes permissions.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, REQUEST_APP_SETTINGS);
        finishAffinity();
    }

    public boolean hasPermissions(String... permissions) {
        // Below API 23 permissions are granted at install, so true is returned. From API 23 on,
        // any denied permission returns false.
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean writeToFile(String filename, String data) {
        // MODE_PRIVATE replaces the file's content. On an IO error it shows error 3 and returns
        // false; try-with-resources closes the writer either way.
        boolean done1=true;
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    openFileOutput(filename, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        }catch(IOException e){
            Toast.makeText(this.getApplicationContext(), "Looks like we have a problem (3)", Toast.LENGTH_LONG).show();
            done1=false;
        }
        return done1;
    }

    private String readFromFile_Poly_lat(String filename) {
        // Reads "<name>_Poly_lat", joining the lines without separators. That is harmless here
        // because points in the file are separated by ">". A missing file is created empty and ""
        // is returned.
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

    private String readFromFile(String filename) {
        // Same reading as readFromFile_Poly_lat without the suffix: lines are joined, and a
        // missing file is created empty and reported as "".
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

    private void m_SetMapType(int m_MapType_Old, GoogleMap MyMap){
         // 0 normal, 1 hybrid, 2 satellite, 3 terrain; any other code leaves the map type as it
         // is. The code is stored even when MyMap is null, so the next map that becomes ready
         // applies it.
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

    private boolean m_TimerToHitAButton(int m_DelayTreshold) {
        // Returns true (ignore the tap) when it comes within m_DelayTreshold ms of the last
        // accepted one. An accepted tap hides the keyboard and restarts the window. Example: with
        // 1000 ms, taps at 0, 400 and 1100 ms return false, true and false.
        if (SystemClock.elapsedRealtime() - mLastClickTime < m_DelayTreshold){
            return true;
        }else{//hide SOFT INPUT
            hideSoftInput();
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    private void initializeMap() {
        // Only the main map fragment is requested here; onMapReady tells it apart from dialog maps
        // by m_WhichMapReady, which is still 0.
        if (mMap == null) {
            // Request the map asynchronously from the MapFragment.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
       public void onMapClick(LatLng latlngpoint) {
        // A tap within one second of the last accepted click is dropped.
        if (m_TimerToHitAButton(1000)){
            return;
        }
        m_OpenClickedPointInMapDialog(latlngpoint);
        }

    @Override
       public void onMapLongClick(LatLng latlngpoint) {
        // A long press is handled the same way as a tap.
        if (m_TimerToHitAButton(1000)){
            return;
        }
       m_OpenClickedPointInMapDialog(latlngpoint);
       }

    private String m_CoordinatesToString(double m_Latitude, double m_Longtitude, String m_Separator, String m_Format){
        // Commas written by locales with a decimal comma become dots, so isaInputIsOK can split
        // the text on "," again. Example: 48.1 and 11.5 with "%.5f" and " , " give "48.10000 ,
        // 11.50000".
        if(m_Format.length()>0){
            return String.format(m_Format, m_Latitude).replace(",", ".") + m_Separator + String.format(m_Format, m_Longtitude).replace(",", ".");
        }else{
            return String.valueOf(m_Latitude).replace(",", ".") + m_Separator + String.valueOf(m_Longtitude).replace(",", ".");
        }
    }

    private void m_OpenClickedPointInMapDialog(LatLng latlngpoint) {
        m_SelectedLat = latlngpoint.latitude;
        m_SelectedLon = latlngpoint.longitude;
        m_SelectedTitle = "Dropped pin";

        m_SelectedSnippet = m_CoordinatesToString(m_SelectedLat, m_SelectedLon, " , ", "%.5f");

        // In mode 2 a tap only extends the drawn track from its last point, and no dialog opens.
        // The locals below share names with the fields, and m_CalculateRoute stores them into
        // those fields.
        if (ROUTE_CALCULATION_MODE==2 && m_Lats_Polyline.size()>0){
            // continue the route from the last polyline point to the clicked point
            double m_StartLat_LastSearch = ((float) m_Lats_Polyline.get(m_Lats_Polyline.size() - 1));
            double m_StartLon_LastSearch = ((float) m_Lons_Polyline.get(m_Lons_Polyline.size() - 1));
            m_CalculateRoute(m_StartLat_LastSearch, m_StartLon_LastSearch, m_SelectedLat, m_SelectedLon);
        }else{
            // When the search box is hidden (a track without turn points), taps outside mode 2 do
            // nothing.
            if (((AutoCompleteTextView) findViewById(R.id.txtSearchAddress)).getVisibility() == View.VISIBLE) {
                m_ShowDialogForSelectedLocation();
            }
        }
    }

    // Address request subroutine --START--
    private void m_SearchAddress()
    {
        // Turns the search text into a selected point. A coordinate pair opens the point dialog
        // directly; other text goes to Nominatim, or, with provider 1 or after a Nominatim
        // failure, to the Geocoder or Google geocoding. Every service reports back through
        // m_ProcessListOfAddressesFound.
        hideSoftInput();    // Make keyboard go away

        AutoCompleteTextView etSearchAddress = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
        String aAddress = etSearchAddress.getText().toString();

        // Text shorter than 3 characters is rejected. "noads" is a command that raises m_DebugMode
        // rather than a search.
        if (aAddress.length() < 3)
        {
            Toast.makeText(this, "Invalid address", Toast.LENGTH_LONG).show();
            return;
        }
        if (aAddress.equals("noads"))
        {
            m_DebugMode+=1;
            Toast.makeText(this, "Enter debug mode", Toast.LENGTH_LONG).show();
            return;
        }
        // Input given as coordinates: considered a fixed lat/lon
        if (this.isaInputIsOK(aAddress))
        {
            // Input such as "48.1,11.5" within valid ranges skips geocoding and opens the point
            // dialog directly.
            LatLng aFixedPos = this.m_ReadLatLngInputIf_isaInputIsOK(aAddress);
            m_SelectedLat = aFixedPos.latitude;
            m_SelectedLon = aFixedPos.longitude;
            m_SelectedTitle = "Dropped pin";
            m_SelectedSnippet = this.m_CoordinatesToString(m_SelectedLat,m_SelectedLon," , ","%.5f");
            m_ShowDialogForSelectedLocation();
            return;
        }

        // Saved before the city is appended, so later Google retries search the user's own text.
        m_LastSearchAddress = aAddress;

        // Append the current city when "near me" is checked
        boolean anAddMiCity = true;
        // With the near-me box checked and a city known, the city is appended here, and the
        // Geocoder is then told not to add city, state and country itself. Example: "Main St" with
        // city "Springfield" becomes "Main St,Springfield".
        if(((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked() && !m_City.isEmpty())
        {
            aAddress += ","+m_City;
            anAddMiCity = false;
        }

        List<Double> addresses_lats = new ArrayList<>();
        List<Double> addresses_lons = new ArrayList<>();
        List<String>  addresses_titles = new ArrayList<>();
        List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)
        // Get settings
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Provider 1 (or a failed OpenStreetMaps search) uses the Geocoder / Google geocoding instead of OpenStreetMaps
        if(sp.getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0)==1 || m_OpenStreetMapsFailed)
        {
            // After one Geocoder miss, later searches on this path go straight to Google
            // geocoding.
            if(m_GeocodeFailed)
            {
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (0)\n" + aAddress, Toast.LENGTH_LONG).show();
                getLocationFromAddress_JSONRequest(aAddress);
            }
            else
            {
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_Geocoder (1)\n" + aAddress, Toast.LENGTH_LONG).show();
                // Asks for up to 8 matches. An empty list is handled by
                // m_ProcessListOfAddressesFound, which then tries Google.
                List<Address> addresses = getLocationFromAddress_Geocoder(aAddress, anAddMiCity, 8);
                // No error handling, as this goes through m_ProcessListOfAddressesFound
                // Which handles empty list as failure and tries Google geocoding
                for (int m = 0; m < addresses.size() ; m++)
                {
                    Address aAddress2 = addresses.get(m);
                    addresses_lats.add(aAddress2.getLatitude());
                    addresses_lons.add(aAddress2.getLongitude());
                    String aMyAddress = "";
                    if(aAddress2.getMaxAddressLineIndex() > 0)
                    {
                        for (int i = 0; i <= aAddress2.getMaxAddressLineIndex(); i++)
                            aMyAddress = aMyAddress + aAddress2.getAddressLine(i) + (i<aAddress2.getMaxAddressLineIndex()?", ":"");
                    }
                    else
                    {
                        try {
                            aMyAddress = aAddress2.getAddressLine(0);
                        } catch (Exception e) {}
                    }
                    String aCustomTitle = aAddress2.getFeatureName();
                    if(aMyAddress == null || aMyAddress.isEmpty())
                        aMyAddress = this.m_CoordinatesToString(aAddress2.getLatitude(),aAddress2.getLongitude()," , ","%.5f");
                    // The feature name becomes the title and the address the snippet. Without a
                    // feature name the address becomes the title and the snippet is left empty.
                    addresses_titles.add((aCustomTitle!=null?aCustomTitle:aMyAddress));
                    addresses_snippets.add(aCustomTitle!=null?aMyAddress:"");
                }
                this.m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,aAddress,0);
            }
        }
        else
        {
            if(m_DebugMode>0)
            {
                // Add locality in OpenStreetMaps case (debug mode only)
                if(((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked() && !m_LocalityChosenFromLocationIQ.isEmpty())
                    aAddress += ","+m_LocalityChosenFromLocationIQ;
                Toast.makeText(this, "getLocationFromAddress_OpenStreetMaps (0)\n" + aAddress, Toast.LENGTH_LONG).show();
            }
            // Nominatim answers asynchronously; its callbacks call m_ProcessListOfAddressesFound
            // with source 4.
            this.getLocationFromAddress_OpenStreetMaps(aAddress);

        }
    }

    private void m_ProcessListOfAddressesFound( List<Double> addresses_lats
            , List<Double> addresses_lons
            , List<String> addresses_titles
            , List<String> addresses_snippets
            , String aAddress
            , int aSourceOfAddressList // 0=Geocoder 1=Google geocoding 2=LocationIQ(US) 3=LocationIQ(EU) 4=OpenStreetMaps
    )
    {
        // If coordinates are the input, no input history update is needed
        if(addresses_lats.size() > 0 && !this.isaInputIsOK(aAddress))
            // Update suggest box
            this.m_UpdateSearchHistory(aAddress);
        // Are we lucky?
        if (addresses_lats.size() == 0)
        {
            // Source 1 (Google) is the last fallback, so an empty answer from it ends the search
            // with a toast.
            if(aSourceOfAddressList==1)
            {
                Toast.makeText(this, "Address not found (Error 3503)", Toast.LENGTH_LONG).show();
                return;
            }
            else if(aSourceOfAddressList==0)
            {
                // Geocoder miss: the flag also sends later searches straight to Google.
                m_GeocodeFailed = true;
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (1)\n" + aAddress, Toast.LENGTH_LONG).show();
                getLocationFromAddress_JSONRequest(aAddress);
            }
            else
            {
                // Nominatim or LocationIQ miss: both flags are set, so later searches and locality
                // lookups skip those two services.
                m_OpenStreetMapsFailed = true;
                m_LocationIQFailed = true;
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (2)\n" + aAddress, Toast.LENGTH_LONG).show();
                getLocationFromAddress_JSONRequest(aAddress);
            }
            return;
        }
        // We are lucky: we got only one location
        if (addresses_lats.size() == 1)
        {
            m_SelectedLat = addresses_lats.get(0);
            m_SelectedLon = addresses_lons.get(0);
            m_SelectedTitle = addresses_titles.get(0);
            m_SelectedSnippet = addresses_snippets.get(0);
            m_ShowDialogForSelectedLocation();
            return;
        }
        // We have to choose
        else
        {
            if(m_DebugMode > 0)
                Toast.makeText(this, "aSourceOfAddressList: "+String.valueOf(aSourceOfAddressList), Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select an address:");

            // ============== Sort by distance ==============
            // Compute distances
            List<Double> iTempDistanceList = new ArrayList<>();
            // Distance in km from the current position. Without a fix every distance is 0, and the
            // list keeps the order the service returned.
            for (int i = 0; i < addresses_lats.size(); i++)
            {
                double iDistance = 0;
                if(currentLatitude > -900.0)
                    iDistance = m_CalculateDistance2(addresses_lats.get(i),addresses_lons.get(i),currentLatitude,currentLongitude) * .001;
                iTempDistanceList.add(iDistance);
            }
            List<Double> iDistanceList = new ArrayList<>();
            iDistanceList.addAll(iTempDistanceList);
            // Sort distances
            Collections.sort(iDistanceList);
            // Find original index of each sorted distance, each index used once
            int[] iIndexList = new int[iDistanceList.size()];
            // Maps each sorted distance back to its original index; a used slot is set to null so
            // equal distances get different indices. Example: distances [5, 2, 5] sort to [2, 5,
            // 5] and give the indices [1, 0, 2].
            List<Double> iRemainingDistances = new ArrayList<>(iTempDistanceList);
            for(int i=0;i<iDistanceList.size();i++)
            {
                iIndexList[i]=iRemainingDistances.indexOf(iDistanceList.get(i));
                iRemainingDistances.set(iIndexList[i], null);
            }

            List<Double> addresses_lats2 = new ArrayList<>();
            List<Double> addresses_lons2 = new ArrayList<>();
            List<String>  addresses_titles2 = new ArrayList<>();
            List<String>  addresses_snippets2 = new ArrayList<>(); // Contains address(es)
            List<String> items_addresslines = new ArrayList<>(); // 1st line location 2nd line address
            double aFirstDistance = 0.0; // Will hold first location distance

            for (int i = 0; i < iIndexList.length; i++)
            {
                double lat = addresses_lats.get(iIndexList[i]);
                double lon = addresses_lons.get(iIndexList[i]);
                String aTitle=addresses_titles.get(iIndexList[i]);
                String iLine1 = "___________________________\n" + addresses_titles.get(iIndexList[i]);
                String iLine2 = addresses_snippets.get(iIndexList[i]);
                double iDistance = iTempDistanceList.get(iIndexList[i]);
                if(i==0)
                    aFirstDistance = iDistance;
                // A distance near 0 (no fix) adds no distance line. Kilometres are also shown in
                // miles, multiplied by 0.621371.
                if (iDistance > 0.0001)
                {
                    String iDistanceStr = String.format("%.1f",iDistance)+" km = "+String.format("%.1f",iDistance*0.621371)+" mi";
                    iLine1 += "\n   (approx. "+iDistanceStr+")";
                }
                addresses_lats2.add(lat);
                addresses_lons2.add(lon);
                addresses_titles2.add(aTitle);
                addresses_snippets2.add(iLine2);
                items_addresslines.add(iLine1);
            }

            // Nearest location more than 200 km away: retry with Google geocoding
            if(
                   (aSourceOfAddressList==4 || aSourceOfAddressList==2 || aSourceOfAddressList==3)
                    && aFirstDistance > 200.0
                    && ((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked()
            )
            {
                // Only with the near-me box checked: when the nearest Nominatim or LocationIQ hit
                // is more than 200 km away, the list is not shown and Google is asked instead
                // after 700 ms.
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (5)\nFirst location found by LocationIQ was too far: "+ String.format("%.1f",aFirstDistance), Toast.LENGTH_LONG).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLocationFromAddress_JSONRequest(m_LastSearchAddress);
                    }
                }, 700);
                return;
            }

            // Generate list of items ===================
            // "Final" needed as they are used in the anonymous listener
            final Double[] aFoundLats = new Double[addresses_lats2.size()+1]; // Latitudes
            // The arrays are one longer than the hit list. The extra last row is blank, or
            // "More..." for the LocationIQ sources 2 and 3.
            final Double[] aFoundLons = new Double[addresses_lats2.size()+1]; // Longitudes
            final String[]  aFoundTitles = new String[addresses_lats2.size()+1];
            final String[]  aFoundSnippets = new String[addresses_lats2.size()+1];
            final CharSequence[] aFoundCS = new CharSequence[addresses_lats2.size()+1];
            // Fill aFound* variables
            String[] items = new String[addresses_lats2.size()+1];              // Contains location(s)
            for (int i = 0; i < addresses_lats2.size(); i++)
            {
                aFoundLats[i] = addresses_lats2.get(i);
                aFoundLons[i] = addresses_lons2.get(i);
                aFoundTitles[i] = addresses_titles2.get(i);
                aFoundSnippets[i] = addresses_snippets2.get(i);
                items[i] = items_addresslines.get(i);
                // When the snippet is itself a coordinate pair, the title is stored in aFoundCS
                // instead.
                if (this.isaInputIsOK(addresses_snippets2.get(i)))
                     aFoundCS[i] = addresses_titles2.get(i);
                else aFoundCS[i] = addresses_snippets2.get(i);
            }
            // "Nothing" at end of the list
            aFoundLats[aFoundLats.length-1] = -999.9;
            aFoundLons[aFoundLats.length-1] = -999.9;
            aFoundTitles[aFoundLats.length-1] = "Dummy";
            aFoundSnippets[aFoundLats.length-1] = "Dummy";
            aFoundCS[aFoundLats.length-1] = "Dummy";
            items[aFoundLats.length-1] = "";
            // Prepare for repeat search if LocationIQ
            if(aSourceOfAddressList==2 || aSourceOfAddressList==3)
                items[aFoundLats.length-1] = "___________________________\nMore...";
            // Listing available uses "items" String[]
            builder.setItems(items,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only LocationIQ sources (2 and 3) turn the last row into a new
                            // Google search; for other sources the blank last row does nothing.
                            if(which == aFoundLats.length-1 && aSourceOfAddressList!=2 && aSourceOfAddressList!=3) return;
                            if(which == aFoundLats.length-1)
                                if(aSourceOfAddressList==2 || aSourceOfAddressList==3)
                                {
                                    getLocationFromAddress_JSONRequest(m_LastSearchAddress);
                                    return;
                                }
                            // A real row copies its values into the selected-point fields, which
                            // the dialog that follows reads.
                            m_SelectedLat = aFoundLats[which];
                            m_SelectedLon = aFoundLons[which];
                            m_SelectedTitle = aFoundTitles[which];
                            m_SelectedSnippet = aFoundSnippets[which];
                            m_ShowDialogForSelectedLocation();
                        }
                    });
            // Show the dialog
            builder.show();
        }
    }

    // ==================== OpenStreetMaps request START
    public void getLocationFromAddress_OpenStreetMaps(final String strAddress) {
        // Forward search on Nominatim. The lists are final because the Volley callbacks fill them
        // later, and every outcome, errors included, ends in m_ProcessListOfAddressesFound with
        // source 4.
        final List<Double> addresses_lats = new ArrayList<>();
        final List<Double> addresses_lons = new ArrayList<>();
        final List<String>  addresses_titles = new ArrayList<>();
        final List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)

        boolean anAddLongitudeLimit = ((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked();

        String aUrl = "https://nominatim.openstreetmap.org/search.php?email=contact@example.com&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0";

        if(anAddLongitudeLimit)
        {
                // The viewbox is lon−0.3, lat+0.3, lon+0.3, lat−0.3 around the current position.
                // Example: at 48.0, 11.0 it is about 10.7,48.3,11.3,47.7.
                String C1 = String.valueOf(this.currentLatitude-.3);
                String C2 = String.valueOf(this.currentLongitude-.3)+","+
                            String.valueOf(this.currentLatitude+.3)+","+
                            String.valueOf(this.currentLongitude+.3)+","+
                            C1;
                aUrl= "https://nominatim.openstreetmap.org/search.php?email=contact@example.com&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0&viewbox="+C2;
        }

        // The query is appended last, URL-encoded.
        aUrl += "&q=" + Uri.encode(strAddress);

        RequestQueue queue = m_GetRequestQueue();
        JsonArrayRequest aRequest = new JsonArrayRequest(Request.Method.GET, aUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                        JSONObject jsonObj;
                        for(int i=0; i < response.length(); i++)
                        {
                            jsonObj = response.getJSONObject(i);

                            // Skip results with a zero coordinate
                            if(jsonObj.getDouble("lat")==0 || jsonObj.getDouble("lon")==0)
                                continue;

                            final LatLng p1 = new LatLng(jsonObj.getDouble("lat"), jsonObj.getDouble("lon"));
                            String aMyAddress = m_CoordinatesToString(p1.latitude,p1.longitude," , ","%.5f");
                            String aCustomTitle = jsonObj.getString("display_name");
                            addresses_snippets.add(aMyAddress);
                            addresses_lats.add(p1.latitude);
                            addresses_lons.add(p1.longitude);
                            if (aCustomTitle != null)
                                 addresses_titles.add(aCustomTitle);
                            else addresses_titles.add(aMyAddress);
                        }
                        m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A parse error marks Nominatim as failed but still passes on whatever
                            // was parsed so far; if that is nothing, the Google fallback starts.
                            m_OpenStreetMapsFailed = true;
                            m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_OpenStreetMapsFailed = true;
                m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
            }
        });
        queue.add(aRequest);
    }
    // ==================== OpenStreetMaps request END

    // ==================== LocationIQ request START
    public void getLocationFromAddress_locationiq(final String strAddress) {
        // Forward search on LocationIQ with the same result handling as the Nominatim search. The
        // host and the reported source both depend on the current longitude.
        final List<Double> addresses_lats = new ArrayList<>();
        final List<Double> addresses_lons = new ArrayList<>();
        final List<String>  addresses_titles = new ArrayList<>();
        final List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)

        String aUrl = "https://eu1.locationiq.org/v1/search.php?key=LOCATIONIQ_API_KEY&format=json";
        // Longitudes below -25.3 or above 75.25 use the us1 host and report source 2; others use
        // eu1 and source 3. Without a fix (-999) the us1 host is chosen.
        if(currentLongitude < (-25.3) || currentLongitude > 75.25)
            aUrl = "https://us1.locationiq.org/v1/search.php?key=LOCATIONIQ_API_KEY&format=json";
        // Limit search to +-0.3 degrees around the current position
        if(((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked())
        {
            String C1 = String.valueOf(currentLatitude-.3);
            String C2 = String.valueOf(currentLongitude-.3)+","+
                        String.valueOf(currentLatitude+.3)+","+
                        String.valueOf(currentLongitude+.3)+","+
                        C1;
            aUrl += "&viewbox="+C2;
        }
        aUrl += "&q=" + Uri.encode(strAddress);

        RequestQueue queue = m_GetRequestQueue();
        JsonArrayRequest aRequest = new JsonArrayRequest(Request.Method.GET, aUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                        JSONObject jsonObj;
                        for(int i=0; i < response.length(); i++)
                        {
                            jsonObj = response.getJSONObject(i);

                            // Skip results with a zero coordinate
                            if(jsonObj.getDouble("lat")==0 || jsonObj.getDouble("lon")==0)
                                continue;

                            final LatLng p1 = new LatLng(jsonObj.getDouble("lat"), jsonObj.getDouble("lon"));
                            String aMyAddress = m_CoordinatesToString(p1.latitude,p1.longitude," , ","%.5f");
                            String aCustomTitle = jsonObj.getString("display_name");
                            addresses_snippets.add(aMyAddress);
                            addresses_lats.add(p1.latitude);
                            addresses_lons.add(p1.longitude);
                            if (aCustomTitle != null)
                                 addresses_titles.add(aCustomTitle);
                            else addresses_titles.add(aMyAddress);
                        }
                        int aSourceOfAddressList = (currentLongitude < (-25.3)
                                                   || currentLongitude > 75.25?2:3);
                        m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,aSourceOfAddressList);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            m_LocationIQFailed = true;
                            int aSourceOfAddressList = 3;
                            if(currentLongitude < (-25.3) || currentLongitude > 75.25)
                                aSourceOfAddressList = 2;
                            m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,aSourceOfAddressList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_LocationIQFailed = true;
                int aSourceOfAddressList = 3;
                if(currentLongitude < (-25.3) || currentLongitude > 75.25)
                    aSourceOfAddressList = 2;
                m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,aSourceOfAddressList);
            }
        });
        queue.add(aRequest);
    }

    // ==================== LocationIQ request END

    // ==================== Geocode request START
    public void getLocationFromAddress_JSONRequest(final String strAddress) {
        // Google geocoding, the last fallback. Results, JSON errors and network errors all report
        // source 1, so an empty list ends the search with error 3503.
        final List<Double> addresses_lats = new ArrayList<>();
        final List<Double> addresses_lons = new ArrayList<>();
        final List<String>  addresses_titles = new ArrayList<>();
        final List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)

        String aBoundsStr="";

        // If "Near me" was checked once and the current location is known,
        // add bounds to Google search request
        if(m_ChkRouteMaker2_NearMe_isChecked_once && currentLatitude > -900.0)
            aBoundsStr = "&bounds="+String.valueOf(currentLatitude-.3) + "," + String.valueOf(currentLongitude-.3) + "|" +
                                                       String.valueOf(currentLatitude+.3) + "," + String.valueOf(currentLongitude+.3);

        String aUrl = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(strAddress) +
                             aBoundsStr +
                             "&key=GOOGLE_API_KEY";

        RequestQueue queue = m_GetRequestQueue();
        JsonObjectRequest aRequest = new JsonObjectRequest(Request.Method.GET, aUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Get JSONArray "results"
                            JSONArray response2 = response.getJSONArray("results");
                            JSONObject jsonObj;
                            // Read address and location of each result
                            for (int i = 0; i < response2.length(); i++) {
                                String aCustomTitle = response2.getJSONObject(i).getString("formatted_address");
                                // Each result's position comes from geometry.location, whose
                                // longitude key is "lng".
                                jsonObj = response2.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
                                // Skip results with a zero coordinate
                                if(jsonObj.getDouble("lat")==0 || jsonObj.getDouble("lng")==0)
                                    continue;
                                final LatLng p1 = new LatLng(jsonObj.getDouble("lat"),jsonObj.getDouble("lng"));
                                String aMyAddress = m_CoordinatesToString(p1.latitude,p1.longitude," , ","%.5f");
                                addresses_snippets.add(aMyAddress);
                                addresses_lats.add(p1.latitude);
                                addresses_lons.add(p1.longitude);
                                if (aCustomTitle != null)
                                    addresses_titles.add(aCustomTitle);
                                else addresses_titles.add(aMyAddress);
                            }
                            m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,1);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,1);
            }
        });
        queue.add(aRequest);
    }
    // ==================== Geocode request END

    public void chkRouteMaker2_NearMe_onClick(View view) {

        // Click handler for the near-me box. Each time it is checked, a lookup of the current
        // locality starts; unchecking keeps the stored city, but searches append it only while the
        // box is checked.
        if (m_TimerToHitAButton(1000)) return;

        final CheckBox chkRouteMaker2_NearMe = (CheckBox) findViewById(R.id.chkRouteMaker2_NearMe);

        m_ChkRouteMaker2_NearMe_isChecked_once = true;

        // Without a fix the box is set back to unchecked.
        if (currentLatitude > -900.0) {

            if (chkRouteMaker2_NearMe.isChecked()) {

                m_GetCurrentCity();
                // The web lookups answer asynchronously, so here m_City still holds any earlier
                // result; the locality dialog updates the label later.
                if (!m_City.isEmpty()) {
                    String CheckBoxText = m_City + "   ";
                    chkRouteMaker2_NearMe.setText(CheckBoxText);
                }
            }

        } else {
            Toast.makeText(this, "Current location is not known. Permission denied.", Toast.LENGTH_LONG).show();
            chkRouteMaker2_NearMe.setChecked(false);
        }

    }

    /**
     * Picks one reverse lookup: Nominatim until it fails, then LocationIQ until it fails, then the
     * Geocoder, but only while no city is known. Each web lookup moves on to the next one when it
     * fails.
     */
    private void m_GetCurrentCity() {

        // new by priority

        if (!m_OpenStreetMapsFailed && currentLatitude > -900.0) {

            m_LocalityChosenFromLocationIQ = "";
            m_GetCurrentLocality_OpenStreetMaps();

        } else if (!m_LocationIQFailed && currentLatitude > -900.0) {

            m_LocalityChosenFromLocationIQ = "";
            m_GetCurrentLocality_LocationIQ();

        } else if (m_City.isEmpty() && currentLatitude > -900.0) {
            m_GetCurrentLocality_Geocoder();
        }

    }

    private void m_GetCurrentLocality_Geocoder() {

        Geocoder gCoder = new Geocoder(this);
        try {
            List<Address> addresses = gCoder.getFromLocation(currentLatitude, currentLongitude, 1);
            if (addresses.size() > 0) {
                Address bestMatch = addresses.get(0);
                m_City = bestMatch.getLocality();
                m_State = bestMatch.getAdminArea();
                m_Country = bestMatch.getCountryName();

                if (m_City == null) m_City = "";
                if (m_State == null) m_State = "";
                if (m_Country == null) m_Country = "";


                m_LocalityChosenFromLocationIQ = m_City;
            }
        } catch (IOException e) {
            Toast.makeText(this, "Address not found (Error 3501)", Toast.LENGTH_LONG).show();
        }

    }

    private void m_GetCurrentLocality_OpenStreetMaps() {

        String Host = "https://nominatim.openstreetmap.org/reverse";
        String ParamsFromURL = "?email=contact@mail.example&format=json&addressdetails=1&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&zoom=18&";
        String ParamsFromCoordinates= "lat=" + String.valueOf(currentLatitude) + "&lon=" + String.valueOf(currentLongitude);
        String url_OpenStreetMaps = Host+ParamsFromURL+ParamsFromCoordinates;

        RequestQueue queue_OpenStreetMaps;
        queue_OpenStreetMaps = m_GetRequestQueue();

        JsonObjectRequest jsonObjReq_OpenStreetMaps = new JsonObjectRequest(Request.Method.GET, url_OpenStreetMaps, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject oJObject2;

                        String town = "";
                        String city = "";
                        String region = "";
                        String county = "";
                        String state_district = "";
                        String state = "";
                        String country = "";

                        try {

                            oJObject2 = response.getJSONObject("address");

                            // Missing keys come back as "" through m_GetStringIfNotNull, so only
                            // the fields present reach the options list.
                            town = m_GetStringIfNotNull(oJObject2, "town");
                            city = m_GetStringIfNotNull(oJObject2, "city");
                            region = m_GetStringIfNotNull(oJObject2, "region");
                            county = m_GetStringIfNotNull(oJObject2, "county");
                            state_district = m_GetStringIfNotNull(oJObject2, "state_district");
                            state = m_GetStringIfNotNull(oJObject2, "state");
                            country = m_GetStringIfNotNull(oJObject2, "country");

                            // fill the list of options if needed

                            List<String> aCurrentLocalityOptions = new ArrayList<String>();

                            m_AddStringToListIfNotNullOrEmpty(town, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(city, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(region, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(county, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(state_district, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(state, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(country, aCurrentLocalityOptions);


                            // use this option by priority

                            if (!city.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = city;
                                m_City = m_LocalityChosenFromLocationIQ;
                            } else if (!town.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = town;
                                m_City = m_LocalityChosenFromLocationIQ;
                            }

                            if (aCurrentLocalityOptions.isEmpty()) {
                                m_OpenStreetMapsFailed = true;
                                m_GetCurrentLocality_LocationIQ();
                            } else {
                                m_SourceReverseGeocoding = 4;
                                m_GetCurrentLocality_LocationIQ_dialogOptions(aCurrentLocalityOptions);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_OpenStreetMapsFailed = true;
                            m_GetCurrentLocality_LocationIQ();
                        }


                    }


                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        m_OpenStreetMapsFailed = true;
                        m_GetCurrentLocality_LocationIQ();
                    }

                });

        queue_OpenStreetMaps.add(jsonObjReq_OpenStreetMaps);

    }

    private void m_GetCurrentLocality_LocationIQ() {

        String Host;
        // Same longitude split as the forward search chooses between the us1 and eu1 hosts.
        if  ((currentLongitude < -25.3 ) || (currentLongitude > 75.25 ) ) {
            Host = "https://us1.locationiq.org/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&format=json";
        } else {
            Host = "https://eu1.locationiq.org/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&format=json";
        }
        String ParamsFromCoordinates= "&lat=" + String.valueOf(currentLatitude) + "&lon=" + String.valueOf(currentLongitude);
        String url_LocationIQ = Host+ParamsFromCoordinates;

        RequestQueue queue_LocationIQ;
        queue_LocationIQ = m_GetRequestQueue();

        JsonObjectRequest jsonObjReq_LocationIQ = new JsonObjectRequest(Request.Method.GET, url_LocationIQ, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject oJObject2;

                        String town = "";
                        String city = "";
                        String region = "";
                        String county = "";
                        String state_district = "";
                        String state = "";
                        String country = "";

                        try {

                            oJObject2 = response.getJSONObject("address");

                            town = m_GetStringIfNotNull(oJObject2, "town");
                            city = m_GetStringIfNotNull(oJObject2, "city");
                            region = m_GetStringIfNotNull(oJObject2, "region");
                            county = m_GetStringIfNotNull(oJObject2, "county");
                            state_district = m_GetStringIfNotNull(oJObject2, "state_district");
                            state = m_GetStringIfNotNull(oJObject2, "state");
                            country = m_GetStringIfNotNull(oJObject2, "country");

                            // fill the list of options if needed

                            List<String> aCurrentLocalityOptions = new ArrayList<String>();

                            m_AddStringToListIfNotNullOrEmpty(town, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(city, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(region, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(county, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(state_district, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(state, aCurrentLocalityOptions);
                            m_AddStringToListIfNotNullOrEmpty(country, aCurrentLocalityOptions);


                            // use this option by priority

                            if (!city.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = city;
                                m_City = m_LocalityChosenFromLocationIQ;
                            } else if (!town.isEmpty()) {
                                m_LocalityChosenFromLocationIQ = town;
                                m_City = m_LocalityChosenFromLocationIQ;
                            }

                            if (aCurrentLocalityOptions.isEmpty()) {
                                m_LocationIQFailed = true;
                                m_GetCurrentLocality_Geocoder();
                            } else {
                                m_SourceReverseGeocoding = 3;
                                m_GetCurrentLocality_LocationIQ_dialogOptions(aCurrentLocalityOptions);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_LocationIQFailed = true;
                            m_GetCurrentLocality_Geocoder();
                        }


                    }


                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        m_LocationIQFailed = true;
                        m_GetCurrentLocality_Geocoder();
                    }

                });

        queue_LocationIQ.add(jsonObjReq_LocationIQ);

    }

    private String m_GetStringIfNotNull(JSONObject ojObject2, String Tag) {

        String s = "";
        try {
            s = ojObject2.getString(Tag);
        } catch (Exception ignore) {
        }
        return s;

    }

    private void m_AddStringToListIfNotNullOrEmpty(String s, List<String> l) {

        if (s!=null) {
            if (!s.isEmpty()) {
                l.add(s);
            }
        }

    }

    private void m_GetCurrentLocality_LocationIQ_dialogOptions(final List<String> aCurrentLocalityOptions) {

        if (m_DebugMode>0) Toast.makeText(this, "m_SourceReverseGeocoding: "+String.valueOf(m_SourceReverseGeocoding), Toast.LENGTH_LONG).show();
        final String aCurrentLocalityOptions_Array[] = new String[aCurrentLocalityOptions.size()];
        for(int i=0;i< aCurrentLocalityOptions_Array.length;i++) aCurrentLocalityOptions_Array[i]=String.valueOf(aCurrentLocalityOptions.get(i));


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("You're looking for a place in:");
        builder2.setItems(aCurrentLocalityOptions_Array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                m_LocalityChosenFromLocationIQ = aCurrentLocalityOptions_Array[item];
                m_City = m_LocalityChosenFromLocationIQ;
                final CheckBox chkRouteMaker2_NearMe = (CheckBox) findViewById(R.id.chkRouteMaker2_NearMe);
                String s = m_LocalityChosenFromLocationIQ+ "   ";
                chkRouteMaker2_NearMe.setText(s);

                dialog.dismiss();
            }
        });
        AlertDialog alert2 = builder2.create();
        alert2.show();

    }

    public List<Address> getLocationFromAddress_Geocoder(String strAddress, boolean AddCityStateCountry, int MaxResults) {

        Geocoder coder = new Geocoder(this);
        List<Address> address = new ArrayList();
        try {
            List<Address> foundAddresses = coder.getFromLocationName(strAddress, MaxResults);

            if (foundAddresses == null) {
                Toast.makeText(MainActivityRouteMaker2.this, "Address not found (Error 3502)", Toast.LENGTH_LONG).show();
            } else {
                if ((foundAddresses.size() == 0) && AddCityStateCountry && (currentLatitude > -900.0) ) {
                    m_GetCurrentLocality_Geocoder();

                    if (m_DebugMode>0) Toast.makeText(MainActivityRouteMaker2.this, "getLocationFromAddress_Geocoder (2)\n"+strAddress+","+m_City+","+m_State+","+m_Country, Toast.LENGTH_LONG).show();

                    address = getLocationFromAddress_Geocoder(strAddress + "," + m_City+","+m_State+","+m_Country, false, 1);

                } else {
                    address = foundAddresses;
                }
            }

        } catch (IOException e) {
            Toast.makeText(MainActivityRouteMaker2.this, "Address not found (Error 3501)", Toast.LENGTH_LONG).show();
        }
        return address;
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Here is where the map is set :-)

        if (m_WhichMapReady == 0) {

            // Case 0 is the main map: listeners, controls, saved map type, first centring and the
            // delayed launch intent are set up only here.
            mMap = googleMap;

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);

            SharedPreferences sp_syncWithNrF = PreferenceManager.getDefaultSharedPreferences(MainActivityRouteMaker2.this);
            final int SHARED_PREF_MAP_TYPE_CODE = sp_syncWithNrF.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);
            m_SetMapType(SHARED_PREF_MAP_TYPE_CODE, mMap);

            // If a fix arrived before the map, the camera is centred now, because the location
            // callbacks skipped centring while mMap was null.
            if (currentLatitude > -900.0) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setMyLocationEnabled(true);

                LatLng cUsrLatLng = new LatLng(currentLatitude, currentLongitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cUsrLatLng, m_DefaultZoomLevel));
            }

            if (m_DoHandleIntentClassic) handler.postDelayed(m_HandleIntent_delayed, 200);

        } else if (m_WhichMapReady == 9) {

            // Case 9 is the map inside the point dialog. A tap or long press there moves the
            // selected point and its single marker without touching the route.
            googleMapDialog = googleMap;

            googleMapDialog.getUiSettings().setMapToolbarEnabled(false);
            googleMapDialog.getUiSettings().setCompassEnabled(true);
            googleMapDialog.getUiSettings().setZoomControlsEnabled(true);

            googleMapDialog.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    m_SelectedLat = latLng.latitude;
                    m_SelectedLon = latLng.longitude;
                    m_SelectedTitle = "Dropped pin";
                    m_SelectedSnippet = m_CoordinatesToString(m_SelectedLat, m_SelectedLon," , ","%.5f");
                    // clear() removes the earlier pin, so the dialog map shows one marker at a
                    // time.
                    googleMapDialog.clear();
                    LatLng mClosestLatLng = new LatLng(m_SelectedLat, m_SelectedLon);
                    googleMapDialog.addMarker(new MarkerOptions().position(mClosestLatLng).title(m_SelectedTitle).snippet(m_SelectedSnippet).visible(true)).showInfoWindow();
                    googleMapDialog.animateCamera(CameraUpdateFactory.newLatLngZoom(mClosestLatLng, m_DefaultZoomLevel_Dialog));
                }
            });

            googleMapDialog.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    m_SelectedLat = latLng.latitude;
                    m_SelectedLon = latLng.longitude;
                    m_SelectedTitle = "Dropped pin";
                    m_SelectedSnippet = m_CoordinatesToString(m_SelectedLat, m_SelectedLon," , ","%.5f");
                    googleMapDialog.clear();
                    LatLng mClosestLatLng = new LatLng(m_SelectedLat, m_SelectedLon);
                    googleMapDialog.addMarker(new MarkerOptions().position(mClosestLatLng).title(m_SelectedTitle).snippet(m_SelectedSnippet).visible(true)).showInfoWindow();
                    googleMapDialog.animateCamera(CameraUpdateFactory.newLatLngZoom(mClosestLatLng, m_DefaultZoomLevel_Dialog));
                }
            });

            SharedPreferences sp_syncWithNrF = PreferenceManager.getDefaultSharedPreferences(MainActivityRouteMaker2.this);
            final int SHARED_PREF_MAP_TYPE_CODE = sp_syncWithNrF.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);

            m_SetMapType(SHARED_PREF_MAP_TYPE_CODE, googleMapDialog);

            // The first marker shows the point that opened the dialog.
            LatLng mClosestLatLng = new LatLng(m_SelectedLat, m_SelectedLon);
            googleMapDialog.addMarker(new MarkerOptions().position(mClosestLatLng).title(m_SelectedTitle).snippet(m_SelectedSnippet).visible(true)).showInfoWindow();
            googleMapDialog.moveCamera(CameraUpdateFactory.newLatLngZoom(mClosestLatLng, m_DefaultZoomLevel_Dialog));

        } else if (m_WhichMapReady == 8) {

            // Case 8 is the route-details map: the route is drawn on it again, and tapping a
            // marker makes it the current one.
            googleMapDialog = googleMap;

            googleMapDialog.getUiSettings().setMapToolbarEnabled(false);
            googleMapDialog.getUiSettings().setCompassEnabled(true);
            googleMapDialog.getUiSettings().setZoomControlsEnabled(true);

            googleMapDialog.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    String idx_marker = marker.getId();

                    // Marker ids are compared with m_MarkerArray, which m_LoadAndDrawCurrentRoute
                    // has just refilled with this dialog's markers. Returning false keeps the
                    // map's default click behaviour.
                    for (int i=0; i< m_MarkerArray.size(); i++) {
                        if (idx_marker.equals(m_MarkerArray.get(i).getId())) {
                            m_MarkerArray_idx_in_RouteDetails = i;
                            m_MoveCameraRouteInfo(false);
                        }
                    }

                    return false;
                }

            });

            SharedPreferences sp_syncWithNrF = PreferenceManager.getDefaultSharedPreferences(MainActivityRouteMaker2.this);
            final int SHARED_PREF_MAP_TYPE_CODE = sp_syncWithNrF.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);

            m_SetMapType(SHARED_PREF_MAP_TYPE_CODE, googleMapDialog);

            // With turn points the details map shows numbered markers with their instructions;
            // with only a track it shows start and finish.
            boolean m_FitMapBounds = m_Lats.size() > 0;
            m_LoadAndDrawCurrentRoute(googleMapDialog, m_FitMapBounds);

            m_MoveCameraRouteInfo(true);

        }

    }

    private void m_ShowDialogForSelectedLocation(){
        // Shows the choices for the selected point. Without a drawn track it offers Car, Walk,
        // Bike, Save and Set as start. With a track it offers Add to route, Make new route, Save
        // and Close, unless mode 1 extends the route straight away.
        AutoCompleteTextView m_Autocomplete=findViewById(R.id.txtSearchAddress);
        m_Autocomplete.setText("");
        // An unset start takes the current fix, so a first route starts at the user's position.
        if ((m_StartRouteLat<-900.0) && (currentLatitude>-900))
        {
            m_StartRouteLat=currentLatitude;
            m_StartRouteLon=currentLongitude;
        }
        if (m_Lats_Polyline.isEmpty())
        {
            //no route yet
            LatLng loc=new LatLng(m_SelectedLat,m_SelectedLon);
            // The main map is moved to the point before the dialog covers it.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, m_DefaultZoomLevel));

            final Dialog dialog = new Dialog(MainActivityRouteMaker2.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialogmap);
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
            // The dialog's MapView needs onCreate and onResume passed on by hand, and
            // m_WhichMapReady = 9 sends its onMapReady call to the dialog branch.
            MapView mapView = dialog.findViewById(R.id.mapView);
            MapsInitializer.initialize(MainActivityRouteMaker2.this);
            mapView.onCreate(dialog.onSaveInstanceState());
            mapView.onResume();
            m_WhichMapReady=9;
            mapView.getMapAsync(this);

            // Labels in the order Car, Walk, Bike, Save, Set as start. btnMapDialog_1 gets Bike,
            // btnMapDialog_2 Walk and btnMapDialog_3 Car.
            String[] txt_new = {"Car","Walk","Bike","Save","Set as start"};
            if (m_AreEmojisRenderable(new String[]{"\uD83D\uDE97","\uD83D\uDEB6","\uD83D\uDEB2","\uD83D\uDCBE","\uD83D\uDCCD"}))
            {
                txt_new[0]="\uD83D\uDE97 Car";
                txt_new[1]="\uD83D\uDEB6 Walk";
                txt_new[2]="\uD83D\uDEB2 Bike";
                txt_new[3]="\uD83D\uDCBE Save";
                txt_new[4]="\uD83D\uDCCD Set as start";
            }
            //
            Button btnMode = dialog.findViewById(R.id.btnMapDialog_1);
            btnMode.setVisibility(View.VISIBLE);
            btnMode.setText(txt_new[2]);
            btnMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // m_Mode_idx 2 selects cycling for both providers, 1 walking and 0 driving.
                    m_Mode_idx=2;
                    double startlat = m_StartRouteLat;
                    double startlon = m_StartRouteLon;
                    double endlat = m_SelectedLat;
                    double endlon = m_SelectedLon;

                    m_CalculateRoute(startlat, startlon, endlat, endlon);
                    dialog.dismiss();
                }
            });
            Button btnstart = dialog.findViewById(R.id.btnMapDialog_2);
            btnstart.setVisibility(View.VISIBLE);
            btnstart.setText(txt_new[1]);
            btnstart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_Mode_idx=1;
                    double startlat = m_StartRouteLat;
                    double startlon = m_StartRouteLon;
                    double endlat = m_SelectedLat;
                    double endlon = m_SelectedLon;

                    m_CalculateRoute(startlat, startlon, endlat, endlon);
                    dialog.dismiss();
                }
            });
            Button btnroutegoogle = dialog.findViewById(R.id.btnMapDialog_3);
            btnroutegoogle.setVisibility(View.VISIBLE);
            btnroutegoogle.setText(txt_new[0]);
            btnroutegoogle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_Mode_idx=0;
                    double startlat = m_StartRouteLat;
                    double startlon = m_StartRouteLon;
                    double endlat = m_SelectedLat;
                    double endlon = m_SelectedLon;
                    m_CalculateRoute(startlat, startlon, endlat, endlon);
                    dialog.dismiss();
                }
            });
            Button btnSave = dialog.findViewById(R.id.btnMapDialog_A);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(txt_new[3]);
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_SaveSelectedLocation_Step1_Dialog();
                    dialog.dismiss();
                }
            });
            Button btnSetAsStart = dialog.findViewById(R.id.btnMapDialog_B);
            btnSetAsStart.setVisibility(View.VISIBLE);
            btnSetAsStart.setText(txt_new[4]);
            btnSetAsStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_StartRouteLat=m_SelectedLat;
                    m_StartRouteLon=m_SelectedLon;
                    LatLng loc = new LatLng(m_SelectedLat, m_SelectedLon);
                    // The START marker is added to the main map only; the start itself is used
                    // when the next route is calculated.
                    mMap.addMarker(new MarkerOptions().position(loc).title("START").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)).visible(true)).showInfoWindow();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, m_DefaultZoomLevel));
                    dialog.dismiss();
                }
            });
        }
        else
        {
            //route exists already
            if (ROUTE_CALCULATION_MODE==1)
            {
                //in this mode, we don't show extra options
                double startlat_new=m_Lats.get(m_Lats.size()-1);
                // Mode 1 continues from the last turn point, which is the end of the previous
                // route, without showing a dialog.
                double startlon_new=m_Lons.get(m_Lons.size()-1);
                double endlat_new=m_SelectedLat;
                double endlon_new=m_SelectedLon;
                m_CalculateRoute(startlat_new,startlon_new,endlat_new,endlon_new);
                return;
            }

            final Dialog dialog = new Dialog(MainActivityRouteMaker2.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialogmap);
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
            MapView mapView = dialog.findViewById(R.id.mapView);
            MapsInitializer.initialize(MainActivityRouteMaker2.this);
            mapView.onCreate(dialog.onSaveInstanceState());
            mapView.onResume();
            m_WhichMapReady=9;
            mapView.getMapAsync(this);
            String[] txt_new = {"Add to route","Make new route","","Save","Close"};
            if (m_AreEmojisRenderable(new String[]{"\u2795","\uD83C\uDD95","\uD83D\uDCBE","\u274C"}))
            {
                txt_new[0]="\u2795 Add to route";
                txt_new[1]="\uD83C\uDD95 Make new route";
                txt_new[2]="";
                txt_new[3]="\uD83D\uDCBE Save";
                txt_new[4]="\u274C Close";
            }
            // With no calculated route (for example a loaded track) the Add label is blank, and
            // its click does nothing.
            if (m_RoutesInCurrentRoute.isEmpty())
            {
                txt_new[0]="";
            }

            Button btnSave = dialog.findViewById(R.id.btnMapDialog_A);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(txt_new[3]);
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_SaveSelectedLocation_Step1_Dialog();
                    dialog.dismiss();
                }
            });
            Button btnClose = dialog.findViewById(R.id.btnMapDialog_B);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setText(txt_new[4]);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnAdd = dialog.findViewById(R.id.btnMapDialog_X);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText(txt_new[0]);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!m_RoutesInCurrentRoute.isEmpty()) {
                        double startlat_new=m_Lats.get(m_Lats.size()-1);
                        double startlon_new=m_Lons.get(m_Lons.size()-1);
                        double endlat_new=m_SelectedLat;
                        double endlon_new=m_SelectedLon;
                        m_CalculateRoute(startlat_new,startlon_new,endlat_new,endlon_new);
                        dialog.dismiss();
                    }
                }
            });
            Button btnNewRoute = dialog.findViewById(R.id.btnMapDialog_Y);
            btnNewRoute.setVisibility(View.VISIBLE);
            btnNewRoute.setText(txt_new[1]);
            btnNewRoute.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ((m_StartRouteLat<-900.0) && (currentLatitude>-900))
                    {
                        m_StartRouteLat=currentLatitude;
                        m_StartRouteLon=currentLongitude;
                    }
                    // Start and end are copied before m_ClearRoute, because the full reset sets
                    // the selected point and the start back to -999.9.
                    double startlat=m_StartRouteLat;
                    double startlon=m_StartRouteLon;
                    double endlat=m_SelectedLat;
                    double endlon=m_SelectedLon;
                    m_ClearRoute(true, true);
                    m_CalculateRoute(startlat,startlon,endlat,endlon);
                    dialog.dismiss();
                }
            });
        }
    }

    private void m_SaveSelectedLocation_Step1_Dialog()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(MainActivityRouteMaker2.this);
        LinearLayout layout = new LinearLayout(MainActivityRouteMaker2.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title=new TextView(MainActivityRouteMaker2.this);
        title.setText("Save as");
        title.setTextSize(20);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(title);
        final EditText name=new EditText(MainActivityRouteMaker2.this);
        String tmp=m_SelectedTitle;
        if (m_SelectedTitle.equals("Dropped pin"))
        {
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
            String format = s.format(new Date());
            tmp = format;
            name.setText(tmp);
        }
        else
        {
            name.setText(m_SelectedTitle);
        }
        name.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(name);
        final String fnm=tmp;
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int whichButton){
                // Anything but letters, digits and spaces becomes "_", then the name is trimmed;
                // an empty result uses the proposed name. Example: "Café #1" becomes "Caf_ _1". An
                // existing name blocks the save.
                m_fileName = name.getText().toString().replaceAll("[^A-Za-z0-9 ]", "_").trim();
                if (m_fileName.isEmpty()) {
                    m_fileName = fnm;
                }
                if (!m_Save_Step2_CheckIfFileExists(m_fileName)) {
                    m_SaveSelectedLocation_Step3(m_fileName);
                }
            }
        });
        alert.setCustomTitle(layout);
        AlertDialog dialog1 = alert.create();
        dialog1.show();
        // Clearing these window flags lets the text field take focus and show the keyboard.
        dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Show keyboard
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog1.show();
    }
    private void m_SaveSelectedLocation_Step3(String fileName)
    {
        // Writes one "lat,lon>" entry; a file with one entry is later loaded as a destination, not
        // as a route.
        String name = fileName;
        double lat = m_SelectedLat;
        double lon = m_SelectedLon;
        String t = String.valueOf(lat) + "," + String.valueOf(lon) + ">";
        m_Save_Step4_SaveInFile(name, t);
    }

    /**
     * Builds the openrouteservice directions request for the current m_Mode_idx and fetches it
     * through Volley; when that request fails, the error listener fetches the URL again through
     * the WebView.
     */
    private void m_CalculateRoute_openrouteservice(double startlat,double startlon,double endlat, double endlon){
        // openrouteservice expects "lon,lat" pairs joined by "|". Example: 48.1/11.5 to 48.2/11.6
        // becomes "11.5,48.1|11.6,48.2" before encoding.
        String startlatlon_url=String.valueOf(startlon)+","+String.valueOf(startlat)+"|";
        String endlatlon_url=String.valueOf(endlon)+","+String.valueOf(endlat);
        String end1=startlatlon_url+endlatlon_url;
        String which="driving-car";
        // Profile per m_Mode_idx: 0 driving-car, 1 foot-walking, 2 cycling-regular.
        if (m_Mode_idx==1){
            which="foot-walking";
        }
        else if (m_Mode_idx==2)
        {
            which="cycling-regular";
        }
        // English unless the device language is one of the listed codes.
        String language = "en";
        String[] languages = {"de","es","ru","fr","it","nl","gr"};
        String languagedefault = Locale.getDefault().getLanguage();
        for (int i=0; i<languages.length;i++)
        {
            if (languages[i].equals(languagedefault))
            {
                language=languages[i];   //to make sure only certain languages are used
            }
        }

        String tvs1 = "https://api.openrouteservice.org/directions?api_key= YOUR_OPENROUTESERVICE_API_KEY&";
        String tvs2 = "coordinates="+Uri.encode(end1)+"&profile="+which+"&language="+language+"&preference=fastest&format=json&units=m&geometry=true&geometry_format=encodedpolyline";
        String tvs3 = "&geometry_simplify=&instructions=true&instructions_format=text&roundabout_exits=";
        String tvs4 = "&attributes=&maneuvers=true&radiuses=&bearings=&continue_straight=&elevation=&extra_info=true";
        String tvs5 = "&optimized=true";

        String url2b = tvs1+tvs2+tvs3+tvs4+tvs5;
        if (m_DebugMode>0) {m_DebugInfo+="\n"+url2b;m_CopyToClipBoard(m_DebugInfo);}
        // Cleared before sending, so an old answer cannot be parsed for this request.
        result_openrouteservice = null;
        RequestQueue queue = m_GetRequestQueue();
        // Success and failure go to MainActivityRouteMaker2ResultListener and
        // MainActivityRouteMaker2ErrorListener, which get this activity and, for errors, the URL.
        JsonObjectRequest aRequest = new JsonObjectRequest(Request.Method.GET, url2b, null,
                new MainActivityRouteMaker2ResultListener(this), new MainActivityRouteMaker2ErrorListener(this, url2b));
        queue.add(aRequest);
    }

    final void m_CalculateRoute_openrouteservice_testURL(String url)
    {
        // Loads the URL in the layout's WebView and reads the page's body text back through a
        // JavaScript bridge. Whatever happens, the parser is posted to run 300 ms later on the
        // main thread.
        final WebView webWebView_openrouteservice = (WebView) this.findViewById(R.id.webWebView_openrouteservice);
        try {
            WebSettings webSettings = webWebView_openrouteservice.getSettings(); //change permissions to enable scripts within webview
            webSettings.setJavaScriptEnabled(true);

            class MyJavaScriptInterface2 {
                public MyJavaScriptInterface2() {
                }

                @SuppressWarnings("unused")
                @JavascriptInterface
                public void processContent(String aContent) {
                    if (m_DebugMode > 0) {
                        m_DebugInfo += "\n" + aContent;
                        m_CopyToClipBoard(m_DebugInfo);
                    }

                    // When the text is not JSON the field is left as it was, and the parser
                    // decides from that.
                    try {
                        result_openrouteservice = new JSONObject(aContent);
                        handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
                    } catch (Exception e) {
                        handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
                    }
                }
            }

            webWebView_openrouteservice.addJavascriptInterface(new MyJavaScriptInterface2(), "INTERFACE");
            webWebView_openrouteservice.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // Runs inside the loaded page; the body's innerText is the raw JSON the
                    // service returned.
                    view.loadUrl("javascript:window.INTERFACE.processContent(document.getElementsByTagName('body')[0].innerText);");
                    webWebView_openrouteservice.removeJavascriptInterface("INTERFACE");  //removes the INTERFACE so that if a new onPageFinished is triggered, the old JS cannot be used again
                    webWebView_openrouteservice.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                        }
                    });                                                       //replaces the WebViewClient with one that does nothing
                    webWebView_openrouteservice.loadUrl("about:blank");         //brings the webview to a blank page
                }
            });
            webWebView_openrouteservice.loadUrl(url);
        } catch (Exception e) {
            if (m_DebugMode > 0) {
                m_DebugInfo += "\n" + "No content";
                m_CopyToClipBoard(m_DebugInfo);
            }
            handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
        }
    }

    private void m_ProcessResult_openrouteservice() {
        // Turns the first openrouteservice route into a result with one route and one leg, so
        // m_ProcessResult can treat it like a Google answer. A null reply, fewer than two turn
        // points or any parsing error retries the last leg with Google Directions.
        if(result_openrouteservice == null) {
            m_CalculateRoute_Google(m_StartLat_LastSearch,m_StartLon_LastSearch,m_EndLat_LastSearch, m_EndLon_LastSearch);
            if(m_DebugMode > 0) {
                m_DebugInfo += "\nresult_openrouteservice == null";
                m_CopyToClipBoard(m_DebugInfo);
            }
        } else {
            if(m_DebugMode > 0) {
                m_DebugInfo += "\n" + result_openrouteservice.toString();
                m_CopyToClipBoard(m_DebugInfo);
            }
            try {
                int nLegs = 0;
                JSONArray routes = result_openrouteservice.getJSONArray("routes");
                JSONObject j_routes_first_object = routes.getJSONObject(nLegs);
                String s_encoded_polyline = j_routes_first_object.getString("geometry");
                // The route geometry is an encoded polyline, decoded by m_Polyline2Vectors at 1e-5
                // degrees per unit.
                List<List<Double>> geoPts = m_Polyline2Vectors(s_encoded_polyline);
                List<Double> latPts = geoPts.get(0);
                List<Double> lonPts = geoPts.get(1);
                JSONArray segments = j_routes_first_object.getJSONArray("segments");
                List<Double> lats_steps = new ArrayList<Double>();
                List<Double> lons_steps = new ArrayList<Double>();
                List<String> instructions = new ArrayList<String>();
                // A step becomes a turn point only if it has an instruction and a maneuver
                // location; the location array is [lon, lat]. A last step without a location is
                // placed at the track's end.
                for(int i = 0; i < segments.length(); i++) {
                    JSONObject segment = segments.getJSONObject(i);
                    JSONArray steps = segment.getJSONArray("steps");
                    for(int j = 0; j < steps.length(); j++) {
                        JSONObject step_j = steps.getJSONObject(j);
                        if(step_j.has("instruction")) {
                            String instruction = step_j.getString("instruction");
                            if(step_j.has("maneuver")) {
                                JSONObject maneuver = step_j.getJSONObject("maneuver");
                                if(maneuver.has("location")) {
                                    JSONArray location = maneuver.getJSONArray("location");
                                    Double lat_location = location.getDouble(1);
                                    Double lon_location = location.getDouble(0);
                                    lats_steps.add(lat_location);
                                    lons_steps.add(lon_location);
                                    instructions.add(instruction);
                                } else if(j == steps.length()-1) {
                                    lats_steps.add(latPts.get(latPts.size()-1));
                                    lons_steps.add(lonPts.get(latPts.size()-1));
                                    instructions.add(instruction);
                                }
                            } else if(j == steps.length()-1) {
                                lats_steps.add(latPts.get(latPts.size()-1));
                                lons_steps.add(lonPts.get(latPts.size()-1));
                                instructions.add(instruction);
                            }
                        }   // end if
                    }   // end for steps
                }
                // Fewer than two turn points leave nothing to navigate, so Google is tried
                // instead.
                if(lats_steps.size() > 1) {
                    //// copy values obtained from openrouteservice and add them --> pretend that the obtained values are the same as
                    ////// what we'd get from Google Maps and process the results in m_ProcessResult()
                    DirectionsResult result = new DirectionsResult();
                    DirectionsRoute route0 = new DirectionsRoute();
                    route0.overviewPolyline = new EncodedPolyline(s_encoded_polyline);
                    DirectionsLeg leg0 = new DirectionsLeg();
                    leg0.startLocation = new com.google.maps.model.LatLng(latPts.get(0),lonPts.get(0));
                    leg0.endLocation = new com.google.maps.model.LatLng(latPts.get(latPts.size()-1),lonPts.get(lonPts.size()-1));
                    //
                    DirectionsStep[] arrayOfSteps = new DirectionsStep[lats_steps.size()];
                    // Each step runs from its own turn point to the next, and the last one to the
                    // end of the track, matching the start/end pairs of Google steps.
                    for(int i=0;i<lats_steps.size();i++) {
                        DirectionsStep step = new DirectionsStep();
                        step.startLocation = new com.google.maps.model.LatLng(lats_steps.get(i),lons_steps.get(i));
                        step.htmlInstructions = instructions.get(i);
                        if(i == lats_steps.size()-1) {
                            step.endLocation = new com.google.maps.model.LatLng(latPts.get(latPts.size()-1),lonPts.get(latPts.size()-1));
                        } else {
                            step.endLocation = new com.google.maps.model.LatLng(lats_steps.get(i+1),lons_steps.get(i+1));
                        }
                        arrayOfSteps[i] = step;
                    }
                    //
                    leg0.steps = arrayOfSteps;
                    DirectionsLeg[] legs = new DirectionsLeg[1];
                    legs[0] = leg0;
                    route0.legs = legs;
                    DirectionsRoute[] routes_google = new DirectionsRoute[1];
                    routes_google[0] = route0;
                    result.routes = routes_google;
                    // turn on flags
                    m_Result = result;
                    // Same flags a Google answer sets, except that per-step polylines are off
                    // because these steps have none. Provider 0 makes m_ProcessResult show the
                    // openrouteservice credit.
                    m_ResultCode = 200;
                    m_TryToDoPolylinePerLeg = false;
                    m_RouteCalculatedProviderUsed = 0;
                    //
                    m_ProcessResult();
                } else {
                    m_CalculateRoute_Google(m_StartLat_LastSearch,m_StartLon_LastSearch,m_EndLat_LastSearch, m_EndLon_LastSearch);
                }
            } catch(Exception e) {
                m_CalculateRoute_Google(m_StartLat_LastSearch,m_StartLon_LastSearch,m_EndLat_LastSearch, m_EndLon_LastSearch);
            }
        }
    }

    private void m_CalculateRoute(double in_StartLat, double in_StartLon, double in_EndLat, double in_EndLon) {
        // Entry point for every route request. It stores the endpoints for retries, refuses an
        // unset start, then either adds straight segments (mode 2) or asks the provider stored in
        // preferences.
        m_DebugInfo = "";
        m_StartLat_LastSearch = in_StartLat;
        m_StartLon_LastSearch = in_StartLon;
        m_EndLat_LastSearch = in_EndLat;
        m_EndLon_LastSearch = in_EndLon;
        // A start of -999.9 means that neither a fix nor a chosen start exists.
        if(m_StartLat_LastSearch < -900) {
            Toast toast = Toast.makeText(this, "Please define the start point", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        if( (ROUTE_CALCULATION_MODE == 2) ) { // Multiple point mode
            // Mode 2 draws straight segments: the first call adds start and end, later calls only
            // the end. Example: start S, then taps on A and B give the track S, A, B.
            if(m_Lats_Polyline.isEmpty()) {
                m_Lats_Polyline.add((float)m_StartLat_LastSearch); m_Lons_Polyline.add((float)m_StartLon_LastSearch);
                m_Lats_Polyline.add((float)m_EndLat_LastSearch); m_Lons_Polyline.add((float)m_EndLon_LastSearch);
            } else {
                m_Lats_Polyline.add((float)m_EndLat_LastSearch); m_Lons_Polyline.add((float)m_EndLon_LastSearch);
            }
            m_LoadAndDrawCurrentRoute(mMap,false);
        }
        else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int ROUTE_CALCULATION_PROVIDER = prefs.getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);//Selected provider //    0=openrouteservice //  1=google
            // Any other stored provider value starts no request.
            if( ROUTE_CALCULATION_PROVIDER == 1 ) {
                m_CalculateRoute_Google(in_StartLat,in_StartLon,in_EndLat,in_EndLon);
            } else if( ROUTE_CALCULATION_PROVIDER == 0 ) {
                m_CalculateRoute_openrouteservice(in_StartLat,in_StartLon,in_EndLat,in_EndLon);
            }
        }
    }

    private void m_CalculateRoute_Google(double in_StartLat, double in_StartLon, double in_EndLat, double in_EndLon) {
        // Asynchronous Directions request using the mode in m_Mode_idx. Both callbacks store the
        // outcome and post m_ProcessResult 300 ms later on the handler, which moves the map and
        // toast work onto the main thread.
        GeoApiContext context = new GeoApiContext.Builder()
                // The placeholder begins with "AIza": the Directions client refuses any other key.
                .apiKey("AIza_YOUR_GOOGLE_MAPS_API_KEY")
                .build();
        DirectionsApiRequest qPhysicalActivityRequest = DirectionsApi.newRequest(context);
        qPhysicalActivityRequest.origin(new com.google.maps.model.LatLng(in_StartLat,in_StartLon));
        qPhysicalActivityRequest.destination(new com.google.maps.model.LatLng(in_EndLat,in_EndLon));
        TravelMode mode = TravelMode.DRIVING;
        if(m_Mode_idx == 1) mode = TravelMode.WALKING;
        else if(m_Mode_idx == 2) mode = TravelMode.BICYCLING;
        qPhysicalActivityRequest.mode(mode);
        qPhysicalActivityRequest.setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                m_Result = result;
                m_ResultCode = 200;
                m_TryToDoPolylinePerLeg = true;
                m_RouteCalculatedProviderUsed = 1;
                handler.postDelayed(m_ProcessResult_runnableCode, 300);   // Schedule the code block to be executed after 300 ms
            }
            @Override
            public void onFailure(Throwable e) {
                // -1 makes m_ProcessResult show error 1414.
                m_ResultCode = -1;
                m_TryToDoPolylinePerLeg = true;
                m_RouteCalculatedProviderUsed = 1;
                handler.postDelayed(m_ProcessResult_runnableCode, 300);   // Schedule the code block to be executed after 300 ms
            }
        });
    }

    private void m_ProcessResult() {
        if(m_ResultCode == 200) {
            if(m_Result != null) {
                DirectionsRoute[] arrayOfRoutes = m_Result.routes;
                if(arrayOfRoutes.length > 0) {
                    //// Show copyrights info
                    if(m_Result.routes[0].copyrights != null) {
                        Toast.makeText(getApplicationContext(), m_Result.routes[0].copyrights, Toast.LENGTH_LONG).show();
                    } else if (m_RouteCalculatedProviderUsed == 0) {
                        Toast.makeText(getApplicationContext(), "\u00a9 powered by openrouteservice", Toast.LENGTH_LONG).show();
                    }

                    // Only routes[0] is kept; any further routes in the answer are ignored.
                    m_RoutesInCurrentRoute.add(arrayOfRoutes[0]); // first route
                    ////// draw current route including markers with turn by turn directions
                    m_DrawRoutesInCurrentRoute(mMap,true,false);

                } else {
                    Toast.makeText(this, "No route found", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Error loading route (225)", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Error loading route (1414)", Toast.LENGTH_LONG).show();
        }
    }

    private void m_DrawRoutesInCurrentRoute(GoogleMap aGoogleMap, boolean iClearAndRestartCurrentRoute, boolean iValidationFromCIQ) {
        // Clears the point and track lists but keeps the stored routes (a_ResetAll false), so undo
        // can redraw after removing one. The second flag decides whether the main map is cleared.
        m_ClearRoute(false,iClearAndRestartCurrentRoute);
        //// create polyline & markers (one for each point) array
        LatLngBounds.Builder builder = new LatLngBounds.Builder();        // Used to store the coordinates of the polyline and find the center of the route
        PolylineOptions polyLineOptions = new PolylineOptions();
        ////////////////// If the dist bw startpoint & endpoint of the loaded routes is >100km, build polyline from route overview
        boolean bolDoPolylineFromLegs = m_TryToDoPolylinePerLeg;
        try {
            com.google.maps.model.LatLng startpoint = m_RoutesInCurrentRoute.get(0).legs[0].startLocation;
            int headleg = m_RoutesInCurrentRoute.size() - 1;
            int tailLeg = m_RoutesInCurrentRoute.get(headleg).legs.length - 1;
            com.google.maps.model.LatLng endpoint = m_RoutesInCurrentRoute.get(headleg).legs[tailLeg].endLocation;
            // Straight line from the first route's start to the last route's end. Above 100 km the
            // coarser overview polyline is drawn instead of per-step polylines.
            Double maxDistToDraw = m_CalculateDistance2(startpoint.lat, startpoint.lng, endpoint.lat, endpoint.lng);
            if (maxDistToDraw > 100000) {
                bolDoPolylineFromLegs = false;
            }
        } catch (Exception e) {
            ////// nothing to do
        }
        //
        for(int i=0; i<m_RoutesInCurrentRoute.size(); i++) {
            // Each later route would repeat the previous route's last point, so that point and its
            // ":-)" are removed first. Example: route 1 ends at D; route 2 removes D and ":-)",
            // adds D again as its start, and D then pairs with route 2's first instruction.
            int index_of_last_lat = m_Lats.size();
            if(index_of_last_lat > 0) {
                //// need to remove the copy of the last position in this new route before adding the new route otherwise a <POINT message will appear twice in the middle of the route
                m_InstructionsArray.remove(m_InstructionsArray.size()-1);
                m_Lats.remove(m_Lats.size()-1);
                m_Lons.remove(m_Lons.size()-1);
            }
            if(!bolDoPolylineFromLegs) {
                m_DoPolylineFromRouteOverview(builder, polyLineOptions, i);
            }
            for(int j=0; j<m_RoutesInCurrentRoute.get(i).legs.length; j++) {    // m_RoutesInCurrentRoute.get(i).legs = start, end, and multiple(!) stops along the way depending on what was requested when search was called
                ////// add turning points
                for(int k=0; k<m_RoutesInCurrentRoute.get(i).legs[j].steps.length; k++) {
                    // The start of step 0 is added without an instruction, and each step's end
                    // adds one, so instruction i describes the step that leaves point i.
                    if(k==0) {
                          double lat_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].startLocation.lat;
                          double lon_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].startLocation.lng;
                          LatLng latlon_ = new LatLng(lat_,lon_);
                          index_of_last_lat = m_Add_Leg_j_Step_i_toRoute(m_RoutesInCurrentRoute.get(i),index_of_last_lat, j,k, latlon_,false);
                    }
                    // A decoding failure on the first step of the first leg draws the route's
                    // overview polyline instead; failures on later steps only leave those steps
                    // out.
                    if(bolDoPolylineFromLegs) {
                        try {
                            //// connect the points of this step's polyline
                            String s_encoded_polyline = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].polyline.getEncodedPath();     //// DirectionsStep represents a single step of the journey (there are two waypoints and a set of directions detailing how to get from the start waypoint to the end waypoint)
                            List<List<Double>> geoPts = m_Polyline2Vectors(s_encoded_polyline);
                            List<Double> latPts = geoPts.get(0);
                            List<Double> lonPts = geoPts.get(1);
                            //
                            for (int loc_i = 0; loc_i < latPts.size(); loc_i++) {
                                double lat_ = latPts.get(loc_i);
                                double lon_ = lonPts.get(loc_i);
                                LatLng latlon_ = new LatLng(lat_, lon_);
                                m_Lats_Polyline.add((float) latlon_.latitude);
                                m_Lons_Polyline.add((float) latlon_.longitude);
                                polyLineOptions.add(latlon_);
                                builder.include(latlon_);
                            }
                        } catch (Exception e) {
                            if(k == 0 && j == 0) {
                                /// fall back to the route overview polyline
                                m_DoPolylineFromRouteOverview(builder, polyLineOptions, i);
                            }
                        }
                    }
                    //// add points
                    double lat_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].endLocation.lat;
                    double lon_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].endLocation.lng;
                    LatLng latlng = new LatLng(lat_,lon_);
                    index_of_last_lat = m_Add_Leg_j_Step_i_toRoute(m_RoutesInCurrentRoute.get(i),index_of_last_lat, j,k, latlng,true);
                }
            }
            m_InstructionsArray.add(":-)");// placeholder for the last point, removed when the next route is appended
            //// add markers & polyline, once, after the last route
            if(i < m_RoutesInCurrentRoute.size()-1) continue;
            List<MarkerOptions> markerOptionsArray = new ArrayList<>();
            ////// ADD MARKERS
            for(int i_point = 0; i_point< m_Lats.size(); i_point++) {
                String desc = "";
                // Instruction markers show only the text before "|", which drops the maneuver
                // suffix.
                if(iValidationFromCIQ) {
                    desc = m_InstructionsArray.get(i_point);
                    if(desc.contains("|")) desc = desc.substring(0,desc.indexOf("|"));
                    MarkerOptions marker = new MarkerOptions();
                    markerOptionsArray.add(marker.position(new LatLng(m_Lats.get(i_point),m_Lons.get(i_point)))
                            .title(String.valueOf(i_point+1))
                            .snippet(desc)
                            .visible(true));
                } else if(m_Lats_Polyline.isEmpty()) {
                    ///// without a polyline, only mark the start point and the end point
                    if(i_point == 0) {
                        MarkerOptions marker = new MarkerOptions();
                        markerOptionsArray.add(marker.position(new LatLng(m_Lats.get(i_point),m_Lons.get(i_point)))
                                .title("START")
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA))
                                .visible(true));
                    }
                    else if(i_point == m_Lats.size()-1 && i == m_RoutesInCurrentRoute.size()-1) {
                        MarkerOptions marker = new MarkerOptions();
                        markerOptionsArray.add(marker.position(new LatLng(m_Lats.get(i_point),m_Lons.get(i_point)))
                                .title("FINISH")
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .visible(true));
                    }
                }
            }
            ////// ADD POLYLINE
            if(!iValidationFromCIQ && !m_Lats_Polyline.isEmpty()) {
                for(int i_point = 0; i_point< m_Lats_Polyline.size(); i_point++) {
                    LatLng aPoint = new LatLng(m_Lats_Polyline.get(i_point), m_Lons_Polyline.get(i_point));
                    if(i_point == 0) {
                        MarkerOptions marker = new MarkerOptions();
                        markerOptionsArray.add(marker.position(aPoint)
                                .title("START")
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA))
                                .visible(true));
                    }
                    else if(i_point == m_Lats_Polyline.size()-1 && i == m_RoutesInCurrentRoute.size()-1) {
                        /// finish marker description will contain route stats
                        double routeDistance = 0;
                        // Route length is the sum of haversine segments of the drawn track, shown
                        // in km and miles on the finish marker. Example: 12,345 m shows "12.3 km =
                        // 7.7 mi".
                        for(int i_polyline = 0; i_polyline <m_Lats_Polyline.size()-1; i_polyline++) {
                            float lat1 = m_Lats_Polyline.get(i_polyline);
                            float lon1 = m_Lons_Polyline.get(i_polyline);
                            float lat2 = m_Lats_Polyline.get(i_polyline+1);
                            float lon2 = m_Lons_Polyline.get(i_polyline+1);
                            double dist_ = m_CalculateDistance2(lat1,lon1,lat2,lon2);
                            routeDistance += dist_;
                        }
                        String desc = String.format("%.1f",routeDistance/1000) + " km = " + String.format("%.1f",routeDistance/1000*0.621371)  + " mi";

                        MarkerOptions marker = new MarkerOptions();
                        markerOptionsArray.add(marker.position(aPoint)
                                .title("FINISH")
                                .snippet(desc)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .visible(true));
                    }
                }
            }
            //// ADD MARKERS TO MAP
            for(int iii=0;iii<markerOptionsArray.size();iii++) {
                // Markers are kept so the details dialog and the camera helpers can find them
                // again.
                Marker marker11 = aGoogleMap.addMarker(markerOptionsArray.get(iii));
                m_MarkerArray.add(marker11);
            }

            ////// Add polyline to map
            polyLineOptions.color(Color.RED);
            polyLineOptions.width(11);
            if(iValidationFromCIQ) polyLineOptions.width(5);
            aGoogleMap.addPolyline(polyLineOptions);

            ////// Move camera to center of region
            // Get the width and height of the rect layout in pixels
            LinearLayout layout_rootOfflineMap = findViewById(R.id.rectOfflineMap);
            // Bounds are fitted to the size of the map rectangle with 5 px padding, and the camera
            // zooms out one step 500 ms later.
            int width = layout_rootOfflineMap.getWidth();
            int height = layout_rootOfflineMap.getHeight();
            if(!iValidationFromCIQ && !m_Lats_Polyline.isEmpty() && !m_MarkerArray.isEmpty()) {
                // Show the info window for the last marker
                m_MarkerArray.get(m_MarkerArray.size() - 1).showInfoWindow();
            }
            // Fit the camera to the route bounds
            aGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 5));

            // Zoom out a bit
            final GoogleMap finalMGoogleMap = aGoogleMap;
            Runnable runnableCode = new Runnable() {
                @Override
                public void run() {
                    // Do something here on the main thread
                    finalMGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            };
            handler.postDelayed(runnableCode, 500);

            ////// tell user if we were not able to add all points with turn by turn instructions
            if(m_Lats.size() >= MAX_SAVESLOTS_WITH_INSTRUCTIONS - 1) {
                Toast.makeText(getApplicationContext(), "The route is too long. You'll only see turn-by-turn instructions for the first " + String.valueOf(MAX_SAVESLOTS_WITH_INSTRUCTIONS) + " points.", Toast.LENGTH_LONG).show();
            }
        }

        //////// decide whether we wanna show, hide or change text on some of the buttons (mainly download)
        m_ShowHideButtons();
    }

    private void m_DoPolylineFromRouteOverview(LatLngBounds.Builder builder, PolylineOptions polyLineOptions, int i) {
        // Appends route i's overview polyline to the track lists, to the line being drawn and to
        // the camera bounds.
        String s_encoded_polyline2 = m_RoutesInCurrentRoute.get(i).overviewPolyline.getEncodedPath();
        List<List<Double>> geoPts = m_Polyline2Vectors(s_encoded_polyline2);
        List<Double> latPts = geoPts.get(0);
        List<Double> lonPts = geoPts.get(1);
        //
        for (int loc_i = 0; loc_i < latPts.size(); loc_i++) {
            LatLng latlon_ = new LatLng(latPts.get(loc_i), lonPts.get(loc_i));
            m_Lats_Polyline.add((float) latlon_.latitude);
            m_Lons_Polyline.add((float) latlon_.longitude);
            polyLineOptions.add(latlon_);
            builder.include(latlon_);
        }
    }

    private int m_Add_Leg_j_Step_i_toRoute(DirectionsRoute aRoute, int aNumberOfInstructions, int j, int i, LatLng aLatLng, boolean aNewRoute)
    {
        // Builds the instruction for step i of leg j and stores the point while fewer than
        // MAX_SAVESLOTS_WITH_INSTRUCTIONS points exist. Commas are removed (saved files split on
        // ","), then HTML tags and everything after the first line break; the text is cut to that
        // many characters and "|maneuver" is appended with hyphens as spaces. Example: "Turn
        // <b>left</b>, then" with "turn-left" gives "Turn left then|turn left".
        String aOriginalInstruction = aRoute.legs[j].steps[i].htmlInstructions; // These contain html tags, convert into Spanned instruction
        aOriginalInstruction = aOriginalInstruction.replace(",", "");
        String aNewInstruction = m_FromHtml(aOriginalInstruction).toString();
        if (aNewInstruction.indexOf("\n") > 0) aNewInstruction = aNewInstruction.substring(0, aNewInstruction.indexOf("\n")).replace("|","");
        aNewInstruction = aNewInstruction.substring(0, Math.min(MAX_SAVESLOTS_WITH_INSTRUCTIONS, aNewInstruction.length()));
        if (aRoute.legs[j].steps[i].maneuver != null) aNewInstruction += "|" + aRoute.legs[j].steps[i].maneuver.replace("-", " ");
        aNumberOfInstructions++;
        if (m_Lats.size() < MAX_SAVESLOTS_WITH_INSTRUCTIONS)
        {
            m_Lats.add((float) aLatLng.latitude);
            m_Lons.add((float) aLatLng.longitude);
            if (aNewRoute == true) m_InstructionsArray.add(aNewInstruction);
        }
        return aNumberOfInstructions;
    }

    public static Spanned m_FromHtml(String aOriginalInstruction)
    {
        // Uses the legacy flag on API 24 and later and the one-argument form before, so both
        // produce the same Spanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return Html.fromHtml(aOriginalInstruction, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            return Html.fromHtml(aOriginalInstruction);
        }
    }

    private List<List<Double>> m_Polyline2Vectors(String polyline) {
        // Decodes an encoded polyline: each value is 5-bit groups, lowest first, offset by 63,
        // with 0x20 marking more groups; the sign bit is undone and the deltas summed in units of
        // 1e-5 degrees. Points outside ±90/±180 are dropped. Returns [lats, lons]. Example: "??"
        // gives one point at 0, 0.
        List<List<Double>> xxx = new ArrayList<List<Double>>(); // 0: Lats, 1: Lons
        List<Double> lats = new ArrayList<Double>();
        List<Double> lons = new ArrayList<Double>();
        int index = 0;
        int len = polyline.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int shift = 0;
            int result = 0;
            while (true) {
                int b = polyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            // Odd values are negative: ~(result >> 1). Example: 3 gives -2 and 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            while (true) {
                int b = polyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            double mylat = lat * 1e-5;
            double mylon = lng * 1e-5;
            if (mylat > -90 && mylat < 90 && mylon > -180 && mylon < 180)
            {
                lats.add(mylat);
                lons.add(mylon);
            }
        }

        xxx.add(lats);
        xxx.add(lons);

        return xxx;
    }

    private String encode_mLats_mLons_as_polyline(List<Float> mLats, List<Float> mLons) {

        List<List<Float>> xxx;
        int aMaxSaveSlots = MAX_SAVESLOTS_ENCODED;
        if (mLats.size() > aMaxSaveSlots)
        {
            xxx = m_FilterGPXLocations(aMaxSaveSlots, mLats,mLons);
            mLats = xxx.get(0);
            mLons = xxx.get(1);
        }
        List<com.google.maps.model.LatLng> aEncodeList = new ArrayList<>();
        for (int i=0; i< mLats.size(); i++)
        {
            aEncodeList.add(new com.google.maps.model.LatLng(mLats.get(i),mLons.get(i)));
        }
        String encodedPath = PolylineEncoding.encode(aEncodeList);
        return encodedPath;
    }

    private static String encodeSignedNumber(int num) {
        // Sign step of polyline encoding: shift left one bit and invert negatives, so the sign
        // ends up in bit 0. Example: -2 gives 3 and 2 gives 4.
        int sgn_num = num << 1;
        if (num < 0) { // reverse result when x is negative
            sgn_num = ~(sgn_num);
        }
        return encodeNumber(sgn_num);
    }

    private static String encodeNumber(int num) {
        // Emits 5-bit groups from the low end, sets 0x20 on all but the last and adds 63 to each.
        // Example: 3 gives "B" and 40 gives "g@".
        StringBuffer encodeString = new StringBuffer();
        while (num >= 0x20) {
            int nextValue = (0x20 | (num & 0x1f)) + 63;
            encodeString.append((char) (nextValue));
            num >>= 5;
        }
        num += 63;
        encodeString.append((char) (num));
        return encodeString.toString();
    }

    public void m_CopyToClipBoard(String aString)
    {

        // Replaces the primary clip with plain text; the clip label is a random number.
        ClipboardManager sCM = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData sCD = ClipData.newPlainText(Double.toString(Math.random()), aString);
        sCM.setPrimaryClip(sCD);

    }

    private void m_MoveCameraRouteInfo(boolean aZoomBack)
    {
        // Centres the dialog map on the current marker and opens its info window; aZoomBack jumps
        // and zooms to the dialog level, otherwise the camera animates at the same zoom. With no
        // turn points, or an index past the markers, the index resets to 0 and the whole route is
        // fitted.
        if (m_Lats.size() > 0 && m_MarkerArray.size() > m_MarkerArray_idx_in_RouteDetails)
        {
            Marker aMarker1 = m_MarkerArray.get(m_MarkerArray_idx_in_RouteDetails);
            aMarker1.showInfoWindow();
            if (aZoomBack == true)
            {
                int aCameraZoomLevel = m_DefaultZoomLevel_Dialog;
                googleMapDialog.moveCamera(CameraUpdateFactory.newLatLngZoom(aMarker1.getPosition(), aCameraZoomLevel));
            }
            else
            {
                googleMapDialog.animateCamera(CameraUpdateFactory.newLatLng(aMarker1.getPosition()));
            }
        }
        else
        {
            m_MarkerArray_idx_in_RouteDetails = 0;
            m_CameraOnBoundsOfCurrentRoute(googleMapDialog);
        }
    }


    public void m_ShowRouteDetails()
    {

        // Opens a full-screen dialog map with the route, its total length and buttons to step
        // through the markers. Length follows the track when there is one, otherwise the straight
        // lines between turn points.
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(true);
        myDialog.setContentView(R.layout.dialogmap);
        Window dialog = myDialog.getWindow();
        dialog.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        myDialog.show();

        // Calculate the total distance, convert to km
        double aDistance = 0;
        if (m_Lats_Polyline.size() > 0)
        {
            for (int i = 0; i < m_Lats_Polyline.size() -1; i++)
            {
                aDistance += m_CalculateDistance2(m_Lats_Polyline.get(i), m_Lons_Polyline.get(i), m_Lats_Polyline.get(i+1), m_Lons_Polyline.get(i+1));
            }
        }
        else
        {
            for (int i = 0; i < m_Lats.size() -1; i++)
            {
                aDistance += m_CalculateDistance2(m_Lats.get(i), m_Lons.get(i), m_Lats.get(i + 1), m_Lons.get(i + 1));
            }
        }
        aDistance = aDistance / 1000.0;
        String aDistanceStr = String.format("%.1f", aDistance) + " km = " + String.format("%.1f", aDistance * 0.621371) + " mi";

        String mapViewContent;

        MapView mapView2 = myDialog.findViewById(R.id.mapView);
        MapsInitializer.initialize(this);
        mapView2.onCreate(myDialog.onSaveInstanceState());
        mapView2.onResume();
        // Set before getMapAsync, so onMapReady takes the route-details branch.
        m_WhichMapReady = 8;
        mapView2.getMapAsync(this);

        // Defaults
        mapViewContent = "<< Previous,[     ],Next >>,MyDistance,Close";
        if (m_AreEmojisRenderable(new String[]{"\u23EA", "\u23F9", "\u23E9", "\u274C"}) == true)
        { // This is where to put emojis !!!
            mapViewContent = "\u23EA Previous,[     ],Next \u23E9,MyDistance," + "\u274C Close";
        }
        String[] toks = mapViewContent.split(",");
        // The distance may itself contain a comma, so it is set after splitting
        toks[3] = aDistanceStr;

        Button btnMapDialog_1 =  myDialog.findViewById(R.id.btnMapDialog_1);
        // The three navigation buttons are hidden when there are no turn points.
        btnMapDialog_1.setVisibility(m_Lats.size() > 0 ? View.VISIBLE: View.INVISIBLE);
        btnMapDialog_1.setText(toks[0]);
        btnMapDialog_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_MarkerArray_idx_in_RouteDetails > 0) m_MarkerArray_idx_in_RouteDetails --;
                m_MoveCameraRouteInfo(false);
            }
        });

        Button btnMapDialog_2 =  myDialog.findViewById(R.id.btnMapDialog_2);
        btnMapDialog_2.setVisibility(m_Lats.size() > 0 ? View.VISIBLE: View.INVISIBLE);
        btnMapDialog_2.setText(toks[1]);
        btnMapDialog_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_CameraOnBoundsOfCurrentRoute(googleMapDialog);
            }
        });

        Button btnMapDialog_3 =  myDialog.findViewById(R.id.btnMapDialog_3);
        btnMapDialog_3.setVisibility(m_Lats.size() > 0 ? View.VISIBLE: View.INVISIBLE);
        btnMapDialog_3.setText(toks[2]);
        btnMapDialog_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next stops at the last marker and Previous at 0, so the index stays inside
                // m_MarkerArray.
                if(m_MarkerArray_idx_in_RouteDetails < m_MarkerArray.size() -1) m_MarkerArray_idx_in_RouteDetails++;
                m_MoveCameraRouteInfo(false);
            }
        });

        Button btnMapDialog_A =  myDialog.findViewById(R.id.btnMapDialog_A);
        btnMapDialog_A.setVisibility(View.VISIBLE);
        btnMapDialog_A.setText(toks[3]);
        // The distance button only shows the length; clicking it does nothing.
        btnMapDialog_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Button btnMapDialog_B =  myDialog.findViewById(R.id.btnMapDialog_B);
        btnMapDialog_B.setVisibility(View.VISIBLE);
        btnMapDialog_B.setText(toks[4]);

        btnMapDialog_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();

            }
        });

    }

    private void m_CameraOnBoundsOfCurrentRoute(GoogleMap aGoogleMap)
    {
        // Fits the camera to every track and turn point, sized to the main map rectangle, then
        // zooms out one step after 500 ms.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < m_Lats_Polyline.size(); i++)
        {
            LatLng latLng1 = new LatLng(m_Lats_Polyline.get(i), m_Lons_Polyline.get(i));
            // build() throws IllegalStateException if nothing was included, so one of the lists
            // needs a point.
            builder.include(latLng1);
        }
        for (int i = 0; i < m_Lats.size(); i++)
        {
            LatLng latLng1 = new LatLng(m_Lats.get(i), m_Lons.get(i));
            builder.include(latLng1);
        }

        final GoogleMap finaGoogleMap = aGoogleMap;

        final LinearLayout mapsLayout = (LinearLayout) findViewById(R.id.rectOfflineMap);
        int width = mapsLayout.getWidth(); // Calculating the actual map size
        int height = mapsLayout.getHeight(); // Calculating the actual map size

        finaGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 5));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finaGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }, 500);
    }

    private void m_DeleteLastAddedRoute()
    {
        // Undo. It removes the last calculated route and redraws the rest; for a track without
        // turn points (mode 2 or a loaded file) it removes the last track point; otherwise it
        // clears everything.
        if (m_RoutesInCurrentRoute.size() > 0)
        {
            m_RoutesInCurrentRoute.remove(m_RoutesInCurrentRoute.size() -1);
            m_DrawRoutesInCurrentRoute(mMap, true, false); // Reload the Map with the remaining Routes
        }
        else if (m_Lats_Polyline.size() > 0 && m_Lats.size() == 0)
        {
            // Example: a mode-2 track S, A, B becomes S, A. Once the last point is removed, the
            // redraw finds both lists empty and resets the route.
            m_Lats_Polyline.remove(m_Lats_Polyline.size() -1);
            m_Lons_Polyline.remove(m_Lons_Polyline.size() -1);
            m_LoadAndDrawCurrentRoute(mMap, false);
        }
        else
        {
            m_ClearRoute(true, true);
        }
        m_ShowHideButtons();
    }

    private void m_LoadAndDrawCurrentRoute(GoogleMap aGoogleMap, boolean aInstructionMode) // Draws m_Lats m_Lons  LatLngBounds and Polyline from m_Lats_Polyline, m_Lons_Polyline
    {
        // Redraws the stored lists on aGoogleMap from scratch. With aInstructionMode each turn
        // point gets a numbered marker with its instruction and the line is thin; otherwise only
        // start and finish are marked, with the track length on the finish.
        aGoogleMap.clear();
        // With both lists empty the state and controls are reset, and nothing is drawn.
        if (m_Lats_Polyline.isEmpty() == true && m_Lats.isEmpty() == true)
        {
            m_ClearRoute(true, true);
        }
        // Tracks without turn points hide the search box, which also stops map taps from opening
        // the point dialog.
        if (m_Lats_Polyline.size() > 0 && m_Lats.size() == 0)
        {
            AutoCompleteTextView aTxtSearchAddress = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
            CheckBox chkRouteMaker2_NearMe = (CheckBox) findViewById(R.id.chkRouteMaker2_NearMe);
            Button btnSearch = (Button) findViewById(R.id.btnSearch);

            aTxtSearchAddress.setVisibility(View.INVISIBLE);
            btnSearch.setVisibility(View.INVISIBLE);
            chkRouteMaker2_NearMe.setVisibility(View.INVISIBLE);

        }
        if ((m_Lats.size() > 0) || (m_Lats_Polyline.size() > 0))
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions aPolylineOptions = new PolylineOptions();
            Marker aMarker;

            // START & FINISH Markers
            List<MarkerOptions> aMarkerOptionsArray = new ArrayList<>();
            for (int i = 0; i < m_Lats.size(); i++)
            {
                LatLng sydney = new LatLng((float) m_Lats.get(i), (float) m_Lons.get(i));
                if (aInstructionMode == true)
                {
                    String aInstruction = m_InstructionsArray.get(i);
                    if (aInstruction.contains("|")) aInstruction = aInstruction.substring(0, aInstruction.indexOf("|"));
                    aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title(String.valueOf(i+1)).snippet(aInstruction).visible(true));
                }
                else if (m_Lats_Polyline.isEmpty() == true)
                {
                    if (i == 0)
                    {
                        aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title("START").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)).visible(true));
                    }
                    else if (i == m_Lats.size()-1)
                    {
                        aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title("FINISH").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).visible(true));
                    }
                }
                builder.include(sydney);
            }

            if (aInstructionMode == false && m_Lats_Polyline.isEmpty() == false)
            {
                // Calculate the total distance, convert to km
                double aDistance = 0;
                for (int j = 0; j < m_Lats_Polyline.size(); j++)
                {
                    // START & FINISH Markers
                    LatLng sydney = new LatLng((float) m_Lats_Polyline.get(j), (float) m_Lons_Polyline.get(j));
                    if (j == 0)
                    {
                        aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title("START").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)).visible(true));
                    }
                    else if (j == m_Lats_Polyline.size()-1)
                    {
                        aDistance = 0;
                        for (int k = 0; k < m_Lats_Polyline.size() -1; k++)
                        {
                            aDistance += m_CalculateDistance2(m_Lats_Polyline.get(k), m_Lons_Polyline.get(k), m_Lats_Polyline.get(k+1), m_Lons_Polyline.get(k+1));
                        }
                        aDistance = aDistance / 1000.0;
                        String aDistanceStr = String.format("%.1f", aDistance) + " km = " + String.format("%.1f", aDistance * 0.621371) + " mi";
                        aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title("FINISH").snippet(aDistanceStr).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).visible(true));
                    }

                }
            }

            // Replaced, so it holds the markers of the map just drawn, whether that is the main
            // map or a dialog map.
            m_MarkerArray =  new ArrayList<>();
            for (int i = 0; i < aMarkerOptionsArray.size(); i++)
            {
                aMarker = aGoogleMap.addMarker(aMarkerOptionsArray.get(i));
                m_MarkerArray.add(aMarker);
            }

            // POLYLINE from Lats_Polyline & Lons_Polyline
            for (int i = 0; i < m_Lats_Polyline.size(); i++)
            {
                LatLng sydney = new LatLng((float) m_Lats_Polyline.get(i), (float) m_Lons_Polyline.get(i));
                aPolylineOptions.add(sydney);
                builder.include(sydney);
            }

            // POLYLINE Color
            aPolylineOptions.color(Color.RED);
            aPolylineOptions.width(11);
            if (aInstructionMode == true) aPolylineOptions.width(5);

            aGoogleMap.addPolyline(aPolylineOptions);
            final GoogleMap finaGoogleMap = aGoogleMap;

            // ZOOM to fit the route
            final LinearLayout mapsLayout = (LinearLayout) findViewById(R.id.rectOfflineMap);
            int width = mapsLayout.getWidth(); // Calculating the actual map size
            int height = mapsLayout.getHeight(); // Calculating the actual map size

            if (aInstructionMode == false && m_Lats_Polyline.isEmpty() == false && m_MarkerArray.isEmpty() == false)
            {
                m_MarkerArray.get(m_MarkerArray.size()-1).showInfoWindow();
            }

            // The bounds size comes from the main map rectangle even when drawing on a dialog map.
            finaGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 5));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finaGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            }, 500);
        }
        m_ShowHideButtons();
    }

    private void m_ShowHideButtons()
    {
        // With any point or track, the three button rows and the route buttons are shown;
        // otherwise one row with the unlock and editor buttons. Send stays hidden for "Route Data
        // Field" and "Waypoints".
        Button btnTrim = (Button) findViewById(R.id.btnTrim);
        Button btnClear = (Button) findViewById(R.id.btnClear);
        Button btnSaveCurrent = (Button) findViewById(R.id.btnSaveCurrent);
        Button btnShowInfo = (Button) findViewById(R.id.btnShowInfo);
        Button btnEncode = (Button) findViewById(R.id.btnEncode);
        Button btnUnlockPro = (Button) findViewById(R.id.btnUnlockPro);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        Button btnUnlockPro2 = (Button) findViewById(R.id.btnUnlockPro2);
        Button btnDataScreenEditor = (Button) findViewById(R.id.btnDataScreenEditor);
        LinearLayout buttonsBottom = (LinearLayout) findViewById(R.id.llBottomButtons);
        LinearLayout buttonsBottomTopRow = (LinearLayout) findViewById(R.id.llBottomButtonsTopRow);
        LinearLayout buttonsBottomMiddleRow = (LinearLayout) findViewById(R.id.llBottomButtonsMiddleRow);

        btnUnlockPro.setBackgroundColor(Color.TRANSPARENT);
        if (m_Lats.size() > 0 || m_Lats_Polyline.size() > 0)
        {
            buttonsBottom.setWeightSum(3);
            buttonsBottomTopRow.setVisibility(View.VISIBLE);
            buttonsBottomMiddleRow.setVisibility(View.VISIBLE);
            btnTrim.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnSaveCurrent.setVisibility(View.VISIBLE);
            btnShowInfo.setVisibility(View.VISIBLE);
            btnEncode.setVisibility(View.VISIBLE);
            btnUnlockPro.setVisibility(View.VISIBLE);
            if (!m_ROUTEMAKERFOR.equals("Route Data Field") && !m_ROUTEMAKERFOR.equals("Waypoints")) {
                btnSend.setVisibility(View.VISIBLE);
            }
            btnUnlockPro2.setVisibility(View.INVISIBLE);
            btnDataScreenEditor.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttonsBottom.setWeightSum(1);
            buttonsBottomTopRow.setVisibility(View.GONE);
            buttonsBottomMiddleRow.setVisibility(View.GONE);
            btnTrim.setVisibility(View.INVISIBLE);
            btnClear.setVisibility(View.INVISIBLE);
            btnSaveCurrent.setVisibility(View.INVISIBLE);
            btnShowInfo.setVisibility(View.INVISIBLE);
            btnEncode.setVisibility(View.INVISIBLE);
            btnUnlockPro.setVisibility(View.INVISIBLE);
            btnSend.setVisibility(View.INVISIBLE);

            btnUnlockPro2.setVisibility(View.VISIBLE);
            if (m_ROUTEMAKERFOR.equals("Outdoor Master") || m_ROUTEMAKERFOR.equals("Maps Activity"))
            {
                btnDataScreenEditor.setVisibility(View.VISIBLE);
            }
            else
            {
                btnDataScreenEditor.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void m_ClearRoute(boolean a_ResetAll, boolean a_ResetMap){
        // a_ResetAll also forgets the stored routes, start, selection and provider. The point and
        // track lists and the markers are replaced with new empty lists in every case; a_ResetMap
        // clears the main map and centres it on the current position.
        if (a_ResetAll){
            m_RoutesInCurrentRoute = new ArrayList<DirectionsRoute>();
            m_StartRouteLat = -999.9; // default value
            m_StartRouteLon = -999.9;
            m_SelectedLat = -999.9;
            m_SelectedLon = -999.9;
            m_SelectedTitle= ""; // default
            m_SelectedSnippet = ""; // default
            m_RouteCalculatedProviderUsed = 0;
        }
        m_InstructionsArray = new ArrayList<String>();
        m_Lats = new ArrayList<Float>();
        m_Lons = new ArrayList<Float>();
        m_MarkerArray = new ArrayList<Marker>();
        m_MarkerArray_idx_in_RouteDetails = 0;

        m_Lats_Polyline = new ArrayList<Float>();
        m_Lons_Polyline = new ArrayList<Float>();

        m_Source = 0;

        // Without location permission the method returns here, before the search controls and
        // buttons below are updated.
        if (mMap!=null && a_ResetMap ) {
            mMap.clear();
            // Move the camera back to the current position
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            LatLng aLatlng = new LatLng(currentLatitude, currentLongitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aLatlng, m_DefaultZoomLevel));
        }

        AutoCompleteTextView txtSearchAddress_l;
        CheckBox chkRouteMaker2_NearMe_l; // the checkbox
        txtSearchAddress_l = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
        chkRouteMaker2_NearMe_l = (CheckBox) findViewById(R.id.chkRouteMaker2_NearMe);
        Button btnSearch_l = (Button) findViewById(R.id.btnSearch);
        txtSearchAddress_l.setVisibility(View.VISIBLE);
        btnSearch_l.setVisibility(View.VISIBLE);
        chkRouteMaker2_NearMe_l.setVisibility(View.VISIBLE);

        m_ShowHideButtons();
    }

    private void m_ReadVectors(String m_Data, String m_Data_Polyline) {
        // Parses saved text of "lat,lon,instruction>" per point into the turn-point lists and
        // "lat,lon,>" into the track lists; the final character is cut before splitting. An
        // out-of-range turn point stops parsing and shows error 13, while out-of-range track
        // points are skipped.
        boolean m_Exception = false;
        m_Lats = new ArrayList<Float>();
        m_Lons = new ArrayList<Float>();
        m_InstructionsArray = new ArrayList<String>();
        if (m_Data != null && !m_Data.isEmpty()) {
            try {
                String m_DataOut = m_Data.substring(0, m_Data.length() - 1);
                String[] m_Lines = m_DataOut.split(">");
                float m_Lat; float m_Lon; String m_Instruction;
                String AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa = "";
                int m_Repeats = 0;
                // Builds a letter string at least MAX_SAVESLOTS_CIQ2 long by repeating A–Z; with
                // 80 that takes four rounds, 104 letters.
                while (AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa.length() < MAX_SAVESLOTS_CIQ2 && m_Repeats < 50 ) {
                    AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa +=
                            "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    m_Repeats++;
                }
                for (int i = 0; i < m_Lines.length; i++) {
                    String sep_txt = ") "; // default
                    if (i >= 9 && m_CIQ_version == 1) {
                        // From the tenth point on, CIQ version 1 labels carry a letter
                        sep_txt = " | " + AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa.substring( i-9 ,  i-8) + ") ";
                    }

                    String[] m_Elements = m_Lines[i].split(",");

                    m_Lat = Float.parseFloat(m_Elements[0]);
                    m_Lon = Float.parseFloat(m_Elements[1]);
                    String m_ID = "" + (i + 1);
                    String m_Label = m_ID + sep_txt;
                    if (m_Lines.length > 10 && i < 9) {
                        m_ID = "0" + m_ID;
                        m_Label = m_ID + sep_txt;
                    }
                    m_Instruction = "";
                    // A missing or empty third field gives an empty instruction.
                    if (m_Elements.length > 2 && !m_Elements[2].isEmpty()) {
                        m_Instruction = m_Elements[2];
                    }
                    if (m_Lat > -90 && m_Lat < 90 && m_Lon > -180 && m_Lon < 180) {
                        m_Lats.add(m_Lat);
                        m_Lons.add(m_Lon);
                        m_InstructionsArray.add(m_Instruction);
                    }
                    else {
                        m_Exception = true;
                        break;
                    }
                }
            } catch (Exception e) {
                m_Exception = true;
            }
        }
        if (m_Exception){
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (13)", Toast.LENGTH_LONG).show();
        }

        m_Lats_Polyline = new ArrayList<Float>();
        m_Lons_Polyline = new ArrayList<Float>();
        if (m_Data_Polyline!=null && !m_Data_Polyline.isEmpty()) {
            try {
                String m_DataOut = m_Data_Polyline.substring(0, m_Data_Polyline.length() - 1);
                String[] m_Lines = m_DataOut.split(">");
                float m_Lat; float m_Lon;
                for (int i = 0; i < m_Lines.length; i++) {
                    String[] m_Elements = m_Lines[i].split(",");
                    m_Lat = Float.parseFloat(m_Elements[0]);
                    m_Lon = Float.parseFloat(m_Elements[1]);
                    if (m_Lat > -90 && m_Lat < 90 && m_Lon > -180 && m_Lon < 180) {
                        m_Lats_Polyline.add(m_Lat);
                        m_Lons_Polyline.add(m_Lon);
                    }
                }
            } catch (Exception e) {
                m_Exception = true;
            }
        }
    }

    public void btnTrim_onClick(View v) {
        // Uses a 430 ms window instead of the 1 s used by most buttons, so quick repeated undo
        // taps still count.
        if (m_TimerToHitAButton(430)){
            return;
        }
        m_DeleteLastAddedRoute();
    }

    public void btnClear_onClick(View v) {
        if (m_TimerToHitAButton(430)){
            return;
        }
        // Full reset of routes, selection, lists and the main map.
        m_ClearRoute(true, true);
    }

    public void btnSearch_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        m_SearchAddress();
    }

    public void btnShowInfo_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        // The details dialog opens only when there is a turn point or a track to show.
        if (m_Lats.size()>0 || m_Lats_Polyline.size() > 0) {
            m_ShowRouteDetails();
        }
    }

    public void btnOptions_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        // The options screen reports back through onActivityResult with ROUTE_MAKER_OPTIONS.
        Intent i = new Intent(this, MainActivityRouteMakerOptions.class);
        startActivityForResult(i, ROUTE_MAKER_OPTIONS);
    }

    public void btnLoadRoute_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        m_ShowLoadView_AlertDialog();
    }

    private void m_ShowLoadView_AlertDialog() {
        // The rows have fixed positions: 0 recent search, 1 saved, 2 GPX, 3 KML, 4 TCX. With an
        // empty history row 0 is blank and does nothing.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Load...");
        alert.setIcon(R.mipmap.ic_launcher);
        CharSequence[] a_options = {
                (m_IsSearchHistoryEmpty()?"":"Recent search...")
                ,  "Saved route or location..."
                , "GPX file...", "KML file...", "TCX file..."};
        alert.setItems(a_options, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int position)
            {
                if (position == 4) {
                    m_ReadFileType = TRY_TO_READ_TCX;
                    showFileChooser();
                } else if (position == 3) {
                    m_ReadFileType = TRY_TO_READ_KML;
                    showFileChooser();
                } else if (position == 2) {
                    m_ReadFileType = TRY_TO_READ_GPX;
                    showFileChooser();
                } else if (position == 1) {
                    m_ShowLoadView_SavedRoutes_AlertDialog();
                } else if (position == 0) {
                    if (m_IsSearchHistoryEmpty()) return;
                    m_OpenSearchHistory();
                }
            }
        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void onActivityResult_NO_IN_APP_PURCHASE(int requestCode, int resultCode, Intent data) {
        // Handles results that were OK and carried data. Returning from the options screen
        // re-reads the device info and map type, explains a non-default mode and may clear the
        // route.
        if (requestCode == ROUTE_MAKER_OPTIONS) {
            m_GetDeviceInfo();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            m_SetMapType(  sp.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0) , mMap);
            // The mode is static, so the note explains that it lasts only until the app is closed.
            if (ROUTE_CALCULATION_MODE != 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Remark about 'Route calculation mode'");
                alert.setIcon(R.mipmap.ic_launcher);
                String txt = "";
                if (ROUTE_CALCULATION_MODE == 1) {
                    txt = "You chose the option 'Automatic, and skip pop-up window'.\n\n" +
                            "When you click a point on the map or search address, the pop-up will only be shown for the first point. The subsequent points will be automatically appended to the route.\n\n" +
                            "This option will be reset to when you close the app.";
                }
                else if (ROUTE_CALCULATION_MODE == 2) {
                    txt = "You chose the option 'Add only the selected point'.\n\n" +
                            "This option will be reset to 'Automatic(Google Directions)' when you close the app.";
                }
                alert.setMessage(txt);
                alert.setCancelable(true);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog closeDialog = alert.create();
                closeDialog.show();
            }
            if (m_ResetRouteAfterChangingOptions) {
                m_ClearRoute(true, true);
                m_ResetRouteAfterChangingOptions = false; // reset
            }
        }
        else if (requestCode == REQUEST_APP_SETTINGS) {
            if (!hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == STRAVA_LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                m_StravaRoute = "";
                m_OpenStravaActivity();
            }
        }
        else if (requestCode == STRAVA_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                m_ReadStravaRouteStr(m_StravaRoute);
            }
        }
        else if (requestCode == READ_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked document is read whole. GPX and TCX go through the private copy
                    // gpx_r485, while KML is parsed straight from the text.
                    Uri uri = data.getData();
                    // Read the content of the chosen document through its Uri
                    InputStream in = getContentResolver().openInputStream(uri);
                    String contents;
                    try {
                        contents = convertStreamToString(in);
                    } finally {
                        in.close();
                    }
                    if (m_ReadFileType == TRY_TO_READ_GPX) {
                        writeToFile("gpx_r485", contents);
                        decodeGPX(new File(getFilesDir(), "gpx_r485"));
                    } else if (m_ReadFileType == TRY_TO_READ_KML) {
                        decodeKML(contents);
                    } else if (m_ReadFileType == TRY_TO_READ_TCX) {
                        writeToFile("gpx_r485", contents);
                        decodeTCX(new File(getFilesDir(), "gpx_r485"));
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Looks like we have a problem (14)", Toast.LENGTH_LONG).show();
                    }
                    // A file load marks m_Source as 2 for the next send.
                    m_Source = 2;
                }
                catch (Exception e){
                    Toast.makeText(getApplicationContext(),
                            "Looks like we have a problem (14)", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void m_OpenStravaActivity() {
        // Clears m_StravaRoute and only shows the not-available toast.
        m_StravaRoute = "";
        Toast.makeText(getApplicationContext(),
                "This function is temporarily not available. Sorry!", Toast.LENGTH_LONG).show();
    }

    private void m_ReadStravaRouteStr(String m_FileToStr) {

        m_ClearRoute(true, true);
        boolean m_Exception = false;
        List<Float> m_Lats = new ArrayList<Float>();
        List<Float> m_Lons = new ArrayList<Float>();
        if (m_FileToStr!=null && !m_FileToStr.isEmpty()) {
            try {
                String m_DataOut = m_FileToStr.substring(0, m_FileToStr.length() - 1);
                String[] m_Lines = m_DataOut.split(">");
                float m_Lat;
                float m_Lon;
                String AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa = "";
                int m_Repeats = 0;
                while (AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa.length() < MAX_SAVESLOTS_CIQ2 && m_Repeats < 50) {
                    AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa +=
                            "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    m_Repeats++;
                }
                for (int i = 0; i < m_Lines.length; i++) {
                    String[] m_Elements = m_Lines[i].split(",");
                    m_Lat = Float.parseFloat(m_Elements[0]);
                    m_Lon = Float.parseFloat(m_Elements[1]);
                    if (m_Lat > -90 && m_Lat < 90 && m_Lon > -180 && m_Lon < 180) {
                        m_Lats.add(m_Lat);
                        m_Lons.add(m_Lon);
                    } else {
                        m_Exception = true;
                        break;
                    }
                }
                for (int i = 0; i < m_Lats.size(); i++) {
                    m_Lat = m_Lats.get(i);
                    m_Lon = m_Lons.get(i);
                    if (m_Lat > -90 && m_Lat < 90 && m_Lon > -180 && m_Lon < 180) {
                        m_Lats_Polyline.add(m_Lat);
                        m_Lons_Polyline.add(m_Lon);
                    } else {
                        m_Exception = true;
                        break;
                    }
                }
                m_LoadAndDrawCurrentRoute(mMap, false);
            } catch (Exception e) {
                m_Exception = true;
            }
        }
        m_Source = 2;
        if (m_Exception) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (30)", Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isExternalStorageReadOnly() {
        // True only for the read-only mounted state.
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    private static boolean isExternalStorageAvailable() {
        // True only when storage is mounted for reading and writing.
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    public void OpenDefaultFileChooser() {
        // System document picker for any type; the chosen document comes back with
        // READ_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    private String readTextFromUri(Uri uri) throws IOException {
        // Reads the document's lines and joins them without line breaks.
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    private void showFileChooser() {
        // Opens the app's own file dialog in m_chosenDir; a null selection from it opens the
        // system picker instead. On API 23 and later a missing storage permission starts the
        // permission flow first.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            File mPath = new File(m_chosenDir);
            FileDialog fileDialog = new FileDialog(this, mPath, null, true);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                public void fileSelected(File file) {
                    if (file == null) {
                        OpenDefaultFileChooser();
                        return;
                    }
                    m_ReadFile(file);
                }
            });
            fileDialog.setSelectDirectoryOption(false); // Set to "false", if file-retrieving method is meant to be used.
            fileDialog.showDialog();
        } else {
            Toast.makeText(getApplicationContext(),
                    "No permission to read files :-/", Toast.LENGTH_LONG).show();
        }
    }

    private void m_ReadFile(File file) {
        // Reads the chosen file with the parser set in m_ReadFileType and remembers its folder for
        // the next dialog. Each exception type has its own numbered toast.
        Log.d(getClass().getName(), "selected file " + file.toString());
        try {
            if (m_ReadFileType == TRY_TO_READ_GPX) {
                writeToFile("gpx_r485", m_ReadFileToString(file));
                decodeGPX(new File(getFilesDir(), "gpx_r485"));
            } else if (m_ReadFileType == TRY_TO_READ_KML) {
                decodeKML(m_ReadFileToString(file));
            } else if (m_ReadFileType == TRY_TO_READ_TCX) {
                writeToFile("gpx_r485", m_ReadFileToString(file));
                decodeTCX(new File(getFilesDir(), "gpx_r485"));
            }
            m_Source = 2;
            m_chosenDir = file.getParent();
        }
        catch (FileNotFoundException e) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Looks like we have a problem (15)", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Looks like we have a problem (15)", Toast.LENGTH_LONG).show();
            }
        }
        catch (SAXException e) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (16)", Toast.LENGTH_LONG).show();
        }
        catch (ParserConfigurationException e) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (17)", Toast.LENGTH_LONG).show();
        }
        catch (IOException e) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (18)", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (19)", Toast.LENGTH_LONG).show();
        }
    }
    private String m_ReadFileToString(File file) throws IOException {
        // Keeps a line break after every line, unlike readFromFile, which joins lines.
        StringBuilder text = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;

        while ((line = br.readLine()) != null) {
            text.append(line);
            text.append('\n');
        }
        br.close();
        return text.toString();
    }

    public void m_DirectoryChooserDialog() {
        // Chooses the folder for GPX export and then asks for the file name.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            File mPath = new File(m_chosenDir);
            FileDialog fileDialog = new FileDialog(this, mPath, "");
            fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
                public void directorySelected(File directory) {
                    Log.d(getClass().getName(), "selected dir " + directory.toString());
                    m_chosenDir = directory.toString();
                    m_FilenameChooserDialog();
                }
            });
            fileDialog.setSelectDirectoryOption(true);
            fileDialog.showDialog();
        } else {
            Toast.makeText(getApplicationContext(),
                    "No permission to read files :-/", Toast.LENGTH_LONG).show();
        }
    }

    // Checks if external storage is available for read and write
    public boolean isExternalStorageWritable() {
        // True only when storage is mounted for reading and writing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * True for both mounted states, read-write and read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private void m_FilenameChooserDialog(){

        // Asks for the GPX file name. It is cleaned like the other save names, ".gpx" is added,
        // the folder is created if needed, and GPX.writePath writes the file.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        // Set up the dialog window.
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        //1. Text "Save as"
        TextView tv = new TextView(this);
        tv.setText("Save as");
        tv.setTextSize(20);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv);

        //2. Directory
        TextView tv_dir = new TextView(this);
        tv_dir.setText(m_chosenDir + "/");
        tv_dir.setTextSize(14);
        tv_dir.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv_dir);


        //3. Filename editable
        final String aDefaultName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final EditText input = new EditText(this);
        input.setText(aDefaultName);
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(input);

        //4. Extension
        TextView tv_ext = new TextView(this);
        tv_ext.setText(".gpx");
        tv_ext.setTextSize(14);
        tv_ext.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv_ext);


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                String aFileName = input.getText().toString();


                aFileName = aFileName.replaceAll("[^A-Za-z0-9 ]","_").trim();
                if (aFileName.isEmpty()){
                    aFileName = aDefaultName;
                }
                m_fileName = aFileName + ".gpx";
                dialog.dismiss();

                File dir = new File(m_chosenDir);
                dir.mkdirs();
                File f = new File(dir, m_fileName);
                new GPX().writePath(f);
            }

        });

        builder.setCustomTitle(layout);
        AlertDialog dlg = builder.create();
        dlg.show();
        dlg.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();

    }


    public static String convertStreamToString(java.io.InputStream is) {
        // "\\A" matches only at the very start of the input, so a single next() returns the whole
        // stream; an empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private void decodeGPX(File aFile) throws ParserConfigurationException, IOException, SAXException {
        // Parses the private copy into the track lists. Track points come first; only when there
        // are none are waypoints tried, then route points. The result is drawn as a track without
        // turn points.
        m_ClearRoute(true, true);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Turning these off stops the parser from resolving external entity references in the
            // file; parsers that lack the features just skip the settings.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not offer these features
        }
        DocumentBuilder db;

        db = dbf.newDocumentBuilder();

        InputStream inputStream = new FileInputStream(aFile);
        Element aElement;
        try {
            aElement = db.parse(inputStream).getDocumentElement();
        } finally {
            inputStream.close();
        }


        NodeList nodesTrackPoints = aElement.getElementsByTagName("trkpt");
        for (int i = 0; i < nodesTrackPoints.getLength(); i++ ){
            NamedNodeMap trackPoint = nodesTrackPoints.item(i).getAttributes();

            Float lat = Float.parseFloat(trackPoint.getNamedItem("lat").getTextContent());

            Float lon = Float.parseFloat(trackPoint.getNamedItem("lon").getTextContent());

            m_Lats_Polyline.add(lat);
            m_Lons_Polyline.add(lon);
        }

        //IF m_Lats_Polyline is empty, try to decode with "wpt" (waypoints)
        List<List<Float>> aLatLon = m_TryDecoding_WPT_or_RTEPT(m_Lats_Polyline, m_Lons_Polyline, aElement, "wpt");
        m_Lats_Polyline = aLatLon.get(0);
        m_Lons_Polyline = aLatLon.get(1);

        //IF m_Lats_Polyline is still empty, try to decode with "rtept" (route points)
        aLatLon = m_TryDecoding_WPT_or_RTEPT(m_Lats_Polyline, m_Lons_Polyline, aElement, "rtept");
        m_Lats_Polyline = aLatLon.get(0);
        m_Lons_Polyline = aLatLon.get(1);


        m_LoadAndDrawCurrentRoute(mMap, false);

    }


    private List<List<Float>> m_TryDecoding_WPT_or_RTEPT(List<Float> aLat, List<Float> aLon, Element aElement, String aGPX_key){

        if (aLat.isEmpty()){
            NodeList nodesTrackPoints = aElement.getElementsByTagName(aGPX_key);
            for (int i = 0; i < nodesTrackPoints.getLength(); i++ ){
                NamedNodeMap trackPoint = nodesTrackPoints.item(i).getAttributes();

                Float lat = Float.parseFloat(trackPoint.getNamedItem("lat").getTextContent());

                Float lon = Float.parseFloat(trackPoint.getNamedItem("lon").getTextContent());

                aLat.add(lat);
                aLon.add(lon);
            }
        }

        List<List<Float>> aLatLon = new ArrayList<List<Float>>();
        aLatLon.add(aLat); //[0]
        aLatLon.add(aLon); //[1]


        return aLatLon;
    }


    private void decodeTCX(File aFile) throws ParserConfigurationException, IOException, SAXException {
        // Pairs the n-th LatitudeDegrees with the n-th LongitudeDegrees. If the two counts differ
        // nothing is loaded and the route stays empty.
        m_ClearRoute(true, true);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not offer these features
        }
        DocumentBuilder db;

        db = dbf.newDocumentBuilder();

        InputStream inputStream = new FileInputStream(aFile);
        Element aElement;
        try {
            aElement = db.parse(inputStream).getDocumentElement();
        } finally {
            inputStream.close();
        }


        NodeList nodesTrackPoints_lat = aElement.getElementsByTagName("LatitudeDegrees");
        NodeList nodesTrackPoints_lon = aElement.getElementsByTagName("LongitudeDegrees");
        if (nodesTrackPoints_lat.getLength() == nodesTrackPoints_lon.getLength()){
            for (int i = 0; i < nodesTrackPoints_lat.getLength(); i++ ){
                m_Lats_Polyline.add(Float.parseFloat(nodesTrackPoints_lat.item(i).getTextContent()));
                m_Lons_Polyline.add(Float.parseFloat(nodesTrackPoints_lon.item(i).getTextContent()));
            }
        }

        m_LoadAndDrawCurrentRoute(mMap, false);

    }


    private void decodeKML(String aKML) {
        // Text-based KML reader: tags are brought to one spelling, the text is cut into
        // placemarks, and the coordinates of the last placemark that has any become the track. KML
        // lists "lon,lat[,alt]" separated by whitespace, so index 1 is the latitude.
        m_ClearRoute(true, true);

        if (aKML != null && aKML.length() > 0) {

            // Replacing regardless of case lets "<placemark>" or "<PLACEMARK>" match the split
            // below.
            aKML = aKML.replaceAll("(?i)<Placemark>", "<Placemark>");
            aKML = aKML.replaceAll("(?i)</Placemark>", "</Placemark>");
            aKML = aKML.replaceAll("(?i)<name>", "<name>");
            aKML = aKML.replaceAll("(?i)</name>", "</name>");
            aKML = aKML.replaceAll("(?i)<coordinates>", "<coordinates>");
            aKML = aKML.replaceAll("(?i)</coordinates>", "</coordinates>");

            //break into pieces
            String[] aPlacemarks = aKML.split("</Placemark>");
            if (aPlacemarks.length > 0) {
                for (Integer idx = 0; idx < aPlacemarks.length; idx++) {
                    aPlacemarks[idx] = aPlacemarks[idx] + "</Placemark>";
                    if (aPlacemarks[idx].indexOf("<Placemark>") > -1) {
                        aPlacemarks[idx] = aPlacemarks[idx].substring(aPlacemarks[idx].indexOf("<Placemark>"));
                    }
                }

                //get path coordinates
                String aCoords = "";
                // Each match overwrites aCoords, so the last placemark with coordinates wins.
                for (String aPlacemark : aPlacemarks) {
                    if (aPlacemark.indexOf("<coordinates>") > -1 && aPlacemark.indexOf("</coordinates>") > -1) {
                        aCoords = aPlacemark.substring(aPlacemark.indexOf("<coordinates>") + "<coordinates>".length(), aPlacemark.indexOf("</coordinates>"));
                    }
                }

                //create arrays for lat[] and lon[]
                String[] aLatLons = aCoords.trim().split("\\s+");
                if (aLatLons.length > 0) {
                    for (int idx = 0; idx < aLatLons.length; idx++) {
                        String[] aLL = aLatLons[idx].split(",");
                        m_Lats_Polyline.add(Float.parseFloat(aLL[1]));
                        m_Lons_Polyline.add(Float.parseFloat(aLL[0]));
                    }

                }
            }
        }

        if (m_Lats_Polyline.isEmpty()){
            Toast.makeText(getApplicationContext(), "Looks like we have a problem (20)", Toast.LENGTH_LONG).show();
        }else{
            m_LoadAndDrawCurrentRoute(mMap, false);
        }


    }


    private List<List<Float>> m_FilterGPXLocations(int aMaxAllowedLoc,  List<Float> aLats, List<Float> aLons){
        // Reduces a track to at most aMaxAllowedLoc points. Tracks whose ends lie over 10 km apart
        // use the distance-and-bearing filter; shorter ones drop repeated points and run the line
        // simplifier with a growing tolerance, keeping its result only if it fits within 20
        // passes. Any exception also uses the distance-and-bearing filter. Returns [lats, lons].
        List<List<Float>> aOutputLatLons = new ArrayList<List<Float>>();
        List<Integer> aIdxLatLonInGPX;

        List<Float> aLats_out;
        List<Float> aLons_out;

        try{
            //routes longer than 10 km (start to end) use the old filter
            if (m_CalculateDistance2(aLats.get(aLats.size()-1), aLons.get(aLons.size()-1), aLats.get(0), aLons.get(0)) > 10000){

                //old method, filtering by distance and bearing
                aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats, aLons);
            }else{

                //method 2 for small routes < 10km
                //get all lats and lons if they are different

                List<Double> aLats_unique = new ArrayList<Double>();
                List<Double> aLons_unique = new ArrayList<Double>();

                // A point is kept only when it differs by more than 1e-7° from both the last kept
                // point and the first point, so a loop closing on its start loses its final point.
                for (int i = 0; i < aLats.size(); i++){
                    boolean okToAdd = true;
                    if (!aLats_unique.isEmpty()){
                        double aFirstLat = aLats_unique.get(0);
                        double aFirstLon = aLons_unique.get(0);
                        double aPrevLat = aLats_unique.get(aLats_unique.size() - 1);
                        double aPrevLon = aLons_unique.get(aLons_unique.size() - 1);
                        double aNextLat = aLats.get(i);
                        double aNextLon = aLons.get(i);

                        boolean okToAdd_prevLatLon = isADifferentPoint(aPrevLat, aPrevLon, aNextLat, aNextLon);
                        boolean okToAdd_firstLatLon = isADifferentPoint(aFirstLat, aFirstLon, aNextLat, aNextLon);

                        if (okToAdd_prevLatLon && okToAdd_firstLatLon){
                            okToAdd = true;
                        }else{
                            okToAdd = false;
                        }
                    }
                    if (okToAdd) {
                        aLats_unique.add(Double.valueOf(aLats.get(i)));
                        aLons_unique.add(Double.valueOf(aLons.get(i)));
                    }

                }

                //Reduce the route with SeriesReducer until it has no more than aMaxAllowedLoc points, giving up after 20 tries
                double aEpsilonStep_originalLine = 0.00005;
                // Tolerance in degrees, x being longitude and y latitude: 0.00001 on the first
                // pass, then 0.00005 more each pass. Example: the fifth pass uses 0.00021. Even a
                // track already under the limit gets one pass.
                double aEpsilon_originalLine = 0.00001;
                List<Point> aPointsReduced = null;
                int count = 0;
                boolean routeLongerThanMax = true;
                while ((aPointsReduced == null || aPointsReduced.size() > aMaxAllowedLoc) && routeLongerThanMax) {
                    count++;
                    List<Point> aPointsOriginalLine = new ArrayList<Point>();
                    for (int idx = 0; idx < aLats_unique.size(); idx++) {
                        aPointsOriginalLine.add(new PointImpl(aLons_unique.get(idx), aLats_unique.get(idx), idx));
                    }

                    aPointsReduced = new SeriesReducer().reduce(aPointsOriginalLine, aEpsilon_originalLine);
                    aEpsilon_originalLine += aEpsilonStep_originalLine;

                    if (count > 20) {
                        routeLongerThanMax = false;
                    }
                }


                if (routeLongerThanMax) {
                    aLats_out = new ArrayList<Float>();
                    aLons_out = new ArrayList<Float>();
                    aIdxLatLonInGPX = new ArrayList<Integer>();
                    for (int idx = 0; idx < aPointsReduced.size(); idx++) {
                        aLons_out.add((float) aPointsReduced.get(idx).getX());
                        aLats_out.add((float) aPointsReduced.get(idx).getY());
                        aIdxLatLonInGPX.add(aPointsReduced.get(idx).getI());
                    }

                    aOutputLatLons.add(aLats_out);
                    aOutputLatLons.add(aLons_out);

                }else {
                    //Alternative: old method, filtering by distance and bearing
                    aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats, aLons);
                }

            }
        }catch (Exception ex) {
            //Alternative: old method, filtering by distance and bearing
            aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats,aLons);
        }

        return aOutputLatLons;
    }


    /**
     * True when latitude or longitude differs by more than 1e-7 degrees, about a centimetre.
     */
    private boolean isADifferentPoint(double aPrevLat, double aPrevLon, double aNextLat, double aNextLon){
        double aDiffLat = Math.abs(aPrevLat - aNextLat);
        double aDiffLon = Math.abs(aPrevLon - aNextLon);

        double aThreshold = 0.0000001;

        if (aDiffLat > aThreshold || aDiffLon > aThreshold)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    private List<List<Float>> m_FilterGPXLocations_old(int aMaxAllowedLoc,  List<Float> aLats, List<Float> aLons){
        // First keeps only points more than 25 m from the last kept one. If that is still too
        // many, it runs the bearing filter with a widening angle until the result fits, and shows
        // a toast if even the widest angle leaves too many.
        List<Integer> aIdxLatLonInGPX = new ArrayList<Integer>();
        List<Integer> aIdxLatLonInGPX_filterDistance;
        List<Float> aLats_filterDistance;
        List<Float> aLons_filterDistance;

        List<Integer> aIdxLatLonInGPX_filterBearing;
        List<Float> aLats_filterBearing;
        List<Float> aLons_filterBearing;

        List<List<Float>> aOutputLatLons = new ArrayList<List<Float>>();
        String aMessage = "Route compression (#points): ";

        //minimum distance used by the distance filter
        double aFilterDistance = 25;

        //list with the original indexes of the locations in aLats/aLons
        for (int i = 0; i < aLons.size(); i++) {
            aIdxLatLonInGPX.add(i);
        }

        FilterByDistance aFilterByDistance = new FilterByDistance(aFilterDistance, aMaxAllowedLoc, aLats, aLons, aIdxLatLonInGPX).invoke();
        aLats_filterDistance = aFilterByDistance.getaLats_filterDistance();
        aLons_filterDistance = aFilterByDistance.getaLons_filterDistance();
        aIdxLatLonInGPX_filterDistance = aFilterByDistance.getaIdxLatLonInGPX_filterDistance();

        //result of the last filter applied
        List<Float> aLats_filtered = aLats_filterDistance;
        List<Float> aLons_filtered = aLons_filterDistance;

        //add to message log
        aMessage += String.valueOf(aLats.size()) + " > ";

        if (aLons_filtered.size() > aMaxAllowedLoc) {
            //if filtered points is still higher than allowed #points per waypoint dir, continue filtering by heading angle
            for (int i = 1000; i >= 1; i--) {
                // The angle starts at 2° and grows by π/1000 rad (about 0.18°) per pass, for up to
                // 1000 passes. The distance-filtered list is rebuilt before each retry, so every
                // angle is applied to the same input.
                aMessage += String.valueOf(aLats_filterDistance.size()) + " > ";

                FilterByBearing aFilterByBearing = new FilterByBearing(Math.PI / 180 * 2.0 + (1000 - i) * (Math.PI / 1000), aMaxAllowedLoc, aLats_filterDistance, aLons_filterDistance, aIdxLatLonInGPX_filterDistance).invoke();
                aLats_filterBearing = aFilterByBearing.getaLats_filterBearing();
                aLons_filterBearing = aFilterByBearing.getaLons_filterBearing();
                aIdxLatLonInGPX_filterBearing = aFilterByBearing.getaIdxLatLonInGPX_filterDistance();
                aLats_filtered = aLats_filterBearing;
                aLons_filtered = aLons_filterBearing;


                if (aLats_filterBearing.size() > aMaxAllowedLoc) {
                    //still too many points, get filtered list again, and continue filtering by heading angle if necessary
                    aFilterByDistance = new FilterByDistance(aFilterDistance, aMaxAllowedLoc, aLats, aLons, aIdxLatLonInGPX).invoke();
                    aLats_filterDistance = aFilterByDistance.getaLats_filterDistance();
                    aLons_filterDistance = aFilterByDistance.getaLons_filterDistance();
                    aIdxLatLonInGPX_filterDistance = aFilterByDistance.getaIdxLatLonInGPX_filterDistance();

                    //restart message log
                    aMessage = "Route compression (#points): " + String.valueOf(aLats.size()) + " > ";
                } else {
                    break;
                }

            }
        }

        //add to message log
        aMessage += String.valueOf(aLats_filtered.size());

        if (aLats_filtered.size() > aMaxAllowedLoc) {
            Toast.makeText(getApplicationContext(), "Sorry, we couldn't compress the route completely", Toast.LENGTH_LONG).show();
        }

        //define the filtered list of waypoints
        aOutputLatLons.add(aLats_filtered);
        aOutputLatLons.add(aLons_filtered);

        return aOutputLatLons;
    }


    private void m_OpenSearchHistory() {

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setTitle("Search history:");
        aBuilder.setIcon(R.mipmap.ic_launcher2);


        aBuilder.setItems(m_GetSearchHistory(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                m_SetEditTextHistory(whichButton);
            }
        });


        AlertDialog alert = aBuilder.create();
        alert.show();

    }


    private CharSequence[] m_GetSearchHistory()
    {
        // Reads SearchHistory_0 to SearchHistory_8, newest first, and adds the clear-history row
        // as a tenth entry; callers rely on it being last.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CharSequence[] aList_Values = {prefs.getString("SearchHistory_" + String.valueOf(0), ""),
                prefs.getString("SearchHistory_" + String.valueOf(1), ""),
                prefs.getString("SearchHistory_" + String.valueOf(2), ""),
                prefs.getString("SearchHistory_" + String.valueOf(3), ""),
                prefs.getString("SearchHistory_" + String.valueOf(4), ""),
                prefs.getString("SearchHistory_" + String.valueOf(5), ""),
                prefs.getString("SearchHistory_" + String.valueOf(6), ""),
                prefs.getString("SearchHistory_" + String.valueOf(7), ""),
                prefs.getString("SearchHistory_" + String.valueOf(8), ""),
                "\uD83D\uDDD1" +  " Clear search history"
        };


        return aList_Values;
    }

    private boolean m_IsSearchHistoryEmpty()
    {
        // Ignores the clear row; true when all nine slots are empty.
        CharSequence[] aList_Values = m_GetSearchHistory();

        boolean aOut = true;
        for (int i = 0; i < aList_Values.length - 1; i++){
            if (!aList_Values[i].toString().isEmpty()){
                aOut = false;
            }
        }
        return aOut;
    }


    private void m_ClearSearchHistory()
    {
        // Blanks all nine slots and refreshes the suggestions.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("SearchHistory_" + String.valueOf(0), "");
        editor.putString("SearchHistory_" + String.valueOf(1), "");
        editor.putString("SearchHistory_" + String.valueOf(2), "");
        editor.putString("SearchHistory_" + String.valueOf(3), "");
        editor.putString("SearchHistory_" + String.valueOf(4), "");
        editor.putString("SearchHistory_" + String.valueOf(5), "");
        editor.putString("SearchHistory_" + String.valueOf(6), "");
        editor.putString("SearchHistory_" + String.valueOf(7), "");
        editor.putString("SearchHistory_" + String.valueOf(8), "");

        editor.apply();

        //update the autocomplete suggestions
        m_Update_txtSearchAddress_history();

    }


    private void m_UpdateSearchHistory(String aNewSearchHistoryElem){
        // Moves a search to slot 0. A new entry pushes the others down and drops slot 8; an
        // existing one leaves its slot and those above it move down one. Coordinate pairs are not
        // stored. Example: history [a, b, c] and a search for "b" give [b, a, c].
        if (!isaInputIsOK(aNewSearchHistoryElem)){
            int aFoundAt = -1;

            CharSequence[] aList_Values = m_GetSearchHistory();
            for (int i = 0; i < aList_Values.length; i++){
                if (aNewSearchHistoryElem.equals(aList_Values[i])){
                    aFoundAt = i;
                }
            }


            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();

            if (aFoundAt < 0){

                editor.putString("SearchHistory_" + String.valueOf(0), String.valueOf(aNewSearchHistoryElem));
                editor.putString("SearchHistory_" + String.valueOf(1), String.valueOf(aList_Values[0]));
                editor.putString("SearchHistory_" + String.valueOf(2), String.valueOf(aList_Values[1]));
                editor.putString("SearchHistory_" + String.valueOf(3), String.valueOf(aList_Values[2]));
                editor.putString("SearchHistory_" + String.valueOf(4), String.valueOf(aList_Values[3]));
                editor.putString("SearchHistory_" + String.valueOf(5), String.valueOf(aList_Values[4]));
                editor.putString("SearchHistory_" + String.valueOf(6), String.valueOf(aList_Values[5]));
                editor.putString("SearchHistory_" + String.valueOf(7), String.valueOf(aList_Values[6]));
                editor.putString("SearchHistory_" + String.valueOf(8), String.valueOf(aList_Values[7]));
            }else{
                editor.putString("SearchHistory_" + String.valueOf(0), String.valueOf(aNewSearchHistoryElem));

                for (int i = 1; i < aList_Values.length; i++){
                    editor.putString("SearchHistory_" + String.valueOf(i), String.valueOf(aList_Values[i <= aFoundAt ? i-1 : i]));
                }
            }

            editor.apply();


            //update the autocomplete suggestions
            m_Update_txtSearchAddress_history();
        }
    }


    private void m_Update_txtSearchAddress_history()
    {
        // The suggestions leave out the trailing clear row.
        AutoCompleteTextView txtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
        CharSequence[] aList_Values = m_GetSearchHistory();

        String[] ListValues_ = new String[aList_Values.length-1];

        for (int i = 0; i < aList_Values.length - 1; i++){
            ListValues_[i] = String.valueOf(aList_Values[i]);
        }
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListValues_);
        txtSearch.setAdapter(itemsAdapter);
    }


    private boolean isaInputIsOK(String aInputLatLon)
    {
        boolean aOutResult = false;


        //get input
        String[] aInput = aInputLatLon.split(",");
        try{
            //latitude
            double aLat = Float.parseFloat(aInput[0]);

            //longitude
            double aLon = Float.parseFloat(aInput[1]);

            if (aLat > -90.0 && aLat < 90.0){
                if (aLon > -180.0 && aLon < 180.0){
                    aOutResult = true;
                }
            }
        }
        catch (Exception ex){
            aOutResult = false;
        }


        return aOutResult;
    }


    private LatLng m_ReadLatLngInputIf_isaInputIsOK(String aInputLatLon){

        //get input
        String[] aInput = aInputLatLon.split(",");

        LatLng aLatLng;
        aLatLng = new LatLng(Double.parseDouble(aInput[0]), Double.parseDouble(aInput[1]));

        return aLatLng;

    }


    private void m_SetEditTextHistory(int aIndex)
    {
        // The last index is the clear row. Any other index puts that entry in the search box and
        // searches, so an empty slot ends in the "Invalid address" toast.
        CharSequence[] aList_Values = m_GetSearchHistory();


        if (aIndex == aList_Values.length-1){
            m_ClearSearchHistory();
        }else{
            AutoCompleteTextView txtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);

            txtSearch.setText(aList_Values[aIndex]);

            m_SearchAddress();
        }

    }

      // LOAD - SAVED ROUTES //
      ///////////////////////

    private void m_ShowLoadView_SavedRoutes_AlertDialog() {

        // Reads the names again and adds a delete row last. With no saves there is one blank row,
        // and choosing it does nothing.
        m_ReadFileNames();

        // saved ones
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Load...");
        builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon

        java.lang.CharSequence[] aSaves = new java.lang.CharSequence[m_Filenames_List.size() + 1];
        for (int i = 0; i<m_Filenames_List.size(); i++) {
            aSaves[i] = m_Filenames_List.get(i);
        }
        aSaves[aSaves.length-1] = "";
        if (m_Filenames_List.size()>0) {
            aSaves[aSaves.length - 1] = "\uD83D\uDDD1 Delete...";
        }


        final int aLastIDX = aSaves.length - 1;

        builder.setItems(aSaves, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                if ((item == aLastIDX) && (m_Filenames_List.size() > 0)) {
                    m_ShowLoadViewDELETE_AlertDialog();
                } else if (m_Filenames_List.size()>0) {
                    m_LoadRoute_DO_1(item);
                }


            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void m_ShowLoadViewDELETE_AlertDialog() {

        // saved ones
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select file to delete");
        builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon

        // Choosing a name deletes it at once, without a confirmation.
        java.lang.CharSequence[] aSaves = new java.lang.CharSequence[m_Filenames_List.size()];
        for (int i = 0; i<m_Filenames_List.size(); i++) {
            aSaves[i] = m_Filenames_List.get(i);
        }


        builder.setItems(aSaves, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {

                m_DeleteFile(item);

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void m_DeleteFile(int aIdx) {
        // Rebuilds m_Filenames_str and the list without entry aIdx, rewrites saves_r485, then
        // removes the route file and its _Poly_lat companion where they exist. aIdx follows the
        // order of the index file, which m_Filenames_List mirrors.
        String aSs[] = m_Filenames_str.substring(0, m_Filenames_str.length()-1).split(">");
        m_Filenames_str = "";
        m_Filenames_List.clear();
        for (int i = 0; i<aSs.length; i++) {
            if (i == aIdx) {
                Toast.makeText(getApplicationContext(), "'"+aSs[i]+"' deleted", Toast.LENGTH_LONG).show();
            } else {
                m_Filenames_List.add(aSs[i]);
                m_Filenames_str += aSs[i]+">";
            }
        }
        writeToFile("saves_r485", m_Filenames_str);
        File file = new File(getFilesDir(), aSs[aIdx]);
        if (file.exists()) {
            file.delete();
        }
        File file1 = new File(getFilesDir(), aSs[aIdx]+"_Poly_lat");
        if (file1.exists()) {
            file1.delete();
        }
        Toast.makeText(getApplicationContext(), "'" + aSs[aIdx].replaceAll("_"," ") + "' deleted.", Toast.LENGTH_LONG).show();
    }

    /**
     * The full-route branch is m_LoadRoute_DO_2 with aAsFullPolyline true.
     */
    private void m_LoadRoute_DO_1(int aIdx) {
        // a single saved point is loaded as destination, more points as full route
        if (m_CheckHowManyPoints(aIdx)==1) {
            m_LoadRoute_DO_2(aIdx, false);
        } else {
            m_LoadRoute_DO_2(aIdx, true);
        }


    }

    private int m_CheckHowManyPoints(int aIdx) {
        // Counts the ">"-separated entries in the saved file; -1 for an index out of range, an
        // empty file or a parse error.
        if (aIdx < m_Filenames_List.size()) {
            String aLoadedString = readFromFile(m_Filenames_List.get(aIdx));
            if ((aLoadedString != null) && (!aLoadedString.isEmpty())) {
                try {
                    String aSs[] = aLoadedString.substring(0, aLoadedString.length() - 1).split(">");
                    return aSs.length;
                } catch (Exception e) {

                }
            }
        }
        return -1;
    }

    private void m_LoadRoute_DO_2(int aIdx, boolean aAsFullPolyline) {
        // The full load clears the route, reads the turn points and the _Poly_lat track and draws
        // them. The destination load puts the last entry's coordinates into the search box and
        // searches, which opens the point dialog for that spot.
        boolean aSuccess = false;
        if (aAsFullPolyline) {
            // FULL POLYLINE
            m_ClearRoute(true,true);
            m_ReadVectors(readFromFile(m_Filenames_List.get(aIdx)), readFromFile_Poly_lat(m_Filenames_List.get(aIdx)));
            m_LoadAndDrawCurrentRoute(mMap, false);
        } else {
            // FINAL DESTINATION
            String aLoadedString = readFromFile(m_Filenames_List.get(aIdx));
            if ((aLoadedString != null) && (!aLoadedString.isEmpty())) {
                try {
                    String aSs[] = aLoadedString.substring(0, aLoadedString.length() - 1).split(">");
                    String aSws[] = aSs[aSs.length-1].split(",");
                    float aLtO = Float.parseFloat(aSws[0]);
                    float aLgO = Float.parseFloat(aSws[1]);
                    if ((aLtO > -90) && (aLtO < 90) && (aLgO > -180) && (aLgO < 180)) {
                        AutoCompleteTextView mAutoCompleteTextViewAddressSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
                        // The search recognises "lat,lon" and skips geocoding.
                        mAutoCompleteTextViewAddressSearch.setText(String.valueOf(aLtO)+","+String.valueOf(aLgO));
                        m_SearchAddress();
                        aSuccess = true; // if anything goes wrong, we have catch below
                    }
                } catch (Exception e) {

                }
            } else {
                // empty file
                aSuccess = true;
            }

            if (!aSuccess) {
                Toast.makeText(getApplicationContext(), "Looks like we have a problem (133)", Toast.LENGTH_LONG).show();
            }
        }
    }


    // SAVE CURRENT ROUTE //
    ////////////////////////

    public void btnSaveCurrent_onClick(View v) {
        // Routes calculated with Google are refused here with a dialog asking to switch provider
        // in the options.
        if (m_TimerToHitAButton(1000)) return;

        // check provider
        if (m_RouteCalculatedProviderUsed == 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sorry...");
            builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon
            builder.setCancelable(true);
            builder.setMessage("Routes calculated by Google cannot be saved. Please click 'OPTIONS' and change the provider.");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            return;
        }


        // check if we have a route
        if (((m_Lats.size()>0) || (m_Lats_Polyline.size()>0))) {
            m_Save_Step1_Dialog();
        } else {
            Toast.makeText(getApplicationContext(), "First you have to create a route", Toast.LENGTH_LONG).show();
        }

    }

    private void m_Save_Step1_Dialog() {
        // Same naming rules as the point save; a free name moves on to the route-or-destination
        // choice.
        final String aDefaultName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final EditText input;

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRouteMaker2.this);
        LinearLayout lila = new LinearLayout(this);
        lila.setOrientation(LinearLayout.VERTICAL);

        final TextView mTxt1 = new TextView(this);
        mTxt1.setText("Save as");
        mTxt1.setTextSize(20f);
        mTxt1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        lila.addView(mTxt1);

        input = new EditText(MainActivityRouteMaker2.this);
        input.setText(aDefaultName);
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        lila.addView(input);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_fileName = input.getText().toString().replaceAll("[^A-Za-z0-9 ]", "_").trim();
                if (m_fileName.isEmpty()) {
                    m_fileName = aDefaultName;
                }
                if (!m_Save_Step2_CheckIfFileExists(m_fileName)) {
                    m_Save_Step3_AskSaveRouteOrDestination(m_fileName);
                }
            }
        });
        builder.setCustomTitle(lila);

        final AlertDialog mDialog;
        mDialog = builder.create();
        mDialog.show();
        // let the text field receive focus and show the keyboard
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.show();
    }

    public boolean m_Save_Step2_CheckIfFileExists(String aFileName) {
        // Returns true, which blocks the save, when the cleaned name is already saved or the check
        // fails; names are compared after the same cleaning the dialogs apply.
        try {
            aFileName = aFileName.replaceAll("[^A-Za-z0-9 ]", "_").trim();
            if (m_Filenames_List.contains(aFileName)){
                Toast.makeText(getApplicationContext(), aFileName+" already exists.", Toast.LENGTH_LONG).show();
                return true; // file exists, no save
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Looks like we have a problem (7)", Toast.LENGTH_LONG).show();
            return true; // something went wrong, no save
        }
        return false;
    }

    private void m_Save_Step3_AskSaveRouteOrDestination(final String aFileName) {
        // A single turn point is saved directly. Otherwise "The full route" writes the turn points
        // and a filtered track file, and "Only the destination" writes the last track point, or
        // the last turn point when there is no track.
        if (m_Lats.size() == 1) {
            // 1 point only - just save it as destination
            m_Save_Step4_SaveInFile(aFileName, m_GetLatsLonsStringToWriteInFile());
        } else {
            // more than 1 point - ask if saving the full route or only the destination
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(aFileName);
            builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon
            builder.setMessage("What would you like to save?");
            builder.setCancelable(true);

            builder.setNegativeButton("The full route", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    m_Save_Step4_SaveInFile(aFileName, m_GetLatsLonsStringToWriteInFile());
                    // also save the current polyline
                    writeToFile(aFileName+"_Poly_lat", m_GetLatsLonsStringToWriteInFile_POLY_LAT());
                }
            });
            builder.setPositiveButton("Only the destination", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String aLtO = "", aLgO = "";

                    if (!m_Lats_Polyline.isEmpty()) {
                        aLtO = String.valueOf(m_Lats_Polyline.get(m_Lats_Polyline.size()-1));
                        aLgO = String.valueOf(m_Lons_Polyline.get(m_Lons_Polyline.size()-1));
                    } else if (!m_Lats.isEmpty()) {
                        aLtO = String.valueOf(m_Lats.get(m_Lats.size()-1));
                        aLgO = String.valueOf(m_Lons.get(m_Lons.size()-1));
                    }
                    if (!aLtO.isEmpty()) {
                        String aStringToWriteInFile = aLtO + "," + aLgO + ">";
                        m_Save_Step4_SaveInFile(aFileName, aStringToWriteInFile);
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private String m_GetLatsLonsStringToWriteInFile() {
        // one 'lat,lon,instruction>' entry per point
        String aStringToWriteInFile = "";
        for (int i = 0; i<m_Lats.size(); i++) {
            aStringToWriteInFile += String.valueOf(m_Lats.get(i)) + "," + String.valueOf(m_Lons.get(i)) + ","+m_InstructionsArray.get(i)+">";
        }

        return aStringToWriteInFile;
    }

    private String m_GetLatsLonsStringToWriteInFile_POLY_LAT() {
        // Filters the track to at most 300 points and keeps the filtered lists as the current
        // track, then writes "lat,lon,>" per point.
        List<List<Float>> aList = m_FilterGPXLocations(300, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_Polyline = aList.get(0);
        m_Lons_Polyline = aList.get(1);
        String aOut = "";
        for (int i = 0; i  < m_Lats_Polyline.size(); i++) {
            aOut += String.valueOf(m_Lats_Polyline.get(i)) + "," + String.valueOf(m_Lons_Polyline.get(i)) + ",>";
        }
        return aOut;
    }

    private void m_Save_Step4_SaveInFile(String aFileName, String aWriteString) {
        // Only a successful write adds the name to the index file and reloads the list.
        if(writeToFile(aFileName, aWriteString)) {
            Toast.makeText(getApplicationContext(), "'" + aFileName.replaceAll("_", " ") + "' saved.", Toast.LENGTH_LONG).show();

            // now we have to put it also in the COMMON FILE where we have all the names of the saved routes file
            m_Filenames_str += aFileName+">";
            writeToFile("saves_r485", m_Filenames_str);
            // read it again
            m_ReadFileNames();
        }
    }

    private void m_ReadFileNames() {
        // read saved filenames in array list
        m_Filenames_List = new ArrayList<>();
        if ((m_Filenames_str == null) || (m_Filenames_str.isEmpty())) {
            // nothing to read
        } else {
            try {
                String aSs[] = m_Filenames_str.substring(0, m_Filenames_str.length() - 1).split(">");
                for (int i = 0; i < aSs.length; i++) {
                    m_Filenames_List.add(aSs[i]);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Looks like we have a problem (12)", Toast.LENGTH_LONG).show();
            }
        }
    }


    // SEND TO DEVICE //
    ////////////////////

    public void btnSend_onClick(View v) {
        if (m_TimerToHitAButton(1000)) return;
        m_SendRouteToDevice();
    }

    private void m_CheckWearOSAndSuggestWatchRoutes() {
        // check if wearos is installed and 'show again'==0
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED", 0) == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_CheckIfWearOSIsInstalled();
                }
            }, 5000); // 5sec delay
        }
    }

    private void m_CheckIfWearOSIsInstalled() {
        if (isPackageInstalled("com.google.android.wearable.app", getPackageManager())) {
            // check again if sharedPreferences 'dont show again' is = 0
            if (PreferenceManager.getDefaultSharedPreferences(this).getInt("SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED", 0) == 0) {

                // show popup
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("By the way...");
                builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon
                builder.setMessage("Do you have a Wear OS device (previously Android Wear)?\n\nWe've developed a similar app for it. Would you like to try?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes, show me that app!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_OpenWebPage("https://play.google.com/store/apps/details?id=r485.jaldaren.com.wearroutes");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Don't show this again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_DontShowAgain_DontShowAgain_WearOSInstalled_Set();
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private void m_DontShowAgain_DontShowAgain_WearOSInstalled_Set() {
        SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sharedPrefEditor.putInt("SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED", 1);
        sharedPrefEditor.apply();
    }

    private static boolean isPackageInstalled(String aPackageName, PackageManager packageManager) {
        // getPackageInfo throws NameNotFoundException for packages that are not installed, which
        // becomes false.
        try {
            packageManager.getPackageInfo(aPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void m_SendRouteToDevice() {

        // check provider - ALWAYS PREFERENCE
        int aProvider = PreferenceManager.getDefaultSharedPreferences(this).getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);
        // m_Source becomes 2 unless the route came from Google or the provider preference is
        // Google.
        if ((m_RouteCalculatedProviderUsed == 1) || (aProvider == 1)) {
            // keep the current source
        } else {
            m_Source = 2;
        }

        if (m_Lats.size()>0) {
            if ((mAppNumber == 1) || (mAppNumber == 5)) {
                m_SendFullTrack();
            } else {
                if ((m_CIQ_version > 1) && ((mAppNumber == 0) || (mAppNumber == 25))) {
                    m_SendTurnByTurnAndFullTrackAsPolyline();
                } else if ((mAppNumber == 26) || (mAppNumber == 27)) {
                    m_SendToRoutesR485();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select display style");
                    builder.setIcon(m_GetAppIcon()); // upper left corner icon
                    builder.setMessage("Turn-by-turn:\nonly the points where you must turn will be sent, and you will see the instructions.\n\nFull track:\nthe trace will be more detailed, but the instructions will not be displayed.");
                    builder.setCancelable(true);

                    builder.setNegativeButton("Turn-by-turn", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            m_SendTurnByTurn();
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("Full track", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            m_SendFullTrack();
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }
        } else {
            m_SendFullTrack();
        }
    }

    private void m_SendFullTrack() {
        // Filters the track to MAX_SAVESLOTS points. App 5 gets m_Poly_lat, m_Poly_lon and an
        // encoded string from a separate MAX_SAVESLOTS_ENCODED filter; other apps get
        // m_Lats/m_Lons, an encoded string of those same points, and one "#" per point after a
        // leading "#". Example: 3 points give "####".
        List<List<Float>> aList = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        List<Float> aLats = aList.get(0);
        List<Float> aLons = aList.get(1);

        List<List<Float>> aList_encoded = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        List<Float> aLats_encoded = aList_encoded.get(0);
        List<Float> aLons_encoded = aList_encoded.get(1);


        HashMap<Object,Object> aSettings = new HashMap<Object,Object>();
        String aString = "#";
        for (int i = 0; i<aLons.size(); i++) {
            aString += "#";
        }

        if (mAppNumber == 5) {
            // The phone's position is included only when a real fix exists.
            if (currentLatitude > -900) {
                aSettings.put("m_CurrentLocationLat", currentLatitude);
                aSettings.put("m_CurrentLocationLon", currentLongitude);
            }
            aSettings.put("m_Poly_lat", aLats);
            aSettings.put("m_Poly_lon", aLons);
            aSettings.put("m_Poly_str", encode_mLats_mLons_as_polyline(aLats_encoded, aLons_encoded));
            aSettings.put("m_Source", m_Source);

            aSettings.put("m_Unlock", 8);
        } else {
            if (currentLatitude > -900) {
                aSettings.put("m_CurrentLocationLat", currentLatitude);
                aSettings.put("m_CurrentLocationLon", currentLongitude);
            }
            aSettings.put("m_TurnByTurn", 0);
            aSettings.put("m_Lats", aLats);
            aSettings.put("m_Lons", aLons);

            aSettings.put("m_Poly_str", encode_mLats_mLons_as_polyline(aLats, aLons));

            aSettings.put("m_Mode", m_Mode_idx);
            aSettings.put("m_Instructions", aString);
            aSettings.put("m_Source", m_Source);

            aSettings.put("m_Unlock", 8);
        }

        m_SendHashMapToDevice(aSettings);

        // check wearos if not showed - suggest app
        m_CheckWearOSAndSuggestWatchRoutes();
    }

    private void m_SendTurnByTurn() {
        // Turn by Turn
        String m_Instructions = "#";
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }
        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Source"		, m_Source);
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);
        m_CheckWearOSAndSuggestWatchRoutes();
    } // end m_SendTurnByTurn
    private void m_SendToRoutesR485() {
        // Turn by Turn
        String m_Instructions = "#";
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }
        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_lat"	, m_Lats_poly);
        m_ConfigMsg.put("m_Poly_lon"	, m_Lons_poly);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Encoded"     , encode_mLats_mLons_as_polyline(m_Lats_poly_str,m_Lons_poly_str));
        m_ConfigMsg.put("m_Source"		, m_Source);
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);
        m_CheckWearOSAndSuggestWatchRoutes();
    } // end m_SendToRoutesR485
    private void m_SendTurnByTurnAndFullTrackAsPolyline() {

        // Turn by Turn
        String m_Instructions = "#";
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }

        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_lat"	, m_Lats_poly);
        m_ConfigMsg.put("m_Poly_lon"	, m_Lons_poly);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Source"		, m_Source);
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);

        m_CheckWearOSAndSuggestWatchRoutes();

    } // end m_SendTurnByTurnAndFullTrackAsPolyline


    public void btnUnlockPro_onClick(View v) {
        // Explains how the watch apps unlock; "Contact us" opens an email draft.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("How to unlock the apps on the watch?");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setCancelable(true);

        alertDialog.setMessage("The unlock code will be sent to the app on your Garmin device when you send data to it from the respective app in this pack.\n\nFor example, to unlock \"Maps\", you have to send a route from the phone to the watch. To unlock \"Route Data Field\", you have to encode a route and paste it into the app settings.\n\nPlease contact us if you have any trouble. We'll be pleased to assist you.");

        alertDialog.setNegativeButton("Contact us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
                m_SendEmail();
            }
        });

        alertDialog.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    private void m_SendEmail() {
        String[] recipients = {"support@routemaker.example"};
        String Subject = "r.485 - Android";
        String msg = "Your Garmin device: \n";
        msg = msg + "Firmware version: \n";
        msg = msg + "Your phone model: \n";
        msg = msg + "Android version: \n";
        msg = msg + "App or Widget related to this message: \n";

        msg = msg + "\nYour message:\n\n";
        m_SendEmailGo(recipients, Subject, msg);
    }
    private void m_SendEmailGo(String[] recipients, String subject, String message) {
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        // SENDTO with "mailto:" limits the handlers to email apps, and the intent starts only when
        // one resolves.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    public void btnEncode_onClick(View v) {
        if (m_TimerToHitAButton(1000)) {
            return;
        }
        m_EncodeAndCopyToClipboard_Part_1of3_GPX_or_Clipboard();
    }

    private void m_EncodeAndCopyToClipboard_Part_1of3_GPX_or_Clipboard() {
        // The positive button builds a GPX file; the negative one copies an encoded string for
        // data fields.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher2);
        alertDialog.setMessage("How do you want to encode the route?");
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton("GPX file", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                m_HowManyPointsInGPXFileDialog();
            }
        });
        alertDialog.setNegativeButton("R.485 data fields", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                m_EncodeAndCopyToClipboard_Part_2of3_ClipboardChoosePoints();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void m_HowManyPointsInGPXFileDialog() {
        // Lets the user cap the GPX point count between 2 (API 26 and later) and the number of
        // points, with all points as the default. OK continues to the folder picker.
        if (Build.VERSION.SDK_INT > 22) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
        } else {
            Toast.makeText(this.getApplicationContext(), "No permission to read files :-/", Toast.LENGTH_LONG).show();
            return;
        }


        List<Float> m_Lats; List<Float> m_Lons;
        if (m_Lats_Polyline.isEmpty()) {
            m_Lats = this.m_Lats;
            m_Lons = this.m_Lons;
        } else {
            m_Lats = m_Lats_Polyline;
            m_Lons = m_Lons_Polyline;
        }


        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);

        final TextView myTextViewTitle = new TextView(this);
        final SeekBar mySeekBar = new SeekBar(this);
        final TextView myTextViewValue = new TextView(this);

        myTextViewTitle.setText("\nSelect the maximum\nnumber of points\nin GPX file:\n");
        myTextViewTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if(android.os.Build.VERSION.SDK_INT>=26){
            mySeekBar.setMin(2);
        }
        m_PointsInGPXFile = m_Lats.size();
        mySeekBar.setMax(m_PointsInGPXFile);
        mySeekBar.setProgress(m_PointsInGPXFile);
        mySeekBar.setKeyProgressIncrement(1);
        myTextViewValue.setText(String.valueOf(m_PointsInGPXFile));
        myTextViewValue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        linearLayoutMain.addView(myTextViewTitle);
        linearLayoutMain.addView(mySeekBar);
        linearLayoutMain.addView(myTextViewValue);
        alertDialog.setCustomTitle(linearLayoutMain);

        mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                myTextViewValue.setText(String.valueOf(progressValue));
                m_PointsInGPXFile = progressValue;
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_DirectoryChooserDialog();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void m_EncodeAndCopyToClipboard_Part_2of3_ClipboardChoosePoints() {
        // Encodes whichever list exists; when both exist the user picks one.
        if (m_Lats_Polyline.size() > 0 && m_Lats.size() == 0) {
            m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats_Polyline, m_Lons_Polyline);
        } else if (m_Lats_Polyline.size() == 0 && m_Lats.size() > 0) {
            m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats, m_Lons);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("Select the points to encode");
            alertDialog.setIcon(m_GetAppIcon());
            alertDialog.setMessage("Full track:\nall points in the track. Recommended for 'Route Data Field'\n\nTurn-by-turn:\nonly the points where you must turn. Recommended for 'Waypoints Data Field'");
            alertDialog.setCancelable(true);

            alertDialog.setNegativeButton("Full track", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats_Polyline, m_Lons_Polyline);
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton("Turn-by-turn", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats, m_Lons);
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    private void m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(List<Float> m_Lats2, List<Float> m_Lons2) {
        // Filters, encodes and appends the first 10 characters of the string again before copying.
        // Example: a 25-character string becomes 35 characters.
        List<List<Float>> polylines	= m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats2, m_Lons2);
        List<Float> m_Lats_polyline = polylines.get(0);
        List<Float> m_Lons_polyline = polylines.get(1);
        String m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_polyline, m_Lons_polyline);
        if (m_Poly_str.length() > 10) m_Poly_str += m_Poly_str.substring(0, 10);
        m_CopyToClipBoard(m_Poly_str);
        Toast.makeText(getApplicationContext(), "Route encoded and copied to your clipboard!", Toast.LENGTH_SHORT).show();

        // dialog
        boolean suppressWarning = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DoNotShowRouteDataFieldDialogAgain", false);
        if (!suppressWarning) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("Route copied to your clipboard!");
            alertDialog.setIcon(R.mipmap.ic_routedatafield);
            alertDialog.setMessage("The route is successfully encoded and copied to your clipboard. It can be used in some r.485 data fields.\n\nFor example, you can use it on the \"Route Data Field\". Download this data field and check the instructions on its page.\n");
            alertDialog.setCancelable(true);

            alertDialog.setPositiveButton("Learn more", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri webpage = Uri.parse("https://apps.garmin.com/en-US/apps/YOUR_APP_ID");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setNeutralButton("Do not ask again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_SetDoNotShowAgain_RouteDataField();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    } // m_EncodeAndCopyToClipboard_3

    private void m_SetDoNotShowAgain_RouteDataField() {
        SharedPreferences settingsSP = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settingsSP.edit();
        editor.putBoolean("DoNotShowRouteDataFieldDialogAgain", true);
        editor.apply();
    }

    public void btnDataScreenEditor_onClick(View v) {
        if (m_TimerToHitAButton(1000)) {
            return;
        }
        // "Outdoor Master" opens MainActivityNine with its app id as ROUTEMAKERFOR; every other
        // target opens MainActivityMapsAct.
        if (m_ROUTEMAKERFOR.equals("Outdoor Master")) {
            Intent intent = new Intent(this, MainActivityNine.class);
            intent.putExtra("ROUTEMAKERFOR", myAppID);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivityMapsAct.class);
            startActivity(intent);
        }

    } // btnDataScreenEditor_onClick


    public void m_DrawMap() {
        // Draws the turn points onto a bitmap set as the background of rectOfflineMap. The bounds
        // give the scale, the shorter side is inset to keep proportions, points are joined by
        // lines, the last gets a flag, and a final pass adds the current position in blue. A
        // zero-sized view is only made visible.
        final LinearLayout rectOfflineMap = (LinearLayout) findViewById(R.id.rectOfflineMap);

        if (Math.min(rectOfflineMap.getWidth(), rectOfflineMap.getHeight()) <= 0) {
            rectOfflineMap.setVisibility(View.VISIBLE);
            return;
        }

        // The drawing area is the largest centred square, and the offsets place it in the
        // rectangle.
        int m_ScreenDimensionSquare	= (rectOfflineMap.getWidth() > rectOfflineMap.getHeight() ? rectOfflineMap.getHeight() : rectOfflineMap.getWidth());
        int m_LeftTopCorner 		= (rectOfflineMap.getWidth()  - m_ScreenDimensionSquare) / 2;
        int m_LeftTopCorner_Y 		= (rectOfflineMap.getHeight() - m_ScreenDimensionSquare) / 2;

        Bitmap bitmap = Bitmap.createBitmap(rectOfflineMap.getWidth(), rectOfflineMap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));

        rectOfflineMap.setBackground(new BitmapDrawable(getResources(), bitmap));


        double m_min_lat = +999.9;
        double m_min_lon = +999.9;
        double m_max_lat = -999.9;
        double m_max_lon = -999.9;

        float buffer_screen = 32;
        double m_min_x_screen = buffer_screen;
        double m_min_y_screen = buffer_screen;
        double m_max_x_screen = m_ScreenDimensionSquare - buffer_screen - 3;
        double m_max_y_screen = m_ScreenDimensionSquare - buffer_screen;

        for (int i = 0; i < m_Lats.size(); i++) {
            if (m_Lats.get(i) < m_min_lat) {
                m_min_lat = m_Lats.get(i);
            }
            if (m_Lons.get(i) < m_min_lon) {
                m_min_lon = m_Lons.get(i);
            }
            if (m_Lats.get(i) > m_max_lat) {
                m_max_lat = m_Lats.get(i);
            }
            if (m_Lons.get(i) > m_max_lon) {
                m_max_lon = m_Lons.get(i);
            }
        }
        float m_centerPoint_lat = (float) ((m_min_lat + m_max_lat) * 0.5);
        float m_centerPoint_lon = (float) ((m_min_lon + m_max_lon) * 0.5);

        double m_distance_lat = m_CalculateDistance2((float)m_min_lat, m_centerPoint_lon, (float)m_max_lat, m_centerPoint_lon);
        double m_distance_lon = m_CalculateDistance2(m_centerPoint_lat, (float)m_min_lon, m_centerPoint_lat, (float)m_max_lon);

        // shrink the longer side so the route keeps its aspect ratio
        double squareBoundBorder;
        // Example: a route 2 km tall and 1 km wide on a 600 px square insets x by 600 × 0.5 × (1 −
        // 0.5) = 150 px on each side.
        if (m_distance_lon / m_distance_lat < 1) {
            squareBoundBorder = ((double)(m_ScreenDimensionSquare)) * 0.5 * (1.0 - m_distance_lon / m_distance_lat);
            m_max_x_screen -= squareBoundBorder;
            m_min_x_screen += squareBoundBorder;
        } else {
            squareBoundBorder = ((double)(m_ScreenDimensionSquare)) * 0.5 * (1.0 - m_distance_lat / m_distance_lon);
            m_max_y_screen -= squareBoundBorder;
            m_min_y_screen += squareBoundBorder;
        }

        // previous point on screen
        double m_x_screen_center = 0.0;
        double m_y_screen_center = 0.0;

        // the extra last pass draws the current location
        for (int i = 0; i < m_Lats.size() + 1; i++) {
            // On the extra pass the values are the current position, drawn only when a fix exists.
            double m_currentLatitude_model	= currentLatitude;
            double m_currentLongitude_model	= currentLongitude;
            if (i < m_Lats.size()) {
                m_currentLatitude_model	= m_Lats.get(i);
                m_currentLongitude_model	= m_Lons.get(i);
            }

            if (m_currentLatitude_model > -900) {
                // get location on screen, origin top left corner
                double m_x_screen = m_GetLatScreen(	m_min_lat,
                        m_max_lat,
                        m_currentLatitude_model,
                        m_min_y_screen,
                        m_max_y_screen,
                        m_LeftTopCorner_Y,
                        m_ScreenDimensionSquare);
                // The names are swapped: m_x_screen holds the vertical pixel from the latitude and
                // m_y_screen the horizontal one from the longitude, so the canvas calls take (y,
                // x).
                double m_y_screen = m_GetLonScreen(	m_min_lon,
                        m_max_lon,
                        m_currentLongitude_model,
                        m_min_x_screen,
                        m_max_x_screen,
                        m_LeftTopCorner);
                // Lines join consecutive route points; the pass for the current position draws no
                // line.
                if (i > 0 && i < m_Lats.size()) {
                    paint.setStrokeWidth(10F);
                    canvas.drawLine((float)m_y_screen_center, (float)m_x_screen_center, (float)m_y_screen, (float)m_x_screen, paint);
                }
                // point marker
                if (i < m_Lats.size()) {
                    canvas.drawCircle((float)m_y_screen, (float)m_x_screen, 12F, paint);
                }

                // current location, or a flag on the last point
                if (i == m_Lats.size() && Math.abs(currentLatitude) > 0.001D) {
                    paint.setColor(Color.rgb(0, 0, 255));
                    canvas.drawCircle((float)m_y_screen, (float)m_x_screen, 30F, paint);
                } else if (i == m_Lats.size() - 1) {
                    // Flag: a black outline and pole, then four white squares around a black
                    // centre.
                    paint.setColor(Color.rgb(0, 0, 0));
                    canvas.drawRect(	(float)m_y_screen - 21F - 3F,
                            (float)m_x_screen - 21F - 9F - 3F,

                            (float)m_y_screen + 21F + 3F,
                            (float)m_x_screen + 21F - 9F + 3F,
                            paint);
                    canvas.drawRect(	(float)m_y_screen - 21F - 3F,
                            (float)m_x_screen - 21F - 9F - 3F,

                            (float)m_y_screen - 21F + 3F,
                            (float)m_x_screen + 30F,
                            paint);

                    paint.setColor(Color.rgb(255, 255, 255));

                    canvas.drawRect(	(float)m_y_screen -  7F,
                            (float)m_x_screen - 21F - 9F,

                            (float)m_y_screen + 7F,
                            (float)m_x_screen - 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen - 21F,
                            (float)m_x_screen - 7F - 9F,

                            (float)m_y_screen - 7F,
                            (float)m_x_screen + 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen + 7F,
                            (float)m_x_screen - 7F - 9F,

                            (float)m_y_screen + 21F,
                            (float)m_x_screen + 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen -  7F,
                            (float)m_x_screen + 7F - 9F,

                            (float)m_y_screen + 7F,
                            (float)m_x_screen + 21F - 9F,
                            paint);

                }
                m_x_screen_center = m_x_screen;
                m_y_screen_center = m_y_screen;
            }
        }
        rectOfflineMap.setVisibility(View.VISIBLE);
    }

    public void m_DrawMap_Poly_lat() {
        // Same drawing for the track: lines along m_Lats_Polyline and the current position in
        // blue, then the turn points as dark red dots with a flag on the last one.
        LinearLayout map = (LinearLayout) findViewById(R.id.rectOfflineMap);

        int width = map.getWidth();
        int height = map.getHeight();
        if ( Math.min(width, height) <= 0 ) {
            map.setVisibility(View.VISIBLE);
            return;
        }
        int sizeOfSquareBox = map.getWidth()>map.getHeight() ? map.getHeight() : map.getWidth();
        sizeOfSquareBox = sizeOfSquareBox*1;
        int startingXLocation = (int)((map.getWidth()-sizeOfSquareBox)*0.5);
        int startingYLocation = (int)((map.getHeight()-sizeOfSquareBox)*0.5);

        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), bitmapConfig);
// canvas will draw on bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));

        map.setBackground(new BitmapDrawable(getResources(), bitmap));

        double padding = 32.0;
        double startOfSegmentY = padding;
        double endOfSegmentY = sizeOfSquareBox - padding;
        double startOfSegmentX = padding;
        double endOfSegmentX = sizeOfSquareBox - padding - 3.0;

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
        double midLongitude = (maxLongitude+minLongitude)*0.5;
        double verticalDist = m_CalculateDistance2((float)minLatitude, (float)midLongitude, (float)maxLatitude, (float)midLongitude);
        double midLatitude = (minLatitude+maxLatitude)*0.5;
        double horizontalDist = m_CalculateDistance2((float)midLatitude, (float)minLongitude, (float)midLatitude, (float)maxLongitude);

        // keep the aspect ratio by shrinking the shorter side of the drawing area
        if ( horizontalDist/verticalDist < 1.0 ) {
            // Same inset rule as m_DrawMap. Example: a width-to-height ratio of 0.5 on a 600 px
            // square insets 150 px on each side.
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

        for ( int i=0; i<m_Lats_Polyline.size()+1; i++ ) {
            double latitude_Pos = currentLatitude;
            double longitude_Pos = currentLongitude;
            if (i<m_Lats_Polyline.size()) {
                latitude_Pos = m_Lats_Polyline.get(i);
                longitude_Pos = m_Lons_Polyline.get(i);
            }
            if ( latitude_Pos > -900 ) {
                float y = m_GetLatScreen(minLatitude, maxLatitude, latitude_Pos, startOfSegmentY, endOfSegmentY, startingYLocation,sizeOfSquareBox);
                float x = m_GetLonScreen(minLongitude, maxLongitude, longitude_Pos, startOfSegmentX, endOfSegmentX, startingXLocation);
                if (i>0&&i<m_Lats_Polyline.size()) {
                    paint.setStrokeWidth(10.0f);
                    canvas.drawLine((float)previous_x, (float)previous_y, x, y, paint);
                }
                previous_x = x;
                previous_y = y;
                if ( i==m_Lats_Polyline.size() && Math.abs(currentLatitude)>0.001) {
                    paint.setColor(Color.rgb(0, 0, 255));
                    canvas.drawCircle(x, y, 30.0f, paint);
                }
            }
        }

        // Turn points are drawn after the track so they sit on top of the line.
        paint.setColor(Color.rgb(128, 0, 0));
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
        // Connect IQ is shut down and the network queue stopped together with the activity.
        m_DestroyConnectIQ();
        if (m_RequestQueue != null) {
            m_RequestQueue.stop();
        }
    }

    private RequestQueue m_GetRequestQueue() {
        // Creates one Volley queue on first use with the application context. Every request from
        // this screen shares it, and onDestroy stops it.
        if (m_RequestQueue == null) {
            m_RequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return m_RequestQueue;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    private boolean m_InitializeConnectIQ() {
        // Builds the IQApp from myAppID and starts the wireless SDK; readiness arrives in
        // onSdkReady or onInitializeError. Returns false and shows a toast when setup throws.
        boolean wasConnectionSuccessful = true;
        try {
            this.mMyApp = new IQApp(myAppID);

// get Connect IQ reference
            this.mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);

// initialize the Connect IQ SDK
            this.mConnectIQ.initialize(this, true, this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            wasConnectionSuccessful = false;
        }
        return wasConnectionSuccessful;
    }

    private boolean m_SendHashMapToDevice(HashMap<Object, Object> configDataHMap) {
        // Sends the map to mMyApp on mDevice. The status callback is empty, so true only means the
        // SDK accepted the call.
        boolean returnBool = false;
        try {

// create the listener for sending messages & add it to the send() method
            Toast.makeText(getApplicationContext(), "Sending data...", Toast.LENGTH_LONG).show();
            this.mConnectIQ.sendMessage(this.mDevice, this.mMyApp, configDataHMap, new ConnectIQ.IQSendMessageListener() {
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

    private void m_DestroyConnectIQ() {
// called when the activity is destroyed
        try {
            // An InvalidStateException during shutdown is ignored; other errors show a toast.
            this.mConnectIQ.unregisterAllForEvents();

            this.mConnectIQ.shutdown(this);
        } catch (InvalidStateException invalidStateException) {

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    private void populateDeviceList() {
        // With several known devices a chooser opens; with exactly one it is used at once. Either
        // way the device is registered, its name stored and the device info read again. With none,
        // mDevice stays null.
        try {
// retrieve a list of known devices
            this.mDevices = this.mConnectIQ.getKnownDevices();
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
        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    private void m_ShowChooseDeviceDialog(String[] deviceNames) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        // Not cancellable, so the user must pick a device.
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
     * SHARED_PREF_DEVICE_FRIENDLY_NAME and under SHARED_PREF_DEVICE_NAME, which m_GetDeviceInfo
     * reads. Names that match no pattern are stored unchanged.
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

        // The lower-cased name is matched loosely and mapped to the exact list names
        // m_GetDeviceInfo checks. Names that match no pattern keep their original spelling.
        String deviceFriendlyNamegetFriendlyNameLowerCase = newDeviceName.toLowerCase();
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

        // The static field keeps the lower-cased original, while the preferences receive the
        // normalised name.
        DEVICE_FRIENDLY_NAME = deviceFriendlyNamegetFriendlyNameLowerCase;
        mEditor.putString("SHARED_PREF_DEVICE_FRIENDLY_NAME", newDeviceName);
        mEditor.putString("SHARED_PREF_DEVICE_NAME", newDeviceName);
        mEditor.apply();

    }

    private void registerWithDevice() {
// Let's register for device status, and app events (we'll show a warning
// if the app doesn't exist)
        if (this.mDevice != null && this.mSdkReady) {
            try {
                this.mConnectIQ.registerForDeviceEvents(this.mDevice, this);
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                this.mConnectIQ.getApplicationInfo(this.myAppID, this.mDevice, this);
            } catch (InvalidStateException | ServiceUnavailableException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
            try {
                this.mConnectIQ.registerForAppEvents(this.mDevice, this.mMyApp, this);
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
                this.mConnectIQ.unregisterForDeviceEvents(this.mDevice);
                if (this.mMyApp != null) {
                    this.mConnectIQ.unregisterForApplicationEvents(this.mDevice, this.mMyApp);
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
        // Offers the store page of the target app; mAppNumber indexes MainActivity's page, name
        // and icon arrays.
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
            // Switching devices unregisters from the old one before registering with the new one.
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
     * A {@link ConnectIQ.ConnectIQListener} callback that indicates there is an
     * error with the SDK
     */
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus status) {
        this.mSdkReady = false;
    }

    /**
     * A {@link ConnectIQ.ConnectIQListener} callback that indicates the
     * SDK is ready to use
     */
    @Override
    public void onSdkReady() {
        // populateDeviceList runs only after the SDK reports ready, because registerWithDevice
        // needs mSdkReady.
        this.mSdkReady = true;

        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A {@link ConnectIQ.ConnectIQListener} callback that indicates the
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
        // Linear map of the value from [input_min, input_miax] onto [output_min, output_max],
        // flipped by screenHeight so north is up, then shifted. Example: min 0, max 10, value 5,
        // output 32 to 568, height 600 and offset 0 give 600 − 300 = 300.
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
        // Same linear map without the flip, so east is to the right.
        double output_value = output_min + (input_value - input_min) / (input_miax - input_min) * (output_max  - output_min);
        output_value += x_offset;
        return (float)(output_value);
    }

    /**
     * x and y coordinates plus the point's original index, as used by the line simplifier.
     */
    public interface Point {
        double getX();
        double getY();
        int getI();
    }

    /**
     * Equality and hash use x and y only, not the index.
     */
    public class PointImpl implements Point {
        private double x;
        private double y;
        private int i;

        public PointImpl(double x, double y, int i) {
            this.x = x;
            this.y = y;
            this.i = i;
        }

        public Point p(double x, double y, int i) {
            return new PointImpl(x, y, i);
        }

        @Override
        public double getX() {
            return x;
        }

        @SuppressWarnings("unused")
        public void setX(double x) {
            this.x = x;
        }

        @Override
        public double getY() {
            return y;
        }

        @SuppressWarnings("unused")
        public void setY(double y) {
            this.y = y;
        }

        @Override
        public int getI() {
            return i;
        }

        @SuppressWarnings("unused")
        public void setI(int i) {
            this.i = i;
        }

        @Override
        public int hashCode() {
            // Combines the bit patterns of both doubles with the usual factor 31, so it matches
            // equals.
            final int prime = 31;
            int result = 1;
            long temp;
            temp = Double.doubleToLongBits(x);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(y);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PointImpl other = (PointImpl) obj;
            if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
                return false;
            if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "[" + x + ", " + y + "]";
        }
    }

    /**
     * Line through start and end. The stored terms give the perpendicular distance |dy·px − dx·py
     * + sx·ey − ex·sy| / length.
     */
    private class Line<P extends Point> {
        private P start;
        private P end;
        private double dx;
        private double dy;
        private double sxey;
        private double exsy;
        private double length;

        public Line(P start, P end) {
            this.start = start;
            this.end = end;
            this.dx = start.getX() - end.getX();
            this.dy = start.getY() - end.getY();
            this.sxey = start.getX() * end.getY();
            this.exsy = end.getX() * start.getY();
            this.length = Math.sqrt(dx * dx + dy * dy);
        }

        public List<P> asList() {
            return Arrays.<P>asList(start, end);
        }

        /**
         * Example: line (0,0)–(2,0) and point (1,1): dy = 0 and dx = −2, so |0 + 2 + 0 − 0| / 2 =
         * 1.
         */
        double distance(P point) {
            return Math.abs(dy * point.getX() - dx * point.getY() + sxey - exsy) / length;
        }
    }

    /**
     * Ramer–Douglas–Peucker simplification. The point farthest from the end-to-end line is kept
     * when it lies more than epsilon away, and both halves are reduced recursively; otherwise only
     * the two end points remain.
     */
    private class SeriesReducer {
        public <P extends Point> List<P> reduce(List<P> series, double epsilon) {
            if (epsilon < 0)
                throw new IllegalArgumentException("Epsilon cannot be less then 0.");
            Line<P> line = new Line<P>(series.get(0), series.get(series.size() - 1));
            double maxDist = 0;
            int idx = 0;
            for (int i = 1; i < series.size() - 1; i++) {
                double dist = line.distance(series.get(i));
                if (dist > maxDist) {
                    maxDist = dist;
                    idx = i;
                }
            }

            if (maxDist > epsilon) {
                List<P> l1 = reduce(series.subList(0, idx + 1), epsilon);
                List<P> l2 = reduce(series.subList(idx, series.size()), epsilon);
                List<P> newSeries = new ArrayList<>(l1);
                // The split point ends l1 and starts l2, so l2's first element is skipped to avoid
                // a duplicate.
                newSeries.addAll(l2.subList(1, l2.size()));
                return newSeries;
            } else {
                return line.asList();
            }
        }
    }

    /**
     * Keeps the first and last point and every middle point more than aMaxDist metres from the
     * last kept one. Input of aMAX_SAVESLOTS points or fewer is passed through as the same lists.
     * Example: points at 0, 10, 30 and 40 m along a line with 25 m keep 0, 30 and 40.
     */
    private class FilterByDistance {
        private double aMaxDist;
        private int aMAX_SAVESLOTS;
        private List<Float> aLats_filterDistance;
        private List<Float> aLons_filterDistance;
        private List<Float> aLats_input;
        private List<Float> aLons_input;
        private List<Integer> aIdxLatLonInGPX;
        private List<Integer> aIdxLatLonInGPX_filterDistance;

        public FilterByDistance(double aMaxDist, int aMAX_SAVESLOTS, List<Float> aLats_input,
                                List<Float> aLons_input, List<Integer> aIdxLatLonInGPX) {
            this.aMaxDist = aMaxDist;
            this.aLats_input = aLats_input;
            this.aLons_input = aLons_input;
            this.aIdxLatLonInGPX = aIdxLatLonInGPX;
            this.aMAX_SAVESLOTS = aMAX_SAVESLOTS;
        }

        public List<Float> getaLats_filterDistance() {
            return aLats_filterDistance;
        }

        public List<Float> getaLons_filterDistance() {
            return aLons_filterDistance;
        }

        public List<Integer> getaIdxLatLonInGPX_filterDistance() {
            return aIdxLatLonInGPX_filterDistance;
        }

        public FilterByDistance invoke() {

            aLats_filterDistance = new ArrayList<>();
            aLons_filterDistance = new ArrayList<>();
            aIdxLatLonInGPX_filterDistance = new ArrayList<>();

            // Check if all points are at least given meter away and if not then remove else add to list
            if (aLats_input.size() > aMAX_SAVESLOTS) {
                aLats_filterDistance.add(aLats_input.get(0));
                aLons_filterDistance.add(aLons_input.get(0));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(0));

                for (int i = 1; i < aLats_input.size() - 1; i++) {
                    if (m_CalculateDistance(aLats_filterDistance.get(aLats_filterDistance.size() - 1),
                            aLons_filterDistance.get(aLons_filterDistance.size() - 1),
                            aLats_input.get(i), aLons_input.get(i)) > aMaxDist) {
                        aLats_filterDistance.add(aLats_input.get(i));
                        aLons_filterDistance.add(aLons_input.get(i));
                        aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(i));
                    }
                }

                //Add the last values
                aLats_filterDistance.add(aLats_input.get(aLats_input.size() - 1));
                aLons_filterDistance.add(aLons_input.get(aLons_input.size() - 1));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(aIdxLatLonInGPX.size() - 1));
            } else {
                aLats_filterDistance = aLats_input;
                aLons_filterDistance = aLons_input;
                aIdxLatLonInGPX_filterDistance = aIdxLatLonInGPX;
            }
            return this;
        }

        /**
         * Haversine distance like m_CalculateDistance2 on float inputs, with the same -999 result
         * for no-fix input.
         */
        private double m_CalculateDistance(float aLat1, float aLon1, float aLat2, float aLon2) {
            final int R = 6371000; // Radius of the earth
            double aLatDistance = (aLat2 - aLat1) / 57.29578;
            double aLonDistance = (aLon2 - aLon1) / 57.29578;

            double a = Math.sin(aLatDistance / 2) * Math.sin(aLatDistance / 2)
                    + Math.cos(aLat1 / 57.29578) * Math.cos(aLat2 / 57.29578)
                    * Math.sin(aLonDistance / 2) * Math.sin(aLonDistance / 2);

            if (((aLat2 > -900) && (aLat1 > -900)) && ((Math.sqrt(a) != 0) || (Math.sqrt(1 - a) != 0))) {
                double c = 2 * m_atan2(Math.sqrt(a), Math.sqrt(1 - a));
                return R * c;
            } else {
                return -999.0;
            }
        }
    }

    /**
     * Walks the points keeping a running bearing, starting from the first two. When the turn to a
     * new point is smaller than aMaxAngleInRadian, the previously kept point is replaced by the
     * new one; otherwise it stays and the bearing is updated. The first and last points are always
     * kept.
     */
    private class FilterByBearing {
        private List<Integer> aIdxLatLonInGPX;
        private double aMaxAngleInRadian;
        private int aMAX_SAVESLOTS;
        private List<Float> aLats_filterBearing;
        private List<Float> aLons_filterBearing;
        private List<Float> aLats_input;
        private List<Float> aLons_input;
        private List<Integer> aIdxLatLonInGPX_filterDistance;

        public FilterByBearing(double aMaxAngleInRadian, int aMAX_SAVESLOTS, List<Float> aLats_input,
                               List<Float> aLons_input, List<Integer> aIdxLatLonInGPX) {
            this.aMaxAngleInRadian = aMaxAngleInRadian;
            this.aLats_input = aLats_input;
            this.aLons_input = aLons_input;
            this.aIdxLatLonInGPX = aIdxLatLonInGPX;
            this.aMAX_SAVESLOTS = aMAX_SAVESLOTS;
        }

        public List<Float> getaLats_filterBearing() {
            return aLats_filterBearing;
        }

        public List<Float> getaLons_filterBearing() {
            return aLons_filterBearing;
        }

        public List<Integer> getaIdxLatLonInGPX_filterDistance() {
            return aIdxLatLonInGPX_filterDistance;
        }

        public FilterByBearing invoke() {
            aLats_filterBearing = new ArrayList<>();
            aLons_filterBearing = new ArrayList<>();
            aIdxLatLonInGPX_filterDistance = new ArrayList<>();

            // Drop the previous point when the direction change to the next point is below
            // the maximum angle, else keep it
            if (aLats_input.size() > aMAX_SAVESLOTS) {
                aLats_filterBearing.add(aLats_input.get(0));
                aLons_filterBearing.add(aLons_input.get(0));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(0));
                aLats_filterBearing.add(aLats_input.get(1));
                aLons_filterBearing.add(aLons_input.get(1));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(1));

                // Adding 4π and bringing the value into [0, 2π] normalises the bearing. A -999
                // error stays negative after adding 4π (about -986), so the check against -900
                // still catches it.
                double aBearing = m_CalculateBearing(aLats_filterBearing.get(aLats_filterBearing.size() - 2),
                        aLons_filterBearing.get(aLons_filterBearing.size() - 2), aLats_filterBearing.get(aLats_filterBearing.size() - 1),
                        aLons_filterBearing.get(aLons_filterBearing.size() - 1)) + 4 * Math.PI;

                while (aBearing < 0) {
                    aBearing += 2 * Math.PI;
                }

                while (aBearing > 2 * Math.PI) {
                    aBearing -= 2 * Math.PI;
                }

                for (int i = 2; i < aLats_input.size(); i++) {
                    double aBearing2 = m_CalculateBearing(aLats_filterBearing.get(aLats_filterBearing.size() - 1),
                            aLons_filterBearing.get(aLons_filterBearing.size() - 1), aLats_input.get(i), aLons_input.get(i)) + 4 * Math.PI;

                    if (aBearing2 > -900) {
                        aBearing2 = aBearing2 % (2 * Math.PI);

                        while (aBearing2 < 0) {
                            aBearing2 += 2 * Math.PI;
                        }

                        while (aBearing2 > 2 * Math.PI) {
                            aBearing2 -= 2 * Math.PI;
                        }
                    }

                    double angle;
                    // Folds the bearing difference into [0, π], the smaller turn angle. Example:
                    // bearings of 350° and 10° give |340 − 180| = 160, then 180 − 160 = 20°.
                    angle = Math.abs(aBearing - aBearing2);
                    angle = Math.abs(angle - Math.PI);
                    angle = Math.PI - angle;

                    if (aBearing2 < -900 || angle < aMaxAngleInRadian + 0 * aMaxAngleInRadian) {
                        // Nearly straight or invalid: drop the previous point and keep the last bearing
                        aLats_filterBearing.remove(aLats_filterBearing.size() - 1);
                        aLons_filterBearing.remove(aLons_filterBearing.size() - 1);
                        aIdxLatLonInGPX_filterDistance.remove(aIdxLatLonInGPX_filterDistance.size() - 1);
                    } else {
                        // Update the last bearing
                        aBearing = aBearing2;
                    }
                    aLats_filterBearing.add(aLats_input.get(i));
                    aLons_filterBearing.add(aLons_input.get(i));
                    aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(i));
                }
            } else {
                aLats_filterBearing = aLats_input;
                aLons_filterBearing = aLons_input;
                aIdxLatLonInGPX_filterDistance = aIdxLatLonInGPX;
            }
            return this;
        }

        /**
         * Initial great-circle bearing from point 1 to point 2 in radians, 0 north and clockwise
         * positive, or -999 for no-fix input or identical points.
         */
        private double m_CalculateBearing(float aLat1, float aLon1, float aLat2, float aLon2) {
            // Function to calculate bearing between 2 points.
            double aY = Math.sin((aLon2/57.29578) - (aLon1/57.29578)) * Math.cos(aLat2/57.29578);
            double aX = Math.cos(aLat1/57.29578) * Math.sin(aLat2/57.29578) - Math.sin(aLat1/57.29578)
                    * Math.cos(aLat2/57.29578) * Math.cos((aLon2/57.29578) - (aLon1/57.29578));

            if ((aLat2 > -900) && (aLat1 > -900) && ((aX != 0) || (aY != 0))) {
                return m_atan2(aY, aX);
            } else {
                return -999.0;
            }
        }

    }

    /**
     * Writes the current track, or the turn points when there is no track, as a GPX 1.1 file with
     * one trk and trkseg, filtered to m_PointsInGPXFile when that is smaller.
     */
    private class GPX {

        private final String TAG = GPX.class.getName();

        /**
         * The trkpt elements carry only lat and lon attributes, with no time or elevation.
         */
        public void writePath(File gpxFile) {

            // This is the method actually does the heavy lifting of writing the GPX data to a file.
            // (Note: It might be smart to create an async task instead.)

            String header = "<name>" + m_fileName + "</name>" + "<trkseg>\n";

            String body = "";
            List<Float> aLats;
            List<Float> aLons;

            if (m_Lats_Polyline.isEmpty()) {
                aLats = m_Lats;
                aLons = m_Lons;
            } else {
                aLats = m_Lats_Polyline;
                aLons = m_Lons_Polyline;
            }

            if (m_PointsInGPXFile < aLons.size()) {
                List<List<Float>> aLatsAndLons = m_FilterGPXLocations(m_PointsInGPXFile, aLats, aLons);
                aLats = aLatsAndLons.get(0);
                aLons = aLatsAndLons.get(1);
            }

            SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            for (int i = 0; i < aLats.size(); i++) {
                body += "<trkpt" + " lat=\"" + aLats.get(i) + "\"" + " lon=\"" + aLons.get(i) + "\"" + "></trkpt>\n";
            }

            // try-with-resources closes the stream; the toast shows the folder and name from the
            // save dialog.
            try (FileOutputStream gpxfile = new FileOutputStream(gpxFile)) {
                gpxfile.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" +
                        "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"MapSource 6.15.5\" version=\"1.1\" " +
                        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix" +
                        ".com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\"><trk>\n" + header + body + "</trkseg></trk></gpx>").getBytes());
                gpxfile.close();
                Toast.makeText(getApplicationContext(), ("Saved as " + m_chosenDir + "/" + m_fileName), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Log.e(TAG, "Error Writting Path",e);
                Toast.makeText(getApplicationContext(), ("Error saving file."), Toast.LENGTH_LONG).show();
            }
        }

    }
}
