// Stand-in for the Cast SDK session side (the served framework needs Google Play services): no receiver
// until a test or the start command connects one; a queue load is recorded and its status follows.
// Route selection needs a receiver on the network: the button and menu item are left as they are.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

public class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
