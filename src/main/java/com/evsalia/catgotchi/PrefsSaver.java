/*
 * Stores one long, the reminder's trigger time, in a preferences file that is private to the app
 * and named after its package.
 */
package com.evsalia.catgotchi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the pending reminder; -1 means none.
 */
class PrefsSaver {
	private static final String KEY_NOTIFY_AT = "KEY_NOTIFY_AT";

	private final SharedPreferences prefs;

	PrefsSaver(Context context) {
		prefs = context.getSharedPreferences(context.getPackageName() + ".PrefsSaver", Context.MODE_PRIVATE);
	}

	long getNotifyAt() {
		return prefs.getLong(KEY_NOTIFY_AT, -1);
	}

	void setNotifyAt(long notifyAt) {
		// apply writes to disk in the background, but later reads in this process see the new
		// value at once.
		prefs.edit().putLong(KEY_NOTIFY_AT, notifyAt).apply();
	}
}
