/* Stand-in for the AdMob SDK (not served here): only the members the app calls; loads report no fill. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
