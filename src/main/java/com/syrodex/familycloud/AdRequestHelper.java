/*
 * Supplies AdMob requests and ad unit ids: getAdRequest builds a plain request, and the constant
 * TEST picks which of two fixed unit ids the rewarded ad and interstitial getters use.
 */
package com.syrodex.familycloud;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdRequestHelper {

    /**
     * With false, as here, both getters take their else branch.
     */
    private static final boolean TEST = false;

    public static AdRequest getAdRequest() {

        return new AdRequest.Builder().build();
    }

    public static RewardedAd getRewordedAdd(Context context) {
        if (TEST) {
            return new RewardedAd(context, "ca-app-pub-3940256099942544/5224354917");
        } else {
            return new RewardedAd(context, "YOUR_REWARDED_AD_UNIT_ID");
        }

    }

    public static String getFullScreenId() {
        if (TEST) {
            return "ca-app-pub-3940256099942544/1033173712";
        } else {
            return "YOUR_INTERSTITIAL_AD_UNIT_ID";
        }
    }

}
