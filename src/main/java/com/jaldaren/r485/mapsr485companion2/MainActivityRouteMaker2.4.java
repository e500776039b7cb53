package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityRouteMaker2 extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.JaldaRenListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener,
        LocationListener

{

    private GoogleMap mMap;
    GoogleMap googleMapDialog;

    int m_DebugMode = 0;
    private boolean m_DoHandleIntentClassic = false;

    // -999.0 means "location not known"
    private double currentLatitude = -999.0;
    private double currentLongitude = -999.0;

    private int m_DefaultZoomLevel = 16;
    private int m_DefaultZoomLevel_Dialog = 18;

    private boolean m_OpenStreetMapsFailed = false;
    private boolean m_LocationIQFailed = false;

    private boolean m_ChkRouteMaker2_NearMe_isChecked_once = false;
    private String m_City = "";
    private String m_State = "";
    private String m_Country = "";
    private String m_LocalityChosenFromLocationIQ = "";
    private int m_SourceReverseGeocoding = 0;

    int m_WhichMapReady = 0;

    private List<Float> m_Lats = new ArrayList<>();
    private List<Marker> m_MarkerArray = new ArrayList<>();
    private double m_SelectedLat = -999.9;
    private double m_SelectedLon = -999.9;
    private String m_SelectedTitle = "";
    private String m_SelectedSnippet = "";

    public void chkRouteMaker2_NearMe_onClick(View view) {

        if (m_TimerToHitAButton(1000)) return;

        final CheckBox chkRouteMaker2_NearMe = (CheckBox) findViewById(R.id.chkRouteMaker2_NearMe);

        // This is set on every click, even when the location is unknown and the box gets unchecked
        // below.
        m_ChkRouteMaker2_NearMe_isChecked_once = true;

        // -999.0 is the "unknown" marker, so any value above -900 counts as a real fix.
        if (currentLatitude > -900.0) {

            if (chkRouteMaker2_NearMe.isChecked()) {

                // The network lookups are asynchronous, so m_City below still holds the earlier
                // result unless the Geocoder path ran. A fresh network result updates the checkbox
                // text from the selection dialog instead.
                m_GetCurrentCity();
                if (!m_City.isEmpty()) {
                    String CheckBoxText = m_City + "   ";
                    chkRouteMaker2_NearMe.setText(CheckBoxText);
                }
            }

        } else {
            Toast.makeText(this, "Current location is not known. Permission denied.", Toast.LENGTH_LONG).show();
            // Unchecking keeps the box from claiming a "near me" filter with no location behind
            // it.
            chkRouteMaker2_NearMe.setChecked(false);
        }

    }

    /**
     * Tries reverse-geocoding sources in a fixed order: OpenStreetMap, then LocationIQ, then the
     * platform Geocoder. Each failure flag is never cleared here, so once a source fails, later
     * calls go straight to the next one. The Geocoder is reached from here only while m_City is
     * still empty.
     */
    private void m_GetCurrentCity() {

        // new by priority

        if (!m_OpenStreetMapsFailed && currentLatitude > -900.0) {

            // Cleared before the request so a stale choice doesn't survive while the new lookup is
            // pending.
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

                // Missing address parts become "" so callers can rely on isEmpty() rather than
                // null checks.
                if (m_City == null) m_City = "";
                if (m_State == null) m_State = "";
                if (m_Country == null) m_Country = "";


                // The Geocoder gives a single best match, so its locality is taken as the choice
                // with no dialog.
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
        queue_OpenStreetMaps = Volley.newRequestQueue(this);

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

                            // A response without an "address" object throws JSONException and
                            // falls through to LocationIQ.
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

                            // An address object with every field empty counts as a failure, the
                            // same as a network error.
                            if (aCurrentLocalityOptions.isEmpty()) {
                                m_OpenStreetMapsFailed = true;
                                m_GetCurrentLocality_LocationIQ();
                            } else {
                                // 4 marks OpenStreetMap as the source of the option list.
                                // LocationIQ uses 3.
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

                        // Any Volley error, including timeouts, moves on to the next source.
                        m_OpenStreetMapsFailed = true;
                        m_GetCurrentLocality_LocationIQ();
                    }

                });

        queue_OpenStreetMaps.add(jsonObjReq_OpenStreetMaps);

    }

    private void m_GetCurrentLocality_LocationIQ() {

        String Host;
        // Longitudes below -25.3 or above 75.25 use the us1 host. Everything from -25.3 to 75.25
        // inclusive uses eu1.
        if  ((currentLongitude < -25.3 ) || (currentLongitude > 75.25 ) ) {
            Host = "https://us1.locationiq.org/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&format=json";
        } else {
            Host = "https://eu1.locationiq.org/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&format=json";
        }
        String ParamsFromCoordinates= "&lat=" + String.valueOf(currentLatitude) + "&lon=" + String.valueOf(currentLongitude);
        String url_LocationIQ = Host+ParamsFromCoordinates;

        RequestQueue queue_LocationIQ;
        queue_LocationIQ = Volley.newRequestQueue(this);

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

                            // Same rules as the OpenStreetMap handler, except that failure here
                            // falls back to the synchronous Geocoder. That call runs without the
                            // m_City-empty check that m_GetCurrentCity applies.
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

    /**
     * Returns "" instead of throwing when the key is absent, so one missing field doesn't abort
     * the whole address parse.
     */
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

    /**
     * Lets the user pick which level of the address counts as "their" locality. The item index
     * maps straight into the array built below, so the list and the array must stay in the same
     * order.
     */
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
                // Three trailing spaces match the text set in chkRouteMaker2_NearMe_onClick.
                String s = m_LocalityChosenFromLocationIQ+ "   ";
                chkRouteMaker2_NearMe.setText(s);

                dialog.dismiss();
            }
        });
        AlertDialog alert2 = builder2.create();
        alert2.show();

    }

    /**
     * Forward-geocodes a free-text address. On a null result or IOException it returns an empty
     * list rather than null.
     */
    public List<Address> getLocationFromAddress_Geocoder(String strAddress, boolean AddCityStateCountry, int MaxResults) {

        Geocoder coder = new Geocoder(this);
        List<Address> address = new ArrayList();
        try {
            List<Address> foundAddresses = coder.getFromLocationName(strAddress, MaxResults);

            if (foundAddresses == null) {
                Toast.makeText(MainActivityRouteMaker2.this, "Address not found (Error 3502)", Toast.LENGTH_LONG).show();
            } else {
                // If nothing matches, the search is retried once with the current city, state and
                // country appended. For example, "Main St" becomes "Main
                // St,CityName,StateName,CountryName". Passing false stops further retries, and the
                // retry asks for only 1 result.
                if ((foundAddresses.size() == 0) && AddCityStateCountry && (currentLatitude > -900.0) ) {
                    // This runs synchronously, so m_City, m_State and m_Country are filled before
                    // the retry string is built. If they stay empty, the retry becomes "Main
                    // St,,,".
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

    Handler handler = new Handler();

    /**
     * Checks m_IntentToHandle when it runs, not when it is posted, so a cleared intent in the
     * meantime is skipped.
     */
    private Runnable m_HandleIntent_delayed = new Runnable() {
        public void run() {
            if (m_IntentToHandle != null) m_HandleIntent();
        }
    };

    /**
     * Index into m_MarkerArray of the route point currently shown. It is set by marker clicks on
     * the route-details map.
     */
    private int m_MarkerArray_idx_in_RouteDetails = 0;

    /**
     * One callback serves three maps, chosen by m_WhichMapReady: 0 is the main map, 9 is the
     * pin-picking dialog map, and 8 is the route-details map. m_WhichMapReady must be set before
     * getMapAsync is requested for a dialog map.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Here is where the map is set :-)

        if (m_WhichMapReady == 0) {

            mMap = googleMap;

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);

            SharedPreferences sp_syncWithNrF = PreferenceManager.getDefaultSharedPreferences(MainActivityRouteMaker2.this);
            // All three maps read the same preference key, defaulting to 0, so they share one map
            // type.
            final int SHARED_PREF_MAP_TYPE_CODE = sp_syncWithNrF.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);
            m_SetMapType(SHARED_PREF_MAP_TYPE_CODE, mMap);

            if (currentLatitude > -900.0) {
                // Returning here without either location permission also skips the camera move and
                // the delayed intent handling below.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setMyLocationEnabled(true);

                LatLng cUsrLatLng = new LatLng(currentLatitude, currentLongitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cUsrLatLng, m_DefaultZoomLevel));
            }

            // The 200 ms delay lets intent handling start after the main map is assigned and
            // configured.
            if (m_DoHandleIntentClassic) handler.postDelayed(m_HandleIntent_delayed, 200);

        } else if (m_WhichMapReady == 9) {

            googleMapDialog = googleMap;

            googleMapDialog.getUiSettings().setMapToolbarEnabled(false);
            googleMapDialog.getUiSettings().setCompassEnabled(true);
            googleMapDialog.getUiSettings().setZoomControlsEnabled(true);

            // Click and long click do the same thing. Each replaces the single marker with a
            // "Dropped pin" at the touched point and makes it the selection.
            googleMapDialog.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    m_SelectedLat = latLng.latitude;
                    m_SelectedLon = latLng.longitude;
                    m_SelectedTitle = "Dropped pin";
                    m_SelectedSnippet = m_CoordinatesToString(m_SelectedLat, m_SelectedLon," , ","%.5f");
                    // Clearing first keeps at most one marker on the dialog map.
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

            // m_SelectedLat and m_SelectedLon must be set before this map loads, because the first
            // marker is placed there.
            LatLng mClosestLatLng = new LatLng(m_SelectedLat, m_SelectedLon);
            googleMapDialog.addMarker(new MarkerOptions().position(mClosestLatLng).title(m_SelectedTitle).snippet(m_SelectedSnippet).visible(true)).showInfoWindow();
            googleMapDialog.moveCamera(CameraUpdateFactory.newLatLngZoom(mClosestLatLng, m_DefaultZoomLevel_Dialog));

        } else if (m_WhichMapReady == 8) {

            googleMapDialog = googleMap;

            googleMapDialog.getUiSettings().setMapToolbarEnabled(false);
            googleMapDialog.getUiSettings().setCompassEnabled(true);
            googleMapDialog.getUiSettings().setZoomControlsEnabled(true);

            googleMapDialog.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    String idx_marker = marker.getId();

                    // Only markers found in m_MarkerArray change the current index. A click on any
                    // other marker leaves it as it was.
                    for (int i=0; i< m_MarkerArray.size(); i++) {
                        if (idx_marker.equals(m_MarkerArray.get(i).getId())) {
                            m_MarkerArray_idx_in_RouteDetails = i;
                            m_MoveCameraRouteInfo(false);
                        }
                    }

                    // Returning false keeps the default Google Maps marker behaviour of centring
                    // the camera and opening the info window.
                    return false;
                }

            });

            SharedPreferences sp_syncWithNrF = PreferenceManager.getDefaultSharedPreferences(MainActivityRouteMaker2.this);
            final int SHARED_PREF_MAP_TYPE_CODE = sp_syncWithNrF.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);

            m_SetMapType(SHARED_PREF_MAP_TYPE_CODE, googleMapDialog);

            // Bounds are fitted only when there are route points. With an empty m_Lats, fitting
            // would have nothing to enclose.
            boolean m_FitMapBounds = m_Lats.size() > 0;
            m_LoadAndDrawCurrentRoute(googleMapDialog, m_FitMapBounds);

            // Runs after the route is drawn so the camera starts at the current route point.
            m_MoveCameraRouteInfo(true);

        }

    }

}
