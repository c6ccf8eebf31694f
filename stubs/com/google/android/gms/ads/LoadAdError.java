/* Stand-in for the Google Mobile Ads SDK's LoadAdError: an AdError from loading an ad. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
