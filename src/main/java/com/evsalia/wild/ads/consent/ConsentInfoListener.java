/*
 * Receives the consent library's update callbacks for a request started by RequirementChecker,
 * clears the checker's fetching flag, and turns the result into a checker status; on failure it
 * hands the location check to the background queue through ConsentInfoFailureTask.
 */
package com.evsalia.wild.ads.consent;

import android.util.Log;

import com.evsalia.admobconsent.Consent;
import com.evsalia.admobconsent.ConsentBackgroundQueue;
import com.evsalia.admobconsent.ConsentInfoUpdateListener;
import com.evsalia.admobconsent.ConsentStatus;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {

    final RequirementChecker checker;
    final Consent consent;

    ConsentInfoListener(RequirementChecker checker, Consent consent) {
        this.checker = checker;
        this.consent = consent;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        // Cleared first so that a refresh started from the result callback is not turned away as
        // an active request.
        checker.fetching = false;

        // Outside the EEA no consent is needed, whatever the library reports.
        if (consent.isRequestLocationInEeaOrUnknown()) {
            checker.handleLibStatus(consentStatus);
        } else {
            checker.reportResult(RequirementChecker.Status.NO_NEED);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "error");
        checker.fetching = false;

        Log.e(RequirementChecker.TAG, "Updating consent info failed: " + error, error);

        // The location lookup runs off this thread; the task posts its result back to the
        // checker's handler.
        ConsentBackgroundQueue.INSTANCE.post(new ConsentInfoFailureTask(this));
    }
}
