package app.home;

import android.content.Context;

import app.resolve.MediaUtils;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Keeps the "cast_state" preference in step with the cast session. It is set to "online" in j and
 * l and cleared in i, k and m. The other callbacks change nothing.
 */
public class CastSessionListener implements SessionManagerListener {
    public final HomeFragment host;

    public CastSessionListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void g(Session session, int i) {
        CastSession castSession = (CastSession) session;
    }

    @Override
    public void h(Session session, String s) {
        CastSession castSession = (CastSession) session;
    }

    @Override
    public void i(Session session, int error) {
        CastSession castSession = (CastSession) session;
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void j(Session session, String s) {
        CastSession castSession = (CastSession) session;
        Context context = host.context;
        // When a cast session connects, any stored DLNA state is cleared first, so only one remote
        // target is marked active.
        if (context != null && !MediaUtils.getPreference(context, "dlna_state").isEmpty()) {
            MediaUtils.clearDlnaState(host.context);
        }
        MediaUtils.putPreference(host.context, "cast_state", "online");
    }

    @Override
    public void k(Session session, int i) {
        CastSession castSession = (CastSession) session;
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void l(Session session, boolean b) {
        CastSession castSession = (CastSession) session;
        MediaUtils.putPreference(host.context, "cast_state", "online");
    }

    @Override
    public void m(Session session, int error) {
        CastSession castSession = (CastSession) session;
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void n(Session session) {
        CastSession castSession = (CastSession) session;
    }

    @Override
    public void o(Session session) {
        CastSession castSession = (CastSession) session;
    }
}
