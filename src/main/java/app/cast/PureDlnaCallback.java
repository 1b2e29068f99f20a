/*
 * Status callback for the Pure screen. On connect it builds a DlnaController for the AVTransport:1
 * service from the values MediaUtils.getPreference gives for dlna_current_location and
 * dlna_current_control. It then sends videoUrl and videoTitle through setUri with a
 * PureDlnaLaunchCallback set to use the live position. On disconnect it finishes the activity.
 */
package app.cast;

import app.billing.StatusListener;
import app.dlna.DlnaController;

import app.resolve.MediaUtils;

import com.alsavel.pvp.android.activities.Pure;

public class PureDlnaCallback implements StatusListener {
    public final Pure activity;

    public PureDlnaCallback(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        DlnaController service = new DlnaController(activity.context,
                MediaUtils.getPreference(activity.context, "dlna_current_location"),
                MediaUtils.getPreference(activity.context, "dlna_current_control"),
                "urn:schemas-upnp-org:service:AVTransport:1"
        );
        service.setUri(activity.videoUrl, activity.videoTitle, new PureDlnaLaunchCallback(activity, true, service));
    }

    @Override
    public void onDisconnected() {
        activity.finish();
    }
}
