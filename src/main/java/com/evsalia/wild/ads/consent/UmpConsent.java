/*
 * Runs Google's User Messaging Platform consent flow in two steps. check requests updated consent
 * information, and on success showConsentForm loads and shows the form if needed, then reports to
 * the UpdateListener on the handler thread. The getting flags are set on the caller's thread when
 * a step starts. All four flags are otherwise changed inside handler posts. checkIfNotGot reads
 * them to resume an unfinished step without starting a duplicate.
 */
package com.evsalia.wild.ads.consent;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class UmpConsent {

    private boolean gettingForm;
    private boolean gettingInfo;
    private boolean gotForm;
    private boolean gotInfo;

    private final Handler handler;
    private final UpdateListener listener;

    /**
     * The callback fires right after the request starts, so it carries UMP's stored answer from
     * before this update, not the pending result.
     */
    public final void check(Activity activity, Function1<? super Boolean, Unit> onCachedResult) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        gettingInfo = true;
        consentInformation.requestConsentInfoUpdate(
                activity,
                new ConsentRequestParameters.Builder().build(),
                () -> handler.post(() -> {
                    gotInfo = true;
                    gettingInfo = false;
                    showConsentForm(activity, consentInformation);
                }),
                error -> {
                    // A failure only clears gettingInfo and leaves gotInfo false, so the next
                    // checkIfNotGot asks again.
                    Companion.logError(error);
                    handler.post(() -> gettingInfo = false);
                }
        );
        onCachedResult.invoke(consentInformation.canRequestAds());
    }

    /**
     * Once this completion listener runs, gotForm becomes true even if it reported an error, so
     * the form step is not retried afterwards.
     */
    private void showConsentForm(Activity activity, final ConsentInformation consentInformation) {
        gettingForm = true;
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> {
            // A null error means success, which logError ignores.
            Companion.logError(error);
            // A REQUIRED privacy options status is what getShouldShowConsent later reports as true.
            boolean privacyOptionsRequired = consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            boolean canRequestAds = consentInformation.canRequestAds();
            // Both statuses are read inside the UMP callback and then delivered together on the
            // handler thread.
            handler.post(() -> {
                gotForm = true;
                gettingForm = false;
                // Privacy options are reported before ad permission, so the helper's flag is
                // updated before AdSetup runs.
                listener.onUpdateNeedPrivacyOptions(privacyOptionsRequired);
                listener.onUpdateCanRequestAds(canRequestAds);
            });
        });
    }

    /**
     * Example: on the first resume, gotInfo and gettingInfo are false, so check runs with a no-op
     * callback, and its success shows the form itself. If the info is in but no form is loading,
     * only the form step is retried. While either step is running, nothing happens.
     */
    public final void checkIfNotGot(Activity activity) {
        if (gotForm) {
            return;
        } else if (!gotInfo) {
            if (!gettingInfo) {
                check(activity, canRequestAds -> Unit.INSTANCE);
            }
        } else if (!gettingForm) {
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            showConsentForm(activity, consentInformation);
        }

    }

    /**
     * Only logs errors and tells the listener nothing, so the stored privacy flag stays as it was.
     */
    public final void showPrivacyOptionsForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> Companion.logError(error));
    }


    @Deprecated
    public static final String TAG = "UmpConsent";

    public UmpConsent(Handler handler, UpdateListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    private static final class Companion {
        private Companion() {}

        public final void logError(FormError error) {
            if (error == null) {
                return;
            }
            Log.w(TAG, error.getErrorCode() + ": " + error.getMessage());
        }
    }

    private static final Companion Companion = new Companion();

    /**
     * Both methods are called together on the handler thread when the consent form finishes,
     * privacy options first.
     */
    public interface UpdateListener {
        void onUpdateCanRequestAds(boolean value);
        void onUpdateNeedPrivacyOptions(boolean value);
    }

}
