/*
 * Decides whether ad consent must be requested and caches the answer in status.
 * checkConsentRequirement starts at most one consent update at a time through ConsentInfoListener,
 * whose callbacks call handleLibStatus or reportResult, and every result is stored and passed to
 * onChecked. refresh clears the cache, and updateGotConsent records consent gathered elsewhere
 * without calling onChecked.
 */
package com.evsalia.wild.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evsalia.admobconsent.Consent;
import com.evsalia.admobconsent.ConsentStatus;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RequirementChecker {

    /**
     * UNKNOWN means there is no cached answer; any other value makes the next check return it at
     * once.
     */
    public enum Status {
        UNKNOWN,
        NO_NEED,
        REQUIRE,
        HAVE_PERSONALIZED,
        HAVE_NON_PERSONALIZED,
    }

    final Context context;

    final Handler handler;

    private final Function1<Status, Unit> onChecked;

    /**
     * True while a consent update is in flight; set in checkConsentRequirement and cleared by
     * ConsentInfoListener.
     */
    boolean fetching;

    private Status status;

    @SuppressWarnings("unchecked")
    public RequirementChecker(Context context, Handler handler, Function1<? super Status, Unit> onChecked) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(onChecked, "onChecked");
        this.context = context;
        this.handler = handler;
        this.onChecked = (Function1<Status, Unit>) onChecked;

        status = Status.UNKNOWN;
    }

    public final void checkConsentRequirement() {
        Status status = this.status;
        // A cached answer is delivered synchronously, with no request.
        if (status != Status.UNKNOWN) {
            onChecked.invoke(status);
            return;
        }
        if (fetching) {
            Log.w(TAG, "There is already an active request");
            return;
        }
        // Set before the request, so a second call during the fetch only logs a warning.
        fetching = true;
        Consent consent = Consent.Companion.getInstance(context);

        consent.requestUpdate("pub-XXXXXXXXXXXXXXXX", new ConsentInfoListener(this, consent),
                handler);
    }

    final void handleLibStatus(ConsentStatus status) {
        Status newStatus;
        // Library UNKNOWN means the user has not chosen yet, so consent is required; for example,
        // PERSONALIZED maps to HAVE_PERSONALIZED.
        switch (status) {
            case UNKNOWN:
                newStatus = Status.REQUIRE;
                break;
            case NON_PERSONALIZED:
                newStatus = Status.HAVE_NON_PERSONALIZED;
                break;
            case PERSONALIZED:
                newStatus = Status.HAVE_PERSONALIZED;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        reportResult(newStatus);
    }

    final void reportResult(Status result) {
        status = result;
        onChecked.invoke(result);
    }

    public final Status getStatus() {
        return status;
    }

    public final void refresh() {
        // Dropping the cache forces a new request, unless one is already running.
        status = Status.UNKNOWN;
        checkConsentRequirement();
    }

    public final void updateGotConsent(boolean isPersonalizedAds) {
        // For example, true gives HAVE_PERSONALIZED, so the next checkConsentRequirement reports
        // it without a request.
        status = isPersonalizedAds ? Status.HAVE_PERSONALIZED : Status.HAVE_NON_PERSONALIZED;
    }

    static final Companion Companion = new Companion();

    static final class Companion {

        private Companion() {}
    }

    public static final String TAG = "RequirementChecker";
}
