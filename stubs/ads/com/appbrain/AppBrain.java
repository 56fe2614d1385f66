// Stand-in for the AppBrain ad SDK: serves no ad; it only counts the interstitial requests.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private static final AppBrain ADS = new AppBrain();

    /** Interstitials asked for; none is ever shown. */
    public int interstitialRequests;

    /**
     * Empty here, unlike the real SDK setup.
     */
    public static void initApp(Context context) {
    }

    public static AppBrain getAds() {
        return ADS;
    }

    public boolean maybeShowInterstitial(Context context) {
        interstitialRequests++;
        return false;
    }
}
