/* Stand-in for the Google Mobile Ads SDK (not served): a plain replacement that lets the app run. See README. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        FullScreenAd.MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
