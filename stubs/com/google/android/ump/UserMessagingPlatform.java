/* Stand-in for Google UMP, the User Messaging Platform (not served): a plain replacement that lets the app run. See README. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Forms are answered at once: a required consent becomes obtained, and the listener hears no error.
 */
public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> {
            CONSENT_INFORMATION.answerForm();
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(null));
    }
}
