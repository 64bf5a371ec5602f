package com.evsalia.wild.ads;

import F0.a_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import s0.b_2;
import s0.l_2;
import s0.m_2;

public final class AdUnit {
    private final String adUnitId;
    private final l_2 fullScreenContentCallback;
    private a_2 interstitial;
    private long lastPreloadTime;
    private boolean fetching;
    private final Object lockAd;
    private final Handler handler;
    private final Context context;

    public AdUnit(Handler handler, Context context, String adUnitIdSuffix) {
        L1.g_2.e(handler, "handler");
        L1.g_2.e(context, "context");
        L1.g_2.e(adUnitIdSuffix, "adUnitIdSuffix");
        this.handler = handler;
        this.context = context;
        this.adUnitId = "ca-app-pub-0000000000000000/" + adUnitIdSuffix;
        this.lockAd = new Object();
        // Backdated so the first preload is not throttled.
        this.lastPreloadTime = System.currentTimeMillis() - (long)60000;
        this.fullScreenContentCallback = new l_2() {
            public void onAdFailedToShowFullScreenContent(b_2 adError) {
                L1.g_2.e(adError, "adError");
                AdUnit.this.requestReload();
            }

            public void onAdDismissedFullScreenContent() {
                AdUnit.this.requestReload();
            }
        };
    }

    /**
     * Reload runs on the handler thread; failures are logged there and not thrown.
     */
    private final boolean requestReload() {
        AdUnit unit = this;
        return this.handler.post(() -> {
            preloadSafely(unit);
        });
    }

    private static final void preloadSafely(AdUnit this$0) {
        L1.g_2.e(this$0, "this$0");

        try {
            this$0.preloadAd();
        } catch (Throwable e) {
            Log.w("AdHelper", (Throwable)e);
        }

    }

    private final boolean showInterstitial(Activity activity) {
        // A new ad is requested before the current one is taken, since the ad is single use.
        this.requestReload();
        a_2 it;
        synchronized (this.lockAd) {
            it = this.interstitial;
            // Taken and cleared under lock, so each loaded ad is shown at most once.
            this.interstitial = null;

        }

        boolean shown;
        if (it != null) {
            a_2 ad = it;
            ad.c(this.fullScreenContentCallback);
            ad.e(activity);
            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    public final void preloadAd() {
        synchronized (this.lockAd) {
            long now = System.currentTimeMillis();
            // Within 45 seconds of the last request, a loaded or in-flight ad suppresses a new
            // request; after that a new request is made regardless.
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
            a_2.b(this.context, this.adUnitId, AdHelperKt.createRequest(), new F0.b_2() {
                public void onAdFailedToLoad(m_2 error) {
                    L1.g_2.e(error, "error");
                    super.onAdFailedToLoad(error);
                    synchronized(AdUnit.this.lockAd) {
                        AdUnit.this.fetching = false;
                    }
                }

                public void onAdLoaded(a_2 ad) {
                    L1.g_2.e(ad, "ad");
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
        L1.g_2.e(activity, "activity");
        AdHelperKt.showIfTime(activity, new K1.l_2<Activity, Boolean>() {


            public final Boolean invoke(Activity it) {
                L1.g_2.e(it, "it");
                return AdUnit.this.showInterstitial(activity);
            }
        });
    }
}
