/* Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls; every load fails. */
package com.applovin.mediation;

public interface MaxAd {
}
