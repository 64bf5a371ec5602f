/*
 * Holds one app-open ad, tied to the screen orientation when its load began and valid for three
 * hours after loading. preload starts a load only when no usable ad is held and none is in flight.
 * Load results are applied through the handler, which stores the ad and its load time. tryShow
 * goes through AdHelperKt's shared timer. An unusable ad makes showAdIfAvailable start a load and
 * report false, which lets the timer try the builtin fallback.
 */
package com.evsalia.wild.ads;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evsalia.wild.misc.ResOrientationKt;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenHelper {
    private final String adUnitId;
    /**
     * Orientation recorded when the last load started; it starts as portrait.
     */
    private boolean hasPortrait;
    private AppOpenAd appOpenAd;
    private long lastLoadedStartAdTime;
    private boolean fetching;
    private final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Handler handler;
    private final Context context;

    public AppOpenHelper(Handler handler, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "handler");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.handler = handler;
        this.context = context;
        this.adUnitId = "ca-app-pub-0000000000000000/2222222222";
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
                // Load results change state only in runnables posted to the handler, not inside
                // the callback itself.
                handler.post(() -> clearFetching(AppOpenHelper.this));
                super.onAdFailedToLoad(loadAdError);
            }

            public void onAdLoaded(AppOpenAd ad) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "ad");
                handler.post(() -> storeLoadedAd(AppOpenHelper.this, ad));
                super.onAdLoaded(ad);
            }

            private void storeLoadedAd(AppOpenHelper helper, AppOpenAd ad) {
                helper.fetching = false;
                helper.appOpenAd = ad;
                helper.lastLoadedStartAdTime = System.currentTimeMillis();
            }

            private void clearFetching(AppOpenHelper helper) {
                helper.fetching = false;
            }
        };
        this.hasPortrait = true;
    }

    private final boolean isAdAvailable() {
        // For example, an ad loaded in portrait is unusable once the screen is landscape, and
        // preload then loads a landscape ad to replace it.
        return this.appOpenAd != null && this.hasPortrait == this.isScreenNowPortrait() && !this.isExpired();
    }

    private final boolean isExpired() {
        // 10800000 ms is three hours. The absolute value treats a backward clock jump as elapsed
        // time as well.
        return Math.abs(System.currentTimeMillis() - lastLoadedStartAdTime) > 10800000;
    }

    private final boolean isScreenNowPortrait() {
        return ResOrientationKt.isResOrientationPortraitOrUnknown(context);
    }

    /**
     * Returns true once a show has been attempted; the empty callback ignores the show's outcome.
     */
    private final boolean showAdIfAvailable(Activity activity) {
        if (!this.isAdAvailable()) {
            this.preload();
            return false;
        } else {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                public void onAdShowedFullScreenContent() {
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adError, "adError");
                }

                public void onAdDismissedFullScreenContent() {
                }
            };
            AppOpenAd ad = this.appOpenAd;
            if (ad != null) {
                ad.setFullScreenContentCallback(fullScreenContentCallback);
                ad.show(activity);
            }

            // The ad is cleared so it is shown only once. With no ad left, preload starts the next
            // load at once.
            this.appOpenAd = null;
            this.preload();
            return true;
        }
    }

    public final void preload() {
        if (!this.isAdAvailable() && !this.fetching) {
            // The orientation is captured at request time, so the ad matches the screen as it was
            // when the load began.
            this.hasPortrait = this.isScreenNowPortrait();
            this.fetching = true;
            AppOpenAd.load(this.context, this.adUnitId, AdHelperKt.createRequest(), this.loadCallback);
        }
    }

    public final void tryShow(final Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        AdHelperKt.showIfTime(activity, new Function1<Activity, Boolean>() {


            public final Boolean invoke(Activity it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return AppOpenHelper.this.showAdIfAvailable(activity);
            }
        });
    }
}
