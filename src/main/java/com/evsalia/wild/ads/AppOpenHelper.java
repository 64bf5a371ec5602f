package com.evsalia.wild.ads;

import K1.l_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evsalia.wild.misc.ResOrientationKt;

import s0.b_2;
import s0.m_2;

import u0.a_2;

/**
 * Not synchronized: state is written from posted handler tasks, so calls are expected on the
 * handler's thread.
 */
public final class AppOpenHelper {
    private final String adUnitId;
    private boolean hasPortrait;
    private a_2 appOpenAd;
    private long lastLoadedStartAdTime;
    private boolean fetching;
    private final a_2.a_3 loadCallback;
    private final Handler handler;
    private final Context context;

    public AppOpenHelper(Handler handler, Context context) {
        L1.g_2.e(handler, "handler");
        L1.g_2.e(context, "context");
        this.handler = handler;
        this.context = context;
        this.adUnitId = "ca-app-pub-0000000000000000/2222222222";
        this.loadCallback = new a_2.a_3() {
            public void onAdFailedToLoad(m_2 loadAdError) {
                L1.g_2.e(loadAdError, "loadAdError");
                Handler callbackHandler = AppOpenHelper.this.handler;
                AppOpenHelper helper = AppOpenHelper.this;
                callbackHandler.post(() -> {
                    clearFetching(helper);
                });
                super.onAdFailedToLoad(loadAdError);
            }

            public void onAdLoaded(a_2 ad) {
                L1.g_2.e(ad, "ad");
                Handler callbackHandler = AppOpenHelper.this.handler;
                AppOpenHelper helper = AppOpenHelper.this;
                callbackHandler.post(() -> {
                    storeLoadedAd(helper, ad);
                });
                super.onAdLoaded(ad);
            }

            private void storeLoadedAd(AppOpenHelper this$0, a_2 ad) {
                L1.g_2.e(this$0, "this$0");
                L1.g_2.e(ad, "$ad");
                this$0.fetching = false;
                this$0.appOpenAd = ad;
                this$0.lastLoadedStartAdTime = System.currentTimeMillis();
            }

            private void clearFetching(AppOpenHelper this$0) {
                L1.g_2.e(this$0, "this$0");
                this$0.fetching = false;
            }
        };
        this.hasPortrait = true;
    }

    private final boolean isAdAvailable() {
        // An ad loaded in the other orientation is treated as unavailable.
        return this.appOpenAd != null && this.hasPortrait == this.isScreenNowPortrait() && !this.isExpired();
    }

    private final boolean isExpired() {
        // Loaded ads are discarded after three hours (10800000 ms).
        return Math.abs(System.currentTimeMillis() - lastLoadedStartAdTime) > (long)10800000;
    }

    private final boolean isScreenNowPortrait() {
        return ResOrientationKt.isResOrientationPortraitOrUnknown(context);
    }

    private final boolean showAdIfAvailable(Activity activity) {
        if (!this.isAdAvailable()) {
            this.preload();
            return false;
        } else {
            s0.l_2 fullScreenContentCallback = new s0.l_2() {
                public void onAdShowedFullScreenContent() {
                }

                public void onAdFailedToShowFullScreenContent(b_2 adError) {
                    L1.g_2.e(adError, "adError");
                }

                public void onAdDismissedFullScreenContent() {
                }
            };
            a_2 currentAd = this.appOpenAd;
            if (currentAd != null) {
                a_2 ad = currentAd;
                ad.d(fullScreenContentCallback);
                ad.e(activity);
            }

            // Cleared before preloading so preload sees no available ad and starts a new request.
            this.appOpenAd = null;
            this.preload();
            return true;
        }
    }

    public final void preload() {
        if (!this.isAdAvailable() && !this.fetching) {
            // Records the orientation the next ad is requested for.
            this.hasPortrait = this.isScreenNowPortrait();
            this.fetching = true;
            a_2.c(this.context, this.adUnitId, AdHelperKt.createRequest(), this.loadCallback);
        }
    }

    public final void tryShow(final Activity activity) {
        L1.g_2.e(activity, "activity");
        AdHelperKt.showIfTime(activity, new l_2<Activity, Boolean>() {


            public final Boolean invoke(Activity it) {
                L1.g_2.e(it, "it");
                return AppOpenHelper.this.showAdIfAvailable(activity);
            }
        });
    }
}
