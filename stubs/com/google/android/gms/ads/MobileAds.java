/* Stand-in for the AdMob SDK, which the registries here do not serve: no ad service is reached. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike AdMob.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
