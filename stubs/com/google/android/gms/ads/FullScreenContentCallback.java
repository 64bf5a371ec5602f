/* Stand-in for the Google Mobile Ads SDK (not served): a plain replacement that lets the app run. See README. */
package com.google.android.gms.ads;

/**
 * Lacks the SDK's failed-to-show, impression and click callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
