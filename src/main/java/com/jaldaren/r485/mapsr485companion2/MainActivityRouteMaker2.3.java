package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route maker screen. This part turns typed text into a selected location, trying OpenStreetMaps,
 * the Android Geocoder and Google geocoding in turn, with LocationIQ results handled the same way.
 */
public class MainActivityRouteMaker2 extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
                   GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener, ConnectIQ.JaldaRenListener,
                   ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener,
                   AdapterView.OnItemSelectedListener, LocationListener
{
    /**
     * Raised by the "noads" input; any value above 0 enables debug toasts.
     */
    int m_DebugMode=0;

    /**
     * -999.0 means no position yet; checks compare against -900.0.
     */
    private double  currentLatitude=-999.0;
    private double  currentLongitude=-999.0;
    private String  m_LastSearchAddress="";
    private boolean m_OpenStreetMapsFailed=false;
    private boolean m_LocationIQFailed=false;
    private boolean m_ChkRouteMaker2_NearMe_isChecked_once=false;
    private String  m_City="";

    private String m_LocalityChosenFromLocationIQ="";
    private boolean m_GeocodeFailed=false;

    // Selected location, filled by m_SearchAddress() or by the address selection dialog
    private double m_SelectedLat = -999.9;
    private double m_SelectedLon = -999.9;
    private String m_SelectedTitle = "";
    private String m_SelectedSnippet = "";

    Handler handler = new Handler(); // Need it to do a delayed run of JSONRequest

    // Address request subroutine --START--
    private void m_SearchAddress()
    {
        hideSoftInput();    // Make keyboard go away

        AutoCompleteTextView etSearchAddress = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
        String aAddress = etSearchAddress.getText().toString();

        // Inputs shorter than 3 characters are rejected before any request.
        if (aAddress.length() < 3)
        {
            Toast.makeText(this, "Invalid address", Toast.LENGTH_LONG).show();
            return;
        }
        // Each "noads" entry raises m_DebugMode by one; any value above 0 turns on the diagnostic
        // toasts.
        if (aAddress.equals("noads"))
        {
            m_DebugMode+=1;
            Toast.makeText(this, "Enter debug mode", Toast.LENGTH_LONG).show();
            return;
        }
        // Input given as coordinates: considered a fixed lat/lon
        if (this.isaInputIsOK(aAddress))
        {
            LatLng aFixedPos = this.m_ReadLatLngInputIf_isaInputIsOK(aAddress);
            m_SelectedLat = aFixedPos.latitude;
            m_SelectedLon = aFixedPos.longitude;
            m_SelectedTitle = "Dropped pin";
            m_SelectedSnippet = this.m_CoordinatesToString(m_SelectedLat,m_SelectedLon," , ","%.5f");
            m_ShowDialogForSelectedLocation();
            return;
        }

        // Stored before the city is appended; the Google retries search this plain text.
        m_LastSearchAddress = aAddress;

        // Append the current city when "near me" is checked
        boolean anAddMiCity = true;
        // The city is appended here at most once; anAddMiCity false tells the Geocoder helper it
        // is already in the query.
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
                        for (int i = 0; i < aAddress2.getMaxAddressLineIndex(); i++)
                            aMyAddress = aMyAddress + aAddress2.getAddressLine(i) + (i<aAddress2.getMaxAddressLineIndex()-1?", ":"");
                    }
                    else
                    {
                        // getAddressLine can throw for an Address without lines; the text then
                        // stays empty and the coordinates are used below.
                        try {
                            aMyAddress = aAddress2.getAddressLine(0);
                        } catch (Exception e) {}
                    }
                    String aCustomTitle = aAddress2.getFeatureName();
                    if(aMyAddress == null || aMyAddress.isEmpty())
                        aMyAddress = this.m_CoordinatesToString(aAddress2.getLatitude(),aAddress2.getLongitude()," , ","%.5f");
                    // With a feature name, it becomes the title and the address the snippet;
                    // without one, the address is the title and the snippet is empty.
                    addresses_titles.add((aCustomTitle!=null?aCustomTitle:aMyAddress));
                    addresses_snippets.add(aCustomTitle!=null?aMyAddress:"");
                }
                this.m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,aAddress,0);
            }
        }
        else
        {
            // Only in debug mode is the LocationIQ locality appended, so the OpenStreetMaps query
            // differs between normal and debug mode.
            if(m_DebugMode>0)
            {
                // Add locality in OpenStreetMaps case (debug mode only)
                if(((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked() && !m_LocalityChosenFromLocationIQ.isEmpty())
                    aAddress += ","+m_LocalityChosenFromLocationIQ;
                Toast.makeText(this, "getLocationFromAddress_OpenStreetMaps (0)\n" + aAddress, Toast.LENGTH_LONG).show();
            }
            this.getLocationFromAddress_OpenStreetMaps(aAddress);

        }
    }

    /**
     * Handles the result list of any provider. An empty list drives the fallback chain, one result
     * opens the selection dialog directly, and several are sorted by distance and offered in a
     * chooser. The four lists must have the same length, index i describing one place.
     */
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
            // Google geocoding is the last fallback: an empty result from it only shows an error,
            // so the failure chain cannot loop.
            if(aSourceOfAddressList==1)
            {
                Toast.makeText(this, "Address not found (Error 3503)", Toast.LENGTH_LONG).show();
                return;
            }
            else if(aSourceOfAddressList==0)
            {
                // Setting this makes later searches skip the Geocoder and go to Google geocoding
                // directly.
                m_GeocodeFailed = true;
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (1)\n" + aAddress, Toast.LENGTH_LONG).show();
                getLocationFromAddress_JSONRequest(aAddress);
            }
            else
            {
                // With m_OpenStreetMapsFailed set, later searches take the Geocoder branch in
                // m_SearchAddress instead of OpenStreetMaps.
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
            for (int i = 0; i < addresses_lats.size(); i++)
            {
                double iDistance = 0;
                // Below -900 the position is still the -999.0 sentinel, so every distance stays 0;
                // the sort then keeps the original order and no distance label is shown.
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
            List<Double> iRemainingDistances = new ArrayList<>(iTempDistanceList);
            for(int i=0;i<iDistanceList.size();i++)
            {
                // indexOf finds the first unused position of each sorted distance, and nulling it
                // makes equal distances map to different results. Example: distances [5.0, 2.0,
                // 5.0] sort to [2.0, 5.0, 5.0] and give indices [1, 0, 2]; without the null the
                // last index would be 0 again.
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
                // Distances of 0, as when the position is unknown, get no label.
                if (iDistance > 0.0001)
                {
                    // Example: 12.34 km prints as "12.3 km = 7.7 mi". String.format uses the
                    // default locale, so the decimal mark may be a comma.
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
                if(m_DebugMode > 0)
                    Toast.makeText(this, "getLocationFromAddress_JSONRequest (5)\nFirst location found by LocationIQ was too far: "+ String.format("%.1f",aFirstDistance), Toast.LENGTH_LONG).show();
                // The retry searches m_LastSearchAddress, the text as typed without the appended
                // city, and returns without showing the chooser.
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
                // Where the snippet parses as coordinates, the title is used instead.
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
                            // Google search; for other sources the last row falls through and its
                            // Dummy values are selected like any other row.
                            if(which == aFoundLats.length-1)
                                if(aSourceOfAddressList==2 || aSourceOfAddressList==3)
                                {
                                    getLocationFromAddress_JSONRequest(m_LastSearchAddress);
                                    return;
                                }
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
        // The lists are filled in the response callback, so this method returns before any result
        // exists.
        final List<Double> addresses_lats = new ArrayList<>();
        final List<Double> addresses_lons = new ArrayList<>();
        final List<String>  addresses_titles = new ArrayList<>();
        final List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)

        boolean anAddLongitudeLimit = ((CheckBox) findViewById(R.id.chkRouteMaker2_NearMe)).isChecked();

        String aUrl = "https://nominatim.openstreetmap.org/search.php?email=contact@example.com&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0";

        if(anAddLongitudeLimit)
        {
                // Viewbox order is lon-0.3, lat+0.3, lon+0.3, lat-0.3. Example: at lat 48.0, lon
                // 2.0 this gives about "1.7,48.3,2.3,47.7", a box of 0.6 by 0.6 degrees.
                String C1 = String.valueOf(this.currentLatitude-.3);
                String C2 = String.valueOf(this.currentLongitude-.3)+","+
                            String.valueOf(this.currentLatitude+.3)+","+
                            String.valueOf(this.currentLongitude+.3)+","+
                            C1;
                aUrl= "https://nominatim.openstreetmap.org/search.php?email=contact@example.com&format=json&polygon_geojson=1&addressdetails=1&namedetails=0&polygon_geojson=0&polygon_kml=0&polygon_svg=0&polygon_text=0&extratags=0&viewbox="+C2;
        }

        aUrl += "&q=" + Uri.encode(strAddress);

        RequestQueue queue = Volley.newRequestQueue(this);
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
                            // getString throws when display_name is missing, which ends the loop;
                            // the catch then passes on the results gathered so far with the same
                            // source code.
                            if (aCustomTitle != null)
                                 addresses_titles.add(aCustomTitle);
                            else addresses_titles.add(aMyAddress);
                        }
                        m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
                        } catch (JSONException e)
                        {
                            // Results parsed before the error are still offered; only an empty
                            // list falls back.
                            e.printStackTrace();
                            m_OpenStreetMapsFailed = true;
                            m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hands on an empty list, which falls back to Google geocoding.
                m_OpenStreetMapsFailed = true;
                m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,4);
            }
        });
        queue.add(aRequest);
    }
    // ==================== OpenStreetMaps request END

    // ==================== LocationIQ request START
    public void getLocationFromAddress_locationiq(final String strAddress) {
        final List<Double> addresses_lats = new ArrayList<>();
        final List<Double> addresses_lons = new ArrayList<>();
        final List<String>  addresses_titles = new ArrayList<>();
        final List<String>  addresses_snippets = new ArrayList<>(); // Contains address(es)

        String aUrl = "https://eu1.locationiq.org/v1/search.php?key=LOCATIONIQ_API_KEY&format=json";
        // Longitudes below -25.3 or above 75.25 use the US host, the rest the EU host. The -999.0
        // sentinel for an unknown position falls in the US case.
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

        RequestQueue queue = Volley.newRequestQueue(this);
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
                        // The source code is computed again from currentLongitude when the
                        // response arrives, by the same rule as the host choice: 2 means US, 3
                        // means EU.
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

        RequestQueue queue = Volley.newRequestQueue(this);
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
                                // formatted_address is read before the geometry; a result missing
                                // either throws and ends the loop with the results gathered so
                                // far.
                                String aCustomTitle = response2.getJSONObject(i).getString("formatted_address");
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
                // Network errors also report source 1, so a failure here never starts another
                // request.
                m_ProcessListOfAddressesFound(addresses_lats,addresses_lons,addresses_titles,addresses_snippets,strAddress,1);
            }
        });
        queue.add(aRequest);
    }
    // ==================== Geocode request END
}
