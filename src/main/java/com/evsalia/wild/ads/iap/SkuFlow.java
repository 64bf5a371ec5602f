/*
 * Asks the billing client for the in-app product "remove_ads" and hands its details to shared
 * state once the asynchronous answer arrives. onRequest builds the query; the callback passes the
 * result to onSkuDetails, which wraps the matching details in a SkuDetailsAction given to inMain.
 */
package com.evsalia.wild.ads.iap;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

final class SkuFlow extends Flow {
	public SkuFlow(SharedState sharedState) {
		super(sharedState);
	}

	private void onSkuDetails(BillingResult skuBillingResult, List<? extends SkuDetails> skuDetailsList) {
		// Only an OK response is handled; any other result leaves the shared state untouched.
		if (skuBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			// Only the first entry whose SKU equals "remove_ads" is applied; the break skips any
			// later duplicates.
			for (SkuDetails skuDetails : toNonNullList(skuDetailsList)) {
				if (Intrinsics.areEqual(skuDetails.getSku(), "remove_ads")) {
					inMain(new SkuDetailsAction(skuDetails));
					break;
				}
			}
		}
	}

	@Override
	protected void onRequest(BillingClient billingClient) {
		Intrinsics.checkNotNullParameter(billingClient, "billingClient");
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
			.setSkusList(kotlin.collections.CollectionsKt.listOf("remove_ads"))
			.setType(BillingClient.SkuType.INAPP)
			.build();
		billingClient.querySkuDetailsAsync(params, (skuBillingResult, list) -> {
			Intrinsics.checkNotNullParameter(skuBillingResult, "skuBillingResult");
			// Any exception while handling the result is caught and printed, so it does not
			// propagate into the billing library's callback.
			try {
				SkuFlow.this.onSkuDetails(skuBillingResult, list);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		});
	}
}
