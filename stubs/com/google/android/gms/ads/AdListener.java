// Stand-in for the ad network's com.google.android.gms.ads, which is not served here: just the
// members that the apps call. See AdView for what it does.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
