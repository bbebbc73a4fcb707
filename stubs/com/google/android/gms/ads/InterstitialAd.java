/*
 * Stand-in for the AdMob SDK, which the registries here do not serve: loadAd() makes an ad ready
 * at once, and show() uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The ad is ready at once, whereas AdMob loads it asynchronously.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.d("InterstitialAd", "The interstitial was shown.");
    }
}
