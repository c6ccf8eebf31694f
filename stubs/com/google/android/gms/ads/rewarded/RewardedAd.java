/* Stand-in for the Google Mobile Ads SDK's RewardedAd (an ad service): nothing is fetched or
   shown. Loading always succeeds; showing a loaded ad reports opened, one reward and closed, and
   uses the ad up. Callbacks are posted to the main Looper, in order. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private static final String TAG = "RewardedAd";

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // The app shows only a loaded ad.
    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
