package app.cast;

import c.b.d.t;
import c.b.d.w;

/**
 * Shared stateless instance. Any error passed to a is silently discarded.
 */
public final class IgnoreVolleyErrorListener2 implements t.a_2 {
    public static final IgnoreVolleyErrorListener2 INSTANCE = new IgnoreVolleyErrorListener2();

    private IgnoreVolleyErrorListener2() {
        // no instances
    }

    @Override
    public final void a(w error) {
    }
}
