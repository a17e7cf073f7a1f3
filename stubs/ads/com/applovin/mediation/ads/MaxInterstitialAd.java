// Stand-in for the AppLovin MAX SDK (not served here): no ad network, so no ad is ever filled.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Every load fails: there is no fill. */
    public void loadAd() {
        if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError() { });
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is ever ready, so nothing is shown. */
    public void showAd() {
    }
}
