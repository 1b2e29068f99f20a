package app.cast;

import c.f.a.a.q;

import com.alsavel.pvp.android.activities.Pure;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Only playback-state changes are handled here. Errors are ignored, and the other events are
 * forwarded to q.
 */
public class PureEventListener implements Player.EventListener {
    public final Pure activity;

    public PureEventListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void u(boolean isLoading) {
        q.j(this, isLoading);
    }

    @Override
    public void n(Timeline timeline, int reason) {
        q.k(this, timeline, reason);
    }

    @Override
    public void c(PlaybackParameters playbackParameters) {
        q.c(this, playbackParameters);
    }

    @Override
    public void d(int state) {
        q.d(this, state);
    }

    @Override
    public void Q(boolean isPlaying) {
        q.a(this, isPlaying);
    }

    @Override
    public void e(boolean shuffled) {
        q.b(this, shuffled);
    }

    /**
     * Playback errors are not handled here, so the loading indicator keeps its last state.
     */
    @Override
    public void j(ExoPlaybackException error) {
        // no-op
    }

    @Override
    public void l() {
        q.i(this);
    }

    @Override
    public void z(boolean playWhenReady, int playbackState) {
        // Idle and buffering show the loading indicator. Ready and any other state, such as ended,
        // hide it.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE: {
                Pure.setLoadingVisibleFor(activity, true);
                break;
            }
            case Player.STATE_READY: {
                Pure.setLoadingVisibleFor(activity, false);
                // The first ready state clears hasSource. The overlay is hidden and a non-premium
                // interstitial is loaded only until hasSource is set again, not on every rebuffer.
                if (activity.hasSource) {
                    activity.setLoadingVisible(false);
                    activity.hasSource = Boolean.FALSE;
                    if (!activity.premium) {
                        activity.loadInterstitial(false);
                    }
                }
                break;
            }
            default: {
                Pure.setLoadingVisibleFor(activity, false);
                break;
            }
        }
    }

    @Override
    public void f(int repeatMode) {
        q.g(this, repeatMode);
    }

    @Override
    public void K(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        q.m(this, trackGroups, trackSelections);
    }

    @Override
    @Deprecated
    public void C(Timeline timeline, Object manifest, int reason) {
        q.l(this, timeline, manifest, reason);
    }

    @Override
    public void n1(int state) {
        q.h(this, state);
    }
}
