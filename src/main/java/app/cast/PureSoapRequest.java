/*
 * Volley string request to the given URL whose headers are replaced by a single immutable
 * Content-Type of text/xml with utf-8 charset. The response body reaches okListener as a String,
 * and errors go to errorListener.
 */
package app.cast;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;

import java.util.Map;

public class PureSoapRequest extends StringRequest {

    public PureSoapRequest(PureDeviceListener listener, int method, String url, Response.Listener<String> okListener, Response.ErrorListener errorListener) {
        super(method, url, okListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Content-Type", "text/xml; charset=utf-8");
    }

}
