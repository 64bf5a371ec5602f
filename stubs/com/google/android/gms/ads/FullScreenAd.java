/* Stand-in for the Google Mobile Ads SDK (not served): a plain replacement that lets the app run. See README. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's interstitial and app-open ads share: loading answers on the main looper,
 * and showing reports shown, then dismissed, to the callback set on the ad.
 */
public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = this.callback;
        if (callback == null) return;
        MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
