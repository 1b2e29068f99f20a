/*
 * Reacts to SSDP discovery events. For each service whose type equals searchTarget, it fetches the
 * service description from its location URL with a Volley GET. It parses the reply into a
 * DeviceInfo, adds that to the shared devices list and asks the dlnaRecycler adapter on activity
 * to redraw. The devices list belongs to the caller and is edited in place, with duplicates
 * removed after each add. Failures and announcements are ignored.
 */
package app.cast;

import app.media.DeviceInfo;

import app.resolve.MediaUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.alsavel.pvp.android.activities.BeginActivity;

import io.resourcepool.ssdp.model.SsdpService;
import io.resourcepool.ssdp.model.SsdpServiceAnnouncement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

public class DiscoveryListener implements io.resourcepool.ssdp.model.DiscoveryListener {

    public final ArrayList devices;
    public final BeginActivity activity;
    public final String searchTarget;

    public DiscoveryListener(BeginActivity activity, String searchTarget, ArrayList devices) {
        this.activity = activity;
        this.searchTarget = searchTarget;
        this.devices = devices;

    }

    // Fetches the description of every discovered service that matches the search target
    @Override
    public void onServiceDiscovered(SsdpService discoveryEvent) {
        if (discoveryEvent.getServiceType().equals(searchTarget)) {
            RequestQueue requestQueue = MediaUtils.newRequestQueue(activity.context);
            requestQueue.add(            new XmlRequest(this, Request.Method.GET,
                    discoveryEvent.getLocation(), body -> {
                addDevice(discoveryEvent, devices, body);
            }, IgnoreVolleyErrorListener.INSTANCE));
        }
    }

    /**
     * Called with the fetched description body. A JSONException from building or parsing drops the
     * device, leaving both the list and the view unchanged.
     */
    public void addDevice(SsdpService discoveryEvent, ArrayList devices, String body) {
        try {

            // The location fills both of the first two fields; "USN" and "ST" are passed as
            // literal text, not as values read from the event.
            DeviceInfo deviceInfo = new DeviceInfo(discoveryEvent.getLocation(),discoveryEvent.getLocation(),
                    discoveryEvent.getRemoteIp().toString(), discoveryEvent.getSerialNumber(), "USN", "ST");

            deviceInfo.parseDescription(body);
            devices.add(deviceInfo);
            // Drop duplicates while keeping the order
            Set<Object> set = new LinkedHashSet<>();
            // Duplicates are judged by the elements' equals and hashCode; the first occurrence
            // keeps its place and later copies are dropped.
            set.addAll(devices);
            devices.clear();
            devices.addAll(set);
            // The adapter refresh is queued through dlnaRecycler.post so it runs on the view's own
            // thread.
            activity.dlnaRecycler.post(() -> {
                activity.dlnaRecycler.getAdapter().notifyDataSetChanged();
            });
        } catch (JSONException e) {}
    }

    @Override
    public void onFailed(Exception e) {

    }

    @Override
    public void onServiceAnnouncement(SsdpServiceAnnouncement responseEvent) {

    }
}
