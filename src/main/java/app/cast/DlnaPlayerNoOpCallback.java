/*
 * Callback holding a DlnaPlayer whose onError and onComplete both do nothing, so neither outcome
 * changes the player screen.
 */
package app.cast;

import app.billing.ErrorListener;

import com.alsavel.pvp.android.activities.DlnaPlayer;

public class DlnaPlayerNoOpCallback implements ErrorListener {
    public final DlnaPlayer player;

    public DlnaPlayerNoOpCallback(DlnaPlayer player) {
        this.player = player;
    }

    @Override
    public void onError(Exception error) {
        // no-op
    }

    @Override
    public void onComplete() {
        // no-op
    }
}
