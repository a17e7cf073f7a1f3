// Stand-in for Google Mobile Ads (not served here in this form): no ad network, so no ad is ever filled.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
