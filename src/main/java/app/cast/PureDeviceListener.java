/*
 * Builds the Pure screen's list of DLNA devices from SSDP discovery. Each discovered service whose
 * type equals deviceType has its location URL fetched with a GET that carries an XML content type.
 * The response, with the service's location, remote IP and serial number, becomes a DeviceInfo
 * appended to the shared devices list. That list is then de-duplicated and its adapter notified.
 * Request errors, discovery failures and announcements are ignored.
 */
package app.cast;

import app.media.DeviceInfo;

import app.resolve.MediaUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.alsavel.pvp.android.activities.Pure;

import io.resourcepool.ssdp.model.SsdpService;
import io.resourcepool.ssdp.model.SsdpServiceAnnouncement;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONException;

public class PureDeviceListener implements io.resourcepool.ssdp.model.DiscoveryListener {
    public final Pure activity;
    public final String deviceType;
    public final ArrayList devices;

    @Override
    public void onServiceDiscovered(SsdpService device) {
        if (!device.getServiceType().equals(deviceType)) return;
        RequestQueue requestQueue = MediaUtils.newRequestQueue(activity.context);
        String location = device.getLocation();
        PureSoapRequest deviceRequest = new PureSoapRequest(this, Request.Method.GET, location, response -> {
            addDevice(device, devices, response);
        }, IgnoreVolleyErrorListener.INSTANCE);
        requestQueue.add(deviceRequest);
    }

    @Override
    public void onFailed(Exception e) {
        // no-op
    }

    @Override
    public void onServiceAnnouncement(SsdpServiceAnnouncement upnpService) {
        // no-op
    }

    /**
     * If info.parseDescription throws JSONException, the device is never added.
     */
    public void addDevice(SsdpService device, ArrayList list, String response) {
        try {
            DeviceInfo info = new DeviceInfo(
                    device.getLocation(),
                    device.getLocation(),
                    device.getRemoteIp().toString(),
                    device.getSerialNumber(),
                    "USN",
                    "ST"
            );
            info.parseDescription(response);
            list.add(info);
            // LinkedHashSet keeps first occurrences in order, with DeviceInfo equality deciding
            // what counts as a duplicate. For example, [A, B] plus an A2 equal to A becomes [A, B]
            // again.
            AbstractCollection removeDuplicate = new LinkedHashSet<>();
            removeDuplicate.addAll(list);
            list.clear();
            list.addAll(removeDuplicate);
            // View.post runs the notification on the UI thread, after the list has been rewritten.
            activity.dlnaRecycler.post(() -> activity.dlnaRecycler.getAdapter().notifyDataSetChanged());
        } catch (JSONException ignored) {
        }
    }

    public PureDeviceListener(Pure activity, String deviceType, ArrayList devices) {
        this.activity = activity;
        this.deviceType = deviceType;
        this.devices = devices;
    }
}
