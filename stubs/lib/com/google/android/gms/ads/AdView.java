// Stand-in for the Google Mobile Ads SDK (not served in a version that fits the code): plain, no network.
// A banner is a blank view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here; the SDK requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
