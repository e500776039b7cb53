package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.google.android.gms.maps.model.LatLng;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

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

    private GoogleMap mMap;
    int m_DebugMode = 0;

    //VARIABLES ROUTE MAKER
    private List<Float> m_Lats_Polyline = new ArrayList<Float>();
    /**
     * m_Lats_Polyline and m_Lons_Polyline are parallel, so index i of each forms one point.
     * Decoders append to both together.
     */
    private List<Float> m_Lons_Polyline = new ArrayList<Float>();
    public String m_chosenDir = "";
    private String m_fileName = "";






    public interface Point {

        double getX();

        double getY();

        int getI();
    }



    private void m_FilenameChooserDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        // Set up the dialog window.
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        //1. Text "Save as"
        TextView tv = new TextView(this);
        tv.setText("Save as");
        tv.setTextSize(20);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv);

        //2. Directory
        TextView tv_dir = new TextView(this);
        tv_dir.setText(m_chosenDir + "/");
        tv_dir.setTextSize(14);
        tv_dir.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv_dir);


        //3. Filename editable
        final String aDefaultName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The default name is 14 digits, from year down to second, so names differ only when saves
        // are at least a second apart.
        final EditText input = new EditText(this);
        input.setText(aDefaultName);
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(input);

        //4. Extension
        TextView tv_ext = new TextView(this);
        tv_ext.setText(".gpx");
        tv_ext.setTextSize(14);
        tv_ext.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        layout.addView(tv_ext);



        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                String aFileName = input.getText().toString();


                // Every character other than an ASCII letter, digit or space becomes "_", and the
                // result is then trimmed. So "my.route" becomes "my_route", and input made only of
                // spaces falls back to the timestamp name.
                aFileName = aFileName.replaceAll("[^A-Za-z0-9 ]","_").trim();
                if (aFileName.isEmpty()){
                    aFileName = aDefaultName;
                }
                m_fileName = aFileName + ".gpx";
                dialog.dismiss();

                File dir = new File(m_chosenDir);
                // Creates any missing parent directories before writing.
                dir.mkdirs();
                File f = new File(dir, m_fileName);
                new GPX().writePath(f);
            }

        });

        builder.setCustomTitle(layout);
        AlertDialog dlg = builder.create();
        dlg.show();
        // Done after the dialog is shown so these settings replace the ones it set up. The
        // editable field lives in the custom title, so this lets the soft keyboard open for it.
        dlg.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();

    }




    /**
     * "\\A" matches only at the start of input, so the whole stream is one token. An empty stream
     * gives "".
     */
    public static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private void decodeGPX(File aFile) throws ParserConfigurationException, IOException, SAXException {
        m_ClearRoute(true, true);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Stops the parser from resolving external entities named in the file. A parser that
            // lacks these features throws, and parsing goes on with its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not offer these features
        }
        DocumentBuilder db;

        db = dbf.newDocumentBuilder();

        InputStream inputStream = new FileInputStream(aFile);
        Element aElement = db.parse(inputStream).getDocumentElement();


        // Matches by tag name in document order. The factory is not namespace-aware, so a prefixed
        // name such as "gpx:trkpt" would not match.
        NodeList nodesTrackPoints = aElement.getElementsByTagName("trkpt");
        for (int i = 0; i < nodesTrackPoints.getLength(); i++ ){
            NamedNodeMap trackPoint = nodesTrackPoints.item(i).getAttributes();

            // Every point must carry numeric lat and lon attributes. A missing one throws
            // NullPointerException and a malformed one throws NumberFormatException, and both
            // leave this method.
            Float lat = Float.parseFloat(trackPoint.getNamedItem("lat").getTextContent());

            Float lon = Float.parseFloat(trackPoint.getNamedItem("lon").getTextContent());

            m_Lats_Polyline.add(lat);
            m_Lons_Polyline.add(lon);
        }

        //IF m_Lats_Polyline is empty, try to decode with "wpt" (waypoints)
        List<List<Float>> aLatLon = m_TryDecoding_WPT_or_RTEPT(m_Lats_Polyline, m_Lons_Polyline, aElement, "wpt");
        // The fallbacks run in order: track points, then waypoints, then route points. The first
        // kind that yields any point wins.
        m_Lats_Polyline = aLatLon.get(0);
        m_Lons_Polyline = aLatLon.get(1);

        //IF m_Lats_Polyline is still empty, try to decode with "rtept" (route points)
        aLatLon = m_TryDecoding_WPT_or_RTEPT(m_Lats_Polyline, m_Lons_Polyline, aElement, "rtept");
        m_Lats_Polyline = aLatLon.get(0);
        m_Lons_Polyline = aLatLon.get(1);


        inputStream.close();
        m_LoadAndDrawCurrentRoute(mMap, false);

    }






    /**
     * Fills only when aLat is empty, and appends in place to the lists it is given. It returns
     * those same lists as [lats, lons].
     */
    private List<List<Float>> m_TryDecoding_WPT_or_RTEPT(List<Float> aLat, List<Float> aLon, Element aElement, String aGPX_key){

        if (aLat.isEmpty()){
            NodeList nodesTrackPoints = aElement.getElementsByTagName(aGPX_key);
            for (int i = 0; i < nodesTrackPoints.getLength(); i++ ){
                NamedNodeMap trackPoint = nodesTrackPoints.item(i).getAttributes();

                Float lat = Float.parseFloat(trackPoint.getNamedItem("lat").getTextContent());

                Float lon = Float.parseFloat(trackPoint.getNamedItem("lon").getTextContent());

                aLat.add(lat);
                aLon.add(lon);
            }
        }

        List<List<Float>> aLatLon = new ArrayList<List<Float>>();
        aLatLon.add(aLat); //[0]
        aLatLon.add(aLon); //[1]


        return aLatLon;
    }



    private void decodeTCX(File aFile) throws ParserConfigurationException, IOException, SAXException {
        m_ClearRoute(true, true);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not offer these features
        }
        DocumentBuilder db;

        db = dbf.newDocumentBuilder();

        InputStream inputStream = new FileInputStream(aFile);
        Element aElement = db.parse(inputStream).getDocumentElement();


        NodeList nodesTrackPoints_lat = aElement.getElementsByTagName("LatitudeDegrees");
        NodeList nodesTrackPoints_lon = aElement.getElementsByTagName("LongitudeDegrees");
        // Latitudes and longitudes are paired by position. If the counts differ, no point is
        // loaded, but the empty route is still drawn.
        if (nodesTrackPoints_lat.getLength() == nodesTrackPoints_lon.getLength()){
            for (int i = 0; i < nodesTrackPoints_lat.getLength(); i++ ){
                m_Lats_Polyline.add(Float.parseFloat(nodesTrackPoints_lat.item(i).getTextContent()));
                m_Lons_Polyline.add(Float.parseFloat(nodesTrackPoints_lon.item(i).getTextContent()));
            }
        }

        inputStream.close();
        m_LoadAndDrawCurrentRoute(mMap, false);

    }


    private void decodeKML(String aKML) {
        m_ClearRoute(true, true);

        if (aKML != null && aKML.length() > 0) {

            // The tags are lowercased in place, apart from their casing, so that the exact-case
            // split and indexOf below match. A tag that carries attributes, such as <Placemark
            // id=...>, is not matched.
            aKML = aKML.replaceAll("(?i)<Placemark>", "<Placemark>");
            aKML = aKML.replaceAll("(?i)</Placemark>", "</Placemark>");
            aKML = aKML.replaceAll("(?i)<name>", "<name>");
            aKML = aKML.replaceAll("(?i)</name>", "</name>");
            aKML = aKML.replaceAll("(?i)<coordinates>", "<coordinates>");
            aKML = aKML.replaceAll("(?i)</coordinates>", "</coordinates>");

            //break into pieces
            String[] aPlacemarks = aKML.split("</Placemark>");
            if (aPlacemarks.length > 0) {
                for (Integer idx = 0; idx < aPlacemarks.length; idx++) {
                    aPlacemarks[idx] = aPlacemarks[idx] + "</Placemark>";
                    if (aPlacemarks[idx].indexOf("<Placemark>") > -1) {
                        aPlacemarks[idx] = aPlacemarks[idx].substring(aPlacemarks[idx].indexOf("<Placemark>"));
                    }
                }

                //get path coordinates
                String aCoords = "";
                // aCoords is overwritten on each match, so only the last placemark that has
                // coordinates is used.
                for (String aPlacemark : aPlacemarks) {
                    if (aPlacemark.indexOf("<coordinates>") > -1 && aPlacemark.indexOf("</coordinates>") > -1) {
                        aCoords = aPlacemark.substring(aPlacemark.indexOf("<coordinates>") + "<coordinates>".length(), aPlacemark.indexOf("</coordinates>"));
                    }
                }

                //create arrays for lat[] and lon[]
                String[] aLatLons = aCoords.split("\n");
                if (aLatLons.length > 0) {
                    for (int idx = 0; idx < aLatLons.length; idx++) {
                        String[] aLL = aLatLons[idx].split(",");
                        m_Lats_Polyline.add(Float.parseFloat(aLL[1]));
                        m_Lons_Polyline.add(Float.parseFloat(aLL[0]));
                    }

                }
            }
        }

        if (m_Lats_Polyline.isEmpty()){
            Toast.makeText(getApplicationContext(), "Looks like we have a problem (20)", Toast.LENGTH_LONG).show();
        }else{
            m_LoadAndDrawCurrentRoute(mMap, false);
        }



    }





    private List<List<Float>> m_FilterGPXLocations(int aMaxAllowedLoc,  List<Float> aLats, List<Float> aLons){
        List<List<Float>> aOutputLatLons = new ArrayList<List<Float>>();
        List<Integer> aIdxLatLonInGPX;

        List<Float> aLats_out;
        List<Float> aLons_out;

        try{
            //routes longer than 10 km (start to end) use the old filter
            if (m_CalculateDistance2(aLats.get(aLats.size()-1), aLons.get(aLons.size()-1), aLats.get(0), aLons.get(0)) > 10000){

                //old method, filtering by distance and bearing
                aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats, aLons);
            }else{

                //method 2 for small routes < 10km
                //get all lats and lons if they are different

                List<Double> aLats_unique = new ArrayList<Double>();
                List<Double> aLons_unique = new ArrayList<Double>();

                // A point is dropped when it matches, within 1e-7 on both axes, either the last
                // kept point or the first kept point. A closed loop that returns to its start
                // therefore loses its closing point.
                for (int i = 0; i < aLats.size(); i++){
                    boolean okToAdd = true;
                    if (!aLats_unique.isEmpty()){
                        double aFirstLat = aLats_unique.get(0);
                        double aFirstLon = aLons_unique.get(0);
                        double aPrevLat = aLats_unique.get(aLats_unique.size() - 1);
                        double aPrevLon = aLons_unique.get(aLons_unique.size() - 1);
                        double aNextLat = aLats.get(i);
                        double aNextLon = aLons.get(i);

                        boolean okToAdd_prevLatLon = isADifferentPoint(aPrevLat, aPrevLon, aNextLat, aNextLon);
                        boolean okToAdd_firstLatLon = isADifferentPoint(aFirstLat, aFirstLon, aNextLat, aNextLon);

                        if (okToAdd_prevLatLon && okToAdd_firstLatLon){
                            okToAdd = true;
                        }else{
                            okToAdd = false;
                        }
                    }
                    if (okToAdd) {
                        aLats_unique.add(Double.valueOf(aLats.get(i)));
                        aLons_unique.add(Double.valueOf(aLons.get(i)));
                    }

                }

                //Reduce the route with SeriesReducer until it has no more than aMaxAllowedLoc points, giving up after 20 tries
                double aEpsilonStep_originalLine = 0.00005;
                double aEpsilon_originalLine = 0.00001;
                List<Point> aPointsReduced = null;
                int count = 0;
                boolean routeLongerThanMax = true;
                // Tries epsilon 0.00001, 0.00006, 0.00011 and so on, in the same units as X and Y
                // (degrees here). The 21st try still runs, but it clears routeLongerThanMax, so
                // its result is never used even when it fits. The old filter takes over in that
                // case.
                while ((aPointsReduced == null || aPointsReduced.size() > aMaxAllowedLoc) && routeLongerThanMax) {
                    count++;
                    List<Point> aPointsOriginalLine = new ArrayList<Point>();
                    for (int idx = 0; idx < aLats_unique.size(); idx++) {
                        aPointsOriginalLine.add(new PointImpl(aLons_unique.get(idx), aLats_unique.get(idx), idx));
                    }

                    aPointsReduced = new SeriesReducer().reduce(aPointsOriginalLine, aEpsilon_originalLine);
                    aEpsilon_originalLine += aEpsilonStep_originalLine;

                    if (count > 20) {
                        routeLongerThanMax = false;
                    }
                }


                if (routeLongerThanMax) {
                    aLats_out = new ArrayList<Float>();
                    aLons_out = new ArrayList<Float>();
                    aIdxLatLonInGPX = new ArrayList<Integer>();
                    for (int idx = 0; idx < aPointsReduced.size(); idx++) {
                        // Converts back from X/Y to lon/lat, narrowing to float.
                        aLons_out.add((float) aPointsReduced.get(idx).getX());
                        aLats_out.add((float) aPointsReduced.get(idx).getY());
                        aIdxLatLonInGPX.add(aPointsReduced.get(idx).getI());
                    }

                    aOutputLatLons.add(aLats_out);
                    aOutputLatLons.add(aLons_out);

                }else {
                    //Alternative: old method, filtering by distance and bearing
                    aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats, aLons);
                }

            }
        }catch (Exception ex) {
            //Alternative: old method, filtering by distance and bearing
            aOutputLatLons = m_FilterGPXLocations_old(aMaxAllowedLoc, aLats,aLons);
        }

        return aOutputLatLons;
    }



    /**
     * True when either axis differs by more than 1e-7.
     */
    private boolean isADifferentPoint(double aPrevLat, double aPrevLon, double aNextLat, double aNextLon){
        double aDiffLat = Math.abs(aPrevLat - aNextLat);
        double aDiffLon = Math.abs(aPrevLon - aNextLon);

        double aThreshold = 0.0000001;

        if (aDiffLat > aThreshold || aDiffLon > aThreshold)
        {
            return true;
        }
        else
        {
            return false;
        }
    }





    /**
     * Distance filter first, then up to 1000 bearing passes with a rising angle, stopping at the
     * first result within aMaxAllowedLoc. Returns [lats, lons].
     */
    private List<List<Float>> m_FilterGPXLocations_old(int aMaxAllowedLoc,  List<Float> aLats, List<Float> aLons){
        List<Integer> aIdxLatLonInGPX = new ArrayList<Integer>();
        List<Integer> aIdxLatLonInGPX_filterDistance;
        List<Float> aLats_filterDistance;
        List<Float> aLons_filterDistance;

        List<Integer> aIdxLatLonInGPX_filterBearing;
        List<Float> aLats_filterBearing;
        List<Float> aLons_filterBearing;

        List<List<Float>> aOutputLatLons = new ArrayList<List<Float>>();
        String aMessage = "Route compression (#points): ";

        //minimum distance used by the distance filter
        double aFilterDistance = 25;

        //list with the original indexes of the locations in aLats/aLons
        for (int i = 0; i < aLons.size(); i++) {
            aIdxLatLonInGPX.add(i);
        }

        FilterByDistance aFilterByDistance = new FilterByDistance(aFilterDistance, aMaxAllowedLoc, aLats, aLons, aIdxLatLonInGPX).invoke();
        aLats_filterDistance = aFilterByDistance.getaLats_filterDistance();
        aLons_filterDistance = aFilterByDistance.getaLons_filterDistance();
        aIdxLatLonInGPX_filterDistance = aFilterByDistance.getaIdxLatLonInGPX_filterDistance();

        //result of the last filter applied
        List<Float> aLats_filtered = aLats_filterDistance;
        List<Float> aLons_filtered = aLons_filterDistance;

        //add to message log
        aMessage += String.valueOf(aLats.size()) + " > ";

        if (aLons_filtered.size() > aMaxAllowedLoc) {
            //if filtered points is still higher than allowed #points per waypoint dir, continue filtering by heading angle
            for (int i = 1000; i >= 1; i--) {
                aMessage += String.valueOf(aLats_filterDistance.size()) + " > ";

                // The bearing threshold in radians is 2 degrees plus (1000 - i) * pi/1000. The
                // first pass uses about 0.0349 and each pass adds about 0.00314, up to about 3.17
                // after 1000 passes.
                FilterByBearing aFilterByBearing = new FilterByBearing(Math.PI / 180 * 2.0 + (1000 - i) * (Math.PI / 1000), aMaxAllowedLoc, aLats_filterDistance, aLons_filterDistance, aIdxLatLonInGPX_filterDistance).invoke();
                aLats_filterBearing = aFilterByBearing.getaLats_filterBearing();
                aLons_filterBearing = aFilterByBearing.getaLons_filterBearing();
                aIdxLatLonInGPX_filterBearing = aFilterByBearing.getaIdxLatLonInGPX_filterDistance();
                aLats_filtered = aLats_filterBearing;
                aLons_filtered = aLons_filterBearing;


                if (aLats_filterBearing.size() > aMaxAllowedLoc) {
                    //still too many points, get filtered list again, and continue filtering by heading angle if necessary
                    aFilterByDistance = new FilterByDistance(aFilterDistance, aMaxAllowedLoc, aLats, aLons, aIdxLatLonInGPX).invoke();
                    aLats_filterDistance = aFilterByDistance.getaLats_filterDistance();
                    aLons_filterDistance = aFilterByDistance.getaLons_filterDistance();
                    aIdxLatLonInGPX_filterDistance = aFilterByDistance.getaIdxLatLonInGPX_filterDistance();

                    //restart message log
                    aMessage = "Route compression (#points): " + String.valueOf(aLats.size()) + " > ";
                } else {
                    break;
                }

            }
        }

        //add to message log
        aMessage += String.valueOf(aLats_filtered.size());

        // After every pass has failed, the over-long result is still returned; only this toast
        // reports it.
        if (aLats_filtered.size() > aMaxAllowedLoc) {
            Toast.makeText(getApplicationContext(), "Sorry, we couldn't compress the route completely", Toast.LENGTH_LONG).show();
        }

        //define the filtered list of waypoints
        aOutputLatLons.add(aLats_filtered);
        aOutputLatLons.add(aLons_filtered);

        return aOutputLatLons;
    }















    /**
     * Ramer-Douglas-Peucker on Point X/Y. points must not be empty, because get(0) throws. The
     * sublists are views that share the split point, so the right half's first element is skipped
     * when merging. For points 0..4 with the farthest at 2, left is 0..2, right is 2..4, and the
     * result is 0,1?,2,3?,4 with index 2 appearing once.
     */
    private class SeriesReducer {
        /**
         * reduce points using the Ramer-Douglas-Peucker algorithm.
         * @param points points to reduce.
         * @param epsilon epsilon to be greater then, to not throw
         * the point away
         * @param <p> type of points that are used
         * @return reduced list of points.
         */
        public <p extends Point> List<p> reduce(final List<p> points,
                                                final double epsilon) {
            // Zero is allowed and keeps every point that lies off the end-to-end line.
            if (epsilon < 0) {
                throw new IllegalArgumentException("Epsilon cannot be less then 0.");
            }

            double dmax = 0d;
            int index = 0;

            final Line line = new Line(points.get(0),
                    points.get(points.size() - 1));

            // Find the point with the
            // maximum distance
            for (int i = 1; i < points.size() - 1; i++) {
                double d = line.distance(points.get(i));
                if (d > dmax) {
                    index = i;
                    dmax = d;
                }
            }

            List<p> result;

            // If max distance is greater
            // than epsilon, recursively reduce
            if (dmax > epsilon) {
                // Recursive call
                List<p> leftPoints =
                        reduce(points.subList(0, index + 1),
                                epsilon);
                List<p> rightPoints =
                        reduce(points.subList(index, points.size()),
                                epsilon);

                // Build the result list
                result = new ArrayList<p>(leftPoints);
                result.addAll(rightPoints.subList(1, rightPoints.size()));
            } else {
                result = line.asList();
            }

            return result;
        }
    }










    private void m_OpenSearchHistory() {

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setTitle("Search history:");
        aBuilder.setIcon(R.mipmap.ic_launcher2);


        aBuilder.setItems(m_GetSearchHistory(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                m_SetEditTextHistory(whichButton);
            }
        });


        AlertDialog alert = aBuilder.create();
        alert.show();

    }


    /**
     * Nine stored slots, SearchHistory_0 to _8, read as "" when absent, followed by a tenth entry
     * that is the clear action. Callers rely on the clear action being last.
     */
    private CharSequence[] m_GetSearchHistory()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CharSequence[] aList_Values = {prefs.getString("SearchHistory_" + String.valueOf(0), ""),
                prefs.getString("SearchHistory_" + String.valueOf(1), ""),
                prefs.getString("SearchHistory_" + String.valueOf(2), ""),
                prefs.getString("SearchHistory_" + String.valueOf(3), ""),
                prefs.getString("SearchHistory_" + String.valueOf(4), ""),
                prefs.getString("SearchHistory_" + String.valueOf(5), ""),
                prefs.getString("SearchHistory_" + String.valueOf(6), ""),
                prefs.getString("SearchHistory_" + String.valueOf(7), ""),
                prefs.getString("SearchHistory_" + String.valueOf(8), ""),
                "\uD83D\uDDD1" +  " Clear search history"
        };


        return aList_Values;
    }

    private boolean m_IsSearchHistoryEmpty()
    {
        CharSequence[] aList_Values = m_GetSearchHistory();

        boolean aOut = true;
        // Stops before the last entry because that entry is the clear action, not history.
        for (int i = 0; i < aList_Values.length - 1; i++){
            if (!aList_Values[i].toString().isEmpty()){
                aOut = false;
            }
        }
        return aOut;
    }


    private void m_ClearSearchHistory()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("SearchHistory_" + String.valueOf(0), "");
        editor.putString("SearchHistory_" + String.valueOf(1), "");
        editor.putString("SearchHistory_" + String.valueOf(2), "");
        editor.putString("SearchHistory_" + String.valueOf(3), "");
        editor.putString("SearchHistory_" + String.valueOf(4), "");
        editor.putString("SearchHistory_" + String.valueOf(5), "");
        editor.putString("SearchHistory_" + String.valueOf(6), "");
        editor.putString("SearchHistory_" + String.valueOf(7), "");
        editor.putString("SearchHistory_" + String.valueOf(8), "");

        editor.apply();

        //update the autocomplete suggestions
        m_Update_txtSearchAddress_history();

    }



    /**
     * Runs only when the text is not a valid "lat,lon" pair, so typed coordinates are never stored
     * and only address searches enter the history. The entry moves to slot 0. If it is already
     * present, only the slots above its old place shift down by one: with history A,B,C,D,
     * searching C gives C,A,B,D. If it is new, every slot shifts down and the old slot 8 is
     * dropped.
     */
    private void m_UpdateSearchHistory(String aNewSearchHistoryElem){
        if (!isaInputIsOK(aNewSearchHistoryElem)){
            int aFoundAt = -1;

            CharSequence[] aList_Values = m_GetSearchHistory();
            for (int i = 0; i < aList_Values.length; i++){
                if (aNewSearchHistoryElem.equals(aList_Values[i])){
                    aFoundAt = i;
                }
            }



            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();

            if (aFoundAt < 0){

                editor.putString("SearchHistory_" + String.valueOf(0), String.valueOf(aNewSearchHistoryElem));
                editor.putString("SearchHistory_" + String.valueOf(1), String.valueOf(aList_Values[0]));
                editor.putString("SearchHistory_" + String.valueOf(2), String.valueOf(aList_Values[1]));
                editor.putString("SearchHistory_" + String.valueOf(3), String.valueOf(aList_Values[2]));
                editor.putString("SearchHistory_" + String.valueOf(4), String.valueOf(aList_Values[3]));
                editor.putString("SearchHistory_" + String.valueOf(5), String.valueOf(aList_Values[4]));
                editor.putString("SearchHistory_" + String.valueOf(6), String.valueOf(aList_Values[5]));
                editor.putString("SearchHistory_" + String.valueOf(7), String.valueOf(aList_Values[6]));
                editor.putString("SearchHistory_" + String.valueOf(8), String.valueOf(aList_Values[7]));
            }else{
                editor.putString("SearchHistory_" + String.valueOf(0), String.valueOf(aNewSearchHistoryElem));

                for (int i = 1; i < aList_Values.length; i++){
                    editor.putString("SearchHistory_" + String.valueOf(i), String.valueOf(aList_Values[i <= aFoundAt ? i-1 : i]));
                }
            }

            editor.apply();



            //update the autocomplete suggestions
            m_Update_txtSearchAddress_history();
        }
    }


    private void m_Update_txtSearchAddress_history()
    {
        AutoCompleteTextView txtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);
        CharSequence[] aList_Values = m_GetSearchHistory();

        // Offers the nine slots, including empty ones, and leaves out the clear action.
        String[] ListValues_ = new String[aList_Values.length-1];

        for (int i = 0; i < aList_Values.length - 1; i++){
            ListValues_[i] = String.valueOf(aList_Values[i]);
        }
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListValues_);
        txtSearch.setAdapter(itemsAdapter);
    }



    /**
     * Accepts "lat,lon" with strict ranges, so exactly 90 or 180 is rejected. Surrounding spaces
     * and any extra fields are tolerated. "NaN" fails every comparison and is rejected.
     */
    private boolean isaInputIsOK(String aInputLatLon)
    {
        boolean aOutResult = false;



        //get input
        String[] aInput = aInputLatLon.split(",");
        try{
            //latitude
            double aLat = Float.parseFloat(aInput[0]);

            //longitude
            double aLon = Float.parseFloat(aInput[1]);

            if (aLat > -90.0 && aLat < 90.0){
                if (aLon > -180.0 && aLon < 180.0){
                    aOutResult = true;
                }
            }
        }
        catch (Exception ex){
            aOutResult = false;
        }


        return aOutResult;
    }



    /**
     * Call only after isaInputIsOK has returned true. This parses as double, while the check
     * parsed as float.
     */
    private LatLng m_ReadLatLngInputIf_isaInputIsOK(String aInputLatLon){

        //get input
        String[] aInput = aInputLatLon.split(",");

        LatLng aLatLng;
        aLatLng = new LatLng(Double.parseDouble(aInput[0]), Double.parseDouble(aInput[1]));

        return aLatLng;

    }



    private void m_SetEditTextHistory(int aIndex)
    {
        CharSequence[] aList_Values = m_GetSearchHistory();


        // The last row is the clear action. Any other row is copied into the search field and
        // searched at once.
        if (aIndex == aList_Values.length-1){
            m_ClearSearchHistory();
        }else{
            AutoCompleteTextView txtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchAddress);

            txtSearch.setText(aList_Values[aIndex]);

            m_SearchAddress();
        }

    }








}
