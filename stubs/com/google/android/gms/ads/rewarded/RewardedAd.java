/* Stand-in for the Google Mobile Ads SDK's RewardedAd: nothing is fetched or shown. Loading always
   succeeds; showing a loaded ad reports opened, one reward and closed, and uses the ad up.
   All callbacks are posted to the main Looper, in order. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private static final String TAG = "RewardedAd";
    /** The code of the error reported when show is called on an ad that isn't loaded. */
    private static final int ERROR_CODE_AD_NOT_READY = 1;

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the ad: it becomes loaded, then onRewardedAdLoaded is called, on the main thread. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (callback != null)
                    callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** "Shows" the ad: opened, reward of 1 "coins", closed; or onRewardedAdFailedToShow if not loaded. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(new AdError(ERROR_CODE_AD_NOT_READY, "The ad is not loaded."));
                }
            });
            return;
        }
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        final RewardItem reward = new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(reward);
                callback.onRewardedAdClosed();
            }
        });
    }
}
