/*
 * When the g callback fires, opens ExpandedControlsActivity from the Connected screen with its
 * premium and ad flags and then closes Connected; every other callback is empty.
 */
package app.cast;

import android.content.Intent;

import com.alsavel.pvp.android.activities.Connected;
import com.alsavel.pvp.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControlsCallbackCopy extends RemoteMediaClient.Callback{
    public final Connected connected;

    public ExpandedControlsCallbackCopy(Connected connected) {
        this.connected = connected;
    }

    @Override
    public void g() {
        connected.remoteMediaClient.v(connected.progressListener);
        // connected.progressListener is handed to v and then to b with 30000L before the new
        // screen opens.
        connected.remoteMediaClient.b(connected.progressListener, 30000L);
        Intent intent = new Intent(connected.context, ExpandedControlsActivity.class);
        intent.putExtra("is_premium", connected.premium);
        intent.putExtra("ad_showed", connected.adShown);
        connected.startActivity(intent);
        // This callback goes to z only after startActivity, and Connected finishes last.
        connected.remoteMediaClient.z(this);
        connected.finish();
    }
    @Override
    public void c() {
    }
    @Override
    public void d() {
    }
    @Override
    public void e() {
    }
    @Override
    public void f() {
    }
    @Override
    public void a() {
    }
}
