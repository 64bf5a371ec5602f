/*
 * Keeps one process-wide Consent that reads and updates the consent record held by StoredConsent.
 * requestUpdate fetches fresh data through ConsentInfoFetcher, merges it in onGotNewConsentData,
 * and posts the result to the caller's Handler. showForm opens a ConsentFormDialog, and on accept
 * handleDismiss records the chosen status and providers. Every change reads the record with get,
 * edits it, and writes it back with set.
 */
package com.evsalia.admobconsent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class Consent {

    /**
     * Created on first use by Companion.getInstance and guarded by the monitor of the single
     * Companion object.
     */
    private static Consent INSTANCE;

    private final StoredConsent storedConsent;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The check and the assignment both run under synchronized(this), so concurrent first
         * calls build only one Consent. Later calls ignore their context, so StoredConsent only
         * ever receives the first context passed in.
         */
        public final Consent getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Consent consent;
            synchronized (this) {
                consent = INSTANCE;
                if (consent == null) {
                    consent = new Consent(context);
                    INSTANCE = consent;
                }
            }
            return consent;
        }
    }

    public final static Companion Companion = new Companion();

    private Consent(Context context) {
        storedConsent = StoredConsent.Companion.getInstance(context);
    }

    public final ConsentStatus getStatus() {
        return storedConsent.get().getConsentStatus();
    }

    public final boolean isRequestLocationInEeaOrUnknown() {
        return storedConsent.get().isRequestLocationInEeaOrUnknown();
    }

    /**
     * The listener is only reached through handler.post, so it runs on the handler's thread, never
     * on the thread that delivers the fetch result.
     */
    public final void requestUpdate(String publisherId, ConsentInfoUpdateListener listener, Handler handler) {
        Intrinsics.checkNotNullParameter(publisherId, "publisherId");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(handler, "handler");
        ConsentInfoFetcher.INSTANCE.fetch(publisherId, new ConsentInfoFetcher.Listener() {
            @Override
            public void onError(final Throwable error) {
                Intrinsics.checkNotNullParameter(error, "error");
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onFailedToUpdateConsentInfo(error);
                    }
                });
            }

            @Override
            public void onFetched(String data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // A parse failure is routed to onError, so the listener gets
                // onFailedToUpdateConsentInfo and the exception never escapes into the fetcher.
                try {
                    onGotNewConsentData(data);
                } catch (Throwable e) {
                    this.onError(e);
                    // This return stops a success post from following the failure post.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // getStatus runs inside the Runnable, so it reports the status stored when
                        // the runnable executes, not when it was posted.
                        listener.onConsentInfoUpdated(getStatus());
                    }
                });
            }

        });
    }

    /**
     * Only the status changes; the provider lists and the location flag are kept.
     */
    public final void resetStatus() {
        ConsentData consent = storedConsent.get();
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        storedConsent.set(consent);
    }

    public final ConsentForm showForm(Activity activity, String policyUrl, final ConsentFormListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(policyUrl, "policyUrl");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // This copy is taken when the form opens, and handleDismiss records exactly this list as
        // consented, even if an update changes the stored providers while the form is showing.
        final List<AdProvider> adProviders = CollectionsKt.toList(storedConsent.get().getAdProviders());
        ConsentFormDialog dialog = new ConsentFormDialog(activity, adProviders, policyUrl,
                new ConsentFormDialog.Listener() {
                    @Override
                    public void onShow() {
                        listener.onConsentFormOpened();
                    }

                    @Override
                    public void onAccept(boolean personalized) {
                        handleDismiss(personalized, adProviders, listener);
                    }
                });
        dialog.show();
        return dialog;
    }

    /**
     * For example, personalized=false gives NON_PERSONALIZED. The listener is called only after
     * the record has been written back.
     */
    private final void handleDismiss(boolean personalized, List<AdProvider> adProviders, ConsentFormListener listener) {
        ConsentStatus newStatus = personalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
        ConsentData consent = storedConsent.get();
        consent.setConsentStatus(newStatus);
        consent.setConsentedAdProviders(adProviders);
        storedConsent.set(consent);
        listener.onConsentFormClosed(newStatus);
    }

    /**
     * Parsing runs before anything is written, so malformed data throws JSONException and leaves
     * the store unchanged. For example, in the EEA with consented [A] and server list [A, B], the
     * status becomes UNKNOWN. Outside the EEA the status is kept even when new providers appear.
     * containsAll relies on AdProvider equality.
     */
    final void onGotNewConsentData(String data) throws JSONException {
        ServerResponse response = ServerResponse.Companion.fromJsonWithUniqueCompaniesId(data);
        ConsentData consent = storedConsent.get();
        consent.setAdProviders(response.getCompanies());
        consent.setRequestLocationInEeaOrUnknown(response.isRequestLocationInEeaOrUnknown());
        // Consent has to be asked again when the server lists providers not yet consented to
        if (consent.isRequestLocationInEeaOrUnknown() &&
                !consent.getConsentedAdProviders().containsAll(consent.getAdProviders())) {
            consent.setConsentStatus(ConsentStatus.UNKNOWN);
        }
        storedConsent.set(consent);
    }

}
