package com.evsalia.wild;

import L1.e_2;
import L1.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.b_2;
import androidx.core.content.a_2;

/**
 * Asks for the notification permission at most once per install.
 */
public final class PermissionsPreferences {
    private static final String KEY_ASKED_NOTIFICATIONS = "KEY_ASKED_NOTIFICATIONS";
    private final static int REQ = 201;

    public final static class Companion {
        private Companion() {}

        public Companion(e_2 marker) {
            this();
        }

        public final boolean hasNotificationPermission(Context context) {
            // Before API 33 the notification permission is granted without a runtime request; 0 is
            // the granted result.
            return Build.VERSION.SDK_INT < 33 || a_2.a(context, "android.permission.POST_NOTIFICATIONS") == 0;
        }
    }
    public final static Companion Companion = new Companion(null);

    public final void check(Activity activity) {
        g_2.e(activity,"activity");

        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + ".PermissionsPreferences", Context.MODE_PRIVATE);

        boolean askRequired = !sharedPreferences.getBoolean(KEY_ASKED_NOTIFICATIONS, false);
        if(!askRequired) return;

        // The flag is stored before asking, so a declined or dismissed prompt is never shown
        // again.
        sharedPreferences.edit().putBoolean(KEY_ASKED_NOTIFICATIONS, true).apply();

        requestOptionalNotification(activity);
    }

    private void requestOptionalNotification(Activity activity) {
        if (Companion.hasNotificationPermission(activity)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            b_2.p(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQ);
        }
    }
}
