// Stand-in for the app's API servers (api.service.example, videoapp.example, cdn.service.example): a
// small HTTP server on 127.0.0.1 keeping per-token state. Reached through stub.Https. It receives the
// rewarded-ad stand-in's verification: each watched video credits one viewed video to the app's user
// id and starts that token's wait for the next video, NEXT_VIDEO_WAIT (30 s).
//   GET  .../api/v1/time/T   {"status":"ok"} while T waits for its next video, else "no"
//   GET  .../api/v1/user/T   {"status":"ok","start":now,"remind":end of T's wait}
//   GET  .../api/v1/tads/T   {"status":"ok"} while T's ads-removal period runs, else "no"
//   GET  .../api/v1/ads/T    {"status":"ok","start":now,"remind_ads":end of that period}
//   POST .../api/fire/get/video/T   spends one of T's viewed videos on an ads-removal period (24 h):
//        {"msg":"success","data":{"viewed":"N"}} with N the count before spending
//   GET  cdn.service.example/promo.gif   a 1x1 gif of one colour
// A test may replace an endpoint's answer with answer(path, body), or make it fail with body null.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static final long NEXT_VIDEO_WAIT = 30_000;

    public static class Account {
        public long waitRemind, adsRemind;
        public int viewed;
    }

    /** GIF89a, 1x1, a two-colour table (orange, black), one pixel of colour 0. */
    private static final byte[] PROMO_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, (byte) 0x98, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};

    public final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> overrides = new HashMap<>();
    private final HttpServer server;
    public final Map<String, HttpHandlerFor> routes = new HashMap<>();

    /** Extra routes other stand-ins add: first path segment (the host) to a handler. */
    public interface HttpHandlerFor {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        Https.install(server.getAddress().getPort());
        RewardedVideoAd.verification = this::rewarded;
    }

    /** A watched video of user token (custom data: the app's referral entries, kept by the app alone). */
    private synchronized void rewarded(String token, String customData) {
        Account a = account(token);
        a.viewed++;
        a.waitRemind = System.currentTimeMillis() + NEXT_VIDEO_WAIT;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String token) {
        return accounts.computeIfAbsent(token, t -> new Account());
    }

    /** Answer path (e.g. "/api.service.example/api/v1/time/T") with body; null makes it fail (500). */
    public synchronized void answer(String path, String body) {
        overrides.put(path, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = path.split("/")[1];
        if (routes.containsKey(host)) {
            routes.get(host).handle(exchange, path.substring(host.length() + 1));
            return;
        }
        String body;
        synchronized (this) {
            body = overrides.containsKey(path) ? overrides.get(path) : reply(exchange.getRequestMethod(), path);
        }
        if (path.endsWith("/promo.gif")) {
            send(exchange, 200, "image/gif", PROMO_GIF);
        } else if (body == null) {
            send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String reply(String method, String path) {
        String[] parts = path.split("/");
        String token = parts[parts.length - 1];
        Account a = account(token);
        long now = System.currentTimeMillis();
        if (path.contains("/fire/get/video/") && method.equals("POST")) {
            int before = a.viewed;
            if (a.viewed > 0) {
                a.viewed--;
                a.adsRemind = now + 24 * 3600_000L;
            }
            return "{\"msg\":\"success\",\"data\":{\"viewed\":\"" + before + "\"}}";
        }
        switch (parts.length > 2 ? parts[parts.length - 2] : "") {
            case "time":
                return a.waitRemind > now ? "{\"status\":\"ok\"}" : "{\"status\":\"no\"}";
            case "user":
                return a.waitRemind > now ? "{\"status\":\"ok\",\"start\":" + now + ",\"remind\":" + a.waitRemind + "}" : "{\"status\":\"no\"}";
            case "tads":
                return a.adsRemind > now ? "{\"status\":\"ok\"}" : "{\"status\":\"no\"}";
            case "ads":
                return a.adsRemind > now ? "{\"status\":\"ok\",\"start\":" + now + ",\"remind_ads\":" + a.adsRemind + "}" : "{\"status\":\"no\"}";
            default:
                return null;
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
