// Stand-in for video hosters' pages (any host whose name holds a hoster of ApiConfig, e.g.
// streamtape.test): GET /e/ID answers the page of a registered video, holding its media link
// https://HOST/media/ID.mp4 or an HLS master (slashes escaped, as in a player's script); GET /media/ID.mp4 the
// media file this stand-in made (a short silent WAV, whatever the name's extension). Pages need a browser's user agent; an unknown ID is a 404.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Hoster {
    /** Page ids of a host to the path of the media link the page holds ("" for none). */
    public final Map<String, String> pages = new HashMap<>();
    public final String host;
    public String lastCookie;

    public Hoster(ApiServer server, String host) {
        this.host = host;
        server.routes.put(host, this::handle);
    }

    public String addVideo(String id) {
        pages.put(id, "/media/" + id + ".mp4");
        return "https://" + host + "/e/" + id;
    }

    public String addPageWithoutVideo(String id) {
        pages.put(id, "");
        return "https://" + host + "/e/" + id;
    }

    /** A page whose player loads an HLS master playlist of the hoster's "urlset" form. */
    public String addHlsVideo(String id) {
        pages.put(id, "/hls/" + id + ",x,.urlset/master.m3u8");
        return "https://" + host + "/e/" + id;
    }

    /** The media file: two seconds of silence as 8 kHz mono 16-bit PCM in a WAV container. */
    public static byte[] media(String id) {
        int samples = 16000, data = samples * 2;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return wav.array();
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (path.startsWith("/media/") && pages.containsKey(id.replace(".mp4", ""))) {
            ApiServer.send(exchange, 200, "video/mp4", media(id));
        } else if (!path.startsWith("/e/") || !pages.containsKey(id)) {
            ApiServer.send(exchange, 404, "text/html", "<html>not found</html>".getBytes(StandardCharsets.UTF_8));
        } else if (agent == null || !agent.startsWith("Mozilla/")) {
            ApiServer.send(exchange, 403, "text/html", "<html>forbidden</html>".getBytes(StandardCharsets.UTF_8));
        } else {
            String link = pages.get(id).isEmpty() ? "" : ("https://" + host + pages.get(id)).replace("/", "\\/");
            String page = "<html><body><div id=\"player\"></div><script>var player = {file: \"" + link + "\"};</script></body></html>";
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + id);
            ApiServer.send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
