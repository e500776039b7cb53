package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.model.DirectionsRoute;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

    /**
     * Route-planning screen: a map selection opens a dialog to start, extend or replace a route,
     * or to save the point.
     */
    public class MainActivityRouteMaker2 extends AppCompatActivity implements
            OnMapReadyCallback,
            GoogleMap.OnMapClickListener,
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
        /**
         * Static, so the value is shared by every instance. When it is 1, a selection made while a
         * route exists extends the route straight away without a dialog.
         */
        public static int ROUTE_CALCULATION_MODE=0;

        private GoogleMap mMap;
        int m_DebugMode=0;
        private double currentLatitude=-999.0;
        private double currentLongitude=-999.0;
        private int m_DefaultZoomLevel=16;
        int m_WhichMapReady=0;  //used to get correct path in onMapReady method when initializing dialog with map

        /**
         * Parallel lists; index i in m_Lats pairs with index i in m_Lons.
         */
        private List<Float> m_Lats = new ArrayList<Float>();
        private List<Float> m_Lons = new ArrayList<Float>();
        private List<Float> m_Lats_Polyline = new ArrayList<Float>();
        int m_Mode_idx =0;   //0 = car, 1 = walk, 2 = bicycle
        private double m_StartRouteLat = -999.9;
        private double m_StartRouteLon = -999.9;
        private double m_SelectedLat = -999.9;
        private double m_SelectedLon = -999.9;
        private String m_SelectedTitle = "";
        String m_DebugInfo="";
        Handler handler = new Handler();
        List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList<>();

        private String m_fileName = "";

        /**
         * With no route yet, offers car, walk or bike from the start to the selection, plus save
         * and set-as-start. With a route, offers add, new route, save and close.
         */
        private void m_ShowDialogForSelectedLocation(){
            AutoCompleteTextView m_Autocomplete=findViewById(R.id.txtSearchAddress);
            m_Autocomplete.setText("");
            // Coordinates below -900 mean "not set", since real latitudes stay within -90 to 90; a
            // start that was never chosen falls back to the current position, if that position is
            // known.
            if ((m_StartRouteLat<-900.0) && (currentLatitude>-900))
            {
                m_StartRouteLat=currentLatitude;
                m_StartRouteLon=currentLongitude;
            }
            if (m_Lats_Polyline.isEmpty())
            {
                //no route yet
                LatLng loc=new LatLng(m_SelectedLat,m_SelectedLon);
                // The main map is centred on the selection before the dialog opens over it.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, m_DefaultZoomLevel));

                final Dialog dialog = new Dialog(MainActivityRouteMaker2.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back still closes the dialog, but a touch outside it does not.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialogmap);
                Window window = dialog.getWindow();
                // No dimming, so the main map behind the dialog stays fully visible.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();
                MapView mapView = dialog.findViewById(R.id.mapView);
                MapsInitializer.initialize(MainActivityRouteMaker2.this);
                // A MapView inside a dialog gets no lifecycle calls on its own, so onCreate and
                // onResume are forwarded by hand before the map is requested.
                mapView.onCreate(dialog.onSaveInstanceState());
                mapView.onResume();
                // Must be set before getMapAsync, because onMapReady is shared with the main map
                // and uses this value to pick the dialog path.
                m_WhichMapReady=9;
                mapView.getMapAsync(this);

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
                // Button ids and modes are not in the same order: _1 is bike (2), _2 is walk (1),
                // _3 is car (0). Each label index must match the m_Mode_idx its handler sets.
                btnMode.setText(txt_new[2]);
                btnMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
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
                        // A new START marker goes on the main map on each use; earlier markers are
                        // not removed here.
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
                // With no routes yet, the add button is left blank; its click handler checks
                // again, so tapping it does nothing.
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
                        // Start and end are read before m_ClearRoute runs, so the values used are
                        // the ones from before clearing.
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

        /**
         * Asks for a file name; m_fileName holds the sanitized name once OK is pressed.
         */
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
            // A dropped pin has no useful title, so the default name is a 14-digit yyyyMMddHHmmss
            // timestamp.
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
                    // Anything other than ASCII letters, digits and spaces becomes "_", then ends
                    // are trimmed; "Café #1" gives "Caf_ _1". Blank input falls back to fnm.
                    m_fileName = name.getText().toString().replaceAll("[^A-Za-z0-9 ]", "_").trim();
                    if (m_fileName.isEmpty()) {
                        m_fileName = fnm;
                    }
                    // Step 3 runs only when the existence check returns false.
                    if (!m_Save_Step2_CheckIfFileExists(m_fileName)) {
                        m_SaveSelectedLocation_Step3(m_fileName);
                    }
                }
            });
            alert.setCustomTitle(layout);
            AlertDialog dialog1 = alert.create();
            dialog1.show();
            // AlertDialog blocks the soft keyboard when its content has no editable view; the
            // EditText sits in the custom title, so these flags are cleared to let it take input.
            dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Show keyboard
            dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog1.show();
        }
        /**
         * Writes the selected coordinates under the given name.
         */
        private void m_SaveSelectedLocation_Step3(String fileName)
        {
            String name = fileName;
            double lat = m_SelectedLat;
            double lon = m_SelectedLon;
            // Stored as "lat,lon>", for example 47.5 and 8.25 give "47.5,8.25>".
            String t = String.valueOf(lat) + "," + String.valueOf(lon) + ">";
            m_Save_Step4_SaveInFile(name, t);
        }

        /**
         * Builds the openrouteservice directions request for the current m_Mode_idx and fetches it
         * through the WebView.
         */
        private void m_CalculateRoute_openrouteservice(double startlat,double startlon,double endlat, double endlon){
            // openrouteservice takes each point as lon,lat and separates points with "|"; start
            // (52.5, 13.4) and end (48.1, 11.6) give "13.4,52.5|11.6,48.1", which is
            // percent-encoded below.
            String startlatlon_url=String.valueOf(startlon)+","+String.valueOf(startlat)+"|";
            String endlatlon_url=String.valueOf(endlon)+","+String.valueOf(endlat);
            String end1=startlatlon_url+endlatlon_url;
            String which="driving-car";
            if (m_Mode_idx==1){
                which="foot-walking";
            }
            else if (m_Mode_idx==2)
            {
                which="cycling-regular";
            }
            String language = "en";
            // Only these codes are passed through; any other device language asks the service for
            // "en".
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
            // In debug mode the URL is appended to the running log, and the whole log is copied
            // each time.
            if (m_DebugMode>0) {m_DebugInfo+="\n"+url2b;m_CopyToClipBoard(m_DebugInfo);}
            // Reset before each request so a failed or unparsable reply cannot leave an earlier
            // route's JSON behind for the runnable.
            result_openrouteservice = null;
            m_CalculateRoute_openrouteservice_testURL(url2b);
        }
        JSONObject result_openrouteservice;

        /**
         * Uses a WebView from the layout to fetch the URL, and hands the page text back through a
         * temporary JavaScript bridge.
         */
        final void m_CalculateRoute_openrouteservice_testURL(String url)
        {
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

                        try {
                            result_openrouteservice = new JSONObject(aContent);
                            // JavascriptInterface calls arrive off the UI thread, so the result is
                            // handed to the handler; the same runnable is posted even when parsing
                            // fails, and then it sees result_openrouteservice as null.
                            handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
                        } catch (Exception e) {
                            handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
                        }
                    }
                }

                webWebView_openrouteservice.addJavascriptInterface(new MyJavaScriptInterface2(), "INTERFACE");
                webWebView_openrouteservice.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        // The JSON response is shown as page text, so the body's innerText is
                        // handed to processContent through the INTERFACE bridge.
                        view.loadUrl("javascript:window.INTERFACE.processContent(document.getElementsByTagName('body')[0].innerText);");
                        webWebView_openrouteservice.removeJavascriptInterface("INTERFACE");  //removes the INTERFACE so that if a new onPageFinished is triggered, the old JS cannot be used again
                        // This no-op client has to be in place before about:blank loads; otherwise
                        // that load's own onPageFinished would inject the script again.
                        webWebView_openrouteservice.setWebViewClient(new WebViewClient() {
                            public void onPageFinished(WebView view, String url) {
                            }
                        });                                                       //replaces the WebViewClient with one that does nothing
                        webWebView_openrouteservice.loadUrl("about:blank");         //brings the webview to a blank page
                    }
                });
                // Loaded only after the bridge and client are installed, so the first
                // onPageFinished already has both.
                webWebView_openrouteservice.loadUrl(url);
            } catch (Exception e) {
                if (m_DebugMode > 0) {
                    m_DebugInfo += "\n" + "No content";
                    m_CopyToClipBoard(m_DebugInfo);
                }
                // The runnable is posted here too, so a setup failure still ends in the same
                // result handling, with the result left null.
                handler.postDelayed(m_ProcessResult_openrouteservice_RunnableCode, 300);
            }
        }
    }
