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
    public String lastReferer;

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

    /** The media file, or for .m3u8, .mpd and .ism/Manifest paths a manifest of that kind over it. */
    public static byte[] manifest(String path, String name) {
        String text;
        if (path.endsWith(".m3u8")) {
            text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n" + name + ".ts\n#EXT-X-ENDLIST\n";
        } else if (path.endsWith(".mpd")) {
            text = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT2S\""
                    + " minBufferTime=\"PT1S\"><Period><AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"64000\""
                    + " codecs=\"mp4a.40.2\" audioSamplingRate=\"8000\"><BaseURL>" + name + ".m4a</BaseURL></Representation></AdaptationSet>"
                    + "</Period></MPD>";
        } else if (path.contains(".ism")) {
            text = "<?xml version=\"1.0\"?><SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"20000000\">"
                    + "<StreamIndex Type=\"audio\" Name=\"audio\" Chunks=\"1\" QualityLevels=\"1\" Url=\"QualityLevels({bitrate})/"
                    + "Fragments(audio={start time})\"><QualityLevel Index=\"0\" Bitrate=\"64000\" FourCC=\"AACL\" SamplingRate=\"8000\""
                    + " Channels=\"1\" BitsPerSample=\"16\" PacketSize=\"4\" AudioTag=\"255\" CodecPrivateData=\"1588\"/>"
                    + "<c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>";
        } else {
            return media(name);
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        String name = path.startsWith("/media/") ? path.substring(7).replaceAll("[.,/].*", "") : "";
        if (path.startsWith("/media/") && pages.containsKey(name)) {
            lastReferer = exchange.getRequestHeaders().getFirst("Referer");
            ApiServer.send(exchange, 200, "application/octet-stream", manifest(path, name));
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
