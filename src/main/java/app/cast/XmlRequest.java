package app.cast;

import c.b.b.a.a_2;
import c.b.d.b0.o;
import c.b.d.t;

import java.util.Map;

/**
 * String request that fetches a device description; the response and error listeners go straight
 * to the base request.
 */
public class XmlRequest extends o {

    public XmlRequest(DiscoveryListener discoveryListener, int method, String url, t.b_2<String> responseListener, t.a_2 listener) {
        super(method, url, responseListener, listener);
    }

    // Request headers: the device description is XML
    @Override
    public Map<String, String> n() {
        return a_2.t("Content-Type", "text/xml; charset=utf-8");
    }
}
