// Stand-in for Google Mobile Ads (not served here in this form): no ad network, so no ad is ever filled.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
