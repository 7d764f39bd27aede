// Stand-in for the ad network's com.google.android.gms.ads, which is not served here: just the
// members that the apps call. There is no ad network, so an interstitial never loads and show()
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike the library after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
