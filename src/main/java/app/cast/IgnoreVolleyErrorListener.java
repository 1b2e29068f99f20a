package app.cast;

import c.b.d.t;
import c.b.d.w;

/**
 * Shared stateless instance. Any error passed to a is silently discarded.
 */
public final class IgnoreVolleyErrorListener implements t.a_2 {
    public static final IgnoreVolleyErrorListener INSTANCE = new IgnoreVolleyErrorListener();

    private IgnoreVolleyErrorListener() {
        // no instances
    }

    @Override
    public final void a(w error) {
    }
}
