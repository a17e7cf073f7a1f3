// Stand-in for the AppLovin MAX SDK (not served here): no ad network, so no ad is ever filled.
package com.applovin.mediation;

public interface MaxAd {
}
