/*
 * Shared handling of purchase lists for the ad-removal product. Purchases with other SKUs are
 * ignored. Each matching purchase posts a PurchaseStateAction carrying its pending, purchased and
 * acknowledged state. The scan stops at the first completed purchase.
 */
package com.evsalia.wild.ads.iap;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Optional;

abstract class OnPurchaseInfoFlow extends Flow {

	public OnPurchaseInfoFlow(final SharedState sharedState) {
		super(sharedState);
	}

	/**
	 * With a null client the acknowledgement is skipped; the response is only logged.
	 */
	final void ack(final BillingClient billingClient, final String purchaseToken) {
		final AcknowledgePurchaseParams ackPurchaseParams = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build()
				;

		Optional.ofNullable(billingClient)
				.ifPresent(billingClient1 -> {
					billingClient1.acknowledgePurchase(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(@NonNull BillingResult r) {
							Log.v("BillingHelper", "response code: " + r.getResponseCode());
						}
					});
				});
	}

	/**
	 * Returns true only for PURCHASED, so a pending match posts its state and lets the scan
	 * continue.
	 */
	private boolean handleNonConsumablePurchase(final Purchase p) {
		final boolean isOurPurchase = p.getSkus().contains("remove_ads");

		if (!isOurPurchase) {
			return false;
		}

		final boolean isOk;
		final boolean isPending;
		final boolean isAck;
		final String token;

		isPending = p.getPurchaseState() == Purchase.PurchaseState.PENDING;
		isOk = p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
		isAck = p.isAcknowledged();
		// Non-purchased states carry a null token, which later clears the stored purchase id.
		token = isOk ? p.getPurchaseToken() : null;


		inMain(new PurchaseStateAction(isPending, isOk, isAck, token, this));

		return isOk;
	}

	/**
	 * @return true if a completed purchase of the ad removal was found
	 */
	protected final boolean onPurchasesInfo(
			final BillingResult billingResult,
			final List<? extends Purchase> purchases
	) {
		// A failed result counts as finding nothing.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			return false;
		}

		// For example, with [pending, purchased] both post actions and the method returns true at
		// the second.
		for (Purchase p : toNonNullList(purchases)) {
			if (handleNonConsumablePurchase(p)) {
				return true;
			}
		}
		return false;
	}

}
