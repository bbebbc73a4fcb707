/*
 * Wraps a single interstitial ad: initialAdMob starts the ads SDK and loads one ad, and
 * showInterstitialAd displays it only after it has loaded.
 */
package com.altafen.mbc4u.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobAds {
    private InterstitialAd mInterstitialAd;

    public void initialAdMob(Context context) {
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        this.mInterstitialAd = new InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        // initialAdMob must run first, or mInterstitialAd is still null here; an ad that isn't
        // loaded yet is skipped and only logged.
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
