/*
 * Callbacks from Consent.showForm: the form opened, then the status recorded on accept.
 */
package com.evsalia.admobconsent;

public interface ConsentFormListener {
    public void onConsentFormOpened();
    public void onConsentFormClosed(ConsentStatus consentStatus);
}
