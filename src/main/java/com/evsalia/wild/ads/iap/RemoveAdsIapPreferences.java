/*
 * Persists billing data in a private preferences file named after the package. It keeps the last
 * purchase token and a counter of fallback launches that can keep ads off while billing cannot
 * confirm a purchase.
 */
package com.evsalia.wild.ads.iap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

final class RemoveAdsIapPreferences {
	/**
	 * Cap and refill value for the fallback-launch counter.
	 */
	private static final int RETRIES = 12;
	private static final String TAG = "RemoveAdsIapPreferences";
	private static final String KEY_VALID_LAUNCHES = "KEY_VALID_LAUNCHES";
	private static final String KEY_LAST_PURCHASE_ID = "KEY_LAST_PURCHASE_ID";

	private final SharedPreferences prefs;

	public RemoveAdsIapPreferences(Context context) {
		prefs = context.getSharedPreferences(
				context.getPackageName() + "." + TAG, Context.MODE_PRIVATE
		);
	}

	public final boolean consumeFallbackLaunch() {
		// Stored values above the cap count as the cap: 12 becomes 11 and returns true; 0 writes
		// nothing and returns false.
		final int capacity = Math.min(
				prefs.getInt(KEY_VALID_LAUNCHES, 0),
				RETRIES
		);

		if (capacity > 0) {
			prefs.edit().putInt(KEY_VALID_LAUNCHES, capacity - 1).apply();
			return true;
		}
		return false;
	}

	public final String getLastPurchaseId() {
		return prefs.getString(KEY_LAST_PURCHASE_ID, null);
	}

	public final void setLastPurchaseId(@Nullable String id) {
		// apply() saves asynchronously, and the token and counter go in one edit.
		@SuppressLint("CommitPrefEdits") final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LAST_PURCHASE_ID, id);

		// a known purchase refills the fallback launches
		if (null != id) {
			editor.putInt(KEY_VALID_LAUNCHES, RETRIES);
		}

		editor.apply();
	}

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
