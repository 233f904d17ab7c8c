// A stand-in for the outside weather service and the promotion service, not the real thing: a
// local HTTP server that the app reaches as its HTTP proxy, answering from the data files beside
// this class (weather.json, icon.png, promotion.json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1 on a free port and makes it the JVM's HTTP proxy. */
    public static StubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return new StubServer(server);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The request line holds the absolute URI; the Host header names the service asked. */
    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        try {
            if ("api.openweathermap.org".equals(host) && path.equals("/data/2.5/weather")) {
                body = weather(query(ex.getRequestURI().getRawQuery()));
            } else if ("openweathermap.org".equals(host) && path.startsWith("/img/w/")) {
                // Every icon name gets the same image.
                body = read("icon.png");
            } else if ("publisher.example".equals(host) && path.equals("/righttimev2.php")) {
                body = read("promotion.json");
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        // Unmatched requests and failed lookups get an empty 404.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    /** The current weather of the listed place nearest to lat/lon. */
    private static byte[] weather(Map<String, String> q) throws IOException, JSONException {
        // The reply is the listed place nearest lat/lon, with only description, icon and temp, not
        // live data; a missing lat or lon throws and becomes a 404.
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        JSONArray places = new JSONArray(new String(read("weather.json"), "UTF-8"));
        JSONObject best = null;
        double bestDist = 0;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double dLat = p.getDouble("lat") - lat;
            // Longitude gaps are scaled by cos(lat), so at latitude 60 a 2° gap counts as 1°.
            double dLon = (p.getDouble("lon") - lon) * Math.cos(Math.toRadians(lat));
            double dist = dLat * dLat + dLon * dLon;
            if (best == null || dist < bestDist) {
                best = p;
                bestDist = dist;
            }
        }
        JSONObject condition = new JSONObject()
                .put("description", best.getString("description"))
                .put("icon", best.getString("icon"));
        return new JSONObject()
                .put("weather", new JSONArray().put(condition))
                .put("main", new JSONObject().put("temp", best.getDouble("temp")))
                .toString().getBytes("UTF-8");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** A data file beside this class (the stub runs on a desktop JVM, so readAllBytes is there). */
    private static byte[] read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
