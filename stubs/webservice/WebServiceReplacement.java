// Stands in for the web services the app calls, which cannot be reached here: Nominatim
// (nominatim.openstreetmap.org), LocationIQ (eu1/us1.locationiq.org), Google Geocoding and
// Directions (maps.googleapis.com) and openrouteservice (api.openrouteservice.org).
// stubs/hosts points those host names at 127.0.0.1 (-Djdk.net.hosts.file) and this server answers
// their paths there over HTTPS, with the certificate of the keystore named by
// javax.net.ssl.trustStore. It reads the request line itself (not com.sun.net.httpserver, which
// refuses the raw "|" of the app's Google bounds). Places come from gazetteer.csv beside this file;
// routes are computed from their end points along the great circle.
package webservice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServiceReplacement {

    private static final double EARTH_RADIUS = 6371000.0;   // metres
    private static final String[] COMPASS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private static Thread server;
    private static final List<Place> places = new ArrayList<>();

    private static final class Place {
        String name;
        double lat, lon;
        Map<String, String> address = new LinkedHashMap<>();
        String displayName;
    }

    // One piece of a computed route: a stretch of the great circle with its own heading.
    private static final class Step {
        List<double[]> line = new ArrayList<>();   // {lat, lon} points, first = start, last = end
        double metres;
        double bearing;
    }

    /** Starts the server on 127.0.0.1:443; a second call (or a port already served) does nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        loadPlaces();
        ServerSocket socket;
        try {
            socket = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return;   // already served, e.g. by this class loaded in another class loader
        }
        server = daemon(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static Thread daemon(Runnable task) {
        Thread t = new Thread(task, "WebServiceReplacement");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void loadPlaces() throws IOException {
        places.clear();
        String[] columns = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.gazetteer", "stubs/webservice/gazetteer.csv")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split(",", -1);
            if (columns == null) {
                columns = cells;
                continue;
            }
            Place p = new Place();
            p.name = cells[0];
            p.lat = Double.parseDouble(cells[1]);
            p.lon = Double.parseDouble(cells[2]);
            Set<String> parts = new LinkedHashSet<>();
            parts.add(p.name);
            for (int i = 3; i < columns.length; i++) {
                if (cells[i].isEmpty()) continue;
                p.address.put(columns[i], cells[i]);
                parts.add(cells[i]);
            }
            p.displayName = String.join(", ", parts);
            places.add(p);
        }
    }

    // One GET per connection. The request target is everything between the method and the
    // version, so the app's raw "|" and spaces in URLs are taken as they come.
    private static void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30000);
            InputStream in = c.getInputStream();
            String requestLine = line(in);
            while (!line(in).isEmpty()) {
                // headers are not needed
            }
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            int code = 200;
            String body;
            try {
                // Every request is answered alike whatever its method, and no API key is read;
                // Google's geocoding and directions services refuse a request without a valid key,
                // with status REQUEST_DENIED.
                Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
                switch (path) {
                    case "/search.php":                   // Nominatim
                    case "/v1/search.php":                // LocationIQ
                        body = search(q);
                        break;
                    case "/reverse":                      // Nominatim
                    case "/v1/reverse.php":               // LocationIQ
                        body = reverse(q);
                        break;
                    case "/maps/api/geocode/json":
                        body = geocode(q);
                        break;
                    case "/maps/api/directions/json":
                        body = directionsGoogle(q);
                        break;
                    case "/directions":                   // openrouteservice
                        body = directionsOpenRouteService(q);
                        break;
                    default:
                        code = 404;
                        body = "{\"error\":\"Unknown path\"}";
                }
            } catch (RuntimeException e) {
                code = 400;
                body = "{\"error\":" + str(String.valueOf(e)) + "}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=UTF-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request line
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- geocoding

    /** Places whose name and address hold every word of the text. */
    private static List<Place> find(String text) {
        List<String> wanted = words(text);
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if (!wanted.isEmpty() && words(p.displayName).containsAll(wanted)) found.add(p);
        }
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    /** box = {south, west, north, east} */
    private static boolean inside(Place p, double[] box) {
        return p.lat >= box[0] && p.lat <= box[2] && p.lon >= box[1] && p.lon <= box[3];
    }

    // Nominatim and LocationIQ: viewbox=lon1,lat1,lon2,lat2 keeps only the places inside it.
    private static String search(Map<String, String> q) {
        List<Place> found = find(q.get("q"));
        // Here viewbox always drops the places outside the box, and the bounded parameter is never
        // read; Nominatim treats viewbox only as a preference unless bounded=1 is given.
        if (q.containsKey("viewbox")) {
            String[] v = q.get("viewbox").split(",");
            double lon1 = Double.parseDouble(v[0]), lat1 = Double.parseDouble(v[1]), lon2 = Double.parseDouble(v[2]), lat2 = Double.parseDouble(v[3]);
            double[] box = {Math.min(lat1, lat2), Math.min(lon1, lon2), Math.max(lat1, lat2), Math.max(lon1, lon2)};
            found.removeIf(p -> !inside(p, box));
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < found.size() && i < 10; i++) {
            if (i > 0) sb.append(',');
            sb.append(nominatimPlace(found.get(i)));
        }
        return sb.append(']').toString();
    }

    // Nominatim and LocationIQ: the place nearest to lat, lon.
    private static String reverse(Map<String, String> q) {
        // The nearest gazetteer place is returned however far away it lies, and zoom is ignored;
        // Nominatim picks the object at the level of detail that zoom asks for.
        double[] at = {Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))};
        Place nearest = null;
        for (Place p : places) {
            if (nearest == null || distance(at, new double[]{p.lat, p.lon}) < distance(at, new double[]{nearest.lat, nearest.lon})) nearest = p;
        }
        return nominatimPlace(nearest);
    }

    /**
     * Only lat, lon, display_name and address are written; Nominatim results also carry fields
     * such as place_id, boundingbox, class, type and importance.
     */
    private static String nominatimPlace(Place p) {
        StringBuilder sb = new StringBuilder("{\"lat\":\"").append(num(p.lat)).append("\",\"lon\":\"").append(num(p.lon))
                .append("\",\"display_name\":").append(str(p.displayName)).append(",\"address\":{");
        String comma = "";
        for (Map.Entry<String, String> e : p.address.entrySet()) {
            sb.append(comma).append(str(e.getKey())).append(':').append(str(e.getValue()));
            comma = ",";
        }
        return sb.append("}}").toString();
    }

    // Google Geocoding: bounds=south,west|north,east puts the places inside it first.
    private static String geocode(Map<String, String> q) {
        List<Place> found = find(q.get("address"));
        if (q.containsKey("bounds")) {
            String[] b = q.get("bounds").split("[,|]");
            double[] box = {Double.parseDouble(b[0]), Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3])};
            found.sort(Comparator.comparing(p -> !inside(p, box)));
        }
        StringBuilder sb = new StringBuilder("{\"results\":[");
        for (int i = 0; i < found.size() && i < 10; i++) {
            Place p = found.get(i);
            if (i > 0) sb.append(',');
            // Each result holds only formatted_address and geometry.location; Google's results
            // also give address_components, place_id, types, geometry.location_type and
            // geometry.viewport.
            sb.append("{\"formatted_address\":").append(str(p.displayName)).append(",\"geometry\":{\"location\":")
                    .append(latLng(new double[]{p.lat, p.lon})).append("}}");
        }
        return sb.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    // ---- routes

    /** The great circle from a to b cut into 2 to 8 steps of 4 pieces each; points rounded to 1e-5. */
    private static List<Step> route(double[] a, double[] b) {
        double total = distance(a, b);
        int n = (int) Math.max(2, Math.min(8, 1 + Math.round(total / 25000)));
        List<Step> steps = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Step s = new Step();
            for (int k = 0; k <= 4; k++) s.line.add(along(a, b, total, (i + k / 4.0) / n));
            s.metres = total / n;
            s.bearing = bearing(s.line.get(0), s.line.get(4));
            steps.add(s);
        }
        return steps;
    }

    private static double[] along(double[] a, double[] b, double metres, double f) {
        double lat1 = Math.toRadians(a[0]), lon1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[0]), lon2 = Math.toRadians(b[1]);
        double d = metres / EARTH_RADIUS;
        double wa = 1 - f, wb = f;
        if (d > 1e-9) {
            wa = Math.sin((1 - f) * d) / Math.sin(d);
            wb = Math.sin(f * d) / Math.sin(d);
        }
        double x = wa * Math.cos(lat1) * Math.cos(lon1) + wb * Math.cos(lat2) * Math.cos(lon2);
        double y = wa * Math.cos(lat1) * Math.sin(lon1) + wb * Math.cos(lat2) * Math.sin(lon2);
        double z = wa * Math.sin(lat1) + wb * Math.sin(lat2);
        double lat = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
        double lon = Math.toDegrees(Math.atan2(y, x));
        return new double[]{Math.round(lat * 1e5) / 1e5, Math.round(lon * 1e5) / 1e5};
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b, degrees clockwise from north. */
    private static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String compass(double bearing) {
        return COMPASS[(int) Math.round(bearing / 45) % 8];
    }

    private static double[] point(String latComma, String lonComma) {
        return new double[]{Double.parseDouble(latComma.trim()), Double.parseDouble(lonComma.trim())};
    }

    // Google Directions as google-maps-services reads it: origin and destination are "lat,lng".
    private static String directionsGoogle(Map<String, String> q) {
        String[] o = q.get("origin").split(","), d = q.get("destination").split(",");
        double[] from = point(o[0], o[1]), to = point(d[0], d[1]);
        String mode = q.getOrDefault("mode", "driving");
        // The route is the great circle for every mode, and mode is only echoed into travel_mode,
        // with no duration on any step or leg; Google follows the road or path network for the
        // mode and gives every step and leg a duration.
        List<Step> steps = route(from, to);
        List<double[]> all = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            Step s = steps.get(i);
            all.addAll(all.isEmpty() ? s.line : s.line.subList(1, s.line.size()));
            sb.append(i > 0 ? "," : "").append("{\"distance\":").append(distanceText(s.metres))
                    .append(",\"start_location\":").append(latLng(s.line.get(0)))
                    .append(",\"end_location\":").append(latLng(s.line.get(s.line.size() - 1)))
                    .append(",\"html_instructions\":").append(str((i == 0 ? "Head" : "Continue") + " <b>" + compass(s.bearing) + "</b>"));
            if (i > 0) {
                double turn = (s.bearing - steps.get(i - 1).bearing + 540) % 360 - 180;
                sb.append(",\"maneuver\":\"").append(Math.abs(turn) < 10 ? "straight" : turn > 0 ? "turn-slight-right" : "turn-slight-left").append('"');
            }
            sb.append(",\"polyline\":{\"points\":").append(str(polyline(s.line))).append("}")
                    .append(",\"travel_mode\":\"").append(mode.toUpperCase(Locale.ROOT)).append("\"}");
        }
        double total = distance(from, to);
        double south = 90, west = 180, north = -90, east = -180;
        for (double[] p : all) {
            south = Math.min(south, p[0]);
            north = Math.max(north, p[0]);
            west = Math.min(west, p[1]);
            east = Math.max(east, p[1]);
        }
        // The status is always OK; Google answers ZERO_RESULTS when it finds no route between the
        // points, for example across open sea.
        return "{\"geocoded_waypoints\":[],\"routes\":[{\"bounds\":{\"northeast\":" + latLng(new double[]{north, east})
                + ",\"southwest\":" + latLng(new double[]{south, west}) + "}"
                + ",\"copyrights\":\"Map data: local web-service replacement\""
                + ",\"legs\":[{\"distance\":" + distanceText(total)
                + ",\"start_location\":" + latLng(all.get(0)) + ",\"end_location\":" + latLng(all.get(all.size() - 1))
                + ",\"steps\":[" + sb + "]}]"
                + ",\"overview_polyline\":{\"points\":" + str(polyline(all)) + "}"
                + ",\"summary\":\"\",\"warnings\":[],\"waypoint_order\":[]}],\"status\":\"OK\"}";
    }

    // openrouteservice (v1 GET): coordinates=lon,lat|lon,lat; maneuver locations are [lon, lat].
    private static String directionsOpenRouteService(Map<String, String> q) {
        String[] c = q.get("coordinates").split("[,|]");
        double[] from = point(c[1], c[0]), to = point(c[3], c[2]);
        double total = distance(from, to);
        // Any routing profile or option in the request is ignored, and the answer has no duration;
        // openrouteservice gives a duration in the summary, the segments and each step, and a type
        // for each step.
        List<Step> steps = route(from, to);
        List<double[]> all = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            Step s = steps.get(i);
            all.addAll(all.isEmpty() ? s.line : s.line.subList(1, s.line.size()));
            sb.append(orsStep(s.metres, (i == 0 ? "Head " : "Continue ") + compass(s.bearing), s.line.get(0))).append(',');
        }
        sb.append(orsStep(0, "Arrive at your destination", all.get(all.size() - 1)));
        String distance = "\"distance\":" + num(total);
        return "{\"routes\":[{\"summary\":{" + distance + "},\"geometry\":" + str(polyline(all))
                + ",\"segments\":[{" + distance + ",\"steps\":[" + sb + "]}]}]}";
    }

    private static String orsStep(double metres, String instruction, double[] at) {
        return "{\"distance\":" + num(metres) + ",\"instruction\":" + str(instruction)
                + ",\"maneuver\":{\"location\":[" + num(at[1]) + "," + num(at[0]) + "]}}";
    }

    // ---- JSON pieces

    /** Google's encoded polyline format, 1e-5 degrees. */
    private static String polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(sb, lat - lastLat);
            encode(sb, lon - lastLon);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static String latLng(double[] p) {
        return "{\"lat\":" + num(p[0]) + ",\"lng\":" + num(p[1]) + "}";
    }

    private static String distanceText(double metres) {
        String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
        return "{\"text\":\"" + text + "\",\"value\":" + Math.round(metres) + "}";
    }

    private static String num(double value) {
        return String.format(Locale.ROOT, "%.7f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
