/*
 * Serves as a headless helper activity that callers start for a result. It loads the stored
 * current route and the list of saved route names from app-private files, answers the one request
 * named in the launching intent, and finishes at once. Stored data ends every entry with '>', and
 * each route entry is 'lat,lon', optionally followed by ',instruction'. The nested parser
 * M_ReadLatiLong_ALL_str turns such a route string into parallel lists of latitudes, longitudes,
 * instructions and display labels. Both the loaded state and the static Static Maps URL builder
 * use those lists. ShortcutActivity also calls m_ReadFileNames_List statically.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SavedRoutesManager extends Activity {
    private final static int MAX_SAVESLOTS_CIQ2 = 80;
    private final static String LIST_OF_SAVED_ROUTES_FILENAME = "saves_r485";
    private final static String CURRENT_ROUTE_FILENAME = "route_r485";
    /**
     * Raw text of the current route file in the '>'-terminated entry format; m_StoreInput appends
     * one entry plus '>' to it and rewrites the whole file.
     */
    private String m_CurrentLatiLong_ALL_str = "";
    /**
     * Numbered display labels filled by m_ReadVectors; this list can hold one more entry than
     * mLats when parsing stopped at an out-of-range point.
     */
    private List<String> m_CurrentLatiLong_ALL_str_List;
    private List<String> mInstructions;
    /**
     * mLats, mLons and mInstructions are parallel, so index i of each describes the same accepted
     * point.
     */
    private List<Float> mLats;
    private List<Float> mLons;
    /**
     * Saved route names parsed from m_Filenames_str; GET_IDX requests look names up here.
     */
    private List<String> m_Filenames_List;
    private String m_Filenames_str = "";

    //----------------------------------| App - Widget |----------------------------------------//
    public static final String ROUTE_MANAGER_INTENT_ACTION = "ROUTE_MANAGER_INTENT_ACTION_NAME";
    /**
     * Request code under which callers start this activity for a result and match the reply in
     * onActivityResult.
     */
    public static final int ROUTE_MANAGER_REQUEST_CODE = 453;
    public static final String ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST = "ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST";
    public static final String ROUTE_MANAGER_INTENT_RETURN_FILE_LIST = "ROUTE_MANAGER_INTENT_RETURN_FILE_LIST";
    public static final String ROUTE_MANAGER_INTENT_ACTION_GET_IDX = "ROUTE_MANAGER_INTENT_ACTION_GET_IDX";
    /**
     * Extra holding a route file name; both the index lookup and the route-string request read it.
     */
    public static final String ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME = "ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME";
    public static final String ROUTE_MANAGER_INTENT_RETURN_GET_IDX = "ROUTE_MANAGER_INTENT_RETURN_GET_IDX";
    public static final String ROUTE_MANAGER_INTENT_ACTION_GET_ROUTE_STR_WIDGET = "ROUTE_MANAGER_INTENT_ACTION_GET_ROUTE_STR_WIDGET";
    public static final String ROUTE_MANAGER_INTENT_RETURN_ROUTE_STR_WIDGET = "ROUTE_MANAGER_INTENT_RETURN_ROUTE_STR_WIDGET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request is handled, because the file-list and index replies read
        // m_Filenames_str and m_Filenames_List, which this call fills.
        m_Initialize();
        Intent cIntent = getIntent();
        if(cIntent!=null) {
            String aIntentName = cIntent.getStringExtra(ROUTE_MANAGER_INTENT_ACTION);
            if(aIntentName!=null) {
                if (aIntentName.equals(ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST)) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(ROUTE_MANAGER_INTENT_RETURN_FILE_LIST, m_Filenames_str);
                    // Returns the raw stored list with its trailing '>' included, so the caller
                    // splits it itself, for example with m_ReadFileNames_List.
                    setResult(RESULT_OK, returnIntent);
                } else if (aIntentName.equals(ROUTE_MANAGER_INTENT_ACTION_GET_IDX)) {
                    String aIntentParameter = cIntent.getStringExtra(ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME);
                    if(aIntentParameter!=null) {
                        // Stays -1 when the name is not saved; with duplicate names indexOf gives
                        // the first match, so the list [home, work, home] and 'home' give 0.
                        int aIdx = -1;
                        if(m_Filenames_List.contains(aIntentParameter))
                            aIdx = m_Filenames_List.indexOf(aIntentParameter);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(ROUTE_MANAGER_INTENT_RETURN_GET_IDX, aIdx);
                        setResult(RESULT_OK, returnIntent);
                    }
                } else if (aIntentName.equals(ROUTE_MANAGER_INTENT_ACTION_GET_ROUTE_STR_WIDGET)) {
                    String aRoute_str;
                    String aIntentParameter = cIntent.getStringExtra(ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME);
                    if(aIntentParameter!=null) {
                        // Reads the file named by the caller; if it does not exist, readFromFile
                        // creates it empty and the reply carries an empty string.
                        aRoute_str = readFromFile(aIntentParameter);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(ROUTE_MANAGER_INTENT_RETURN_ROUTE_STR_WIDGET, aRoute_str);
                        setResult(RESULT_OK, returnIntent);
                    }
                }
            }
        }
        // Runs on every path, so the activity never shows a screen; when no branch set a result,
        // for example because the request or parameter extra was missing, the caller receives
        // RESULT_CANCELED.
        finish();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
    //----------------------------------------------------------------------------| Main initialization |----------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

    private void m_Initialize(){
        //-------------------| Read saved files |---------------------------//
        m_CurrentLatiLong_ALL_str = readFromFile(CURRENT_ROUTE_FILENAME);
        // A missing list file is created empty here, so a first run yields an empty name list
        // rather than an error.
        m_Filenames_str = readFromFile(LIST_OF_SAVED_ROUTES_FILENAME);
        m_ReadFileNames();
        m_ReadVectors(m_CurrentLatiLong_ALL_str);
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------//
    //----------------------------------------------------------------------------| File system |----------------------------------------------------------------------------//
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------//

    private boolean writeToFile(String fname, String data) {
        // Overwrites the whole file in MODE_PRIVATE; returns false when opening or writing throws
        // IOException, while a failure on the second close in finally is ignored.
        boolean saveFileOk = true;
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(openFileOutput(fname, MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException ignored) {
            saveFileOk = false;
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
        return saveFileOk;
    }

    private String readFromFile(String fname) {
        String ret = "";
        try {

            InputStream inputStream = openFileInput(fname);

            if ( inputStream != null ) {

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // Line breaks are dropped, so a file holding the lines 'a>' and 'b>' reads back as
                // 'a>b>'; ret is only set after the whole loop, so an IOException mid-read returns
                // the empty string.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();

            }
        }
        catch (FileNotFoundException ignored) {
            // Creates the missing file empty so later reads find it; the write result is ignored
            // and the method still returns an empty string.
            writeToFile(fname, "");
        } catch (IOException ignored) {

        }
        return ret;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
    //-------------------------------------------------------------------------| Store the input |------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

    private void m_StoreInput(String newInstruction){
        //-----------------------------| Update the saved list of points |-----------------------------------//
        m_CurrentLatiLong_ALL_str = m_CurrentLatiLong_ALL_str + newInstruction + ">";
        //------------------------------------| Save to a file |---------------------------------------------//
        writeToFile(CURRENT_ROUTE_FILENAME, m_CurrentLatiLong_ALL_str);
    }

    private void m_ReadFileNames(){
        m_Filenames_List = m_ReadFileNames_List(m_Filenames_str);
    }
    /**
     * Drops the last character as the trailing '>' and splits the rest on '>', so 'home>work>'
     * gives [home, work]; null or empty input gives an empty list, and any exception leaves the
     * list as built so far.
     */
    public static ArrayList<String> m_ReadFileNames_List(String aFilenames_str){
        ArrayList<String> aFilenames_List = new ArrayList<>();
        if(aFilenames_str != null && !aFilenames_str.isEmpty()) {
            try {
                aFilenames_str = aFilenames_str.substring(0, aFilenames_str.length() - 1);
                String[] aFilenames_Array1 = aFilenames_str.split(">");
                for (int n = 0; n < aFilenames_Array1.length; n++) {
                    aFilenames_List.add(aFilenames_Array1[n]);
                }
            }catch (Exception ignored){}
        }
        return aFilenames_List;
    }

    private void m_ReadVectors(String all_str){
        // invoke() must run before the getters, which return null until it has built the lists.
        M_ReadLatiLong_ALL_str aM_ReadLatiLong_ALL_str  = new M_ReadLatiLong_ALL_str(all_str).invoke();
        List<String> aCurrentLatiLong_all_str_list = aM_ReadLatiLong_ALL_str.getaCurrentLatiLong_all_str_list();
        List<String> aInstructions = aM_ReadLatiLong_ALL_str.getaInstructions();
        List<Float> aLats = aM_ReadLatiLong_ALL_str.getaLats();
        List<Float> aLons = aM_ReadLatiLong_ALL_str.getaLons();
        m_CurrentLatiLong_ALL_str_List = aCurrentLatiLong_all_str_list;
        mInstructions = aInstructions;
        mLats = aLats;
        mLons = aLons;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------| Google Maps URL  |---------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

    public static String m_BuildURLGoogleMaps(String aCurrentLatiLong_all_str) {
        //---------------------------------------------------------------------| Parse the route string  |------------------------------------------------------------//
        M_ReadLatiLong_ALL_str aM_ReadLatiLong_ALL_str = new M_ReadLatiLong_ALL_str(aCurrentLatiLong_all_str).invoke();
        //------------------------------------------------------------------| Build the URL  |-----------------------------------------------------------//
        return m_BuildURLGoogleMaps(aM_ReadLatiLong_ALL_str.getaLats(), aM_ReadLatiLong_ALL_str.getaLons());
    }

    /**
     * Builds a Static Maps request URL from parallel coordinate lists and reads aLons at every
     * index of aLats; an empty aLats matches neither branch and returns the empty string.
     */
    public static String m_BuildURLGoogleMaps(List<Float> aLats, List<Float> aLons) {
        //-------------------------------------------------------------------------------| Variables |-------------------------------------------------------------------------//
        String aGoogleMapsBase_str = "https://maps.googleapis.com/maps/api/staticmap?";
        String aGoogleMaps_str = "";
        String aPath_str = "path=color:0xff0000";
        String aMarkers_str = "";
        //------------------------------------------------------------------| Build the markers and the path  |-----------------------------------------------------------//
        if(aLats.size()==1){
            //-----------------------------------------------------------------------| Only 1 point  |------------------------------------------------------------------//
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
            double latAdjustment = 0.00001;
            double lonAdjustment = 0.00001;
            aMarkers_str = "markers=size:tiny";
            aPath_str = "path=color:0xff0000";
            aPath_str = aPath_str + "|weight:5";

            for (int i=0; i<aLats.size(); i++) {
                //--------------------------------------------------------------------------------------------------------------------------------------------------//
                //--------------------------------------------------| Destination (start and end point) |-----------------------------------------------------//
                aMarkers_str = aMarkers_str + "|"  + aLats.get(i) + "," + aLons.get(i);
                aPath_str = aPath_str + "|" + aLats.get(i) + "," + aLons.get(i) +
                        "|" + (aLats.get(i)+latAdjustment) + "," + (aLons.get(i)+lonAdjustment);
            }
            // Markers and path are joined by '&' here, unlike the multi-point branch, where each
            // marker entry already ends in '&'.
            aGoogleMaps_str = aGoogleMapsBase_str + aMarkers_str + "&" + aPath_str + "&size=600x600";
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
        }else if(aLats.size()>1){
            //--------------------------------------------------------------------| More than 1 points |-----------------------------------------------------------//
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
            if(aLats.size()>30){
                aPath_str = "path=color:0xff0000";
                aPath_str = aPath_str + "|weight:5";
            }else{
                aPath_str = "path=color:0xff0000";
                aPath_str = aPath_str + "|weight:2";
            }
            String aAlphabet_seed = "";
            int aAlphabetNumbers = 0;
            // Appends the 26-letter alphabet while the seed is shorter than 80 characters: 26, 52,
            // 78, then 104, so four copies; the count limit of 50 is not reached.
            while(aAlphabet_seed.length()<80 && aAlphabetNumbers<50) {
                aAlphabet_seed = aAlphabet_seed + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                aAlphabetNumbers++;
            }
            // Points 0 to 8 get labels 1 to 9; from index 9 on, routes of up to 30 points take the
            // letter at i-9, so i=9 is 'A' and the last possible index, i=29, is 'U'.
            for (int i=0; i<aLats.size(); i++) {
                //--------------------------------------------------------------------------------------------------------------------------------------------------//
                //-------------------------------------------------------------| Middle points each route |-----------------------------------------------------//
                if(i<9) {
                    //--------------------------------------------------------------------------------------------------------------------//
                    //-----------------------------------------------------| Numbers |----------------------------------------------------//
                    aMarkers_str = aMarkers_str + "markers=label:" + String.valueOf(i + 1) + "|" + aLats.get(i) + "," + aLons.get(i) + "&";
                }else if(aLats.size()<=30){
                    //---------------------------------------------------------------------------------------------------------------------//
                    //-------------------------------------------------------| Alphabet |----------------------------------------------------//
                    aMarkers_str = aMarkers_str + "markers=label:" + aAlphabet_seed.substring(i-9, i-8) + "|" + aLats.get(i) + "," + aLons.get(i) + "&";
                }
                // Every point joins the path, whether or not it received a marker.
                aPath_str = aPath_str + "|" + aLats.get(i) + "," + aLons.get(i);
            }
            // With more than 30 points only indices 0 to 8 received markers, and those are
            // discarded here as well.
            if(aLats.size()>30){
                aMarkers_str = "";
            }
            // For two points this gives base +
            // 'markers=label:1|lat1,lon1&markers=label:2|lat2,lon2&path=color:0xff0000|weight:2|lat1,lon1|lat2,lon2&size=600x600'.
            aGoogleMaps_str = aGoogleMapsBase_str + aMarkers_str + aPath_str + "&size=600x600";
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
        }
        return aGoogleMaps_str;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------//
    //------------------------------------------------------------------------| Read lats, lons and instructions |-------------------------------------------------------//
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------//
    public static class M_ReadLatiLong_ALL_str {
        private String aCurrentLatiLong_all_str;
        private List<Float> aLats;
        private List<Float> aLons;
        private List<String> aInstructions;
        /**
         * Display labels; unlike the other three lists, it receives each entry before the
         * coordinate range check.
         */
        private List<String> aCurrentLatiLong_all_str_list;

        public M_ReadLatiLong_ALL_str(String aCurrentLatiLong_all_str) {
            this.aCurrentLatiLong_all_str = aCurrentLatiLong_all_str;
        }

        public List<Float> getaLats() {
            return aLats;
        }

        public List<Float> getaLons() {
            return aLons;
        }

        public List<String> getaInstructions() {
            return aInstructions;
        }

        public List<String> getaCurrentLatiLong_all_str_list() {
            return aCurrentLatiLong_all_str_list;
        }

        /**
         * Rebuilds all four lists from scratch on each call and returns this, so the call can be
         * chained after the constructor.
         */
        public M_ReadLatiLong_ALL_str invoke() {
            //--------------------------------------------------------------------------------------------------------------------------------------------------------------//
            //---------------------------------------------------------------| Read each lat lon + instruction |------------------------------------------------------//
            //--------------------------------------------------------------------------------------------------------------------------------------------------------------//
            aLats = new ArrayList<>();
            aLons = new ArrayList<>();
            aInstructions = new ArrayList<>();
            aCurrentLatiLong_all_str_list = new ArrayList<>();
            if(aCurrentLatiLong_all_str != null && !aCurrentLatiLong_all_str.isEmpty()){
                try {
                    // Drops the trailing '>' and splits the entries; each entry is 'lat,lon' or
                    // 'lat,lon,instruction'.
                    String[] split_coord = aCurrentLatiLong_all_str.substring(0, aCurrentLatiLong_all_str.length() - 1).split(">");
                    for (int n = 0; n < split_coord.length; n++) {
                        // Because entries are split on ',', an instruction keeps only the text up
                        // to its first comma.
                        String[] split_latlonInstruction_ALL_str = split_coord[n].split(",");
                        // A malformed number or an entry without a comma throws, and the outer
                        // catch ends parsing while keeping the points already added.
                        float aCurrentLatiLong_lat = Float.parseFloat(split_latlonInstruction_ALL_str[0]);
                        float aCurrentLatiLong_lon = Float.parseFloat(split_latlonInstruction_ALL_str[1]);
                        String aCurrentLatiLong_instruction = "";
                        //--------------------------------------------------------------------------------------| Lists |------------------------------------------------------------------------------//
                        String aCurrentLatiLong_n_str = String.valueOf(n + 1) + ") ";
                        // With more than 10 entries the first nine labels are zero-padded, so 12
                        // entries give '01) ' to '09) ', then '10) ' to '12) '.
                        if (split_coord.length > 10 && n < 9) {
                            aCurrentLatiLong_n_str = "0" + aCurrentLatiLong_n_str;
                        }
                        if (split_latlonInstruction_ALL_str.length > 2 && !split_latlonInstruction_ALL_str[2].isEmpty()) {
                            aCurrentLatiLong_instruction = split_latlonInstruction_ALL_str[2];
                            aCurrentLatiLong_all_str_list.add(aCurrentLatiLong_n_str + aCurrentLatiLong_instruction);
                        } else {
                            // Without an instruction the label shows the raw entry, for example
                            // '3) 48.1,11.5'.
                            aCurrentLatiLong_all_str_list.add(aCurrentLatiLong_n_str + split_coord[n]);
                        }
                        //----------------------------------------------------------------------------| Lats and lons |----------------------------------------------------------------------------//
                        if (aCurrentLatiLong_lat > -90 && aCurrentLatiLong_lat < 90 && aCurrentLatiLong_lon > -180 && aCurrentLatiLong_lon < 180) {
                            //-----------------------------| Valid points for accepted input |----------------------------//
                            aLats.add(aCurrentLatiLong_lat);
                            aLons.add(aCurrentLatiLong_lon);
                            aInstructions.add(aCurrentLatiLong_instruction);
                        } else {
                            // A point outside the open ranges, including exactly ±90 or ±180,
                            // stops parsing; its label is already in the display list, and later
                            // entries are skipped.
                            break;
                        }
                    }
                }catch (Exception ignored){}
            }
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------//
            return this;
        }
    }
}
