/*
 * Reacts to ExoPlayer playback-state changes on the Pure screen by toggling its loading indicator.
 * On the first ready state after hasSource is set, it also hides the loading view and, for
 * non-premium users, loads an interstitial.
 */
package app.cast;

import com.alsavel.pvp.android.activities.Pure;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Only playback-state changes are handled here. Errors are ignored, and the other events keep
 * the interface's defaults.
 */
public class PureEventListener implements Player.EventListener {
    public final Pure activity;

    public PureEventListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // no-op
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE: {
                Pure.showLoadingIndicator(activity, true);
                break;
            }
            case Player.STATE_READY: {
                Pure.showLoadingIndicator(activity, false);
                // hasSource is cleared here, so later READY states, such as after a seek
                // rebuffers, only hide the indicator.
                if (activity.hasSource) {
                    activity.setLoadingVisible(false);
                    activity.hasSource = Boolean.FALSE;
                    if (!activity.premium) {
                        activity.loadInterstitial(false);
                    }
                }
                break;
            }
            // STATE_ENDED, and any other state, also hides the indicator.
            default: {
                Pure.showLoadingIndicator(activity, false);
                break;
            }
        }
    }
}
