// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Start-up: nothing to set up in the stand-in. */
    public static void a(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
