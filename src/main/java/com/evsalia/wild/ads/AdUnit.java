/*
 * Keeps at most one loaded interstitial for one ad unit and hands each loaded ad out once.
 * preloadAd starts an SDK load unless a stored ad or an in-flight load is less than 45 seconds
 * old. showInterstitial takes the ad out under lockAd and shows it. Every show attempt, and every
 * dismissal or failed show, posts a reload to the handler. tryShow goes through AdHelperKt's
 * shared timer.
 */
package com.evsalia.wild.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class AdUnit {
    private final String adUnitId;
    private final FullScreenContentCallback fullScreenContentCallback;
    private InterstitialAd interstitial;
    /**
     * Starts 60 seconds in the past, so the first preloadAd is already outside the 45-second
     * window.
     */
    private long lastPreloadTime;
    private boolean fetching;
    /**
     * Guards interstitial, fetching and lastPreloadTime between callers and the load callbacks.
     */
    private final Object lockAd;
    private final Handler handler;
    private final Context context;

    public AdUnit(Handler handler, Context context, String adUnitIdSuffix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "handler");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adUnitIdSuffix, "adUnitIdSuffix");
        this.handler = handler;
        this.context = context;
        this.adUnitId = "ca-app-pub-0000000000000000/" + adUnitIdSuffix;
        this.lockAd = new Object();
        this.lastPreloadTime = System.currentTimeMillis() - 60000;
        this.fullScreenContentCallback = new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adError, "adError");
                AdUnit.this.requestReload();
            }

            public void onAdDismissedFullScreenContent() {
                AdUnit.this.requestReload();
            }
        };
    }

    /**
     * Runs preloadAd on the handler's thread and returns whether the post was accepted.
     */
    private final boolean requestReload() {
        return this.handler.post(() -> preloadSafely(this));
    }

    /**
     * Catches every Throwable so that a failing load does not escape the handler's message.
     */
    private static final void preloadSafely(AdUnit unit) {
        try {
            unit.preloadAd();
        } catch (Throwable e) {
            Log.w("AdHelper", e);
        }

    }

    /**
     * A reload is posted before the ad is taken. The ad is then read and cleared in one locked
     * step, so one loaded ad is never shown twice.
     */
    private final boolean showInterstitial(Activity activity) {
        this.requestReload();
        InterstitialAd ad;
        synchronized (this.lockAd) {
            ad = this.interstitial;
            this.interstitial = null;

        }

        boolean shown;
        if (ad != null) {
            ad.setFullScreenContentCallback(this.fullScreenContentCallback);
            ad.show(activity);
            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    public final void preloadAd() {
        synchronized (this.lockAd) {
            long now = System.currentTimeMillis();
            // Within 45 seconds of the last load start, a stored ad or a running load stops a new
            // load. After 45 seconds a load always starts, and its result replaces the stored ad.
            // For example, with a load started at 0 s, a call at 30 s returns and a call at 50 s
            // loads again.
            if (now - this.lastPreloadTime <= 45000L) {
                if (this.interstitial != null) {
                    return;
                }

                if (this.fetching) {
                    return;
                }
            }

            this.lastPreloadTime = now;
            this.fetching = true;
            InterstitialAd.load(this.context, this.adUnitId, AdHelperKt.createRequest(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                // A failure only clears fetching, so the next preloadAd retries.
                public void onAdFailedToLoad(LoadAdError error) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
                    super.onAdFailedToLoad(error);
                    synchronized(AdUnit.this.lockAd) {
                        AdUnit.this.fetching = false;
                    }
                }

                public void onAdLoaded(InterstitialAd ad) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "ad");
                    super.onAdLoaded(ad);
                    synchronized (AdUnit.this.lockAd) {
                        AdUnit.this.fetching = false;
                        AdUnit.this.interstitial = ad;
                    }
                }
            });
        }
    }

    public final void tryShow(final Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        AdHelperKt.showIfTime(activity, new kotlin.jvm.functions.Function1<Activity, Boolean>() {


            public final Boolean invoke(Activity it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return AdUnit.this.showInterstitial(activity);
            }
        });
    }
}
