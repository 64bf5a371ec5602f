/*
 * Provides one process-wide AdConsentHelper, built lazily on the first getHelper call from
 * preferences tied to the application context. Later calls get the same helper and ignore their
 * own handler and context arguments.
 */
package com.evsalia.wild.ads.consent;

import android.content.Context;
import android.os.Handler;

public final class AdConsent {
    private static AdConsentHelper helper;

    public static final AdConsent INSTANCE = new AdConsent();

    private AdConsent() {
    }

    private AdConsentPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        return new AdConsentPreferences(appContext);
    }

    public final AdConsentHelper getHelper(Handler handler, Context context) {
        AdConsentHelper result;
        // Locking on the sole instance lets only one caller create the helper when several threads
        // race on the first call.
        synchronized (this) {
            if (helper == null) {
                helper = new AdConsentHelper(handler, context, getPreferences(context));
            }
            result = helper;
        }
        return result;
    }

}
