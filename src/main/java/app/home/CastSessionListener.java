package app.home;

import android.content.Context;

import app.resolve.MediaUtils;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Keeps the "cast_state" preference in step with the cast session. It is set to "online" when a session
 * starts or resumes and cleared when one fails to start, ends or fails to resume. The other callbacks change nothing.
 */
public class CastSessionListener implements SessionManagerListener {
    public final HomeFragment host;

    public CastSessionListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onSessionSuspended(Session session, int i) {
    }

    @Override
    public void onSessionResuming(Session session, String s) {
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void onSessionStarted(Session session, String s) {
        Context context = host.context;
        // When a cast session connects, any stored DLNA state is cleared first, so only one remote
        // target is marked active.
        if (context != null && !MediaUtils.getPreference(context, "dlna_state").isEmpty()) {
            MediaUtils.clearDlnaState(host.context);
        }
        MediaUtils.putPreference(host.context, "cast_state", "online");
    }

    @Override
    public void onSessionEnded(Session session, int i) {
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void onSessionResumed(Session session, boolean b) {
        MediaUtils.putPreference(host.context, "cast_state", "online");
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        MediaUtils.clearCastState(host.context);
    }

    @Override
    public void onSessionStarting(Session session) {
    }

    @Override
    public void onSessionEnding(Session session) {
    }
}
