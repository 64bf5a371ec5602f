/*
 * Connects a Play Billing client for the activity and starts purchase checks once the connection
 * is up. The client lives in a field that the shared state reads through a getter, so every flow
 * sees the current client, or null after a release or disconnect. Setup and disconnect results are
 * posted through the handler, and a failed setup releases the client. resume() either builds a new
 * connection or, once setup has finished, queries purchases again. launchPurchase() needs SKU
 * details already stored in the shared state.
 */
package com.evsalia.wild.ads.iap;

import kotlin.jvm.functions.Function0;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evsalia.wild.ads.consent.EeaChecker;

import java.util.List;
import java.util.Optional;

public final class BillingHelper {

	public interface Callbacks {
		void setPending(boolean isPending);
		void setAdsEnabled(boolean isAdsEnabled);
	}

	// class members
	private final Activity activity;
	private final Handler handler;
	private final SharedState sharedState;

	// billing related members
	private BillingClient billingClient;
	private boolean setupFinished;

	// functions
	public BillingHelper(Activity activity, Handler handler, Callbacks callbacks) {
		this.activity = activity;
		this.handler = handler;
		// The anonymous getter reads the field each time it is called, so replacing or clearing
		// the client needs no update to the shared state.
		sharedState = new SharedState(handler, new RemoveAdsIapPreferences(activity), callbacks, new Function0<BillingClient>() {
			@Override
			public BillingClient invoke() {
				return billingClient;
			}
		});
	}

	private void onJustPurchasesInfo(
			final BillingResult billingResult,
			final List<? extends Purchase> purchases
	) {
		new JustOnPurchaseInfoFlow(sharedState, billingResult, purchases).perform();
	}

	/**
	 * Any throwable from the step is printed rather than thrown, so one failing step cannot crash
	 * the handler's looper.
	 */
	private void postMain(final Runnable runnable) {
		handler.post(() -> {
			try {
				runnable.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void queryAvailableProducts() {
		new LocalCheck(sharedState, true).request();
	}

	private void setUpBillingClient() {
		// Purchase updates from the listener go through the same handling as queried purchases,
		// via JustOnPurchaseInfoFlow.
		billingClient = BillingClient.newBuilder(activity)
				.setListener((billingResult, purchases) -> {
					try {
						// our purchase checker meant to be used with non-consumable one,
						// invoke it as is
						onJustPurchasesInfo(billingResult, purchases);
					} catch (Throwable tt) {
						tt.printStackTrace();
					}
				})
				.enablePendingPurchases()
				.build();

		if (billingClient != null) {
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// The BillingClient is ready. You can query purchases here.
						postMain(() -> {
							// The flag must be set here, because resume() only re-queries when it
							// is true.
							setupFinished = true;
							queryAvailableProducts();
						});
					} else {
						// A failed set-up is ended and dropped, so the next resume connects again.
						postMain(BillingHelper.this::release);
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					// Dropping the client without ending it makes the next resume() build a fresh
					// one.
					postMain(() -> {
						setupFinished = false;
						billingClient = null;
					});
				}
			});
		}
	}

	/**
	 * onNotReady runs only when there are no SKU details or no client; a launched flow that
	 * returns a non-OK code does not trigger it.
	 */
	public final void launchPurchase(final Runnable onNotReady) {
		final Integer response = Optional.ofNullable(sharedState.getSkuDetails())
				.map(skuDetails -> {
					// Set the parameters for the offer that will be presented
					// in the billing flow
					BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
							.setSkuDetails(skuDetails);

					// The offer is marked personalised for users in the EEA or of unknown
					// location.
					if (EeaChecker.INSTANCE.isUserFromEeaOrUnknown(activity)) {
						flowParamsBuilder.setIsOfferPersonalized(true);
					}

					return Optional.ofNullable(billingClient)
							.map(bc -> bc.launchBillingFlow(activity, flowParamsBuilder.build())).map(BillingResult::getResponseCode)
							.orElse(null);
				})
				.orElse(null);
		if (response == null) {
			onNotReady.run();
		}
	}

	public final void release() {
		try {
			if (billingClient != null) {
				billingClient.endConnection();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		billingClient = null;
	}

	/**
	 * With no client, resume() connects; with a connected client, it re-checks purchases; during a
	 * pending setup it does nothing.
	 */
	public final void resume() {
		if (billingClient == null) {
			try {
				setUpBillingClient();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else if (setupFinished) {
			queryAvailableProducts();
		}
	}

}
