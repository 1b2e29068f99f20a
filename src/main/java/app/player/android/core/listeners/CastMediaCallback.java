package app.player.android.core.listeners;

import android.content.Intent;

import com.alsavel.pvp.android.activities.Pure;
import com.alsavel.pvp.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Once the receiver reports the loaded item, opens the expanded controls with the player's premium
 * and ad flags and closes the player.
 */
public class CastMediaCallback extends RemoteMediaClient.Callback {
    public final Pure activity;

    public CastMediaCallback(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusUpdated() {
        // The first status update of any kind triggers the switch.
        Intent intent = new Intent(activity.context, ExpandedControlsActivity.class);
        intent.putExtra("is_premium", activity.premium);
        intent.putExtra("ad_showed", activity.adDismissed);
        activity.startActivity(intent);
        // Unregistered before finishing so later status updates do not open the controls again.
        activity.remoteMediaClient.unregisterCallback(this);
        activity.finish();
    }
}
