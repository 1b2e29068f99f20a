/*
 * Adapts a Volley error callback to the app's ErrorListener: each VolleyError is printed to the
 * error stream, then passed on unchanged.
 */
package app.dlna;

import app.billing.ErrorListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorForwarder implements Response.ErrorListener {
    public final ErrorListener callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {

        volleyError.printStackTrace();

        callback.onError(volleyError);
    }

    public ErrorForwarder(ErrorListener errorListener) {
        this.callback = errorListener;
    }

}
