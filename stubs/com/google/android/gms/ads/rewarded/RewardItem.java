/* Stand-in for the Google Mobile Ads SDK's RewardItem: what a watched rewarded ad grants. The app
   reads nothing of it. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
