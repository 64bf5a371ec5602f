/*
 * Holds a private log tag constant for the preferences code.
 */
package com.evsalia.wild.ads.consent;

public final class AdConsentPreferencesKt {

    private static final String TAG = "AdConsentPreferences";
}
