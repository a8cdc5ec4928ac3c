// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a loaded ad plays at
// once when shown, pays its reward and is used up until it is loaded again.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private boolean loaded;
    private RewardedVideoAdListener listener;

    public void loadAd(String adUnitId, AdRequest request) {
        // Loaded at once, with no onRewardedVideoAdLoaded call, unlike the SDK's asynchronous
        // load.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewarded(new RewardItem());
        }
    }
}
