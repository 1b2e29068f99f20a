package app.cast;

import com.alsavel.pvp.android.activities.DlnaPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdListener extends AdListener {
    public final DlnaPlayer player;
    public final InterstitialAd ad;

    public InterstitialAdListener(DlnaPlayer player, InterstitialAd ad) {
        this.player = player;
        this.ad = ad;
    }

    /**
     * Only onAdLoaded acts, by showing the ad. Load failures passed to onAdFailedToLoad and every other event are
     * ignored.
     */
    @Override
    public void onAdLoaded() {
        ad.show();
    }

    @Override
    public void onAdClosed() {
        // no-op
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // no-op
    }

    @Override
    public void onAdImpression() {
        // no-op
    }

    @Override
    public void onAdOpened() {
        // no-op
    }

    @Override
    public void onAdClicked() {
        // no-op
    }
}
