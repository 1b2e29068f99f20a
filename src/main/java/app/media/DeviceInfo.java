package app.media;

import android.net.Uri;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UPnP device found by SSDP, filled from its description document. Two devices are equal when
 * they have the same description location.
 */
public class DeviceInfo {
    public String location;
    public String url;
    public String host;
    public String serialNumber;
    public String usn;
    public String st;
    public String friendlyName;
    public String modelName;
    public String modelNumber;
    public ArrayList<ValuePair> services = new ArrayList<>();

    public DeviceInfo(String location, String url, String host, String serialNumber, String usn, String st) {
        this.location = location;
        this.url = url;
        this.host = host;
        this.serialNumber = serialNumber;
        this.usn = usn;
        this.st = st;
    }

    /**
     * Reads name, model and services (serviceType, controlURL) from the description XML.
     */
    public void parseDescription(String xml) throws JSONException {
        // Throws JSONException when root, device or friendlyName is missing; the model fields
        // default to empty strings.
        JSONObject device = new XmlToJson.Builder(xml).build().toJson().getJSONObject("root").getJSONObject("device");
        friendlyName = device.getString("friendlyName");
        modelName = device.optString("modelName");
        modelNumber = device.optString("modelNumber");
        // Cleared first so parsing again does not append duplicate services.
        services.clear();
        JSONObject serviceList = device.optJSONObject("serviceList");
        if (serviceList == null) return;
        Object service = serviceList.opt("service");
        // A single service converts to an object and several convert to an array; the single one
        // is wrapped so both cases go through the loop.
        JSONArray list = service instanceof JSONArray ? (JSONArray) service : new JSONArray().put(service);
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.optJSONObject(i);
            // A service without serviceType or controlURL throws and ends the parse.
            if (s != null) services.add(new ValuePair(s.getString("serviceType"), s.getString("controlURL")));
        }
    }

    /**
     * Scheme, host and port of the description location, e.g. "http://192.168.1.5:8080".
     */
    public String getBaseUrl() {
        Uri uri = Uri.parse(location);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    @Override
    public boolean equals(Object o) {
        // Only location counts, and hashCode uses the same value, so devices found twice collapse
        // in sets and maps.
        return o instanceof DeviceInfo && String.valueOf(location).equals(((DeviceInfo) o).location);
    }

    @Override
    public int hashCode() {
        return String.valueOf(location).hashCode();
    }
}
