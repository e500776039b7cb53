package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.model.DirectionsRoute;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

public class MainActivityRouteMaker2
        extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.JaldaRenListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener,
        LocationListener
{
    private GoogleMap mMap;
    private int MAX_SAVESLOTS_CIQ2 = 80;
    /**
     * 100 means no file type has been chosen yet.
     */
    private int m_ReadFileType = 100; // 200 gpx file, 300 kml file, 400 tcx file
    public static final String[] requiredPermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET};

    private int m_CIQ_version = 2;
    /**
     * Static, so the mode is shared by every instance of this activity and lasts as long as the
     * process.
     */
    public static int ROUTE_CALCULATION_MODE = 0; // [0] Automatic(Google Directions), [1] Automatic, and skip pop-up window, [2] Add only the selected point
    public static boolean m_ResetRouteAfterChangingOptions = false;
    /**
     * -999 lies outside every valid latitude and longitude, so it serves as "no fix yet".
     */
    private double currentLatitude = -999; // default
    private double currentLongitude = -999; // default values
    private int m_DefaultZoomLevel = 16;

    private List<String> m_InstructionsArray = new ArrayList<String>();
    private List<Float> m_Lats = new ArrayList<Float>();
    private List<Float> m_Lons = new ArrayList<Float>();
    private List<Marker> m_MarkerArray = new ArrayList<Marker>(); // reset quite often

    private List<Float> m_Lats_Polyline = new ArrayList<Float>();
    private List<Float> m_Lons_Polyline = new ArrayList<Float>();
    /**
     * -999.9 means no start point has been set. m_ClearRoute(true, ...) restores these values.
     */
    private double m_StartRouteLat = -999.9; // default value
    private double m_StartRouteLon = -999.9;
    private double m_SelectedLat = -999.9;
    private double m_SelectedLon = -999.9;
    private String m_SelectedTitle= ""; // default
    private String m_SelectedSnippet = ""; // default

    List<DirectionsRoute> m_RoutesInCurrentRoute = new ArrayList<DirectionsRoute>();
    public static String m_StravaRoute = "";
    private int m_MarkerArray_idx_in_RouteDetails = 0;
    private int m_Source = 0;

    /**
     * a_ResetAll also forgets the loaded routes, the start point and the selected point.
     * a_ResetMap clears every map overlay and moves the camera back to the current position.
     */
    private void m_ClearRoute(boolean a_ResetAll, boolean a_ResetMap){
        if (a_ResetAll){
            m_RoutesInCurrentRoute = new ArrayList<DirectionsRoute>();
            m_StartRouteLat = -999.9; // default value
            m_StartRouteLon = -999.9;
            m_SelectedLat = -999.9;
            m_SelectedLon = -999.9;
            m_SelectedTitle= ""; // default
            m_SelectedSnippet = ""; // default
        }
        m_InstructionsArray = new ArrayList<String>();
        m_Lats = new ArrayList<Float>();
        m_Lons = new ArrayList<Float>();
        m_MarkerArray = new ArrayList<Marker>();
        // The details index must go back to 0 together with the new, empty marker list.
        m_MarkerArray_idx_in_RouteDetails = 0;

        m_Lats_Polyline = new ArrayList<Float>();
        m_Lons_Polyline = new ArrayList<Float>();

        // 0 marks a route with no source. File and Strava loads set it to 2.
        m_Source = 0;

        // Without either location permission the method returns here, so the search controls below
        // are left as they were.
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
        boolean m_Exception = false;
        m_Lats = new ArrayList<Float>();
        m_Lons = new ArrayList<Float>();
        m_InstructionsArray = new ArrayList<String>();
        if (m_Data != null && !m_Data.isEmpty()) {
            try {
                // The data must end with one terminator character, which is cut off before
                // splitting on ">". For example "1.5,2.5,Left>3.0,4.0>" becomes the points (1.5,
                // 2.5, "Left") and (3.0, 4.0, "").
                String m_DataOut = m_Data.substring(0, m_Data.length() - 1);
                String[] m_Lines = m_DataOut.split(">");
                float m_Lat; float m_Lon; String m_Instruction;
                String AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa = "";
                int m_Repeats = 0;
                // Builds the letter table used for CIQ version 1 labels. It grows 26 letters at a
                // time until it holds at least MAX_SAVESLOTS_CIQ2 letters, with at most 50 rounds.
                // With 80 slots that takes 4 rounds and gives 104 letters.
                while (AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa.length() < MAX_SAVESLOTS_CIQ2 && m_Repeats < 50 ) {
                    AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa +=
                            "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    m_Repeats++;
                }
                for (int i = 0; i < m_Lines.length; i++) {
                    String sep_txt = ") "; // default
                    // Point index 9 gets "A", index 10 gets "B", and so on. An index past the end
                    // of the letter table throws, and the catch below takes it.
                    if (i >= 9 && m_CIQ_version == 1) {
                        // From the tenth point on, CIQ version 1 labels carry a letter
                        sep_txt = " | " + AaBaCaDaEaFaGaHaIaJaKaLaMaNaOaPa.substring( i-9 ,  i-8) + ") ";
                    }

                    String[] m_Elements = m_Lines[i].split(",");

                    m_Lat = Float.parseFloat(m_Elements[0]);
                    m_Lon = Float.parseFloat(m_Elements[1]);
                    String m_ID = "" + (i + 1);
                    String m_Label = m_ID + sep_txt;
                    // Lists with more than 10 points pad the first nine ids to two digits ("01" to
                    // "09").
                    if (m_Lines.length > 10 && i < 9) {
                        m_ID = "0" + m_ID;
                        m_Label = m_ID + sep_txt;
                    }
                    m_Instruction = "";
                    if (m_Elements.length > 2 && !m_Elements[2].isEmpty()) {
                        m_Instruction = m_Elements[2];
                    }
                    // The bounds are strict, so a point exactly on ±90 or ±180 counts as bad. The
                    // first bad point ends the parse, and the points before it are kept.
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
                // Any parse failure, such as a missing comma or a bad number, keeps the points
                // already read and only raises the warning below.
                m_Exception = true;
            }
        }
        if (m_Exception){
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (13)", Toast.LENGTH_LONG).show();
        }

        // The polyline is parsed separately. Unlike the points above, out-of-range polyline points
        // are skipped and the parse continues.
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
                // A polyline that fails to parse stops here. Its points read so far stay, and no
                // toast is shown, because the check above has already run.
                m_Exception = true;
            }
        }
    }

    public void btnTrim_onClick(View v) {
        if (m_TimerToHitAButton(430)){
            return;
        }
        m_DeleteLastAddedRoute();
    }

    public void btnClear_onClick(View v) {
        if (m_TimerToHitAButton(430)){
            return;
        }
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
        if (m_Lats.size()>0 || m_Lats_Polyline.size() > 0) {
            m_ShowRouteDetails();
        }
    }

    public void btnOptions_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        Intent i = new Intent(this, MainActivityRouteMakerOptions.class);
        startActivityForResult(i, 5643);
    }

    public void btnLoadRoute_onClick(View v) {
        if (m_TimerToHitAButton(1000)){
            return;
        }
        m_ShowLoadView_AlertDialog();
    }

    private void m_ShowLoadView_AlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Load...");
        alert.setIcon(R.mipmap.ic_launcher);
        // The first entry stays in the list even when it is blank, so that positions 0 to 4 always
        // match the branches below.
        CharSequence[] a_options = {
                (m_IsSearchHistoryEmpty()?"":"Recent search...")
                ,  "Saved route or location..."
                , "GPX file...", "KML file...", "TCX file..."};
        alert.setItems(a_options, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int position)
            {
                // m_ReadFileType must be set before the chooser opens, because the file callbacks
                // read it later to pick the decoder.
                if (position == 4) {
                    m_ReadFileType = 400;
                    showFileChooser();
                } else if (position == 3) {
                    m_ReadFileType = 300;
                    showFileChooser();
                } else if (position == 2) {
                    m_ReadFileType = 200;
                    showFileChooser();
                } else if (position == 1) {
                    m_ShowLoadView_SavedRoutes_AlertDialog();
                } else if (position == 0) {
                    // The blank "Recent search" entry can still be tapped, and then nothing
                    // happens.
                    if (m_IsSearchHistoryEmpty()) return;
                    m_OpenSearchHistory();
                }
            }
        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Request codes: 5643 is the options screen, 168 is permissions, 987 and 789 are Strava, and
     * 4235 is the system document picker.
     */
    private void onActivityResult_NO_IN_APP_PURCHASE(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5643) {
            m_GetDeviceInfo();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            m_SetMapType(  sp.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0) , mMap);
            // Only modes 1 and 2 have a message. Any other non-zero mode shows the dialog with
            // empty text.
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
            // The flag is static and is set elsewhere. Clearing it here makes the route reset
            // happen only once per change of options.
            if (m_ResetRouteAfterChangingOptions) {
                m_ClearRoute(true, true);
                m_ResetRouteAfterChangingOptions = false; // reset
            }
        }
        else if (requestCode == 168) {
            if (!hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 987) {
            if (resultCode == RESULT_OK) {
                m_StravaRoute = "";
                m_OpenStravaActivity();
            }
        }
        else if (requestCode == 789) {
            if (resultCode == RESULT_OK) {
                m_ReadStravaRouteStr(m_StravaRoute);
            }
        }
        else if (requestCode == 4235) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    // Read the content of the chosen document through its Uri
                    InputStream in = getContentResolver().openInputStream(uri);
                    String contents = convertStreamToString(in);
                    // GPX and TCX are copied into the same internal file "gpx_r485" and decoded
                    // from there. KML is decoded straight from the string.
                    if (m_ReadFileType == 200) {
                        writeToFile("gpx_r485", contents);
                        decodeGPX(new File(getFilesDir(), "gpx_r485"));
                    } else if (m_ReadFileType == 300) {
                        decodeKML(contents);
                    } else if (m_ReadFileType == 400) {
                        writeToFile("gpx_r485", contents);
                        decodeTCX(new File(getFilesDir(), "gpx_r485"));
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Looks like we have a problem (14)", Toast.LENGTH_LONG).show();
                    }
                    // This is also reached when the file type is unknown, after the warning above.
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
        m_StravaRoute = "";
        Toast.makeText(getApplicationContext(),
                "This function is temporarily not available. Sorry!", Toast.LENGTH_LONG).show();
    }

    private void m_ReadStravaRouteStr(String m_FileToStr) {

        // Clears everything first. The local m_Lats and m_Lons hide the fields, so the fields stay
        // empty and only the polyline lists get the points.
        m_ClearRoute(true, true);
        boolean m_Exception = false;
        List<Float> m_Lats = new ArrayList<Float>();
        List<Float> m_Lons = new ArrayList<Float>();
        if (m_FileToStr!=null && !m_FileToStr.isEmpty()) {
            try {
                // Same format as in m_ReadVectors: one trailing terminator is removed, then points
                // are split on ">" and fields on ",".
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
        // Set even when the string is empty or fails to parse.
        m_Source = 2;
        if (m_Exception) {
            Toast.makeText(getApplicationContext(),
                    "Looks like we have a problem (30)", Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    public void OpenDefaultFileChooser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 4235);
    }

    private String readTextFromUri(Uri uri) throws IOException {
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

    public String m_chosenDir="";
    private void showFileChooser() {
        // Above LOLLIPOP_MR1 (API 22) storage needs a runtime permission. Without it the user is
        // sent to settings and no chooser opens.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        // The in-app chooser needs storage mounted read-write, even though it only reads.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            // m_chosenDir starts empty. After each successful read it holds the last file's
            // folder.
            File mPath = new File(m_chosenDir);
            FileDialog fileDialog = new FileDialog(this, mPath, null, true);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                public void fileSelected(File file) {
                    // A null selection falls back to the system document picker, whose result
                    // arrives as request 4235.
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

    /**
     * Reads the chosen file with the decoder picked by m_ReadFileType. An unknown type decodes
     * nothing but still sets m_Source and remembers the folder.
     */
    private void m_ReadFile(File file) {
        Log.d(getClass().getName(), "selected file " + file.toString());
        try {
            if (m_ReadFileType == 200) {
                writeToFile("gpx_r485", m_ReadFileToString(file));
                decodeGPX(new File(getFilesDir(), "gpx_r485"));
            } else if (m_ReadFileType == 300) {
                decodeKML(m_ReadFileToString(file));
            } else if (m_ReadFileType == 400) {
                writeToFile("gpx_r485", m_ReadFileToString(file));
                decodeTCX(new File(getFilesDir(), "gpx_r485"));
            }
            m_Source = 2;
            // Only reached when decoding did not throw, so a failed file does not change the
            // folder the chooser opens in next time.
            m_chosenDir = file.getParent();
        }
        catch (FileNotFoundException e) {
            // On API 23 and up, a missing file with no storage permission is treated as a
            // permission problem.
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
    /**
     * Every line, including the last one, is followed by '\n'. readTextFromUri, by contrast, joins
     * lines with no separator.
     */
    private String m_ReadFileToString(File file) throws IOException {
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

    /**
     * Lets the user pick a folder, stores it in m_chosenDir, and then asks for a file name. It has
     * the same permission and storage checks as showFileChooser.
     */
    public void m_DirectoryChooserDialog() {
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
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

}
