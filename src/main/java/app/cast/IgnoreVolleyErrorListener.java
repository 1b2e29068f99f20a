package app.cast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shared stateless instance. Any error passed to onErrorResponse is silently discarded.
 */
public final class IgnoreVolleyErrorListener implements Response.ErrorListener {
    public static final IgnoreVolleyErrorListener INSTANCE = new IgnoreVolleyErrorListener();

    private IgnoreVolleyErrorListener() {
        // no instances
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
