/*
 * Builds AVTransport SOAP envelopes as UTF-8 bytes and wraps each in a request subclass that adds
 * a SOAPAction header from serviceType. Each request is posted to controlUrl, and its reply text
 * becomes onComplete or onError on an ErrorListener. The DeviceInfo constructor must succeed
 * before any request is made, because it picks the service whose key and path supply serviceType
 * and controlUrl; the plain constructor takes both directly. Replies are judged by substring: an
 * action's response element name must appear in the text, and transport info succeeds only on
 * STOPPED. Position replies are parsed into a NamePair for a Tag listener.
 */
package app.dlna;

import android.content.Context;

import app.billing.ErrorListener;
import app.billing.Tag;
import app.media.DeviceInfo;
import app.media.NamePair;
import app.media.ValuePair;
import app.resolve.MediaUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends AVTransport SOAP actions to controlUrl through the app's one request queue, and results
 * reach the caller only through the listener.
 */
public class DlnaController {

    /**
     * Source of the services list and base URL; stays null when the plain constructor is used.
     */
    public DeviceInfo device;
    public Context context;
    public String friendlyName;
    /**
     * Full endpoint that every request posts to: the device base URL followed by the chosen
     * service's path.
     */
    public String controlUrl;
    /**
     * Service picked by the DeviceInfo constructor; its key becomes serviceType and its value
     * becomes the path part of controlUrl.
     */
    public ValuePair service;
    /**
     * Prefix of each SOAPAction header, read by the request classes whenever headers are built,
     * e.g. "urn:schemas-upnp-org:service:AVTransport:1" gives
     * "urn:schemas-upnp-org:service:AVTransport:1#Stop".
     */
    public String serviceType;

    public DlnaController(Context context, String friendlyName, String controlUrl, String serviceType) {

        this.friendlyName = friendlyName;
        this.context = context;
        this.controlUrl = controlUrl;
        this.serviceType = serviceType;
    }

    /**
     * Létrehozz egy DLNA Controller.
     */
    public DlnaController(Context context, DeviceInfo deviceInfo) throws Exception {

        device = deviceInfo;
        this.context = context;

        // A null device returns at once without throwing, leaving controlUrl, friendlyName,
        // service and serviceType all null.
        if (device == null) return;

        if (device.services.size() > 0) {

            // Prefers the AVTransport:1 service and falls back to one keyed "local:web"; with
            // neither, controlUrl stays null and the check below throws.
            service = this.findService(device.services, "urn:schemas-upnp-org:service:AVTransport:1");
            if (service == null) service = this.findService(device.services, "local:web");
            controlUrl = (service != null) ? device.getBaseUrl() + service.value : null;
        }

        // Also reached when the services list is empty, since controlUrl was never set; passing
        // this check means service is non-null for the lines below.
        if (controlUrl == null) throw new Exception("No control url or service fetched from services");

        // friendlyName takes the base URL here, not a device-supplied name.
        friendlyName = device.getBaseUrl();
        serviceType = service.key;
    }

    /**
     * Visszaadja a megadott típusú szolgáltatást, vagy null-t.
     */
    public final ValuePair findService(final ArrayList<ValuePair> services, final String name) {

        // Linear scan by exact, case-sensitive key match; if keys repeat the first one wins, and
        // an empty list gives null.
        for (ValuePair service : services) {

            if (service.key.equals(name))
                return service;
        }

        return null;
    }

    /**
     * Elemzi az információt.
     */
    public final NamePair parsePositionInfo(String xmlResult) throws JSONException {

        // The lookups below need the prefixed names s:Envelope, s:Body and
        // u:GetPositionInfoResponse exactly; a reply with other prefixes or a missing element
        // makes getJSONObject or getString throw JSONException.
        XmlToJson.Builder builder = new XmlToJson.Builder(xmlResult);

        XmlToJson converter = builder.build();

        JSONObject root = converter.toJson();

        JSONObject outerElement = root.getJSONObject("s:Envelope");
        JSONObject innerElementParent = outerElement.getJSONObject("s:Body");
        JSONObject innerElement = innerElementParent.getJSONObject("u:GetPositionInfoResponse");

        // NamePair holds the duration first and the relative time second, both trimmed, e.g.
        // TrackDuration " 00:03:10 " becomes "00:03:10".
        NamePair result = new NamePair(
                innerElement.getString("TrackDuration").trim(),
                innerElement.getString("RelTime").trim());

        return result;
    }

    /**
     * parsePositionInfo() XML-ből vesz ki adatokat , lásd NamePair.
     */
    public void queryPosition(Tag listener, String xmlResult) {

        try {

            // Any parse failure lands in the catch below, so the listener is called only for a
            // fully parsed reply and hears nothing otherwise.
            NamePair positionInfo = parsePositionInfo(xmlResult);
            if (positionInfo == null) {

                return;
            }

            listener.onPosition(positionInfo);
        }
        catch (Exception e) {

            // Hibás válasz esetén nincs pozíció frissítés.
        }
    }

    /**
     * A pozíció lekérdezés hibáját figyelmen kívül hagyja.
     */
    public static void handlePositionError(Tag listener, VolleyError error) {
    }

    /**
     * Beállítja a lejátszandó URL-t (SetAVTransportURI).
     */
    public void setUri(final String url, final String videoName, final ErrorListener listener) {

        // The metadata is a DIDL-Lite document carried as text, so its values are escaped twice:
        // "a&b" becomes "a&amp;amp;b". The item id is md5Hex of videoName, so one name always
        // gives the same id.
        String openXML =
            "<?xml version=\"1.0\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body>" +
            "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
            "<InstanceID>0</InstanceID>" +
            "<CurrentURI>" + escapeXml(url) + "</CurrentURI>" +
            "<CurrentURIMetaData>&lt;DIDL-Lite xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:dlna=&quot;urn:schemas-dlna-org:metadata-1-0/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot;&gt;" +
            "&lt;item id=&quot;" + MediaUtils.md5Hex(videoName) + "&quot; parentID=&quot;0&quot; restricted=&quot;0&quot;&gt;&lt;dc:title&gt;" + escapeXml(escapeXml(videoName)) + "&lt;/dc:title&gt;&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;&lt;res protocolInfo=&quot;http-get:*:video/mp4:*&quot;&gt;" + escapeXml(escapeXml(url)) + "&lt;/res&gt;" +
            "&lt;/item&gt;" +
            "&lt;/DIDL-Lite&gt;</CurrentURIMetaData>" +
            "</u:SetAVTransportURI>" +
            "</s:Body>" +
            "</s:Envelope>";


        // Encoded as UTF-8 to match the charset in the request's Content-Type header;
        // SetUriRequest uses this array's length as Content-Length.
        byte[] body = openXML.getBytes(StandardCharsets.UTF_8);

        SetUriRequest request = new SetUriRequest(this, Request.Method.POST, controlUrl, response -> {

            try {

                // Success means the reply text contains the response element name anywhere; any
                // other reply, such as a SOAP fault, goes to onError with the reply text in the
                // message.
                if (response.contains("SetAVTransportURIResponse")) {

                    listener.onComplete();
                } else {

                    listener.onError(new Exception("No load response getted, resutl: " + response));
                }
            } catch (Exception e) {

                // Also catches an exception thrown by listener.onComplete itself, so the same
                // listener can get onError after onComplete.
                listener.onError(e);
            }
        }, new ErrorForwarder(listener), body);

        // Nothing is sent until the request is added; the reply and error callbacks above run only
        // when Volley delivers a result.
        MediaUtils.newRequestQueue(context).add(request);
    }

    /**
     * XML szövegként escape-eli az értéket (a metaadatban kétszer kell).
     */
    private static String escapeXml(String value) {

        // String.valueOf turns null into the text "null". The ampersand is replaced first so
        // entities added by later steps are not escaped again: "<" becomes "&lt;", not "&amp;lt;".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Feldolgozza a Play választ.
     *
     * @param resultCallback
     * @param response
     */
    public static void handlePlayResponse(final ErrorListener resultCallback, String response) {

        try {

            // A null response throws NullPointerException here, and the catch passes it to
            // onError.
            if (response.contains("PlayResponse")) {

                resultCallback.onComplete();
            } else {

                resultCallback.onError(new Exception("No play response getted, resutl: " + response));
            }
        } catch (Exception e) {

            resultCallback.onError(e);
        }
    }

    /**
     * Feldolgozza a Pause választ.
     *
     * @param resultCallback
     * @param response
     */
    public static void handlePauseResponse(final ErrorListener resultCallback, String response) {

        try {

            // Matched as plain text anywhere in the reply, the same way as in the Play and Seek
            // handlers.
            if (response.contains("PauseResponse")) {

                resultCallback.onComplete();
            } else {

                resultCallback.onError(new Exception("No pause response getted, resutl: " + response));
            }
        } catch (Exception e) {

            resultCallback.onError(e);
        }
    }

    /**
     * Feldolgozza a Seek választ.
     *
     * @param resultCallback
     * @param response
     */
    public static void handleSeekResponse(final ErrorListener resultCallback, String response) {

        try {

            // As with Play and Pause, a null response throws here, and the catch sends that
            // exception to onError.
            if (response.contains("SeekResponse")) {

                resultCallback.onComplete();
            } else {

                resultCallback.onError(new Exception("No seek response getted, resutl: " + response));
            }
        } catch (Exception e) {

            resultCallback.onError(e);
        }
    }

    /**
     * Lekérdezi a Transport Info-t; csak STOPPED állapotban sikeres.
     *
     * @param resultCallback
     */
    public void getTransportInfo(final ErrorListener resultCallback) {

        String openXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:GetPositionInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetPositionInfo></s:Body></s:Envelope>";
        // String.replace changes every occurrence, so both the opening and closing tags become
        // u:GetTransportInfo and the body is a GetTransportInfo call.
        openXML = openXML.replace("u:GetPositionInfo", "u:GetTransportInfo");
        byte[] body = openXML.getBytes(StandardCharsets.UTF_8);

        // Network errors also reach the callback as onError(null) through NullErrorForwarder, so a
        // null error cannot tell a failed request from a device that is not stopped.
        TransportInfoRequest request = new TransportInfoRequest(this, Request.Method.POST, controlUrl, response -> {

            try {

                // Only a reply containing STOPPED calls onComplete; a PLAYING reply, a null reply
                // or an exception from onComplete all lead to onError(null).
                if (response != null && response.contains("STOPPED")) {

                    resultCallback.onComplete();
                } else {

                    resultCallback.onError(null);
                }
            } catch (Exception e) {

                resultCallback.onError(null);
            }

        }, new NullErrorForwarder(resultCallback), body);

        MediaUtils.newRequestQueue(context).add(request);
    }

    /**
     * Megállítja a lejátszást.
     *
     * @param resultCallback
     */
    public void stopCasting(final ErrorListener resultCallback) {

        String openXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Stop xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:Stop></s:Body></s:Envelope>";
        byte[] body = openXML.getBytes(StandardCharsets.UTF_8);

        StopRequest request = new StopRequest(this, Request.Method.POST, controlUrl, response -> {

            try {

                if (response.contains("StopResponse")) {

                    resultCallback.onComplete();
                } else {

                    resultCallback.onError(new Exception("No stop response getted, resutl: " + response));
                }
            } catch (Exception e) {

                resultCallback.onError(e);
            }

        }, error -> {

            // The VolleyError goes to the callback directly, without the stack-trace print that
            // ErrorForwarder adds.
            resultCallback.onError(error);

        }, body);

        MediaUtils.newRequestQueue(context).add(request);
    }
}
