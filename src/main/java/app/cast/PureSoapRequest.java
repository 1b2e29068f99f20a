package app.cast;

import c.b.b.a.a_2;
import c.b.d.b0.o;
import c.b.d.t;

import java.util.Map;

/**
 * Every request made here sends a text/xml Content-Type with UTF-8 charset.
 */
public class PureSoapRequest extends o {

    public PureSoapRequest(PureDeviceListener listener, int method, String url, t.b_2<String> okListener, t.a_2 errorListener) {
        super(method, url, okListener, errorListener);
    }

    @Override
    public Map<String, String> n() {
        return a_2.t("Content-Type", "text/xml; charset=utf-8");
    }

}
