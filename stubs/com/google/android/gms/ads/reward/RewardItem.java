// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a reward, no members.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
