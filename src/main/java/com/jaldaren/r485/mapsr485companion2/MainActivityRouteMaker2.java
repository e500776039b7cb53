package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class MainActivityRouteMaker2 extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.JaldaRenListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener,
        LocationListener {

    public static final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET};
    public static int ROUTE_CALCULATION_MODE = 0;
    public static String DEVICE_FRIENDLY_NAME = "Other";
    public static String m_StravaCode = "";
    public static String m_StravaRoute = "";
    public static final String GOOGLE_MAPS_URL = "com.jaldaren.r485.drivingassistantcompanion.GOOGLE_MAPS_URL";
    public static final String GEO_INTENT_STR = "GEO_INTENT_STR";
    public static final String GPX_FILE_INTENT = "GPX_FILE_INTENT";
    public static final String SAVED_ROUTE_IDX = "SAVED_ROUTE_IDX";
    public static final int ROUTE_CALCULATION_PROVIDER_OPENROUTESERVICE = 0;
    public static final int ROUTE_CALCULATION_PROVIDER_GOOGLE = 1;

    public static final int ROUTE_CALCULATION_MODE_AUTOMATIC = 0;
    public static final int ROUTE_CALCULATION_MODE_AUTOMATIC_WITHOUT_POPUP = 1;
    public static final int ROUTE_CALCULATION_MODE_FREEPLAY = 2;
    private ConnectIQ mJaldaRen;
    private IQDevice mDevice;
    private IQApp mMyApp;
    private List<IQDevice> mDevices;
    private GoogleMap mMap;

    private List<String> m_Filenames_List = new ArrayList();
    private String m_ROUTEMAKERFOR = "";
    private String myAppID = "";
    private int MAX_SAVESLOTS_CIQ1 = 80;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ1 = 30;
    private int MAX_SAVESLOTS_ENCODED_CIQ1 = 40;
    private int MAX_SAVESLOTS_CIQ2 = 80;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2 = 60;
    private int MAX_SAVESLOTS_ENCODED_CIQ2 = 60;
    private int MAX_SAVESLOTS = this.MAX_SAVESLOTS_CIQ2;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS = this.MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2;
    private int MAX_SAVESLOTS_ENCODED = this.MAX_SAVESLOTS_ENCODED_CIQ2;
    private static final int SOURCE_OF_ADDRESS_LIST_ANDROID_GEOCODER = 0;
    private static final int SOURCE_OF_ADDRESS_LIST_GOOGLE_MAPS_JSON_API = 1;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_USA = 2;
    private static final int SOURCE_OF_ADDRESS_LIST_LOCATION_IQ_JSON_API_EU = 3;
    private static final int SOURCE_OF_ADDRESS_LIST_OPENSTREETMAPS = 4;
    public static final int TRY_TO_READ_TURN_BY_TURN = 100;
    public static final int TRY_TO_READ_GPX = 200;
    public static final int TRY_TO_READ_KML = 300;
    public static final int TRY_TO_READ_TCX = 400;
    public static final int TRY_TO_READ_STRAVA = 600;
    public static final int TRY_TO_READ_STRAVA_ROUTES = 700;
    private int m_ReadFileType = 100;
    private int m_RouteCalculatedProviderUsed = 0;
    private static final int READ_REQUEST_CODE = 4235;
    DirectionsResult m_Result;
    private static final int REQUEST_CODE_MAPS_ACTIVITY_RESULT = 485;
    public static final int REQUEST_APP_SETTINGS = 168;
    public static final int STRAVA_LOGIN_REQUEST_CODE = 987;
    public static final int STRAVA_ACTIVITY_REQUEST_CODE = 789;

    Intent m_IntentToHandle = null;
    private Runnable m_HandleIntent_delayed = new Runnable() {
        public void run() {
            if (m_IntentToHandle != null) {
                m_HandleIntent();
            }
        }
    };

    public static final String HANDLE_INTENT_CLASSIC = "HANDLE_INTENT_CLASSIC";

    int m_DebugMode = 0;

    private String m_Filenames_str = "";
    private int mAppNumber = 0;

    private int m_CIQ_version = 2;
    private boolean m_DoHandleIntentClassic = false;
    private double currentLatitude = -999.0d;
    private double currentLongitude = -999.0d;
    private int m_DefaultZoomLevel = 16;
    private int m_DefaultZoomLevel_Dialog = 18;


    private int m_SettingsOpened = 0;

    private long mLastClickTime = 0;
    private String m_LastSearchAddress = "";
    private boolean m_OpenStreetMapsFailed = false;
    private boolean m_LocationIQFailed = false;
    private boolean m_ChkRouteMaker2_NearMe_isChecked_once = false;
    private String m_City = "";
    private String m_State = "";
    private String m_Country = "";
    private String m_LocalityChosenFromLocationIQ = "";
    private static final int SOURCE_OF_REVERSE_GEOCODING_LOCATION_IQ = 3;
    private static final int SOURCE_OF_REVERSE_GEOCODING_NOMINATIN = 4;


    private int m_SourceReverseGeocoding = 0;
    private boolean m_GeocodeFailed = false;
    int m_WhichMapReady = 0;
    int m_ResultCode = 0;

    private List<String> m_InstructionsArray = new ArrayList();
    private List<Float> m_Lats = new ArrayList();
    private List<Float> m_Lons = new ArrayList();
    private List<Marker> m_MarkerArray = new ArrayList();
    private List<Float> m_Lats_Polyline = new ArrayList();
    private List<Float> m_Lons_Polyline = new ArrayList();
    private GoogleApiClient mGoogleApiClient;
    int m_Mode_idx = 0;
    private double m_StartRouteLat = -999.9d;
    private double m_StartRouteLon = -999.9d;
    private double m_SelectedLat = -999.9d;
    private double m_SelectedLon = -999.9d;
    private String m_SelectedTitle = "";
    private String m_SelectedSnippet = "";
    private static final int MAX_SAVESLOTS_INTERNAL = 300;
    String m_DebugInfo = "";
    private static final String DROPPED_PIN_STR = "Dropped pin";
    private double m_StartLat_LastSearch;
    private double m_StartLon_LastSearch;
    private double m_EndLat_LastSearch;
    private double m_EndLon_LastSearch;
    JSONObject result_openrouteservice;

    Runnable m_ProcessResult_openrouteservice_RunnableCode = new Runnable() {
        public void run() {
            m_ProcessResult_openrouteservice();
            handler.removeCallbacks(m_ProcessResult_openrouteservice_RunnableCode);
        }
    };
    Handler handler = new Handler();
    private Runnable m_ProcessResult_runnableCode = new Runnable() {
        public void run() {
            m_ProcessResult();
            handler.removeCallbacks(m_ProcessResult_runnableCode);
        }
    };

    List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList();
    boolean m_TryToDoPolylinePerLeg = true;

    private int m_MarkerArray_idx_in_RouteDetails = 0;
    private static final String LOADED_GPX_FILENAME = "gpx_r485";
    private static final String LIST_OF_SAVED_ROUTES_FILENAME = "saves_r485";
    private static final String POLY_LAT_FILENAME_SUFFIX = "_Poly_lat";
    GoogleMap googleMapDialog;

    public String m_chosenDir = "";
    private String m_fileName = "";

    private int m_Source = 0;
    private int m_PointsInGPXFile = 2;
    private boolean m_Process_onItemSelected = true;
    private static final int ROUTE_MAKER_OPTIONS = 5643;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private boolean mSdkReady;
    private LocationRequest mLocationRequest;

    private static final String SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED = "SHARED_PREF_DONT_SHOW_WEAR_OS_INSTALLED";
    public static final String SHARED_PREF_ROUTE_CALCULATION_PROVIDER = "SHARED_PREF_ROUTE_CALCULATION_PROVIDER";
    public static boolean m_ResetRouteAfterChangingOptions = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode != -1) {
            return;
        }
        if (resultData == null) {
            return;
        }
        onActivityResult_NO_IN_APP_PURCHASE(requestCode, resultCode, resultData);
    }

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

    private void m_GetDeviceInfo() {
        String result = PreferenceManager.getDefaultSharedPreferences(this).getString("SHARED_PREF_DEVICE_NAME", DEVICE_FRIENDLY_NAME);
        // Devices that only run Connect IQ 1; of the Vivoactive family only the plain model counts
        String[] deviceArray = new String[]{"D2 Bravo", "D2 Bravo Titanium", "Fenix 3", "Fenix 3 HR", "Forerunner 230", "Forerunner 235", "Forerunner 630", "Forerunner 920XT", "Vivoactive"};
        this.m_CIQ_version = 2;
        int i = 0;
        while (i < deviceArray.length) {
            if (result.toLowerCase().contains(deviceArray[i].toLowerCase())) {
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

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_IntentToHandle = intent;
        m_HandleIntent();

    }

    private void m_HandleIntent() {
        Intent intent = m_IntentToHandle;
        String googleUrlStr = intent.getStringExtra(GOOGLE_MAPS_URL);
        String geoIntentStr = intent.getStringExtra(GEO_INTENT_STR);
        String fileIntentStr = intent.getStringExtra(GPX_FILE_INTENT);
        int idx = intent.getIntExtra(SAVED_ROUTE_IDX, -1);

        if (idx >= 0) {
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
            if (googleUrlStr.contains("http")) {
                ((AutoCompleteTextView) this.findViewById(R.id.txtSearchAddress)).setText(googleUrlStr.substring(0, googleUrlStr.indexOf("http")));
                m_SearchAddress();
            }
        } else if (fileIntentStr != null && !fileIntentStr.isEmpty()) {
            File gpxFile = new File(fileIntentStr);
            try {
                m_ReadFileType = TRY_TO_READ_GPX;
                writeToFile(LOADED_GPX_FILENAME, m_ReadFileToString(gpxFile));
                decodeGPX(new File(this.getFilesDir(), LOADED_GPX_FILENAME));
            } catch (FileNotFoundException e) {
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
            String action = intent.getAction();
            InputStream inputStream = null;
            if (action.compareTo(Intent.ACTION_VIEW) == 0) {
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
            if (inputStream != null) {
                try {
                    writeToFile(LOADED_GPX_FILENAME, convertStreamToString(inputStream));
                    decodeGPX(new File(this.getFilesDir(), LOADED_GPX_FILENAME));
                } catch (Exception e) {
                    Toast.makeText(this.getApplicationContext(), "Error reading file", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private String getContentName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursor.moveToFirst();
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (nameIndex >= 0) {
            return cursor.getString(nameIndex);
        } else {
            return null;
        }
    }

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
        return m_CalculateDistance2((float) latitude1, (float) longitude1, (float) latitude2, (float) longitude2);
    }

    private double m_CalculateDistance2(float latitude1, float longitude1, float latitude2, float longitude2) {
        double d = ((double) latitude1) / 57.29578d;
        double d2 = ((double) latitude2) / 57.29578d;
        double latDiff = (latitude2 - latitude1) / 57.29578d / 2.0d;
        double lonDiff = (longitude2 - longitude1) / 57.29578d / 2.0d;
        double a = (Math.sin(latDiff) * Math.sin(latDiff)) + ((Math.cos(d) * Math.cos(d2)) * Math.sin(lonDiff) * Math.sin(lonDiff));
        if (latitude2 <= -900.0f || latitude1 <= -900.0f || (Math.sqrt(a) == 0.0d && Math.sqrt(1.0d - a) == 0.0d)) {
            return -999.0d;
        }
        return 6371000.0d * (2.0d * m_atan2(Math.sqrt(a), Math.sqrt(1.0d - a)));
    }

    private double m_atan2(double x, double y) {
        double r = 0.0d;
        if (y > 0.0d) {
            r = Math.atan(x / y);
        } else if (y < 0.0d && x >= 0.0d) {
            r = Math.atan(x / y) + Math.PI;
        } else if (y < 0.0d && x < 0.0d) {
            r = Math.atan(x / y) - Math.PI;
        } else if (y == 0.0d && x > 0.0d) {
            r = Math.PI;
        } else if (y == 0.0d && x < 0.0d) {
            r = -Math.PI;
        }
        return r;
    }

    private void m_OpenWebPage(String url) {
        Uri u = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, u);
        startActivity(i);
    }

    private boolean hideSoftInput() {
        RelativeLayout routeMakerRelativeLayout2 = (RelativeLayout) findViewById(R.id.routeMakerRelativeLayout2);
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(routeMakerRelativeLayout2.getWindowToken(), 0);
    }


}
