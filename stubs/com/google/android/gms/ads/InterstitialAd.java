// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: loadAd reports failure (code 3, no fill) to the listener. */
public final class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
