/*
 * Queries the in-app purchase history and takes the token of the first record whose SKUs include
 * "remove_ads". On the main thread it then decides whether to turn ads back on, using the stored
 * last purchase id and the fallback-launch counter.
 */
package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;
import java.util.Optional;

final class HistoryCheckFlow extends Flow {
	public HistoryCheckFlow(final SharedState sharedState) {
		super(sharedState);
	}

	private void onHistoryCheck(
			final BillingResult billingResult,
			final List<? extends PurchaseHistoryRecord> historyRecords
	) {
		inMain(new Action() {
			@Override
			public void invoke(@NonNull final SharedState it) {
				new LocalCheck(it, false);
			}
		});
		// A null list, null records or no matching record all give a null token.
		final String purchaseToken = Optional.ofNullable(historyRecords)
				.map(Iterable::iterator)
				.map(i -> {
					while (i.hasNext()) {
						final PurchaseHistoryRecord r = i.next();
						if (Optional.ofNullable(r)
								.map(PurchaseHistoryRecord::getSkus)
								.map(s -> s.contains("remove_ads"))
								.orElse(false)
						) {
							return r;
						}
					}
					return null;
				})
				.map(PurchaseHistoryRecord::getPurchaseToken)
				.orElse(null);

		// The result code is read here and passed on, so the main-thread step needs only two plain
		// values.
		final boolean isOk = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

		inMain(new Action() {
			@Override
			public void invoke(@NonNull final SharedState sharedState) {
				verifyHistory(sharedState, purchaseToken, isOk);
			}
		});
	}

	@Override
	protected void onRequest(@NonNull final BillingClient billingClient) {
		billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (r, historyRecords) -> {
			try {
				onHistoryCheck(r, historyRecords);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void verifyHistory(
			final SharedState sharedState,
			final String purchaseToken,
			final boolean isOk
	) {
		// A null token never matches, even when no purchase id is stored.
		final boolean isLastPurchase =
				Optional.ofNullable(purchaseToken)
						.map(tkn -> tkn.equals(sharedState.getPrefs().getLastPurchaseId()))
						.orElse(false)
		;

		// Short-circuit order means a fallback launch is consumed only when the query failed or
		// the token matches. For example, a failed query with counter 3 leaves 2 and keeps ads
		// off; with counter 0 ads are enabled.
		if ((!isOk || isLastPurchase) && sharedState.getPrefs().consumeFallbackLaunch()) {
			// suppressing ads
			return;
		}

		sharedState.getCallbacks().setAdsEnabled(true);
	}
}
