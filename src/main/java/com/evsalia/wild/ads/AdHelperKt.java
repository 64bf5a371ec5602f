package com.evsalia.wild.ads;

import K1.l_2;

import android.app.Activity;
import android.util.Log;

import com.evsalia.wild.ads.builtin.BuiltinAdActivity;

import s0.g_2;

/**
 * Shared throttle for all ad kinds: at most one ad per 60 seconds.
 */
public final class AdHelperKt {
    private static final String TAG = "AdHelper";
    private static long lastShowTime;
    private static long lastBuiltinTime;
    private static final int SHOW_AD_TIME_MS = 60000;

    static {
        // Starts just past the 60 second window so the first ad may show immediately.
        lastShowTime = System.currentTimeMillis() - (long)60000 - (long)1000;
        // The built-in fallback cannot show until 120 seconds after class load.
        lastBuiltinTime = System.currentTimeMillis();
    }

    public static final g_2 createRequest() {
        g_2 req = (new g_2.a_2()).g();
        L1.g_2.d(req, "Builder().build()");
        return req;
    }

    static final void showIfTime(Activity activity, l_2<? super Activity, Boolean> tryShowAd) {
        long now = System.currentTimeMillis();
        // Math.abs means a clock moved backwards also reopens the window.
        if (!(Math.abs(now - lastShowTime) > (long)SHOW_AD_TIME_MS)) return;
        if (((Boolean)tryShowAd.invoke(activity)).booleanValue()) {
            lastShowTime = now;
        } else {
            Log.d("AdHelper", "Ad not ready");
            // When no network ad is ready, the built-in ad may be shown instead; it also resets
            // the 60 second window.
            showBuiltinAdsIfTime(activity);
        }
    }

    public static final void showBuiltinAdsIfTime(Activity activity) {
        L1.g_2.e(activity, "activity");
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastBuiltinTime) > 120000L) {
            lastBuiltinTime = now;
            lastShowTime = now;
            BuiltinAdActivity.Companion.start(activity);
        }
    }
}
