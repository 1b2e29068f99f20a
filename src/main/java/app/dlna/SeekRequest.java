/*
 * Volley string request that posts a caller-built SOAP body as the Seek action, with text/xml,
 * DLNA streaming and byte-length headers. The SOAPAction is the quoted serviceType plus "#Seek",
 * read from the controller each time headers are built.
 */
package app.dlna;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SeekRequest extends StringRequest {

    public final byte[] body;
    public final DlnaController controller;

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "text/xml; charset=utf-8");
        headers.put("contentFeatures.dlna.org", "DLNA.ORG_PN=MP4;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000");
        headers.put("transferMode.dlna.org", "Streaming");
        headers.put("Content-Length", String.valueOf(body.length));
        headers.put("SOAPAction", "\"" + controller.serviceType + "#Seek" + "\"");

        return headers;
    }

    public SeekRequest(DlnaController controller, int method, String url, Response.Listener<String> listener, Response.ErrorListener error, byte[] body) {
        super(method, url, listener, error);
        this.controller = controller;
        // The array reference is kept, not copied, so changes made to it before sending alter both
        // the body and its Content-Length.
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
