/* Stand-in for Google UMP, the User Messaging Platform (not served): a plain replacement that lets the app run. See README. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Forms are answered at once (logged as shown): a required consent becomes obtained, and the
 * listener hears no error.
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
            if (CONSENT_INFORMATION.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) Log.d("UMP", "consent form shown");
            // Shows no form; the SDK waits for the user's answer.
            CONSENT_INFORMATION.answerForm();
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> {
            Log.d("UMP", "privacy options form shown");
            listener.onConsentFormDismissed(null);
        });
    }
}
