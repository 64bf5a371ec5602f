/*
 * Persists one ConsentData record as a JSON string in a private SharedPreferences file and hands
 * out a single shared StoredConsent per process through Companion.getInstance. Calls to get, set
 * and getInstance all synchronize on the same static LOCK, so they run one at a time.
 */
package com.evsalia.admobconsent;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class StoredConsent {
	private static final String DATA_KEY = "consent_string";
	private static final Object LOCK = new Object();
	private static StoredConsent INSTANCE;
	public static final Companion Companion = new Companion(null);
	private final SharedPreferences prefs;

	private StoredConsent(Context context) {
		prefs = context.getSharedPreferences("mobileads_consent",
				Context.MODE_PRIVATE);
	}

	// The marker argument only selects this overload
	public StoredConsent(Context context, DefaultConstructorMarker marker) {
		this(context);
	}

	private ConsentData load() {
		String data = prefs.getString(DATA_KEY, "");
		// An empty stored string is treated the same as a missing one, so a fresh install falls
		// through to a default ConsentData.
		data = (data == null || data.length() <= 0) ? null : data;
		ConsentData consentData;
		try {
			consentData = (data != null) ? new ConsentData(new JSONObject(data)) : null;
		} catch (Throwable e) {
			// A parse or construction failure is only logged, and the caller receives a default
			// ConsentData instead of an exception.
			e.printStackTrace();
			consentData = null;
		}
		if (consentData == null) {
			consentData = new ConsentData();
		}
		return consentData;
	}

	public ConsentData get() {
		synchronized (LOCK) {
			return load();
		}
	}

	public void set(ConsentData consentData) {
		synchronized (LOCK) {
			// apply() writes to disk asynchronously, but the in-memory preferences hold the new
			// string at once, so a following get reads it back.
			prefs.edit().putString(DATA_KEY, consentData.toJsonObject().toString()).apply();
		}
	}

	public static final class Companion {
		private Companion() {}

		// The marker argument only selects this overload
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Creates the instance on the first call only; once INSTANCE exists, the context passed in
		 * later calls is ignored.
		 */
		public final StoredConsent getInstance(Context context) {
			synchronized (getLOCK()) {
				StoredConsent stored = INSTANCE;
				if (stored == null) {
					stored = new StoredConsent(context);
					INSTANCE = stored;
				}
				return stored;
			}
		}

		public final Object getLOCK() {
			return LOCK;
		}
	}
}
