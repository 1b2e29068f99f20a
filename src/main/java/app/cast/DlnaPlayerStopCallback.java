/*
 * Callback for a DlnaPlayer: completion stops progress updates and closes the screen, while an
 * error is ignored and the screen stays open.
 */
package app.cast;

import app.billing.ErrorListener;

import com.alsavel.pvp.android.activities.DlnaPlayer;

public class DlnaPlayerStopCallback implements ErrorListener {
    public final DlnaPlayer player;

    public DlnaPlayerStopCallback(DlnaPlayer player) {
        this.player = player;
    }

    @Override
    public void onError(Exception error) {
        // no-op
    }

    @Override
    public void onComplete() {
        // Pending posts of progressRunnable are removed before finish(), so none of them runs
        // afterwards.
        player.handler.removeCallbacks(player.progressRunnable);
        player.finish();
    }
}
