/*
 * Coordinates the ad consent helper, the remove-ads purchase object and the results of the
 * built-in ad screen for one host activity. Until create runs, both helpers are null, and the
 * calls that use them return false or do nothing. Both helper references are written under the
 * monitor and read through getSync and getSyncIap. A built-in ad that asks for ad removal is
 * reported through onActivityResult. The next resume then turns that request into a
 * triggerRemoveAds call instead of running the caller's ask action.
 */
package com.evsalia.wild.ads;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.evsalia.wild.ads.builtin.BuiltinAdActivityResultHandler;
import com.evsalia.wild.ads.consent.AdConsent;
import com.evsalia.wild.ads.consent.AdConsentHelper;
import com.evsalia.wild.ads.iap.RemoveAdsIap;

public final class WildAdsHelper {
    /**
     * Guards the two helper references, which create replaces on each call.
     */
    private final Object monitor = new Object();
    private AdConsentHelper adConsentHelper;
    private RemoveAdsIap removeAdsIap;
    private final BuiltinAdActivityResultHandler builtinAdActivityResultHandler =
            new BuiltinAdActivityResultHandler();
    /**
     * Set by start and consumed by resume, so the ask action runs at most once per start.
     */
    private boolean mayStartHandlingFlow;

    public final void create(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (monitor) {
            // The consent helper is built first because the purchase object is constructed with
            // it.
            adConsentHelper = AdConsent.INSTANCE.getHelper(new Handler(Looper.getMainLooper()), activity);
            removeAdsIap = new RemoveAdsIap(activity, adConsentHelper);
        }
        AdConsentHelper h = adConsentHelper;
        if (null != h) {
            h.onActivityCreate(activity);
        }
    }

    public final boolean getActive() {
        AdConsentHelper h = getSync();
        return null != h && h.getActive();
    }

    private AdConsentHelper getSync() {
        synchronized (monitor) {
            return adConsentHelper;
        }
    }

    private RemoveAdsIap getSyncIap() {
        synchronized (monitor) {
            return removeAdsIap;
        }
    }

    public final boolean getIsIapPending() {
        RemoveAdsIap iap = getSyncIap();
        return null != iap && iap.isPending();
    }

    public final boolean getShouldShowConsent() {
        AdConsentHelper h = getSync();
        return null != h && h.getShouldShowConsent();
    }

    /**
     * Only the built-in ad request code is acted on, and the outcome is stored until resume reads
     * it.
     */
    public final void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data
    ) {
        builtinAdActivityResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    public final void release() {
        RemoveAdsIap iap = getSyncIap();
        if (null != iap) {
            iap.release();
        }
    }

    public final void requestShowConsentForm(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdConsentHelper h = getSync();
        if (null != h) {
            h.requestShowConsentForm(activity);
        }
    }

    public final void resume(Runnable askAction) {
        Intrinsics.checkNotNullParameter(askAction, "askAction");
        RemoveAdsIap iap = getSyncIap();
        if (null != iap) {
            iap.onResume();
        }
        // Checked after the purchase object resumes. A pending remove-ads request clears the flag.
        // For example, start, then a tap on the remove-ads ad, then resume calls triggerRemoveAds
        // and skips askAction.
        if (builtinAdActivityResultHandler.pickRemoveAdsRequested()) {
            mayStartHandlingFlow = false;
            triggerRemoveAds();
        }
        if (mayStartHandlingFlow) {
            mayStartHandlingFlow = false;
            askAction.run();
        }
    }

    public final void showPrivacyPolicy(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdConsentHelper h = getSync();
        if (null != h) {
            h.showPrivacyPolicy(activity);
        }
    }

    public final void start(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdConsentHelper h = getSync();
        if (null != h) {
            h.start(activity);
        }
        // Set after the consent helper starts, so the next resume runs the ask action unless a
        // remove-ads request takes priority.
        mayStartHandlingFlow = true;
    }

    public final void triggerAdsMain(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdConsentHelper h = getSync();
        if (null != h) {
            h.runWithAds(true, it -> {
                it.triggerMain(activity);
                return Unit.INSTANCE;
            });
        }
    }

    public final void triggerAdsOpen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdConsentHelper h = getSync();
        if (null != h) {
            h.runWithAds(true, it -> {
                it.triggerOpen(activity);
                return Unit.INSTANCE;
            });
        }
    }

    public final void triggerRemoveAds() {
        RemoveAdsIap h = getSyncIap();
        if (null != h) {
            h.dispatchOnButtonClick();
        }
    }
}
