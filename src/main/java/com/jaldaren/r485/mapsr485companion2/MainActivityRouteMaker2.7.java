package com.jaldaren.r485.mapsr485companion2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.DirectionsRoute;
import java.util.ArrayList;
import java.util.List;

public class MainActivityRouteMaker2 extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , ConnectIQ.JaldaRenListener // Receive status of jaldaRen
        , ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener
        , ConnectIQ.IQApplicationEventListener // Used to receive messages from the Garmin device
        , AdapterView.OnItemSelectedListener, LocationListener

{
    private GoogleMap mMap;
    /**
     * Selects the target mode. The exact strings compared in m_ShowHideButtons decide which
     * buttons appear.
     */
    private String m_ROUTEMAKERFOR = "";
    private int MAX_SAVESLOTS_WITH_INSTRUCTIONS = MAX_SAVESLOTS_WITH_INSTRUCTIONS_CIQ2;
    private int MAX_SAVESLOTS_ENCODED = MAX_SAVESLOTS_ENCODED_CIQ2;
    /**
     * Zoom used when the route dialog jumps back to a marker.
     */
    private int m_DefaultZoomLevel_Dialog = 18;
    int m_WhichMapReady = 0;

    private List<String> m_InstructionsArray = new ArrayList<>();

    /**
     * m_Lats and m_Lons are parallel lists of tapped or step points and must always stay the same
     * length. m_Lats_Polyline and m_Lons_Polyline are the same for the drawn track.
     */
    private List<Float> m_Lats = new ArrayList<>();
    private List<Float> m_Lons = new ArrayList<>();
    private List<Marker> m_MarkerArray = new ArrayList<>();

    private List<Float> m_Lats_Polyline = new ArrayList<>();
    private List<Float> m_Lons_Polyline = new ArrayList<>();

    Handler handler = new Handler();
    List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList<>();

    private int m_Add_Leg_j_Step_i_toRoute(DirectionsRoute aRoute, int aNumberOfInstructions, int j, int i, LatLng aLatLng, boolean aNewRoute)
    {
        String aOriginalInstruction = aRoute.legs[j].steps[i].htmlInstructions; // These contain html tags, convert into Spanned instruction
        aOriginalInstruction = aOriginalInstruction.replace(",", "");
        String aNewInstruction = m_FromHtml(aOriginalInstruction).toString();
        if (aNewInstruction.indexOf("\n") > 0) aNewInstruction = aNewInstruction.substring(0, aNewInstruction.indexOf("\n")).replace("|","");
        // The same limit caps the instruction length and the number of stored points. The maneuver
        // is added after the cut, so it always survives.
        aNewInstruction = aNewInstruction.substring(0, Math.min(MAX_SAVESLOTS_WITH_INSTRUCTIONS, aNewInstruction.length()));
        // Text and maneuver are joined by "|". m_LoadAndDrawCurrentRoute splits at the first "|"
        // to get the marker snippet, which is why "|" is stripped from the text above.
        if (aRoute.legs[j].steps[i].maneuver != null) aNewInstruction += "|" + aRoute.legs[j].steps[i].maneuver.replace("-", " ");
        // The count goes up for every step, even when the point below is dropped because the cap
        // is reached.
        aNumberOfInstructions++;
        if (m_Lats.size() < MAX_SAVESLOTS_WITH_INSTRUCTIONS)
        {
            m_Lats.add((float) aLatLng.latitude);
            m_Lons.add((float) aLatLng.longitude);
            // Instructions are kept only for a new route, while m_Lats and m_Lons grow either way.
            if (aNewRoute == true) m_InstructionsArray.add(aNewInstruction);
        }
        return aNumberOfInstructions;
    }

    public static Spanned m_FromHtml(String aOriginalInstruction)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // FROM_HTML_MODE_LEGACY gives the same result as the one-argument call, which is
            // deprecated from API 24.
            return Html.fromHtml(aOriginalInstruction, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            return Html.fromHtml(aOriginalInstruction);
        }
    }

    private List<List<Double>> m_Polyline2Vectors(String polyline) {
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
                // Each value is a run of 5-bit groups, lowest group first, offset by 63 into
                // printable characters; a group below 0x20 ends the value. A string cut off
                // mid-value makes charAt throw StringIndexOutOfBoundsException. An empty string
                // returns two empty lists.
                int b = polyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            // The low bit carries the sign: odd means negative and is inverted. Example: '@' is 64
            // - 63 = 1, which is odd, so ~(1 >> 1) = -1, a step of -0.00001 degrees.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Values are deltas from the previous point, so lat and lng must accumulate across
            // every pair, including pairs later dropped by the range check.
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
            // Points outside the open range are skipped, but lat and lng have already advanced, so
            // the following points still decode correctly. The two lists stay the same length.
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
        // Above MAX_SAVESLOTS_ENCODED points the lists are thinned first. Reassigning mLats and
        // mLons only rebinds the locals: index 0 holds lats and index 1 holds lons.
        if (mLats.size() > aMaxSaveSlots)
        {
            xxx = m_FilterGPXLocations(aMaxSaveSlots, mLats,mLons);
            mLats = xxx.get(0);
            mLons = xxx.get(1);
        }
        List<com.google.maps.model.LatLng> aEncodeList = new ArrayList<>();
        for (int i=0; i< mLats.size(); i++)
        {
            // Float values are widened to double for the encoder.
            aEncodeList.add(new com.google.maps.model.LatLng(mLats.get(i),mLons.get(i)));
        }
        String encodedPath = PolylineEncoding.encode(aEncodeList);
        return encodedPath;
    }

    private static String encodeSignedNumber(int num) {
        // Shifting left frees the low bit for the sign, and inverting negatives makes it 1.
        // Example: 3 gives 6, and -3 gives ~(-6) = 5.
        int sgn_num = num << 1;
        if (num < 0) { // reverse result when x is negative
            sgn_num = ~(sgn_num);
        }
        return encodeNumber(sgn_num);
    }

    private static String encodeNumber(int num) {
        StringBuffer encodeString = new StringBuffer();
        // Emits 5 bits per character, lowest first, with 0x20 set on every character but the last.
        // Example: 32 gives '_' (0x20 | 0, plus 63) and then '@' (1 + 63), so "_@".
        while (num >= 0x20) {
            int nextValue = (0x20 | (num & 0x1f)) + 63;
            encodeString.append((char) (nextValue));
            num >>= 5;
        }
        // The last group has no continuation bit, which is what stops the decoder's inner loop.
        num += 63;
        encodeString.append((char) (num));
        return encodeString.toString();
    }

    public void m_CopyToClipBoard(String aString)
    {

        ClipboardManager sCM = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The random label only names the clip, and the clipboard holds aString.
        ClipData sCD = ClipData.newPlainText(Double.toString(Math.random()), aString);
        sCM.setPrimaryClip(sCD);

    }

    private void m_MoveCameraRouteInfo(boolean aZoomBack)
    {
        // An index past the end of m_MarkerArray, or an empty route, resets to the first marker
        // and shows the whole route.
        if (m_Lats.size() > 0 && m_MarkerArray.size() > m_MarkerArray_idx_in_RouteDetails)
        {
            Marker aMarker1 = m_MarkerArray.get(m_MarkerArray_idx_in_RouteDetails);
            aMarker1.showInfoWindow();
            // Zooming back jumps to the fixed dialog zoom, while stepping animates at the current
            // zoom.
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

    private int m_MarkerArray_idx_in_RouteDetails = 0;
    GoogleMap googleMapDialog;

    public void m_ShowRouteDetails()
    {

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
        // Imported polyline points take priority. Tapped points are used only when there is no
        // polyline.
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
        // Example: 10.0 km * 0.621371 gives "10.0 km = 6.2 mi". The default locale may use a comma
        // as the decimal mark.
        String aDistanceStr = String.format("%.1f", aDistance) + " km = " + String.format("%.1f", aDistance * 0.621371) + " mi";

        String mapViewContent;

        MapView mapView2 = myDialog.findViewById(R.id.mapView);
        MapsInitializer.initialize(this);
        // A MapView only draws after its own onCreate and onResume are forwarded to it.
        mapView2.onCreate(myDialog.onSaveInstanceState());
        mapView2.onResume();
        // Set before getMapAsync so the value is already in place when onMapReady runs for this
        // dialog's map.
        m_WhichMapReady = 8;
        mapView2.getMapAsync(this);

        // Defaults
        mapViewContent = "<< Previous,[     ],Next >>,MyDistance,Close";
        // Falls back to plain-text labels when the device cannot draw these characters.
        if (m_AreEmojisRenderable(new String[]{"\u23EA", "\u23F9", "\u23E9", "\u274C"}) == true)
        { // This is where to put emojis !!!
            mapViewContent = "\u23EA Previous,[     ],Next \u23E9,MyDistance," + "\u274C Close";
        }
        String[] toks = mapViewContent.split(",");
        // The distance may itself contain a comma, so it is set after splitting
        toks[3] = aDistanceStr;

        Button btnMapDialog_1 =  myDialog.findViewById(R.id.btnMapDialog_1);
        btnMapDialog_1.setVisibility(m_Lats.size() > 0 ? View.VISIBLE: View.INVISIBLE);
        btnMapDialog_1.setText(toks[0]);
        btnMapDialog_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous and Next keep the index between 0 and the last marker.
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
                if(m_MarkerArray_idx_in_RouteDetails < m_MarkerArray.size() -1) m_MarkerArray_idx_in_RouteDetails++;
                m_MoveCameraRouteInfo(false);
            }
        });

        Button btnMapDialog_A =  myDialog.findViewById(R.id.btnMapDialog_A);
        btnMapDialog_A.setVisibility(View.VISIBLE);
        btnMapDialog_A.setText(toks[3]);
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
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < m_Lats_Polyline.size() -1; i++)
        {
            LatLng latLng1 = new LatLng(m_Lats_Polyline.get(i), m_Lons_Polyline.get(i));
            // The loops stop at size - 1, so the last point of each list is left out. build()
            // throws IllegalStateException if nothing was included, so one of the lists needs at
            // least two points.
            builder.include(latLng1);
        }
        for (int i = 0; i < m_Lats.size() - 1; i++)
        {
            LatLng latLng1 = new LatLng(m_Lats.get(i), m_Lons.get(i));
            builder.include(latLng1);
        }

        final GoogleMap finaGoogleMap = aGoogleMap;

        final LinearLayout mapsLayout = (LinearLayout) findViewById(R.id.rectOfflineMap);
        int width = mapsLayout.getWidth(); // Calculating the actual map size
        int height = mapsLayout.getHeight(); // Calculating the actual map size

        // Fits the bounds inside rectOfflineMap with 5 px padding. After 500 ms the camera zooms
        // out one level so the edge points are not on the border.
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
        // Removes whole routes first, then polyline points one at a time only when there are no
        // tapped points, and otherwise clears everything.
        if (m_RoutesInCurrentRoute.size() > 0)
        {
            m_RoutesInCurrentRoute.remove(m_RoutesInCurrentRoute.size() -1);
            m_DrawRoutesInCurrentRoute(mMap, true, false); // Reload the Map with the remaining Routes
        }
        else if (m_Lats_Polyline.size() > 0 && m_Lats.size() == 0)
        {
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
        // Clears old markers and the polyline so that a redraw never stacks on top of the previous
        // one.
        aGoogleMap.clear();
        if (m_Lats_Polyline.isEmpty() == true && m_Lats.isEmpty() == true)
        {
            m_ClearRoute(true, true);
        }
        // A route that is only a polyline hides address search, because new points are not added
        // from search in this state.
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
                    // In instruction mode, marker i is tied to m_Lats index i, with a 1-based
                    // title. m_InstructionsArray must have at least as many entries as m_Lats.
                    String aInstruction = m_InstructionsArray.get(i);
                    if (aInstruction.contains("|")) aInstruction = aInstruction.substring(0, aInstruction.indexOf("|"));
                    aMarkerOptionsArray.add(new MarkerOptions().position(sydney).title(String.valueOf(i+1)).snippet(aInstruction).visible(true));
                }
                else if (m_Lats_Polyline.isEmpty() == true)
                {
                    // With a single point only START is added. With a polyline, the endpoint
                    // markers come from the polyline instead.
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

            // Replaced on every redraw, and its order is the order used by the Previous and Next
            // buttons in the route dialog.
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
            // Thinner line in instruction mode so the step markers stay visible.
            if (aInstructionMode == true) aPolylineOptions.width(5);

            aGoogleMap.addPolyline(aPolylineOptions);
            final GoogleMap finaGoogleMap = aGoogleMap;

            // ZOOM to fit the route
            final LinearLayout mapsLayout = (LinearLayout) findViewById(R.id.rectOfflineMap);
            int width = mapsLayout.getWidth(); // Calculating the actual map size
            int height = mapsLayout.getHeight(); // Calculating the actual map size

            if (aInstructionMode == false && m_Lats_Polyline.isEmpty() == false && m_MarkerArray.isEmpty() == false)
            {
                // Opens the last marker added, which is FINISH with the distance when the polyline
                // has two or more points.
                m_MarkerArray.get(m_MarkerArray.size()-1).showInfoWindow();
            }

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
            // The weight sum matches the number of visible rows: three with a route and one
            // without.
            buttonsBottom.setWeightSum(3);
            buttonsBottomTopRow.setVisibility(View.VISIBLE);
            buttonsBottomMiddleRow.setVisibility(View.VISIBLE);
            btnTrim.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnSaveCurrent.setVisibility(View.VISIBLE);
            btnShowInfo.setVisibility(View.VISIBLE);
            btnEncode.setVisibility(View.VISIBLE);
            btnUnlockPro.setVisibility(View.VISIBLE);
            // Send stays hidden for these two modes, because the empty branch below always hides
            // it.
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
}
