/*
 * Completion callback for a DLNA setUri call made from the Connected screen. On error it marks the
 * second menu item disconnected and closes the activity. On completion it opens DlnaPlayer with
 * the title, premium flag, a start position and the controller's service type, control URL and
 * friendly name, then closes the activity. The start position comes from the player, or from the
 * saved time when useLivePosition is false.
 */
package app.cast;

import android.content.Intent;
import android.view.MenuItem;

import app.dlna.DlnaController;
import app.billing.ErrorListener;

import app.resolve.w0;
import b.i.e.e_2;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Connected;
import com.alsavel.pvp.android.activities.DlnaPlayer;

public class ConnectedDlnaLaunchCallback implements ErrorListener {
    public final Connected activity;
    public final boolean useLivePosition;
    public final DlnaController service;

    public ConnectedDlnaLaunchCallback(Connected activity, boolean useLivePosition, DlnaController service) {
        this.activity = activity;
        this.useLivePosition = useLivePosition;
        this.service = service;
    }

    @Override
    public void a(Exception error) {
        // Only a menu that has been built is touched, and getItem(1) then needs at least two items
        // in it.
        if (activity.menu != null) {
            MenuItem item = activity.menu.getItem(1);
            item.setIcon(e_2.e(activity.context, R.drawable.ic_airplay_out_disconnected));
            activity.resetDlnaMenu();
        }
        activity.finish();
    }

    @Override
    public void b() {
        if (activity.player != null) {
            activity.reportProgress();
        }
        // savedTime is dash-separated with the time first, and for contentType 1 it must also hold
        // season and episode. For example, 1200-2-5 with seasonNumber 2 and episodeNumber 6 resets
        // time to 0.
        String time = activity.savedTime.split("-")[0];
        if (activity.contentType.equals("1")) {
            String season = activity.savedTime.split("-")[1];
            String episode = activity.savedTime.split("-")[2];
            if (!season.equals(activity.seasonNumber) || !episode.equals(activity.episodeNumber)) {
                time = "0";
            }
        }

        Intent intent = new Intent(activity.context, DlnaPlayer.class)
                .putExtra("title", activity.title)
                .putExtra("duration", "0")
                .putExtra("is_premium", activity.premium);
        if (useLivePosition && activity.player != null) {
            intent.putExtra("current", String.valueOf(activity.player.V()));
        } else if (useLivePosition) {
            intent.putExtra("current", "0");
        } else {
            intent.putExtra("current", time);
        }
        intent.putExtra("service_type", service.serviceType)
                .putExtra("control_uri", service.controlUrl)
                .putExtra("host_address", service.friendlyName)
                .putExtra("cover", w0.G(activity.posterUrl));
        activity.context.startActivity(intent);
        activity.finish();
    }
}
