package app.dlna;

import app.billing.ErrorListener;

import c.b.d.t.a_2;
import c.b.d.w;

/**
 * Drops the error and calls onError(null), so listeners must accept a null argument.
 */
public final class NullErrorForwarder implements a_2 {
    public final ErrorListener callback;

    @Override
    public final void a(w volleyError) {

        ErrorListener callback = this.callback;

        callback.onError(null);
    }

    public NullErrorForwarder(ErrorListener errorListener) {
        this.callback = errorListener;
    }

}
