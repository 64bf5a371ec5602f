/*
 * Outcome of Consent.requestUpdate, delivered on its Handler: the new status, or the error.
 */
package com.evsalia.admobconsent;

public interface ConsentInfoUpdateListener {
    public void onConsentInfoUpdated(ConsentStatus consentStatus);
    public void onFailedToUpdateConsentInfo(Throwable error);
}
