/*
 * Adapts a Volley error callback to ErrorListener but drops the VolleyError, always calling
 * onError with null, so callers learn only that a failure happened.
 */
package app.dlna;

import app.billing.ErrorListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NullErrorForwarder implements Response.ErrorListener {
    public final ErrorListener callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {

        callback.onError(null);
    }

    public NullErrorForwarder(ErrorListener errorListener) {
        this.callback = errorListener;
    }

}
