/*
 * Keeps two consent flags in an app-private SharedPreferences file named after the package. One
 * says whether ads are active and reads true when never set. The other says whether privacy
 * options are required and reads false by default. Writes use apply, so they reach disk in the
 * background while later reads see the new value at once.
 */
package com.evsalia.wild.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdConsentPreferences {

    private final SharedPreferences prefs;

    public AdConsentPreferences(Context context) {
        this.prefs = context.getSharedPreferences(
                context.getPackageName() + ".AdConsentPreferences",
                Context.MODE_PRIVATE
        );
    }

    public final boolean getPrivacyOptionsRequired() {
        return this.prefs.getBoolean(KEY_PRIVACY_OPTIONS_REQUIRED, false);
    }

    public final boolean isActive() {
        return this.prefs.getBoolean(KEY_ACTIVE, true);
    }

    public final void setActive(boolean value) {
        this.prefs.edit().putBoolean(KEY_ACTIVE, value).apply();
    }

    public final void setPrivacyOptionsRequired(boolean value) {
        this.prefs.edit().putBoolean(KEY_PRIVACY_OPTIONS_REQUIRED, value).apply();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static final String KEY_ACTIVE = "KEY_ACTIVE";
    private static final String KEY_PRIVACY_OPTIONS_REQUIRED = "KEY_PRIVACY_OPTIONS_REQUIRED";
}
