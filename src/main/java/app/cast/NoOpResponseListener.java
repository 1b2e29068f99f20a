/*
 * A single shared Volley error listener that discards every error; the private constructor keeps
 * INSTANCE the only instance.
 */
package app.cast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpResponseListener implements Response.ErrorListener {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();
    private NoOpResponseListener() {
    }
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
