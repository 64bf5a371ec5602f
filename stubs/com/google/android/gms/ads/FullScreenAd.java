/* Stand-in for the Google Mobile Ads SDK (not served): a plain replacement that lets the app run. See README. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What the stand-in's interstitial and app-open ads share: loading answers on the main looper,
 * and showing logs the ad as shown, then reports shown and dismissed to the callback set on it.
 */
public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = this.callback;
        // Without a callback nothing shows; the SDK shows regardless.
        if (callback == null) return;
        Log.d("Ads", getClass().getSimpleName() + " shown");
        MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
