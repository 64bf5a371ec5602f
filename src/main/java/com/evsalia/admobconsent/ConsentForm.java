/*
 * Handle returned by Consent.showForm; ConsentFormDialog implements it, exposing only dismiss.
 */
package com.evsalia.admobconsent;

public interface ConsentForm {
    public void dismiss();
}
