package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Map activity that builds a route, saves and loads it as ">"-separated text files, and sends it
 * to a Connect IQ device. Route points live in m_Lats/m_Lons/m_InstructionsArray (same index), the
 * drawn track in m_Lats_Polyline/m_Lons_Polyline.
 */
public class MainActivityRouteMaker2  extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ConnectIQ.JaldaRenListener, ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener, LocationListener {
    private GoogleMap mMap;

    // data #L1
    private List<String> m_Filenames_List = new java.util.ArrayList<>();
    /**
     * Point limits for sending start at the CIQ2 values; m_SendFullTrack filters the track down
     * with these.
     */
    private int MAX_SAVESLOTS = MAX_SAVESLOTS_CIQ2;
    private int MAX_SAVESLOTS_ENCODED = MAX_SAVESLOTS_ENCODED_CIQ2;
    private int m_RouteCalculatedProviderUsed =
            0; // 1 = route calculated by Google
    private String m_Filenames_str = "";

    // data #L2
    private int mAppNumber = 0;
    private int m_CIQ_version =
            2;
    /**
     * -999 means no location fix yet; senders test "> -900" before including the current position.
     */
    private double currentLatitude = -999, currentLongitude = -999;
    private List<String> m_InstructionsArray = new java.util.ArrayList<>();
    private List<Float> m_Lats = new java.util.ArrayList<>();
    private List<Float> m_Lons = new java.util.ArrayList<>();

    // current polyline
    private List<Float> m_Lats_Polyline = new java.util.ArrayList<>();
    private List<Float> m_Lons_Polyline = new java.util.ArrayList<>();

    int m_Mode_idx = 0;

    // other
    Handler handler = new Handler();


    private String m_fileName = "";


    private int m_Source = 0;



      // LOAD - SAVED ROUTES //
      ///////////////////////

    private void m_ShowLoadView_SavedRoutes_AlertDialog() {

        m_ReadFileNames();

        // saved ones
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Load...");
        builder.setIcon(R.mipmap.ic_launcher); // upper left corner icon

        // One extra slot at the end: blank when nothing is saved, "Delete..." otherwise, so the
        // list always has at least one entry.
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
                // With no saves the only item is the blank one, and both branches need a non-empty
                // list, so tapping it does nothing.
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
        // The index string is "name1>name2>"; dropping the trailing ">" before splitting avoids an
        // empty last element. aIdx indexes this split array, so it must stay in the same order as
        // m_Filenames_List. An empty m_Filenames_str makes substring(0, -1) throw.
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
        // The index is rewritten before the files are removed, so a failed delete still drops the
        // name from the list.
        writeToFile("saves_r485", m_Filenames_str);
        File file = new File(getFilesDir(), aSs[aIdx]);
        if (file.exists()) {
            file.delete();
        }
        // A full-route save also has a "_Poly_lat" companion file, which goes with it.
        File file1 = new File(getFilesDir(), aSs[aIdx]+"_Poly_lat");
        if (file1.exists()) {
            file1.delete();
        }
        Toast.makeText(getApplicationContext(), "'" + aSs[aIdx].replaceAll("_"," ") + "' deleted.", Toast.LENGTH_LONG).show();
    }

    private void m_LoadRoute_DO_1(int aIdx) {
        // a single saved point is loaded as destination, more points as full route
        if (m_CheckHowManyPoints(aIdx)==1) {
            m_LoadRoute_DO_2(aIdx, false);
        } else {
            m_LoadRoute_DO_2(aIdx, true);
        }


    }

    private int m_CheckHowManyPoints(int aIdx) {
        if (aIdx < m_Filenames_List.size()) {
            String aLoadedString = readFromFile(m_Filenames_List.get(aIdx));
            if ((aLoadedString != null) && (!aLoadedString.isEmpty())) {
                try {
                    // Same "entry>entry>" layout as the index; e.g. "1.0,2.0,a>3.0,4.0,b>" gives 2
                    // points.
                    String aSs[] = aLoadedString.substring(0, aLoadedString.length() - 1).split(">");
                    return aSs.length;
                } catch (Exception e) {

                }
            }
        }
        return -1;
    }

    private void m_LoadRoute_DO_2(int aIdx, boolean aAsFullPolyline) {
        boolean aSuccess = false;
        if (aAsFullPolyline) {
            // FULL POLYLINE
            m_ClearRoute(true,true);
            // The point file and its "_Poly_lat" companion are read after the route is cleared, so
            // nothing from the previous route is mixed in.
            m_ReadVectors(readFromFile(m_Filenames_List.get(aIdx)), readFromFile_Poly_lat(m_Filenames_List.get(aIdx)));
            m_LoadAndDrawCurrentRoute(mMap, false);
        } else {
            // FINAL DESTINATION
            String aLoadedString = readFromFile(m_Filenames_List.get(aIdx));
            if ((aLoadedString != null) && (!aLoadedString.isEmpty())) {
                try {
                    String aSs[] = aLoadedString.substring(0, aLoadedString.length() - 1).split(">");
                    // Only the last entry is used, and only its first two fields, so both
                    // "lat,lon,instruction>" and "lat,lon>" entries load.
                    String aSws[] = aSs[aSs.length-1].split(",");
                    float aLtO = Float.parseFloat(aSws[0]);
                    float aLgO = Float.parseFloat(aSws[1]);
                    // Bounds are exclusive: exactly ±90 or ±180 is rejected and ends in the error
                    // toast.
                    if ((aLtO > -90) && (aLtO < 90) && (aLgO > -180) && (aLgO < 180)) {
                        AutoCompleteTextView mAutoCompleteTextViewAddressSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
                        // The destination goes through the normal address search as a "lat,lon"
                        // string, e.g. "45.5,9.2".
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
        // Returns early when m_TimerToHitAButton reports true for the 1000 interval.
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
        // The default name is a 14-digit timestamp, used when the typed name sanitizes to nothing.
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
                // Every character except letters, digits and spaces becomes "_", so ">" and ","
                // can never enter the index or the file name; e.g. "My/Route!" becomes
                // "My_Route_". trim() then only removes spaces, and an all-space name falls back
                // to the default.
                m_fileName = input.getText().toString().replaceAll("[^A-Za-z0-9 ]", "_").trim();
                if (m_fileName.isEmpty()) {
                    m_fileName = aDefaultName;
                }
                // Returns true to stop the save, either for a duplicate name or on an exception.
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
        try {
            // Same sanitizing as the dialog, so the result is unchanged for names that come from
            // it.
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
        // With exactly one point there is no choice to make. With zero points but a polyline the
        // dialog is still shown.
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

                    // The polyline end is preferred over the last route point as the destination.
                    if (!m_Lats_Polyline.isEmpty()) {
                        aLtO = String.valueOf(m_Lats_Polyline.get(m_Lats_Polyline.size()-1));
                        aLgO = String.valueOf(m_Lons_Polyline.get(m_Lons_Polyline.size()-1));
                    } else if (!m_Lats.isEmpty()) {
                        aLtO = String.valueOf(m_Lats.get(m_Lats.size()-1));
                        aLgO = String.valueOf(m_Lons.get(m_Lons.size()-1));
                    }
                    if (!aLtO.isEmpty()) {
                        // A destination-only file holds one entry without an instruction field, so
                        // loading it later takes the single-point path.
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
            // m_Lons and m_InstructionsArray must be at least as long as m_Lats. An instruction
            // containing ">" or "," would split wrongly on load.
            aStringToWriteInFile += String.valueOf(m_Lats.get(i)) + "," + String.valueOf(m_Lons.get(i)) + ","+m_InstructionsArray.get(i)+">";
        }

        return aStringToWriteInFile;
    }

    private String m_GetLatsLonsStringToWriteInFile_POLY_LAT() {
        // Side effect: the in-memory polyline is replaced by the filtered lists, so later sends
        // use the reduced track.
        List<List<Float>> aList = m_FilterGPXLocations(300, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_Polyline = aList.get(0);
        m_Lons_Polyline = aList.get(1);
        String aOut = "";
        for (int i = 0; i  < m_Lats_Polyline.size(); i++) {
            // The empty third field keeps the same three-field entry layout as the point file.
            aOut += String.valueOf(m_Lats_Polyline.get(i)) + "," + String.valueOf(m_Lons_Polyline.get(i)) + ",>";
        }
        return aOut;
    }

    private void m_Save_Step4_SaveInFile(String aFileName, String aWriteString) {
        // The name is only added to the index after the route file was written.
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
            // Each send queues its own check, so several may be pending at once.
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
        // If neither the current route nor the provider preference is 1, m_Source is forced to 2;
        // otherwise the existing value is kept.
        if ((m_RouteCalculatedProviderUsed == 1) || (aProvider == 1)) {
            // keep the current source
        } else {
            m_Source = 2;
        }

        // With no route points only the polyline exists, so full track is the only option.
        if (m_Lats.size()>0) {
            if ((mAppNumber == 1) || (mAppNumber == 5)) {
                m_SendFullTrack();
            } else {
                // Checked before the 26/27 branch, so app numbers 0 and 25 with CIQ version 1 fall
                // through to the style dialog.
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
        // Two filtered copies of the same track: one capped by MAX_SAVESLOTS for the lat/lon
        // lists, one by MAX_SAVESLOTS_ENCODED for the encoded string.
        List<List<Float>> aList = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        List<Float> aLats = aList.get(0);
        List<Float> aLons = aList.get(1);

        List<List<Float>> aList_encoded = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        List<Float> aLats_encoded = aList_encoded.get(0);
        List<Float> aLons_encoded = aList_encoded.get(1);


        HashMap<Object,Object> aSettings = new HashMap<Object,Object>();
        // One "#" per point plus one leading "#", e.g. 3 points give "####".
        String aString = "#";
        for (int i = 0; i<aLons.size(); i++) {
            aString += "#";
        }

        if (mAppNumber == 5) {
            if (currentLatitude > -900) {
                aSettings.put("m_CurrentLocationLat", currentLatitude);
                aSettings.put("m_CurrentLocationLon", currentLongitude);
            }
            aSettings.put("m_Poly_lat", aLats);
            aSettings.put("m_Poly_lon", aLons);
            // Only app 5 uses the separately filtered copy for the encoded string; the other
            // branch encodes the same lists it sends.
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
}
