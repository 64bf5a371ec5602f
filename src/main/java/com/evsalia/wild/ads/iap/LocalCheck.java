/*
 * Queries the current in-app purchases and passes them to the shared purchase handling. If no
 * completed ad-removal purchase is found, it posts a SKU request and, when enabled, a history
 * check, each as a separate main-thread step.
 */
package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

final class LocalCheck extends OnPurchaseInfoFlow {

	private final boolean shouldCheckHistory;

	public LocalCheck(final SharedState sharedState, final boolean shouldCheckHistory) {
		super(sharedState);
		this.shouldCheckHistory = shouldCheckHistory;
	}

	@Override
	protected void onRequest(@NonNull final BillingClient billingClient) {
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
			try {
				onLocalCheck(billingResult, purchases);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void onLocalCheck(
			final BillingResult billingResult,
			final List<? extends Purchase> purchases
	) {
		// A non-OK result also returns false here, so a failed query still goes on to the SKU and
		// history steps.
		if (onPurchasesInfo(billingResult, purchases)) {
			return;
		}

		inMain(new Action() {
			@Override
			public void invoke(@NonNull final SharedState it) {
				new SkuFlow(it).request();
			}
		});

		// BillingHelper creates this check with history enabled.
		if (!shouldCheckHistory) {
			return;
		}

		inMain(new Action() {
			@Override
			public void invoke(@NonNull final SharedState it) {
				new HistoryCheckFlow(it).request();
			}
		});
	}
}
