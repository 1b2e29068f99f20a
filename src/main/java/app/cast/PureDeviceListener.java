package app.cast;

import app.media.DeviceInfo;

import app.resolve.w0;

import c.b.d.s;

import com.alsavel.pvp.android.activities.Pure;

import e.a.a.c.a_2;
import e.a.a.c.f_2;
import e.a.a.c.h_2;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONException;

public class PureDeviceListener implements a_2 {
    public final Pure activity;
    public final String deviceType;
    public final ArrayList devices;

    @Override
    public void a(f_2 device) {
        // Only devices matching deviceType are fetched. All others are ignored.
        if (!device.b.equals(deviceType)) return;
        s requestQueue = w0.d0(activity.context);
        String location = device.c_3;
        ArrayList list = devices;
        PureSoapRequest deviceRequest = new PureSoapRequest(this, 0, location, response -> {
            addDevice(device, list, response);
        }, IgnoreVolleyErrorListener2.INSTANCE);
        requestQueue.a(deviceRequest);
    }

    @Override
    public void b(Exception e) {
        // no-op
    }

    @Override
    public void c(h_2 upnpService) {
        // no-op
    }

    /**
     * If info.b throws JSONException, the device is never added.
     */
    public void addDevice(f_2 device, ArrayList list, String response) {
        try {
            DeviceInfo info = new DeviceInfo(
                    device.c_3,
                    device.c_3,
                    device.d.toString(),
                    device.a,
                    "USN",
                    "ST"
            );
            info.b(response);
            list.add(info);
            // Rebuilding through a LinkedHashSet drops entries equal to an earlier one and keeps
            // order, so [A, B, A] becomes [A, B].
            AbstractCollection removeDuplicate = new LinkedHashSet<>();
            removeDuplicate.addAll(list);
            list.clear();
            list.addAll(removeDuplicate);
            // The adapter refresh is posted so it runs on the view's UI thread.
            activity.dlnaRecycler.post(() -> activity.dlnaRecycler.getAdapter().d());
        } catch (JSONException ignored) {
        }
    }

    public PureDeviceListener(Pure activity, String deviceType, ArrayList devices) {
        this.activity = activity;
        this.deviceType = deviceType;
        this.devices = devices;
    }
}
