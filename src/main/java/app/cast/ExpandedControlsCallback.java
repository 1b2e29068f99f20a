/*
 * When the g callback fires, moves control from the Connected screen to ExpandedControlsActivity,
 * passing on the premium and ad flags; the other callbacks do nothing.
 */
package app.cast;

import android.content.Intent;

import com.alsavel.pvp.android.activities.Connected;
import com.alsavel.pvp.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControlsCallback extends RemoteMediaClient.Callback{
    public final Connected connected;

    public ExpandedControlsCallback(Connected connected) {
        this.connected = connected;
    }

    @Override
    public void g() {
        connected.remoteMediaClient.v(connected.progressListener);
        connected.remoteMediaClient.b(connected.progressListener, 30000L);
        Intent intent = new Intent(connected.context, ExpandedControlsActivity.class);
        // The premium and ad-shown state travel to the new screen as the is_premium and ad_showed
        // extras.
        intent.putExtra("is_premium", connected.premium);
        intent.putExtra("ad_showed", connected.adShown);
        connected.startActivity(intent);
        // z receives this callback after the new screen has started and before Connected finishes
        // itself.
        connected.remoteMediaClient.z(this);
        connected.finish();
    }

    @Override
    public void a() {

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
}
