/* Stand-in for the Google Mobile Ads SDK's AdRequest: a plain request object for the local
   stand-in ads (see rewarded.RewardedAd); it targets nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
