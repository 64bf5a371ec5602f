/*
 * Shared timing for every ad format. One global last-show time allows an ad only when more than 60
 * seconds have passed. When the real ad is not ready, a builtin ad is started as a fallback, at
 * most once every 120 seconds.
 */
package com.evsalia.wild.ads;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.util.Log;

import com.evsalia.wild.ads.builtin.BuiltinAdActivity;

import com.google.android.gms.ads.AdRequest;

public final class AdHelperKt {
    private static final String TAG = "AdHelper";
    private static long lastShowTime;
    private static long lastBuiltinTime;
    private static final int SHOW_AD_TIME_MS = 60000;

    static {
        // The last-show time starts 61 seconds in the past, so the first attempt is allowed
        // immediately. The builtin time starts now, so no builtin ad appears in the first two
        // minutes.
        lastShowTime = System.currentTimeMillis() - SHOW_AD_TIME_MS - 1000;
        lastBuiltinTime = System.currentTimeMillis();
    }

    public static final AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    static final void showIfTime(Activity activity, Function1<? super Activity, Boolean> tryShowAd) {
        long now = System.currentTimeMillis();
        // For example, after a show at time t, a call at t plus 30 seconds returns here. The
        // absolute value treats a backward clock jump as elapsed time.
        if (!(Math.abs(now - lastShowTime) > SHOW_AD_TIME_MS)) return;
        if (tryShowAd.invoke(activity)) {
            lastShowTime = now;
        } else {
            Log.d(TAG, "Ad not ready");
            showBuiltinAdsIfTime(activity);
        }
    }

    public static final void showBuiltinAdsIfTime(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastBuiltinTime) > 120000L) {
            lastBuiltinTime = now;
            // The fallback also resets the last-show time, so the next real ad waits another 60
            // seconds.
            lastShowTime = now;
            BuiltinAdActivity.Companion.start(activity);
        }
    }
}
