/*
 * Asks for the notification permission at most once, until the app's data is cleared. A flag in
 * private SharedPreferences named after the package records that the ask has happened. check sets
 * the flag before requesting, so a dismissed or denied request is not repeated on later calls. The
 * Companion gives a static-style way to check whether notifications are allowed.
 */
package com.evsalia.wild;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionsPreferences {
    private static final String KEY_ASKED_NOTIFICATIONS = "KEY_ASKED_NOTIFICATIONS";
    private final static int REQ = 201;

    public final static class Companion {
        private Companion() {}

        /**
         * Companion-style constructor; the marker argument is ignored, and the single instance
         * below passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean hasNotificationPermission(Context context) {
            // Before API 33 the notification permission is granted without a runtime request.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
    }
    public final static Companion Companion = new Companion(null);

    public final void check(Activity activity) {
        Intrinsics.checkNotNullParameter(activity,"activity");

        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + ".PermissionsPreferences", Context.MODE_PRIVATE);

        // A missing or false flag means the user has not been asked yet.
        boolean askRequired = !sharedPreferences.getBoolean(KEY_ASKED_NOTIFICATIONS, false);
        if(!askRequired) return;

        // The flag is written before the request, so a second check, even in the same session,
        // returns early.
        sharedPreferences.edit().putBoolean(KEY_ASKED_NOTIFICATIONS, true).apply();

        requestOptionalNotification(activity);
    }

    /**
     * Skips when notifications are already allowed, which includes every API level below 33, where
     * no runtime request exists.
     */
    private void requestOptionalNotification(Activity activity) {
        if (Companion.hasNotificationPermission(activity)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQ);
        }
    }
}
