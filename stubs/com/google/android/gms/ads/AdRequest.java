// Stand-in for the ad network's com.google.android.gms.ads, which is not served here: just the
// members that the apps call. A request carries nothing, as there is no ad network.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
