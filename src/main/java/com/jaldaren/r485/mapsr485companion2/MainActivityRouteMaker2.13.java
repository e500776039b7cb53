package com.jaldaren.r485.mapsr485companion2;

import android.util.Log;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityRouteMaker2 extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ConnectIQ.JaldaRenListener, ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener,
        LocationListener {

    /**
     * m_Lats and m_Lons are parallel lists: entry k of each belongs to the same point, so they
     * must grow and shrink together.
     */
    private List<Float> m_Lats = new ArrayList<>();
    private List<Float> m_Lons = new ArrayList<>();
    private List<Float> m_Lats_Polyline = new ArrayList<>();
    private List<Float> m_Lons_Polyline = new ArrayList<>();
    public String m_chosenDir = "";
    private String m_fileName = "";
    /**
     * Point budget for the written track; with the default of 2, any route of three or more points
     * is filtered in writePath.
     */
    private int m_PointsInGPXFile = 2;

    public interface Point {
        double getX();
        double getY();
        int getI();
    }

    public class PointImpl implements Point {
        private double x;
        private double y;
        private int i;

        public PointImpl(double x, double y, int i) {
            this.x = x;
            this.y = y;
            this.i = i;
        }

        /**
         * Builds a new point from the arguments only; this instance's fields are not used.
         */
        public Point p(double x, double y, int i) {
            return new PointImpl(x, y, i);
        }

        @Override
        public double getX() {
            return x;
        }

        @SuppressWarnings("unused")
        public void setX(double x) {
            this.x = x;
        }

        @Override
        public double getY() {
            return y;
        }

        @SuppressWarnings("unused")
        public void setY(double y) {
            this.y = y;
        }

        @Override
        public int getI() {
            return i;
        }

        @SuppressWarnings("unused")
        public void setI(int i) {
            this.i = i;
        }

        /**
         * Only x and y take part, so points with the same coordinates but different i are equal
         * and hash alike. doubleToLongBits makes NaN equal to itself and keeps 0.0 and -0.0 apart.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            long temp;
            temp = Double.doubleToLongBits(x);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(y);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PointImpl other = (PointImpl) obj;
            if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
                return false;
            if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "[" + x + ", " + y + "]";
        }
    }

    private class Line<P extends Point> {
        private P start;
        private P end;
        private double dx;
        private double dy;
        private double sxey;
        private double exsy;
        private double length;

        public Line(P start, P end) {
            this.start = start;
            this.end = end;
            // dx and dy run from end to start, which flips the sign of the cross product in
            // distance; the Math.abs there cancels it.
            this.dx = start.getX() - end.getX();
            this.dy = start.getY() - end.getY();
            this.sxey = start.getX() * end.getY();
            this.exsy = end.getX() * start.getY();
            this.length = Math.sqrt(dx * dx + dy * dy);
        }

        public List<P> asList() {
            return Arrays.<P>asList(start, end);
        }

        double distance(P point) {
            // Perpendicular distance to the infinite line through start and end, not to the
            // segment, in the same units as x and y. When start equals end, length is 0 and this
            // gives Infinity or NaN; Infinity still counts as a maximum and forces a split.
            return Math.abs(dy * point.getX() - dx * point.getY() + sxey - exsy) / length;
        }
    }

    private class SeriesReducer {
        /**
         * Ramer–Douglas–Peucker reduction: keeps both endpoints and, recursively, any point
         * farther than epsilon from the chord between them. The series needs at least two points;
         * an empty list fails on get(0), and a single point comes back twice.
         */
        public <P extends Point> List<P> reduce(List<P> series, double epsilon) {
            if (epsilon < 0)
                throw new IllegalArgumentException("Epsilon cannot be less then 0.");
            Line<P> line = new Line<P>(series.get(0), series.get(series.size() - 1));
            double maxDist = 0;
            int idx = 0;
            for (int i = 1; i < series.size() - 1; i++) {
                double dist = line.distance(series.get(i));
                if (dist > maxDist) {
                    maxDist = dist;
                    idx = i;
                }
            }

            if (maxDist > epsilon) {
                // Both halves include the farthest point at idx, so the second half's first
                // element is skipped when joining to avoid listing it twice.
                List<P> l1 = reduce(series.subList(0, idx + 1), epsilon);
                List<P> l2 = reduce(series.subList(idx, series.size()), epsilon);
                List<P> newSeries = new ArrayList<>(l1);
                newSeries.addAll(l2.subList(1, l2.size()));
                return newSeries;
            } else {
                return line.asList();
            }
        }
    }

    private class FilterByDistance {
        private double aMaxDist;
        private int aMAX_SAVESLOTS;
        private List<Float> aLats_filterDistance;
        private List<Float> aLons_filterDistance;
        private List<Float> aLats_input;
        private List<Float> aLons_input;
        private List<Integer> aIdxLatLonInGPX;
        /**
         * The three output lists stay index-aligned, as do the three inputs; every add in invoke
         * touches all three.
         */
        private List<Integer> aIdxLatLonInGPX_filterDistance;

        public FilterByDistance(double aMaxDist, int aMAX_SAVESLOTS, List<Float> aLats_input,
                                List<Float> aLons_input, List<Integer> aIdxLatLonInGPX) {
            this.aMaxDist = aMaxDist;
            this.aLats_input = aLats_input;
            this.aLons_input = aLons_input;
            this.aIdxLatLonInGPX = aIdxLatLonInGPX;
            this.aMAX_SAVESLOTS = aMAX_SAVESLOTS;
        }

        public List<Float> getaLats_filterDistance() {
            return aLats_filterDistance;
        }

        public List<Float> getaLons_filterDistance() {
            return aLons_filterDistance;
        }

        public List<Integer> getaIdxLatLonInGPX_filterDistance() {
            return aIdxLatLonInGPX_filterDistance;
        }

        public FilterByDistance invoke() {

            aLats_filterDistance = new ArrayList<>();
            aLons_filterDistance = new ArrayList<>();
            aIdxLatLonInGPX_filterDistance = new ArrayList<>();

            // Check if all points are at least given meter away and if not then remove else add to list
            if (aLats_input.size() > aMAX_SAVESLOTS) {
                aLats_filterDistance.add(aLats_input.get(0));
                aLons_filterDistance.add(aLons_input.get(0));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(0));

                for (int i = 1; i < aLats_input.size() - 1; i++) {
                    if (m_CalculateDistance(aLats_filterDistance.get(aLats_filterDistance.size() - 1),
                            aLons_filterDistance.get(aLons_filterDistance.size() - 1),
                            aLats_input.get(i), aLons_input.get(i)) > aMaxDist) {
                        aLats_filterDistance.add(aLats_input.get(i));
                        aLons_filterDistance.add(aLons_input.get(i));
                        aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(i));
                    }
                }

                //Add the last values
                aLats_filterDistance.add(aLats_input.get(aLats_input.size() - 1));
                aLons_filterDistance.add(aLons_input.get(aLons_input.size() - 1));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(aIdxLatLonInGPX.size() - 1));
            } else {
                aLats_filterDistance = aLats_input;
                aLons_filterDistance = aLons_input;
                aIdxLatLonInGPX_filterDistance = aIdxLatLonInGPX;
            }
            return this;
        }

        private double m_CalculateDistance(float aLat1, float aLon1, float aLat2, float aLon2) {
            final int R = 6371000; // Radius of the earth
            // 57.29578 is degrees per radian (180/π), turning the degree inputs into radians.
            double aLatDistance = (aLat2 - aLat1) / 57.29578;
            double aLonDistance = (aLon2 - aLon1) / 57.29578;

            double a = Math.sin(aLatDistance / 2) * Math.sin(aLatDistance / 2)
                    + Math.cos(aLat1 / 57.29578) * Math.cos(aLat2 / 57.29578)
                    * Math.sin(aLonDistance / 2) * Math.sin(aLonDistance / 2);

            // A latitude of -900 or below marks an invalid point; the -999 returned is below any
            // non-negative aMaxDist, so invoke drops such points.
            if (((aLat2 > -900) && (aLat1 > -900)) && ((Math.sqrt(a) != 0) || (Math.sqrt(1 - a) != 0))) {
                double c = 2 * m_atan2(Math.sqrt(a), Math.sqrt(1 - a));
                // R·c turns the central angle into metres: 0.017453 rad, one degree, is about
                // 111,195 m.
                return R * c;
            } else {
                return -999.0;
            }
        }
    }

    private class FilterByBearing {
        private List<Integer> aIdxLatLonInGPX;
        private double aMaxAngleInRadian;
        private int aMAX_SAVESLOTS;
        private List<Float> aLats_filterBearing;
        private List<Float> aLons_filterBearing;
        private List<Float> aLats_input;
        private List<Float> aLons_input;
        private List<Integer> aIdxLatLonInGPX_filterDistance;

        public FilterByBearing(double aMaxAngleInRadian, int aMAX_SAVESLOTS, List<Float> aLats_input,
                               List<Float> aLons_input, List<Integer> aIdxLatLonInGPX) {
            this.aMaxAngleInRadian = aMaxAngleInRadian;
            this.aLats_input = aLats_input;
            this.aLons_input = aLons_input;
            this.aIdxLatLonInGPX = aIdxLatLonInGPX;
            this.aMAX_SAVESLOTS = aMAX_SAVESLOTS;
        }

        public List<Float> getaLats_filterBearing() {
            return aLats_filterBearing;
        }

        public List<Float> getaLons_filterBearing() {
            return aLons_filterBearing;
        }

        public List<Integer> getaIdxLatLonInGPX_filterDistance() {
            return aIdxLatLonInGPX_filterDistance;
        }

        public FilterByBearing invoke() {
            aLats_filterBearing = new ArrayList<>();
            aLons_filterBearing = new ArrayList<>();
            aIdxLatLonInGPX_filterDistance = new ArrayList<>();

            // Drop the previous point when the direction change to the next point is below
            // the maximum angle, else keep it
            if (aLats_input.size() > aMAX_SAVESLOTS) {
                aLats_filterBearing.add(aLats_input.get(0));
                aLons_filterBearing.add(aLons_input.get(0));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(0));
                aLats_filterBearing.add(aLats_input.get(1));
                aLons_filterBearing.add(aLons_input.get(1));
                aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(1));

                // Adding 4π before the two loops below brings the first-segment bearing into [0,
                // 2π].
                double aBearing = m_CalculateBearing(aLats_filterBearing.get(aLats_filterBearing.size() - 2),
                        aLons_filterBearing.get(aLons_filterBearing.size() - 2), aLats_filterBearing.get(aLats_filterBearing.size() - 1),
                        aLons_filterBearing.get(aLons_filterBearing.size() - 1)) + 4 * Math.PI;

                while (aBearing < 0) {
                    aBearing += 2 * Math.PI;
                }

                while (aBearing > 2 * Math.PI) {
                    aBearing -= 2 * Math.PI;
                }

                for (int i = 3; i < aLats_input.size(); i++) {
                    double aBearing2 = m_CalculateBearing(aLats_filterBearing.get(aLats_filterBearing.size() - 1),
                            aLons_filterBearing.get(aLons_filterBearing.size() - 1), aLats_input.get(i), aLons_input.get(i)) + 4 * Math.PI;

                    // The -999 sentinel from m_CalculateBearing plus 4π is still about -986, so
                    // this test still spots it.
                    if (aBearing2 > -900) {
                        aBearing2 = (aBearing2 % (2)) * Math.PI;

                        while (aBearing2 < 0) {
                            aBearing2 += 2 * Math.PI;
                        }

                        while (aBearing2 > 2 * Math.PI) {
                            aBearing2 -= 2 * Math.PI;
                        }
                    }

                    double angle;
                    // Folds the difference of two bearings in [0, 2π] into the smaller turn angle
                    // in [0, π]. Example: 0.1 and 6.2 give |6.1 - π| = 2.958, then π - 2.958 =
                    // 0.183, the same as 2π - 6.1.
                    angle = Math.abs(aBearing - aBearing2);
                    angle = Math.abs(angle - Math.PI);
                    angle = Math.PI - angle;

                    // The point kept last is replaced by the current one while aBearing keeps the
                    // last accepted direction, so each new segment is measured against the last
                    // real turn. Each pass removes one entry and adds one, so the list never drops
                    // below two and the first point is never removed.
                    if (aBearing2 < -900 || angle < aMaxAngleInRadian + 0 * aMaxAngleInRadian) {
                        // Nearly straight or invalid: drop the previous point and keep the last bearing
                        aLats_filterBearing.remove(aLats_filterBearing.size() - 1);
                        aLons_filterBearing.remove(aLons_filterBearing.size() - 1);
                        aIdxLatLonInGPX_filterDistance.remove(aIdxLatLonInGPX_filterDistance.size() - 1);
                    } else {
                        // Update the last bearing
                        aBearing = aBearing2;
                    }
                    aLats_filterBearing.add(aLats_input.get(i));
                    aLons_filterBearing.add(aLons_input.get(i));
                    aIdxLatLonInGPX_filterDistance.add(aIdxLatLonInGPX.get(i));
                }
            } else {
                aLats_filterBearing = aLats_input;
                aLons_filterBearing = aLons_input;
                aIdxLatLonInGPX_filterDistance = aIdxLatLonInGPX;
            }
            return this;
        }

        private double m_CalculateBearing(float aLat1, float aLon1, float aLat2, float aLon2) {
            // Function to calculate bearing between 2 points.
            double aY = Math.sin((aLon2/57.29578) - (aLon1/57.29578)) * Math.cos(aLat2/57.29578);
            // Initial great-circle bearing from point 1 to point 2; -999 when either latitude is
            // flagged invalid or both components are 0, as for coincident points.
            double aX = Math.cos(aLat1/57.29578) * Math.sin(aLat2/57.29578) - Math.sin(aLat1/57.29578)
                    * Math.cos(aLat2/57.29578) * Math.cos((aLon2/57.29578) - (aLon1/57.29578));

            if ((aLat2 > -900) && (aLat1 > -900) && ((aX != 0) || (aY != 0))) {
                return m_atan2(aY, aX);
            } else {
                return -999.0;
            }
        }

    }

    private class GPX {

        private final String TAG = GPX.class.getName();

        public void writePath(File gpxFile) {

            // This is the method actually does the heavy lifting of writing the GPX data to a file.
            // (Note: It might be smart to create an async task instead.)

            String header = "<name>" + m_fileName + "</name>" + "<trkseg>\n";

            String body = "";
            List<Float> aLats;
            List<Float> aLons;

            // The polyline points, when present, replace the tapped points as the source of the
            // track.
            if (m_Lats_Polyline.isEmpty()) {
                aLats = m_Lats;
                aLons = m_Lons;
            } else {
                aLats = m_Lats_Polyline;
                aLons = m_Lons_Polyline;
            }

            // Only routes with more points than m_PointsInGPXFile go through m_FilterGPXLocations;
            // shorter ones are written as they are.
            if (m_PointsInGPXFile < aLons.size()) {
                List<List<Float>> aLatsAndLons = m_FilterGPXLocations(m_PointsInGPXFile, aLats, aLons);
                aLats = aLatsAndLons.get(0);
                aLons = aLatsAndLons.get(1);
            }

            SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            for (int i = 0; i < aLats.size(); i++) {
                body += "<trkpt" + " lat=\"" + aLats.get(i) + "\"" + " lon=\"" + aLons.get(i) + "\"" + "></trkpt>\n";
            }

            try {
                FileOutputStream gpxfile = new FileOutputStream(gpxFile);
                gpxfile.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" +
                        "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"MapSource 6.15.5\" version=\"1.1\" " +
                        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix" +
                        ".com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\"><trk>\n" + header + body + "</trkseg></trk></gpx>").getBytes());
                gpxfile.close();
                Toast.makeText(getApplicationContext(), ("Saved as " + m_chosenDir + "/" + m_fileName), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Log.e(TAG, "Error Writting Path",e);
                Toast.makeText(getApplicationContext(), ("Error saving file."), Toast.LENGTH_LONG).show();
            }
        }

    }
}
