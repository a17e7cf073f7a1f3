// Stand-in for Google Mobile Ads (not served here in this form): no ad network, so no ad is ever filled.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Every load fails: there is no fill. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
