package com.evsalia.wild.ads.iap;

import L1.g_2;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;

import java.util.List;

/**
 * Asks the billing client for the details of the single in-app product "remove_ads" and hands the
 * match to the shared state.
 */
final class SkuFlow extends Flow {
	public SkuFlow(SharedState sharedState) {
		super(sharedState);
	}

	private void onSkuDetails(d_2 skuBillingResult, List<? extends SkuDetails> skuDetailsList) {
		// Only a response code of 0 is handled; any other result leaves the shared state
		// untouched.
		if (skuBillingResult.b() == 0) {
			for (SkuDetails skuDetails : fl(skuDetailsList)) {
				// Only the first entry whose id equals "remove_ads" is used; the loop stops after
				// it.
				if (g_2.a(skuDetails.a(), "remove_ads")) {
					inMain(new SkuFlow$onSkuDetails$1(skuDetails));
					break;
				}
			}
		}
	}

	@Override
	protected void onRequest(a_2 billingClient) {
		g_2.e(billingClient, "billingClient");
		e_2 params = e_2.c()
			.b(B1.k_2.a("remove_ads"))
			.c("inapp")
			.a();
		g_2.d(params, "newBuilder()\n\t\t\t\t.setSku\u2026uType.INAPP)\n\t\t\t\t.build()");
		// Exceptions from the callback are caught and printed so a failure here does not leave the
		// billing callback thread with an uncaught throwable.
		billingClient.g(params, (skuBillingResult, list) -> {
			g_2.e(SkuFlow.this, "this$0");
			g_2.e(skuBillingResult, "skuBillingResult");
			try {
				SkuFlow.this.onSkuDetails(skuBillingResult, list);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		});
	}
}
