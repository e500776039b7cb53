package com.jaldaren.r485.mapsr485companion2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.TravelMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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
                                                                          LocationListener {

    /**
     * Value 2 selects multiple point mode in m_CalculateRoute.
     */
    public static int ROUTE_CALCULATION_MODE = 0;
    private GoogleMap mMap;

    private double m_StartLat_LastSearch;
    private double m_StartLon_LastSearch;
    private double m_EndLat_LastSearch;
    private double m_EndLon_LastSearch;

    DirectionsResult m_Result;          //route : representation of a route object, containing information such as route legs, steps, start and end addresses, copyrights, and so on.
    JSONObject result_openrouteservice;
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS = MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2;
    private int m_RouteCalculatedProviderUsed = 0;   // 0 =openrouteservice    1=google
    int m_DebugMode = 0; // 0=OFF   1=ON
    int m_ResultCode = 0;   // 200=OK
    private List<String> m_InstructionsArray = new ArrayList<>();
    private List<Float> m_Lats = new ArrayList<>();
    private List<Float> m_Lons = new ArrayList<>();
    private List<Marker> m_MarkerArray = new ArrayList<>();

    private List<Float> m_Lats_Polyline = new ArrayList<>();
    private List<Float> m_Lons_Polyline = new ArrayList<>();

    int m_Mode_idx = 0;
    String m_DebugInfo = "";
    Handler handler = new Handler();    // Create the Handler object (on the main thread by default)
    // Define the code block to be executed
    private Runnable m_ProcessResult_runnableCode = new Runnable() {
        @Override
        public void run() {
            // Do something here on the main thread
            m_ProcessResult();
            // This also cancels any other pending post of the same runnable. If two results were
            // queued within 300 ms, only the first one to run is processed.
            handler.removeCallbacks(m_ProcessResult_runnableCode);    // Remove the callback
        }
    };
    List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList<DirectionsRoute>();
    boolean m_TryToDoPolylinePerLeg = true;

    /**
     * Turns the openrouteservice JSON into a DirectionsResult and processes it. A null result, a
     * parse failure or too few steps all retry the same trip with Google.
     */
    private void m_ProcessResult_openrouteservice() {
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
                // nLegs is 0 here, so only the first returned route is used.
                JSONObject j_routes_first_object = routes.getJSONObject(nLegs);
                String s_encoded_polyline = j_routes_first_object.getString("geometry");
                List<List<Double>> geoPts = m_Polyline2Vectors(s_encoded_polyline);
                List<Double> latPts = geoPts.get(0);
                List<Double> lonPts = geoPts.get(1);
                JSONArray segments = j_routes_first_object.getJSONArray("segments");
                List<Double> lats_steps = new ArrayList<Double>();
                List<Double> lons_steps = new ArrayList<Double>();
                List<String> instructions = new ArrayList<String>();
                for(int i = 0; i < segments.length(); i++) {
                    JSONObject segment = segments.getJSONObject(i);
                    JSONArray steps = segment.getJSONArray("steps");
                    for(int j = 0; j < steps.length(); j++) {
                        JSONObject step_j = steps.getJSONObject(j);
                        // Steps without an "instruction" are skipped entirely, so the three lists
                        // always grow together and stay index-aligned.
                        if(step_j.has("instruction")) {
                            String instruction = step_j.getString("instruction");
                            if(step_j.has("maneuver")) {
                                JSONObject maneuver = step_j.getJSONObject("maneuver");
                                if(maneuver.has("location")) {
                                    JSONArray location = maneuver.getJSONArray("location");
                                    // Maneuver locations are read as [lon, lat]: index 1 is the
                                    // latitude and index 0 the longitude. Swapping them puts every
                                    // turn point in the wrong place.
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
                // At least two step points are needed to build a route. Fewer, or any exception
                // while parsing, falls back to a Google request with the last search coordinates.
                if(lats_steps.size() > 1) {
                    //// copy values obtained from openrouteservice and add them --> pretend that the obtained values are the same as
                    ////// what we'd get from Google Maps and process the results in m_ProcessResult()
                    DirectionsResult result = new DirectionsResult();
                    // This wraps the openrouteservice data in a Google-shaped result with one
                    // route and one leg, so m_ProcessResult and the drawing code handle both
                    // providers the same way.
                    DirectionsRoute route0 = new DirectionsRoute();
                    route0.overviewPolyline = new EncodedPolyline(s_encoded_polyline);
                    DirectionsLeg leg0 = new DirectionsLeg();
                    leg0.startLocation = new com.google.maps.model.LatLng(latPts.get(0),lonPts.get(0));
                    leg0.endLocation = new com.google.maps.model.LatLng(latPts.get(latPts.size()-1),lonPts.get(lonPts.size()-1));
                    //
                    DirectionsStep[] arrayOfSteps = new DirectionsStep[lats_steps.size()];
                    for(int i=0;i<lats_steps.size();i++) {
                        DirectionsStep step = new DirectionsStep();
                        step.startLocation = new com.google.maps.model.LatLng(lats_steps.get(i),lons_steps.get(i));
                        step.htmlInstructions = instructions.get(i);
                        // Each step ends where the next one starts. The last step ends at the
                        // final geometry point.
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
                    m_ResultCode = 200;
                    // Steps built from openrouteservice carry no per-step polyline, so drawing
                    // must use the overview polyline from the geometry string. Leaving this true
                    // would make the per-step decode fail and take the first-step fallback
                    // instead.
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

    /**
     * Stores the trip as the last search, which the openrouteservice fallback reuses. It then
     * either extends the manual polyline in mode 2 or routes with the provider chosen in
     * preferences.
     */
    private void m_CalculateRoute(double in_StartLat, double in_StartLon, double in_EndLat, double in_EndLon) {
        m_DebugInfo = "";
        m_StartLat_LastSearch = in_StartLat;
        m_StartLon_LastSearch = in_StartLon;
        m_EndLat_LastSearch = in_EndLat;
        m_EndLon_LastSearch = in_EndLon;
        // A start latitude below -900 means no start point has been set. The last-search fields
        // are still overwritten before this check.
        if(m_StartLat_LastSearch < -900) {
            Toast toast = Toast.makeText(this, "Please define the start point", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // Mode 2 does no routing. The first call adds both start and end, and later calls append
        // only the new end, chaining straight segments from the previous end. Coordinates are
        // narrowed to float.
        if( (ROUTE_CALCULATION_MODE == 2) ) { // Multiple point mode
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
            // The default 0 selects openrouteservice. Any value other than 0 or 1 starts no
            // calculation.
            int ROUTE_CALCULATION_PROVIDER = prefs.getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);//Selected provider //    0=openrouteservice //  1=google
            if( ROUTE_CALCULATION_PROVIDER == 1 ) {
                m_CalculateRoute_Google(in_StartLat,in_StartLon,in_EndLat,in_EndLon);
            } else if( ROUTE_CALCULATION_PROVIDER == 0 ) {
                m_CalculateRoute_openrouteservice(in_StartLat,in_StartLon,in_EndLat,in_EndLon);
            }
        }
    }

    /**
     * Sends an asynchronous Directions request. Success and failure both set the provider to 1 and
     * per-leg drawing on, then process the result 300 ms later on the handler.
     */
    private void m_CalculateRoute_Google(double in_StartLat, double in_StartLon, double in_EndLat, double in_EndLon) {
        GeoApiContext context = new GeoApiContext.Builder()
                .apiKey("YOUR_GOOGLE_MAPS_API_KEY")
                .build();
        DirectionsApiRequest qPhysicalActivityRequest = DirectionsApi.newRequest(context);
        qPhysicalActivityRequest.origin(new com.google.maps.model.LatLng(in_StartLat,in_StartLon));
        qPhysicalActivityRequest.destination(new com.google.maps.model.LatLng(in_EndLat,in_EndLon));
        TravelMode mode = TravelMode.DRIVING;
        // 1 selects walking and 2 bicycling. Every other index falls back to driving.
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
                // The Directions callback may arrive off the UI thread. Posting through the
                // handler runs m_ProcessResult on the thread that created the handler, where
                // Toasts and map calls are allowed.
                handler.postDelayed(m_ProcessResult_runnableCode, 300);   // Schedule the code block to be executed after 300 ms
            }
            @Override
            public void onFailure(Throwable e) {
                // m_Result is left as it was; the -1 code alone makes m_ProcessResult show the
                // error Toast.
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

                    // The first route is appended, not substituted, so earlier routes in
                    // m_RoutesInCurrentRoute are drawn again together with it.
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

    /**
     * Clears the current drawing and redraws every stored route with its points, instructions,
     * markers and polyline, then fits the camera to everything included in the bounds.
     */
    private void m_DrawRoutesInCurrentRoute(GoogleMap aGoogleMap, boolean iClearAndRestartCurrentRoute, boolean iValidationFromCIQ) {
        m_ClearRoute(false,iClearAndRestartCurrentRoute);
        //// create polyline & markers (one for each point) array
        LatLngBounds.Builder builder = new LatLngBounds.Builder();        // Used to store the coordinates of the polyline and find the center of the route
        PolylineOptions polyLineOptions = new PolylineOptions();
        ////////////////// If the dist bw startpoint & endpoint of the loaded routes is >100km, build polyline from route overview
        boolean bolDoPolylineFromLegs = m_TryToDoPolylinePerLeg;
        try {
            // If the first start and the last end of the loaded routes are more than 100000 apart
            // (metres, per the km conversion below), the overview polyline is drawn instead of
            // per-step polylines. Any exception here, such as an empty list or missing legs, keeps
            // the flag unchanged.
            com.google.maps.model.LatLng startpoint = m_RoutesInCurrentRoute.get(0).legs[0].startLocation;
            int headleg = m_RoutesInCurrentRoute.size() - 1;
            int tailLeg = m_RoutesInCurrentRoute.get(headleg).legs.length - 1;
            com.google.maps.model.LatLng endpoint = m_RoutesInCurrentRoute.get(headleg).legs[tailLeg].endLocation;
            Double maxDistToDraw = m_CalculateDistance2(startpoint.lat, startpoint.lng, endpoint.lat, endpoint.lng);
            if (maxDistToDraw > 100000) {
                bolDoPolylineFromLegs = false;
            }
        } catch (Exception e) {
            ////// nothing to do
        }
        //
        for(int i=0; i<m_RoutesInCurrentRoute.size(); i++) {
            // Each drawn route ends with a duplicate last point plus a ":-)" placeholder
            // instruction. Before appending the next route, both are dropped so the joining point
            // appears only once.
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
                    // Only the first step of a leg adds its start point. Every step then adds its
                    // end point, so a leg with n steps yields n+1 points.
                    if(k==0) {
                          double lat_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].startLocation.lat;
                          double lon_ = m_RoutesInCurrentRoute.get(i).legs[j].steps[k].startLocation.lng;
                          LatLng latlon_ = new LatLng(lat_,lon_);
                          index_of_last_lat = m_Add_Leg_j_Step_i_toRoute(m_RoutesInCurrentRoute.get(i),index_of_last_lat, j,k, latlon_,false);
                    }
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
                            // The overview fallback runs only when the very first step fails, so
                            // the overview is added at most once per route. A failure on any later
                            // step adds nothing for that step.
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
            // This placeholder pairs with the last end point added above. The next route's pass
            // removes it, so m_InstructionsArray stays the same length as m_Lats.
            m_InstructionsArray.add(":-)");// placeholder for the last point, removed when the next route is appended
            //// add markers & polyline
            List<MarkerOptions> markerOptionsArray = new ArrayList<>();
            ////// ADD MARKERS
            for(int i_point = 0; i_point< m_Lats.size(); i_point++) {
                String desc = "";
                if(iValidationFromCIQ) {
                    desc = m_InstructionsArray.get(i_point);
                    // Only the text before the first "|" is shown as the marker snippet.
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
                        // The distance is the sum of the straight distances between consecutive
                        // float polyline points, so it spans every route drawn so far.
                        for(int i_polyline = 0; i_polyline <m_Lats_Polyline.size()-1; i_polyline++) {
                            float lat1 = m_Lats_Polyline.get(i_polyline);
                            float lon1 = m_Lons_Polyline.get(i_polyline);
                            float lat2 = m_Lats_Polyline.get(i_polyline+1);
                            float lon2 = m_Lons_Polyline.get(i_polyline+1);
                            double dist_ = m_CalculateDistance2(lat1,lon1,lat2,lon2);
                            routeDistance += dist_;
                        }
                        // Metres are converted to km and miles with 0.621371 mi per km. For
                        // example, 12345 m gives "12.3 km = 7.7 mi".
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
                Marker marker11 = aGoogleMap.addMarker(markerOptionsArray.get(iii));
                m_MarkerArray.add(marker11);
            }

            ////// Add polyline to map
            polyLineOptions.color(Color.RED);
            polyLineOptions.width(11);
            // In CIQ validation mode the width of 11 is replaced by a thinner line of 5.
            if(iValidationFromCIQ) polyLineOptions.width(5);
            aGoogleMap.addPolyline(polyLineOptions);

            ////// Move camera to center of region
            // Get the width and height of the rect layout in pixels
            LinearLayout layout_rootOfflineMap = findViewById(R.id.rectOfflineMap);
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
            // The zoom-out is delayed 500 ms so it follows the bounds fit above instead of being
            // applied at the same time.
            handler.postDelayed(runnableCode, 500);

            ////// tell user if we were not able to add all points with turn by turn instructions
            if(m_Lats.size() >= MAX_SAVESLOTS_WITH_INSTRUCTIONS - 1) {
                Toast.makeText(getApplicationContext(), "The route is too long. You'll only see turn-by-turn instructions for the first " + String.valueOf(MAX_SAVESLOTS_WITH_INSTRUCTIONS) + " points.", Toast.LENGTH_LONG).show();
            }
        }

        //////// decide whether we wanna show, hide or change text on some of the buttons (mainly download)
        m_ShowHideButtons();
    }

    /**
     * Decodes route i's overview polyline and adds each point to m_Lats_Polyline, the map polyline
     * and the camera bounds together, keeping all three in step.
     */
    private void m_DoPolylineFromRouteOverview(LatLngBounds.Builder builder, PolylineOptions polyLineOptions, int i) {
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


}
