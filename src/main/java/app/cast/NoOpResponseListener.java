package app.cast;

import c.b.d.t;
import c.b.d.w;

/**
 * Shared stateless error listener; every error passed to it is dropped.
 */
public final class NoOpResponseListener implements t.a_2 {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();
    private NoOpResponseListener() {
    }
    @Override
    public final void a(w error) {
    }
}
