/*
 * Stores the last confirmed "remove_ads" purchase token and a countdown of fallback launches in a
 * package-named SharedPreferences file. Saving a token, even null, refills the countdown to
 * RETRIES, and each successful consumeFallbackLaunch spends one.
 */
package com.evsalia.wild.ads;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

final class RemoveAdsIapPreferences {
	public static final Companion Companion = new Companion(null);

	private static final int RETRIES = 3;
	private static final String KEY_LAST_PURCHASE_ID = "KEY_LAST_PURCHASE_ID";
	private static final String KEY_VALID_LAUNCHES = "KEY_VALID_LAUNCHES";
	private static final String TAG = "RemoveAdsIapPreferences";

	private final SharedPreferences prefs;

	public RemoveAdsIapPreferences(Context context) {
		super();
		prefs = context.getSharedPreferences(context.getPackageName() + ".RemoveAdsIapPreferences",
				Context.MODE_PRIVATE);
	}

	public final boolean consumeFallbackLaunch() {
		int retries = prefs.getInt(KEY_VALID_LAUNCHES, 0);
		// A stored value above RETRIES is capped first. For example, a stored 5 is read as 3,
		// returns true and writes 2; a stored 0 or a missing key returns false and writes nothing.
		retries = Math.min(retries, RETRIES);
		if (retries > 0) {
			prefs.edit().putInt(KEY_VALID_LAUNCHES, retries - 1).apply();
			return true;
		} else {
			return false;
		}
	}

	public final String getLastPurchaseId() {
		return prefs.getString(KEY_LAST_PURCHASE_ID, null);
	}

	public final void setLastPurchaseId(String purchaseId) {
		// The token and the refilled counter go in one edit, so both are applied together.
		prefs.edit().putString(
				KEY_LAST_PURCHASE_ID, purchaseId).putInt(
				KEY_VALID_LAUNCHES, RemoveAdsIapPreferences.RETRIES).apply();
	}

	public static final class Companion {
		private Companion() {}

		// The marker argument only selects this overload
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
