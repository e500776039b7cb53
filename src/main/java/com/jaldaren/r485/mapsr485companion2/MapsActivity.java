/*
 * Shows a route, a single point or the device position on a map, and returns one user choice to
 * the calling activity as a result code plus a "lat,lon" string. The caller's intent extras set
 * the mode (100/101 destination, 500 point-by-point, 900 view a position) and the encoded route,
 * which m_ReadVectors parses into parallel coordinate lists before any view logic reads them.
 * onMapReady then draws and wires the map. Every button, map click, long press and the Back key
 * ends in m_ReturnToMainActivity, which sends a negated code if a 7000 ms timer saw the map still
 * not rendered.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    public static final String SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE = "SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE";

    private GoogleMap mMap;
    /**
     * Parallel lists filled together by m_ReadVectors, so index i in mLats, mLons and
     * mInstructions always describes the same route point.
     */
    private List<Float> mLats, mLons;
    private List<String> mInstructions;

    /**
     * Device position from the caller; onMapReady uses it only when the route is empty and
     * |latitude| exceeds 0.001.
     */
    private double currentLatitude = 0, currentLongitude = 0;
    private String m_CurrentLatiLong_ALL_str = "";
    /**
     * Pending result, set just before each m_ReturnToMainActivity call; the string is "lat,lon" or
     * empty when the code alone carries the choice.
     */
    private String m_MapsActivity_Result_str = "";
    private int m_MapsActivity_Result_mycode  = 0;

    /**
     * m_ReadFileType picks the screen mode; m_CarWalkBike_idx indexes the three-entry
     * Car/Walk/Bike label array, so it must be 0 to 2 in modes 100 and 101.
     */
    private int m_ReadFileType = 0, m_CarWalkBike_idx = 0;
    /**
     * Point shown in mode 900; codes 5, 6 and 8 send it back as "lat,lon".
     */
    private float  m_LongitudeSearch = 0, m_LatitudeSearch = 0;
    private List<String> m_CurrentLatiLong_ALL_str_List;
    /**
     * Count supplied by the caller; the hint toast appears only while it is below 3.
     */
    private int m_HowManyTimesMapsActivity = 0;
    /**
     * m_MAP_LOADED is set by the map's loaded callback; m_MAP_NEVER_LOADS latches true if the
     * timer fires first and stays true for the activity's life.
     */
    private boolean m_MAP_LOADED = false, m_MAP_NEVER_LOADS = false;
    /**
     * Created on the thread that builds the activity, so the timeout runnable runs there too.
     */
    private Handler m_Handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_maps);

        FloatingActionButton btnMapBackground = (FloatingActionButton) this.findViewById(R.id.btnMapBackground);
        btnMapBackground.setVisibility(View.INVISIBLE);

        final Intent val = getIntent();

        currentLatitude  = val.getDoubleExtra  ("currentLatitude",    0);
        currentLongitude = val.getDoubleExtra  ("currentLongitude",   0);
        m_CurrentLatiLong_ALL_str = val.getStringExtra("m_CurrentLatiLong_ALL_str");
        m_ReadFileType    = val.getIntExtra     ("m_ReadFileType",            0);
        m_CarWalkBike_idx = val.getIntExtra     ("m_CarWalkBike_idx",         0);
        m_LatitudeSearch  = val.getFloatExtra   ("m_LatitudeSearch",          0);
        m_LongitudeSearch = val.getFloatExtra   ("m_LongitudeSearch",         0);
        m_HowManyTimesMapsActivity = val.getIntExtra("m_HowManyTimesMapsActivity",0);

        // Must run before the mLats.size() check below, because it creates the lists; they exist,
        // possibly empty, even when no route string was passed.
        m_ReadVectors ();

        Button btnUndoOrMode = (Button) this.findViewById(R.id.btnUndoOrMode);
        Button btnDone = (Button) this.findViewById(R.id.btnDone);
        Button btnClear = (Button) this.findViewById(R.id.btnClear);

        String tmp_str = "";
        // Each label gets its emoji only when the helper reports it renderable, otherwise just the
        // text with a trailing space.
        tmp_str = "Done " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\u2714") ? "" : "\u2714");
        btnDone.setText(tmp_str);

        tmp_str = "Clear " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDDD1") ? "" : "\uD83D\uDDD1");
        btnClear.setText(tmp_str);

        String str_toast = "";
        if ((m_ReadFileType == 100)||(m_ReadFileType == 101)) { //100-destination (GO TO) or 101-Destination (ORI)
            String[] toChooseArr = {"Car", "Walk", "Bike"};
            tmp_str = "Car " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDE97") ? "" : "\uD83D\uDE97");
            toChooseArr[0] = tmp_str;
            tmp_str = "Walk " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDEB6") ? "" : "\uD83D\uDEB6");
            toChooseArr[1] = tmp_str;
            tmp_str = "Bike " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDEB2") ? "" : "\uD83D\uDEB2");
            toChooseArr[2] = tmp_str;
            // Label shows the currently selected travel mode; tapping the button opens the
            // seven-item mode dialog instead of cycling.
            tmp_str = "Mode: " + toChooseArr[m_CarWalkBike_idx];
            btnUndoOrMode.setText(tmp_str);
            str_toast = "Click to add a destination";
        }
        else if (m_ReadFileType == 500) {   //500 points
            tmp_str = "Remove last " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\u274C") ? "" : "\u274C");
            btnUndoOrMode.setText(tmp_str);
            str_toast = "Click on a point to add";
        }
        else if (m_ReadFileType == 900) {   //view current position
            tmp_str = "Set as start point " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDCCD") ? "" : "\uD83D\uDCCD");    //\uD83D\uDCCD = pushpin
            btnUndoOrMode.setText(tmp_str);
            tmp_str = "Save " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83D\uDCBE") ? "" : "\uD83D\uDCBE");
            btnClear.setText(tmp_str);
            tmp_str = "GO! " + (!MainActivityRouteMaker2.m_IsEmojiRenderable("\uD83C\uDFC1") ? "" : "\uD83C\uDFC1"); //\uD83C\uDFC1 =  checkered flag
            btnDone.setText(tmp_str);
        }
        else {
            btnUndoOrMode.setVisibility(View.INVISIBLE);
            btnClear.setVisibility(View.INVISIBLE);
        }
        // Only modes 100, 101 and 500 set a hint, and it is shown for the first three launches
        // only.
        if (!str_toast.isEmpty()) {
            if ((m_ReadFileType != 900)&&(m_HowManyTimesMapsActivity < 3)) {   //show Toast at the beginning only when m_ReadFileType != 900
                Toast.makeText(this.getApplicationContext(), str_toast, Toast.LENGTH_LONG).show();
            }
        }
        // With no route there is nothing to clear or remove, so those buttons are hidden; mode 900
        // keeps all three because they act on the shown point.
        if (mLats.size() == 0) {    //no route yet
            if (m_ReadFileType != 900) {
                if (m_ReadFileType == 500) {
                    btnUndoOrMode.setVisibility(View.INVISIBLE);
                }
                btnClear.setVisibility(View.INVISIBLE);
            }
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, asynchronously; until then mMap is null and no map listeners
        // exist.
        mapFragment.getMapAsync(this);

        // Starts the 7 second render timeout that decides whether result codes are negated.
        m_Handler.postDelayed(m_IsTooLongLoading_Runnable, 7000);

    }
    /**
     * If onMapLoaded has not fired within 7000 ms the flag is latched; a later load does not clear
     * it.
     */
    Runnable m_IsTooLongLoading_Runnable = new Runnable() {
        @Override
        public void run() {
            // Mark that the map did not load in time; reported to MainActivity via a negative result code
            if (!m_MAP_LOADED) {
                m_MAP_NEVER_LOADS = true;
            }
        }
    };

    /**
     * The button stays invisible until onMapReady, so mMap is already set when this dialog can
     * call m_SetMapType.
     */
    public void btnMapBackground_onClick(View v) {  //on btnMapBackground pressed
        final CharSequence[] options = {"Road map", "Hybrid", "Satellite", "Terrain"};
        AlertDialog.Builder abuilder = new AlertDialog.Builder(MapsActivity.this);
        abuilder.setTitle("Choose the map type:");
        abuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                m_SetMapType(which);
            }
        });
        abuilder.show();
    }

    /**
     * Dialog positions 0 to 3 map to normal, hybrid, satellite and terrain; any other value leaves
     * the map type unchanged but is still stored. The stored value is re-applied by onMapReady on
     * the next launch.
     */
    private void m_SetMapType(int which) {
        if(which == 0) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if(which == 1) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if(which == 2) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if(which == 3) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        SharedPreferences SP_ThemeMode = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor Ed_ThemeMode = SP_ThemeMode.edit();
        Ed_ThemeMode.putInt(SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE, which);
        Ed_ThemeMode.apply();
    }

    /**
     * Mode 900 returns code 5 with the shown point; every other mode returns 7 with an empty
     * string, the same code the Back key sends.
     */
    public void btnDone_onClick(View v) {   //on "Go!" pressed
        if (m_ReadFileType == 900) {
            m_MapsActivity_Result_str = String.valueOf(m_LatitudeSearch) + "," +
                    String.valueOf(m_LongitudeSearch);  //the current (long clicked) coordinates
            m_MapsActivity_Result_mycode = 5;
        }
        else {
            m_MapsActivity_Result_str = ""; //ignored
            m_MapsActivity_Result_mycode = 7;
        }
        m_ReturnToMainActivity ();
    }

    /**
     * Mode 900 returns code 8 with the shown point; other modes return 4, and the button is hidden
     * there while the route is empty.
     */
    public void btnClear_onClick(View v) {  //on "Save" pressed (for point from history)
        if (m_ReadFileType == 900) {
            m_MapsActivity_Result_str = String.valueOf(m_LatitudeSearch) + "," +
                    String.valueOf(m_LongitudeSearch);  //the current (long clicked) coordinates
            m_MapsActivity_Result_mycode = 8;
            m_ReturnToMainActivity ();
        }
        else {
            m_MapsActivity_Result_str = ""; //ignored
            m_MapsActivity_Result_mycode = 4;
            m_ReturnToMainActivity ();
        }
    }

    /**
     * Modes 100/101 open a dialog and return only after a choice; 500 returns code 3; 900 returns
     * code 6 with the shown point. Other modes hide this button.
     */
    public void btnUndoOrMode_onClick(View v) {
        if ((m_ReadFileType == 100)||(m_ReadFileType == 101)) { //100-destination (GO TO) or 101-Destination (ORI)
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String str_ = "Choose mode:";
            builder.setTitle(str_);
            builder.setIcon(R.mipmap.ic_launcher);

            // Item order must match modeArr in m_ChangeMode, which turns the chosen position into
            // the result code.
            CharSequence str_1 = "\uD83D\uDC46 Select point by point"; // \uD83D\uDC46 = pointing finger
            CharSequence str_2 = "\uD83D\uDE97 Car: turn-by-turn" ;  //  \uD83D\uDE97 = CAR
            CharSequence str_3 = "\uD83D\uDE97 Car: full track" ;  //  \uD83D\uDE97 = CAR
            CharSequence str_4 = "\uD83D\uDEB6 Walk: turn-by-turn" ;  //  \uD83D\uDEB6 = walker
            CharSequence str_5 = "\uD83D\uDEB6 Walk: full track" ;  //  \uD83D\uDEB6 = walker
            CharSequence str_6 = "\uD83D\uDEB2 Bike: turn-by-turn" ;  //  \uD83D\uDEB2
            CharSequence str_7 = "\uD83D\uDEB2 Bike: full track" ;  //  \uD83D\uDEB2

            final CharSequence[] charSequenceItems = new CharSequence[]{str_1, str_2, str_3, str_4, str_5, str_6, str_7};
            builder.setItems(charSequenceItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_ChangeMode(which);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if (m_ReadFileType == 500) {   //500 points
            m_MapsActivity_Result_str = ""; //ignored
            m_MapsActivity_Result_mycode = 3;
            m_ReturnToMainActivity();
        }
        if (m_ReadFileType == 900) { //set as start
            m_MapsActivity_Result_str = String.valueOf(m_LatitudeSearch) + "," +
                    String.valueOf(m_LongitudeSearch);  //the current (long clicked) coordinates
            m_MapsActivity_Result_mycode = 6;   //btnUndoOrMode_onClick
            m_ReturnToMainActivity ();
        }
    }
    private void m_ChangeMode(int which) {
        int out_mode = 0;
        // For example, picking "Car: turn-by-turn" (position 1) returns code 30, and "Select point
        // by point" (position 0) returns 36.
        int[] modeArr = {36, 30, 33, 31, 34, 32, 35};   // result codes in the order of the mode dialog items
        out_mode = modeArr[which];
        m_MapsActivity_Result_str = ""; //ignored
        m_MapsActivity_Result_mycode = out_mode;

        m_ReturnToMainActivity();
    }

    @Override
    public void onMapClick(LatLng clickCoords) {
        if (m_ReadFileType == 500) { //usual set of points
            m_MapsActivity_Result_str = String.valueOf(clickCoords.latitude) + "," +
                    String.valueOf(clickCoords.longitude);  //the current (clicked) coordinates
            m_MapsActivity_Result_mycode = 2;   // onMapClick
            m_ReturnToMainActivity();
        }
        else if ((m_ReadFileType == 101)||(m_ReadFileType == 100)) { //101=drop dest & mode; 100=go to mode_selection
            m_MapsActivity_Result_str = String.valueOf(clickCoords.latitude) + "," +
                    String.valueOf(clickCoords.longitude);  //the current (clicked) coordinates
            m_MapsActivity_Result_mycode = 1;
            m_ReturnToMainActivity();
        }
    }

    @Override
    public void onMapLongClick(LatLng longClickCoords) {
        if (m_ReadFileType != 900) {
            final double aLatitude = longClickCoords.latitude;
            final double aLongitude = longClickCoords.longitude;

            // Only a route of two or more points asks first; Cancel closes the dialog and the
            // activity stays open.
            if (mLats.size() > 1) { //have current route: require confirmation
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getResources().getString(R.string.app_name));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("Clear current route and choose this point as the start of a new route?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_LongPressToSelectStart_Confirmed(aLatitude, aLongitude);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                // create the alert box
                AlertDialog alert = builder.create();

                // show alert
                alert.show();
            }
            else {  //no current route, pass the newly-chosen point without confirmation
                m_LongPressToSelectStart_Confirmed(aLatitude, aLongitude);
                return;
            }
        }
    }
    private void m_LongPressToSelectStart_Confirmed(double aLatitude, double aLongitude) {
        m_MapsActivity_Result_str = String.valueOf(aLatitude) + "," +
                String.valueOf(aLongitude);  //the current (long clicked) coordinates
        m_MapsActivity_Result_mycode = 6;   // btnUndoOrMode_onClick
        m_ReturnToMainActivity();
    }

    /**
     * Always reports RESULT_OK; the outcome lives in the extras. Example: a map click in mode 500
     * after the timeout latched returns -2 instead of 2.
     */
    private void m_ReturnToMainActivity() { //exit map activity
        Intent resultIntent = new Intent();

        resultIntent.putExtra("m_MapsActivity_Result_str", m_MapsActivity_Result_str);

        int out_code = m_MapsActivity_Result_mycode;
        if (m_MAP_NEVER_LOADS) {
            out_code = -out_code;
        }
        resultIntent.putExtra("m_MapsActivity_Result_mycode", out_code);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();

        // Called after finish() to replace the exit animation with none.
        overridePendingTransition(0, 0); //finish without animation
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        FloatingActionButton btnMapBackground = (FloatingActionButton) this.findViewById(R.id.btnMapBackground);
        btnMapBackground.setVisibility(View.VISIBLE);

        mMap = googleMap;
        // Hides the map toolbar that marker taps would otherwise show.
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {   //Sets a callback that is invoked when the map has finished rendering
            @Override
            public void onMapLoaded() { //Event occurs first time the map finishes rendering.
                m_MAP_LOADED = true;
            }
        });

        SharedPreferences SP_MapsActivity_Prop_Values = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 (road map) when no type has been saved yet.
        int current_map_type = SP_MapsActivity_Prop_Values.getInt(SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE, 0);


        m_SetMapType (current_map_type);

        // Mode 900 shows only the search point, even when a route was passed.
        if (m_ReadFileType == 900) {    //if current position requested
            LatLng GO = new LatLng(m_LatitudeSearch, m_LongitudeSearch);  //current position
            MarkerOptions mTmpMarkerOptions = new MarkerOptions().position(GO);

            mMap.addMarker(mTmpMarkerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GO, 14));
        }
        else if (mLats.size() > 1) { //have current route; need to store waypoints as Markers to show only later (if required)
            List<MarkerOptions> mTmpMarkerOptions = new ArrayList<MarkerOptions>();

            PolylineOptions options = new PolylineOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean has_instructions = false;
            for (int i = 0; i < mLats.size(); i++) {
                LatLng GO = new LatLng(mLats.get(i), mLons.get(i));
                MarkerOptions mObj = new MarkerOptions().position(GO);
                // Marker titles are 1-based point numbers and snippets are the point's instruction
                // text, often empty.
                mTmpMarkerOptions.add(mObj.title(String.valueOf(i+1)).snippet(mInstructions.get(i)).visible(true));

                options.add(GO);

                // Becomes true once any point has a non-empty instruction and stays true for the
                // rest of the loop.
                if ((has_instructions)||(!mInstructions.get(i).isEmpty())) {
                    has_instructions = true;
                }

                builder.include(GO);
            }

            options.color(Color.RED);
            options.width(13);

            // With instructions the route is drawn as a thin 5 px line plus a marker per point;
            // without them only a 13 px line is drawn.
            if (has_instructions) { //have turn instructions; route_displayed_as_points_with_instructions
                options.width(5);
                for (int i = 0; i < mTmpMarkerOptions.size(); i++) {
                    mMap.addMarker(mTmpMarkerOptions.get(i));
                }
            }
            mMap.addPolyline(options);

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            double rad_ = 0.16;

            // Fits all points to the screen with padding of 16% of its width, for example 1080 px
            // wide gives (int)172.8 = 172 px.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int)(width*rad_)));
        }
        else if (mLats.size() == 1) {
            LatLng GO = new LatLng(mLats.get(0), mLons.get(0));
            MarkerOptions mObj = new MarkerOptions().position(GO);

            mMap.addMarker(mObj);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GO, 14));
        }
        else if (Math.abs(currentLatitude) > 0.001) {
            LatLng GO = new LatLng(currentLatitude, currentLongitude);  //current position
            if ((m_ReadFileType == 101)||(m_ReadFileType == 100)) {
                MarkerOptions mObj = new MarkerOptions().position(GO);
                mMap.addMarker(mObj);
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GO, 14));

            Toast.makeText(this.getApplicationContext(), "Long press to change the start point.", Toast.LENGTH_LONG).show();
        }

        // Listeners are registered last, so clicks are only handled once the map content is set
        // up.
        mMap.setOnMapClickListener(this);

        mMap.setOnMapLongClickListener(this);

    }

    /**
     * Parses "lat,lon[,instruction]" entries joined by '>'; the final character is dropped first,
     * e.g. "45.1,7.6>45.2,7.7,Turn left>" yields two points, the second with instruction "Turn
     * left".
     */
    private void m_ReadVectors() {

        mLats = new ArrayList<Float>();
        mLons = new ArrayList<Float>();
        m_CurrentLatiLong_ALL_str_List = new ArrayList<String>();
        mInstructions = new ArrayList<String>();

        if (m_CurrentLatiLong_ALL_str == null)          return;
        if (m_CurrentLatiLong_ALL_str.isEmpty())        return;

        try {
            String[] fullArrayA = m_CurrentLatiLong_ALL_str.substring(0, m_CurrentLatiLong_ALL_str.length() - 1).split(">");

            String letters = "";
            int cnt_a = 0;
            // Appends the alphabet while the string is under 200 chars, stopping at 8 copies, 208
            // letters.
            while (letters.length() < 200 && cnt_a < 50) {
                letters += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                cnt_a++;
            }

            String csv_, csv_1, csv_Add = "";
            float lon_, lat_;
            for (int i = 0; i < fullArrayA.length; ++i) {

                csv_1 = ") ";
                // Points 1 to 9 get "1) ".."9) "; from the tenth on a letter is added, e.g. index
                // 9 gives "10 | A) " and index 10 "11 | B) ". At index 217 the letter lookup
                // throws and parsing ends there.
                if (i >= 9) { //to indicate 1., 2., 3. .... 9., A), B), C) ....
                    csv_1 = " | " + letters.substring(i-9, i-9 + 1) +
                            csv_1;
                }
                csv_ = fullArrayA[i];

                // A comma inside the instruction splits it too, so only the text before it is
                // kept.
                String[] parts = csv_.split(",");

                lat_ = Float.parseFloat(parts[0]);
                lon_ = Float.parseFloat(parts[1]);

                csv_Add = "";
                if ((parts.length > 2) && (!parts[2].isEmpty())) {  //optional instruction text
                    csv_Add = parts[2];
                    m_CurrentLatiLong_ALL_str_List.add(String.valueOf(i + 1) + csv_1 + parts[2]);
                }
                else {
                    m_CurrentLatiLong_ALL_str_List.add(String.valueOf(i + 1) + csv_1 + csv_);
                }

                // Bounds are exclusive, so exactly 90 or 180 counts as out of range; the first
                // such point ends parsing, keeping earlier points.
                if (lat_ > -90 && lat_ < 90 && lon_ > -180 && lon_ < 180) {
                    mLats.add(lat_);
                    mLons.add(lon_);
                    mInstructions.add(csv_Add);
                }
                else {
                    return;
                }

            }
        }
        catch (Exception excep) {

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //to prevent exiting just by clicking on the Back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_MapsActivity_Result_str = ""; //ignored
            m_MapsActivity_Result_mycode = 7;   //HARDWARE KEYCODE_BACK
            m_ReturnToMainActivity();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }


}
