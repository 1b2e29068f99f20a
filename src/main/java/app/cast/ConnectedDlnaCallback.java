/*
 * Status callback for the Connected screen. c() builds a DlnaController for the AVTransport:1
 * service from the values w0.m returns for the dlna_current_location and dlna_current_control
 * keys. It then sends videoUrl and title through setUri with a ConnectedDlnaLaunchCallback. b()
 * finishes the activity.
 */
package app.cast;

import app.billing.StatusListener;
import app.dlna.DlnaController;

import app.resolve.w0;

import com.alsavel.pvp.android.activities.Connected;

public class ConnectedDlnaCallback implements StatusListener {
    public final Connected activity;

    public ConnectedDlnaCallback(Connected activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        DlnaController service = new DlnaController(activity.context,
                w0.m(activity.context, "dlna_current_location"),
                w0.m(activity.context, "dlna_current_control"),
                "urn:schemas-upnp-org:service:AVTransport:1"
        );
        service.setUri(activity.videoUrl, activity.title, new ConnectedDlnaLaunchCallback(activity, true, service));
    }

    @Override
    public void b() {
        activity.finish();
    }
}
