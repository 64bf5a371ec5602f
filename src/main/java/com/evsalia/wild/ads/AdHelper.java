/*
 * Owns the app's interstitial unit and its app-open ad helper, and starts Mobile Ads SDK
 * initialization on construction. initAds preloads both formats, while onResume preloads only the
 * interstitial units. triggerMain and triggerOpen forward show attempts, and AdHelperKt applies
 * one shared rate limit to both.
 */
package com.evsalia.wild.ads;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import java.util.Iterator;
import java.util.List;

import com.google.android.gms.ads.initialization.InitializationStatus;

public final class AdHelper {
    private final List<AdUnit> units;
    private final AppOpenHelper appOpenHelper;
    private final AdUnit unitMain;

    /**
     * The initialization callback only logs; loads and show attempts do not wait for it.
     */
    private static void onAdsInitialized(InitializationStatus status) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status, "status");
        Log.d("AdHelper", "Ads initialized");
    }

    public AdHelper(Handler handler, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "handler");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.unitMain = new AdUnit(handler, context, "1111111111");
        // The units list holds only unitMain, so each loop below touches that one unit.
        this.units = CollectionsKt.listOf(this.unitMain);
        this.appOpenHelper = new AppOpenHelper(handler, context);
        MobileAds.initialize(context, (InitializationStatus status) -> {
            onAdsInitialized(status);
        });
    }

    public final void initAds() {
        this.appOpenHelper.preload();
        Iterator<AdUnit> iterator = this.units.iterator();

        while(iterator.hasNext()) {
            AdUnit unit = iterator.next();
            unit.preloadAd();
        }

    }

    /**
     * The app-open helper is not preloaded here; it starts its own loads from show attempts.
     */
    public final void onResume() {
        Iterator<AdUnit> iterator = this.units.iterator();

        while(iterator.hasNext()) {
            AdUnit unit = iterator.next();
            unit.preloadAd();
        }

    }

    public final void triggerMain(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        this.unitMain.tryShow(activity);
    }

    public final void triggerOpen(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        this.appOpenHelper.tryShow(activity);
    }
}
