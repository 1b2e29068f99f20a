package app.cast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shared stateless instance. Any error passed to onErrorResponse is silently discarded.
 */
public final class IgnoreVolleyErrorListener2 implements Response.ErrorListener {
    public static final IgnoreVolleyErrorListener2 INSTANCE = new IgnoreVolleyErrorListener2();

    private IgnoreVolleyErrorListener2() {
        // no instances
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
