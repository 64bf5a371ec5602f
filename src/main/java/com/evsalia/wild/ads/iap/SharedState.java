/*
 * Holds the state passed to every flow and action: the main handler, the preferences, the UI
 * callbacks, a getter for the current billing client, and the cached SKU details. Flows read from
 * it, and main-thread actions change it.
 */
package com.evsalia.wild.ads.iap;

import kotlin.jvm.functions.Function0;

import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

final class SharedState {
	private final Handler handler;
	private final RemoveAdsIapPreferences prefs;
	private final BillingHelper.Callbacks callbacks;

	private final Function0<? extends BillingClient> billingClientGetter;

	/**
	 * Null until set; launchPurchase treats null as not ready.
	 */
	private SkuDetails skuDetails;

	public SharedState(
			final Handler handler,
			final RemoveAdsIapPreferences prefs,
			final BillingHelper.Callbacks callbacks,
			final Function0<? extends BillingClient> billingClientGetter
	) {
		this.handler = handler;
		this.prefs = prefs;
		this.callbacks = callbacks;
		this.billingClientGetter = billingClientGetter;
	}

	public final BillingClient getBillingClient() {
		// Goes through the getter each time, so the result can be null after a release or
		// disconnect.
		return billingClientGetter.invoke();
	}

	public final BillingHelper.Callbacks getCallbacks() {
		return callbacks;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final RemoveAdsIapPreferences getPrefs() {
		return prefs;
	}

	public final SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public final void setSkuDetails(final SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

}
