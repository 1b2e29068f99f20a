/*
 * A Volley string request that sends one header, a Content-Type of text/xml in UTF-8, and hands
 * the response body to the given listener as text.
 */
package app.cast;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;

import java.util.Map;

public class XmlRequest extends StringRequest {

    public XmlRequest(DiscoveryListener discoveryListener, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener listener) {
        super(method, url, responseListener, listener);
    }

    // Request headers: the device description is XML
    @Override
    public Map<String, String> getHeaders() {
        // singletonMap is immutable and holds just this one entry.
        return Collections.singletonMap("Content-Type", "text/xml; charset=utf-8");
    }
}
