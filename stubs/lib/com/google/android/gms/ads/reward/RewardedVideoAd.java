// Stand-in for the Google Mobile Ads SDK (not served in a version that fits the code): plain, no network.
// A load reports loaded (or, when a test sets noFill, failed with code 3); show() reports opened,
// started, completed, the reward, then closed. Before the reward it does what the ad network's
// server-side verification does: it hands the user id and custom data that the app set to the
// receiver in `verification` (the app's server; the API stand-in registers itself there).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.function.BiConsumer;

public class RewardedVideoAd {
    public static boolean noFill;
    public static BiConsumer<String, String> verification;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private String userId, customData;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomData(String data) {
        customData = data;
    }

    public void resume(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = !noFill;
            if (listener == null) return;
            if (loaded) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(3);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            if (verification != null) verification.accept(userId, customData);
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }
}
