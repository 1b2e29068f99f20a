/*
 * Completion callback for a DLNA setUri call made from the Pure screen. An error marks the second
 * options-menu item disconnected, resets the cast item and finishes the activity. Completion opens
 * DlnaPlayer with the title, duration 0, premium flag, start position, the controller's service
 * type, control URL and friendly name, and an empty cover, then finishes.
 */
package app.cast;

import android.content.Intent;
import android.view.MenuItem;

import app.billing.ErrorListener;
import app.dlna.DlnaController;

import androidx.core.content.ContextCompat;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.DlnaPlayer;
import com.alsavel.pvp.android.activities.Pure;

public class PureDlnaLaunchCallback implements ErrorListener {
    public final Pure activity;
    public final boolean useLivePosition;
    public final DlnaController service;

    public PureDlnaLaunchCallback(Pure activity, boolean useLivePosition, DlnaController service) {
        this.activity = activity;
        this.useLivePosition = useLivePosition;
        this.service = service;
    }

    @Override
    public void onError(Exception error) {
        // The menu is touched only once it has been built, and getItem(1) then needs at least two
        // items.
        if (activity.optionsMenu != null) {
            MenuItem item = activity.optionsMenu.getItem(1);
            item.setIcon(ContextCompat.getDrawable(activity.context, R.drawable.ic_airplay_out_disconnected));
            activity.resetCastMenuItem();
        }
        activity.finish();
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent(activity.context, DlnaPlayer.class)
                .putExtra("title", activity.videoTitle)
                .putExtra("duration", "0")
                .putExtra("is_premium", activity.premium);
        // The player's getCurrentPosition value is sent only when useLivePosition is set and a
        // player exists; every other case sends 0.
        if (useLivePosition && activity.player != null) {
            intent.putExtra("current", String.valueOf(activity.player.getCurrentPosition()));
        } else if (useLivePosition) {
            intent.putExtra("current", "0");
        } else {
            intent.putExtra("current", "0");
        }
        intent.putExtra("service_type", service.serviceType)
                .putExtra("control_uri", service.controlUrl)
                .putExtra("host_address", service.friendlyName)
                .putExtra("cover", "");
        activity.context.startActivity(intent);
        activity.finish();
    }
}
