package app.dlna;

import app.billing.ErrorListener;

import c.b.d.t.a_2;
import c.b.d.w;

/**
 * Prints the error's stack trace, then passes the same error to the listener. A null listener
 * fails here, not in the constructor.
 */
public final class ErrorForwarder implements a_2 {
    public final ErrorListener callback;

    @Override
    public final void a(w volleyError) {

        ErrorListener callback = this.callback;

        volleyError.printStackTrace();

        callback.onError(volleyError);
    }

    public ErrorForwarder(ErrorListener errorListener) {
        this.callback = errorListener;
    }

}
