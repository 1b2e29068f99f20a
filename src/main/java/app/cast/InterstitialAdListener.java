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
     * Only k acts, by calling e on the ad. Load failures passed to h and every other event are
     * ignored.
     */
    @Override
    public void k() {
        ad.e();
    }

    @Override
    public void f() {
        // no-op
    }

    @Override
    public void h(LoadAdError error) {
        // no-op
    }

    @Override
    public void j() {
        // no-op
    }

    @Override
    public void l() {
        // no-op
    }

    @Override
    public void E() {
        // no-op
    }
}
