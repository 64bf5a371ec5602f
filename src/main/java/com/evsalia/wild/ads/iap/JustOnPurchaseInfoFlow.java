/*
 * Runs the shared purchase handling on a result the billing listener delivers directly. perform()
 * skips request(), so it works without reading a client from the shared state.
 */
package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

class JustOnPurchaseInfoFlow extends OnPurchaseInfoFlow {

	private final BillingResult billingResult;
	private final List<Purchase> purchases;

	public JustOnPurchaseInfoFlow(
			final SharedState sharedState,
			final BillingResult billingResult,
			final List<? extends Purchase> purchases
	) {
		super(sharedState);
		this.billingResult = billingResult;
		// The unchecked cast is harmless here because the list is only read, through
		// toNonNullList.
		this.purchases = (List<Purchase>) purchases;
	}

	/**
	 * Left empty because perform() already holds the purchase data.
	 */
	@Override
	protected void onRequest(@NonNull final BillingClient billingClient) {
		// nothing to request: the purchase info is passed in directly
	}

	public final void perform() {
		onPurchasesInfo(billingResult, purchases);
	}
}
