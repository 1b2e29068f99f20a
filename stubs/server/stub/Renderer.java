// Stand-in for a DLNA MediaRenderer (a device): answers SSDP M-SEARCH for its device type on the
// multicast interface of the test's own network namespace (never the machine's), serves its device
// description over HTTP on 127.0.0.1, and keeps the AVTransport state that its SOAP actions change:
// SetAVTransportURI, Play, Pause, Seek (REL_TIME), Stop, GetPositionInfo (the position advances while
// playing) and GetTransportInfo.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Renderer {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public final String uuid = UUID.randomUUID().toString();
    public final String friendlyName;
    public String serviceType = AV_TRANSPORT;
    public long durationMs = 600_000;
    public String uri, metadata, state = "NO_MEDIA_PRESENT";
    public boolean refuse;
    private long positionMs, playingSince;
    private final HttpServer http;
    private MulticastSocket ssdp;
    private Thread ssdpThread;

    public Renderer(String friendlyName) throws IOException {
        this.friendlyName = friendlyName;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    public String controlUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/upnp/control/AVTransport";
    }

    /** Answers M-SEARCH on port 1900 of the namespace's multicast interface. */
    public void startSsdp() throws IOException {
        InetAddress group = InetAddress.getByName("239.255.255.250");
        ssdp = new MulticastSocket(1900);
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isUp() && nif.supportsMulticast()) ssdp.joinGroup(new InetSocketAddress(group, 1900), nif);
        }
        ssdpThread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    ssdp.receive(packet);
                    String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    if (!request.startsWith("M-SEARCH") || !(request.contains("ST: " + DEVICE_TYPE) || request.contains("ST: ssdp:all"))) continue;
                    // For ssdp:all only one reply, for the device type, is sent; UPnP devices
                    // answer once per root, uuid, type and service.
                    String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                            + "\r\nSERVER: Linux UPnP/1.0 Stub/1.0\r\nST: " + DEVICE_TYPE + "\r\nUSN: uuid:" + uuid + "::" + DEVICE_TYPE + "\r\n\r\n";
                    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "renderer-ssdp");
        ssdpThread.start();
    }

    public void stop() {
        if (ssdp != null) ssdp.close();
        http.stop(0);
    }

    public synchronized long positionMs() {
        long now = System.currentTimeMillis();
        long position = state.equals("PLAYING") ? positionMs + (now - playingSince) : positionMs;
        return Math.min(position, durationMs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/description.xml")) {
            String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major>"
                    + "<minor>0</minor></specVersion><device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + friendlyName
                    + "</friendlyName><manufacturer>Stub</manufacturer><modelName>StubRenderer</modelName><modelNumber>1.0</modelNumber>"
                    + "<UDN>uuid:" + uuid + "</UDN><serviceList><service><serviceType>urn:schemas-upnp-org:service:ConnectionManager:1"
                    + "</serviceType><controlURL>/upnp/control/ConnectionManager</controlURL></service><service><serviceType>" + serviceType
                    + "</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/upnp/control/AVTransport"
                    + "</controlURL></service></serviceList></device></root>";
            ApiServer.send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = soapAction.replaceAll(".*#([A-Za-z]+).*", "$1");
        String answer;
        synchronized (this) {
            answer = refuse ? null : act(action, body);
        }
        if (answer == null) {
            // A bare fault with no UPnPError code, unlike UPnP renderers, which put an errorCode
            // in the fault's detail.
            ApiServer.send(exchange, 500, "text/xml", "<s:Fault/>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                + "Response xmlns:u=\"" + AV_TRANSPORT + "\">" + answer + "</u:" + action + "Response></s:Body></s:Envelope>";
        ApiServer.send(exchange, 200, "text/xml; charset=\"utf-8\"", envelope.getBytes(StandardCharsets.UTF_8));
    }

    private String act(String action, String body) {
        if (state.equals("PLAYING") && positionMs() >= durationMs) {
            state = "STOPPED";
            positionMs = 0;
        }
        switch (action) {
            case "SetAVTransportURI":
                uri = unescape(tag(body, "CurrentURI"));
                metadata = unescape(tag(body, "CurrentURIMetaData"));
                state = "STOPPED";
                positionMs = 0;
                return "";
            case "Play":
                if (uri == null) return null;
                if (!state.equals("PLAYING")) playingSince = System.currentTimeMillis();
                state = "PLAYING";
                return "";
            case "Pause":
                positionMs = positionMs();
                state = "PAUSED_PLAYBACK";
                return "";
            // Only whole-second H:MM:SS targets parse, and Unit is ignored; UPnP's fractional
            // REL_TIME (0:01:02.500) throws here.
            case "Seek":
                String[] hms = tag(body, "Target").split(":");
                positionMs = Math.min(durationMs, (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])) * 1000);
                playingSince = System.currentTimeMillis();
                return "";
            case "Stop":
                state = "STOPPED";
                positionMs = 0;
                return "";
            case "GetPositionInfo":
                boolean media = uri != null && !state.equals("STOPPED");
                // Only Track, TrackDuration and RelTime are returned; UPnP also requires
                // TrackMetaData, TrackURI, AbsTime, RelCount and AbsCount.
                return "<Track>1</Track><TrackDuration>" + (media ? time(durationMs) : "00:00:00") + "</TrackDuration><RelTime>"
                        + (media ? time(positionMs()) : "00:00:00") + "</RelTime>";
            case "GetTransportInfo":
                return "<CurrentTransportState>" + state + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus>"
                        + "<CurrentSpeed>1</CurrentSpeed>";
            default:
                return null;
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }
}
