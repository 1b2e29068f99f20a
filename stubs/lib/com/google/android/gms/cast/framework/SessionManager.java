// Stand-in for the Cast SDK session side (the served framework needs Google Play services): no receiver
// until a test or the start command connects one; a queue load is recorded and its status follows.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {
    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private final CastContext castContext;
    private CastSession current;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    public void addSessionManagerListener(SessionManagerListener listener, Class<? extends Session> type) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener, Class<? extends Session> type) {
        listeners.remove(listener);
    }

    /** For tests and the start command: a receiver is found and a session starts on it. */
    public CastSession connectReceiver() {
        CastSession session = new CastSession();
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarting(session);
        session.connected = true;
        current = session;
        castContext.setCastState(CastState.CONNECTED);
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarted(session, "session");
        return session;
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = current;
        if (session == null) return;
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnding(session);
        session.connected = false;
        current = null;
        castContext.setCastState(CastState.NO_DEVICES_AVAILABLE);
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnded(session, 0);
    }
}
