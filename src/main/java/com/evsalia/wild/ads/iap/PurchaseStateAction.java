/*
 * Applies one purchase's state on the main thread. It updates the pending flag, acknowledges a
 * purchased but unacknowledged item, stores the token, and enables ads exactly when the item is
 * not purchased.
 */
package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

final class PurchaseStateAction implements Action {
	final boolean isPending;
	final boolean isOk;
	final boolean isAck;
	final String token;
	final OnPurchaseInfoFlow flow;

	PurchaseStateAction(final boolean isPending, final boolean isOk, final boolean isAck, final String token, final OnPurchaseInfoFlow flow) {
		this.isPending = isPending;
		this.isOk = isOk;
		this.isAck = isAck;
		this.token = token;
		this.flow = flow;
	}

	@Override
	public void invoke(@NonNull final SharedState sharedState) {
		sharedState.getCallbacks().setPending(isPending);

		if (isOk && !isAck && token != null) {
			flow.ack(sharedState.getBillingClient(), token);
		}

		// A non-null token also refills the fallback launches in the preferences.
		sharedState.getPrefs().setLastPurchaseId(token);

		sharedState.getCallbacks().setAdsEnabled(!isOk);
	}
}
