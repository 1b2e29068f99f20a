/*
 * Connection-status listener bound to one BeginActivity: a connect event does nothing, and a
 * disconnect event closes that activity with finish().
 */
package app.cast;

import app.billing.StatusListener;

import com.alsavel.pvp.android.activities.BeginActivity;

public class BeginActivityCallback implements StatusListener {
    public final BeginActivity activity;

    public BeginActivityCallback(BeginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // Nothing to do
    }

    @Override
    public void onDisconnected() {
        activity.finish();
    }
}
