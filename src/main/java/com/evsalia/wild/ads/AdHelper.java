package com.evsalia.wild.ads;

import B1.k_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import java.util.Iterator;
import java.util.List;

import y0.b_2;

public final class AdHelper {
    private final List<AdUnit> units;
    private final AppOpenHelper appOpenHelper;
    private final AdUnit unitMain;

    private static void onAdsInitialized(b_2 status) {
        L1.g_2.e(status, "it");
        Log.d("AdHelper", "Ads initialized");
    }

    /**
     * Registers one interstitial unit and one app-open helper, and starts ads SDK initialization.
     */
    public AdHelper(Handler handler, Context context) {
        L1.g_2.e(handler, "handler");
        L1.g_2.e(context, "context");
        this.unitMain = new AdUnit(handler, context, "1111111111");
        this.units = k_2.a(this.unitMain);
        this.appOpenHelper = new AppOpenHelper(handler, context);
        MobileAds.a(context, (b_2 status) -> {
            onAdsInitialized(status);
        });
    }

    public final void initAds() {
        this.appOpenHelper.preload();
        Iterator iterator = this.units.iterator();

        while(iterator.hasNext()) {
            AdUnit unit = (AdUnit)iterator.next();
            unit.preloadAd();
        }

    }

    /**
     * Preloading is throttled inside each unit, so calling this on every resume is cheap.
     */
    public final void onResume() {
        Iterator iterator = this.units.iterator();

        while(iterator.hasNext()) {
            AdUnit unit = (AdUnit)iterator.next();
            unit.preloadAd();
        }

    }

    public final void triggerMain(Activity activity) {
        L1.g_2.e(activity, "activity");
        this.unitMain.tryShow(activity);
    }

    public final void triggerOpen(Activity activity) {
        L1.g_2.e(activity, "activity");
        this.appOpenHelper.tryShow(activity);
    }
}
