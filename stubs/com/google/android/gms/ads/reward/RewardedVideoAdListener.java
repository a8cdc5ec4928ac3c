// Stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem rewardItem);
}
