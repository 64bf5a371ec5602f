/*
 * Manages the one-time "remove_ads" in-app product through the Play Billing client and turns ads
 * on or off via AdConsentHelper.setActive. create() builds the client and connects. Once setup
 * succeeds, queryAvailableProducts checks locally cached purchases, falls back to purchase
 * history, and loads the product details the purchase button needs. Store updates, cached
 * purchases and history records all pass through handleNonConsumablePurchase or checkHistory,
 * which decide the ads state and record the last purchase token in RemoveAdsIapPreferences.
 * release() ends the connection and clears the client, and onResume then rebuilds it.
 */
package com.evsalia.wild.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.evsalia.wild.ads.consent.AdConsentHelper;

import com.android.billingclient.api.SkuDetailsResponseListener;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveAdsIap {
	public static final Companion Companion = new Companion(null);
	private final Activity activity;
	private final AdConsentHelper adConsentHelper;
	private final RemoveAdsIapPreferences prefs;
	/**
	 * Null before setup and after release(); every use checks for null first.
	 */
	private BillingClient billingClient;
	/**
	 * Set by onSkuDetails and read by the purchase button; it stays null until product details
	 * arrive.
	 */
	private SkuDetails skuDetails;
	/**
	 * The pending flag from the most recent "remove_ads" purchase handled, exposed through
	 * isPending().
	 */
	private boolean isPending;

	public RemoveAdsIap(Activity activity, AdConsentHelper adConsentHelper) {
		super();
		this.activity = activity;
		this.adConsentHelper = adConsentHelper;
		prefs = new RemoveAdsIapPreferences(activity);
	}

	/**
	 * Returns true once a cached entry is a completed "remove_ads" purchase. It returns false when
	 * the client is null, the query fails, or no entry qualifies. Each "remove_ads" entry visited
	 * also updates the ads state and the saved token.
	 */
	private final boolean checkLocalPlay() {
		BillingClient billingClient = this.billingClient;
		if (billingClient == null) {
			return false;
		} else {
			Purchase.PurchasesResult p = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
			if (p == null) {
				return false;
			} else {
				List list = p.getPurchasesList();
				BillingResult billingResult = p.getBillingResult();
				boolean isOK = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
				if (isOK && !((list == null) || list.isEmpty())) {
					Iterator iterator = list.iterator();

					Purchase i;
					// Stops at the first purchase that handleNonConsumablePurchase accepts; other
					// SKUs return false there without side effects and are skipped.
					do {
						if (!iterator.hasNext()) {
							return false;
						}

						i = (Purchase) iterator.next();
					} while (!this.handleNonConsumablePurchase(i));

					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Takes the token of the first history record whose SKU is "remove_ads". A null list, or a
	 * list with no such record, yields a null token, which enables ads.
	 */
	private final void checkHistory(List<? extends PurchaseHistoryRecord> list) {
		String purchaseId;
		if (list != null) {
			Iterator iterator = list.iterator();
			Object element = null;

			PurchaseHistoryRecord it;
			do {
				if (!iterator.hasNext()) {
					element = null;
					break;
				}

				element = iterator.next();
				it = (PurchaseHistoryRecord) element;
			} while (!Intrinsics.areEqual(it != null ? it.getSku() : null, "remove_ads"));

			PurchaseHistoryRecord r = (PurchaseHistoryRecord) element;
			purchaseId = r != null ? r.getPurchaseToken() : null;
		} else {
			purchaseId = null;
		}

		// For example, when the counter holds 3, three history-only checks that find the saved
		// token leave the ads state untouched. The fourth finds the counter at 0 and enables ads.
		if (purchaseId != null && Intrinsics.areEqual(purchaseId, prefs.getLastPurchaseId()) && prefs.consumeFallbackLaunch()) {
			// History still shows the last known purchase: use up a fallback launch instead of enabling ads
			return;
		} else {
			this.setAdsEnabled(true);
		}
	}

	private final void checkPending(Purchase purchase) {
		boolean pending;
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			pending = true;
		} else {
			pending = false;
		}

		this.isPending = pending;
	}

	/**
	 * Returns true only for a "remove_ads" purchase in PURCHASED state; ads are then disabled and
	 * its token is saved, which also refills the fallback counter. Any other state, including
	 * PENDING, enables ads and saves a null token.
	 */
	private final boolean handleNonConsumablePurchase(Purchase purchase) {
		if (!Intrinsics.areEqual(purchase.getSku(), "remove_ads")) {
			return false;
		} else {
			boolean removeConditionsMet = true;
			this.checkPending(purchase);
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				// Play Billing refunds purchases that are never acknowledged, so unacknowledged
				// ones are acknowledged here.
				if (!purchase.isAcknowledged()) {
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
					BillingClient billingClient = this.billingClient;
					if (billingClient != null) {
						// The acknowledgement result is only logged; ads are disabled below
						// whether or not it succeeds.
						billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
							@Override
							public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
								Log.v("RemoveAdsIap", "response code: " + billingResult.getResponseCode());
							}
						});
					}
				}

				this.prefs.setLastPurchaseId(purchase.getPurchaseToken());
			} else {
				removeConditionsMet = false;
				this.prefs.setLastPurchaseId(null);
			}

			this.setAdsEnabled(!removeConditionsMet);
			return removeConditionsMet;
		}
	}

	private final void noSKUMessage() {
		try {
			Toast.makeText(this.activity, "Google Play connection not ready yet. Please try again.", Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * The cached purchases are scanned first, whatever the result code. Then, only for an OK
	 * result, each non-null delivered purchase is handled in order, so the last "remove_ads" entry
	 * sets the final ads state.
	 */
	private final void onBillingListener(BillingResult billingResult, List<? extends Purchase> purchases) {
		this.checkLocalPlay();
		boolean isOK = false;
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			isOK = true;
		}

		if (isOK && purchases != null) {
			Iterator iterator = purchases.iterator();

			while(iterator.hasNext()) {
				Purchase it = (Purchase)iterator.next();
				if (it != null) {
					this.handleNonConsumablePurchase(it);
				}
			}

		}
	}

	/**
	 * Any returned response code, even an error, counts as launched and suppresses the toast. The
	 * toast appears only when details, the client or the result are missing.
	 */
	private final void onButtonClick() {
		SkuDetails details = this.skuDetails;
		if (details != null) {
			BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
			BillingClient billingClient = this.billingClient;
			Integer responseCode;
			if (billingClient != null) {
				BillingResult billingResult = billingClient.launchBillingFlow(this.activity, flowParams);
				if (billingResult != null) {
					responseCode = billingResult.getResponseCode();
				} else {
					responseCode = null;
				}
			} else {
				responseCode = null;
			}

			if (responseCode != null) {
				return;
			}
		}

		this.noSKUMessage();
	}

	/**
	 * Keeps the last "remove_ads" entry from an OK, non-empty result. Otherwise skuDetails keeps
	 * its previous value, which may be null.
	 */
	private final void onSkuDetails(BillingResult billingResult, List<? extends SkuDetails> skuDetailsList) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
			for (SkuDetails details : skuDetailsList) {
				if (Intrinsics.areEqual(details != null ? details.getSku() : null, "remove_ads")) {
					this.skuDetails = details;
				}
			}
		}

	}

	/**
	 * Makes no store queries when the cached purchases already show a completed purchase;
	 * otherwise it requests history and product details without waiting for either.
	 */
	private final void queryAvailableProducts() {
		if (this.checkLocalPlay()) {
			return;
		} else {
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(CollectionsKt.listOf("remove_ads")).setType(BillingClient.SkuType.INAPP).build();
			BillingClient billingClient = this.billingClient;
			if (billingClient != null) {
				billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
					@Override
					public final void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {
						try {
							// The cached purchases are checked again when history arrives, and
							// history decides only if they still show no completed purchase.
							if (!RemoveAdsIap.this.checkLocalPlay()) {
								RemoveAdsIap.this.checkHistory(purchases);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

					}
				});
			}

			BillingClient billingClient1 = this.billingClient;
			if (billingClient1 != null) {
				billingClient1.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
					@Override
					public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
						try {
							RemoveAdsIap.this.onSkuDetails(billingResult, skuDetailsList);
						} catch (Throwable e) {
							e.printStackTrace();
						}

					}
				});
			}

		}
	}

	private final void setAdsEnabled(boolean enable) {
		this.adConsentHelper.setActive(enable);
	}

	private final void setUpBillingClient() {
		// Every store purchase update is routed to onBillingListener; exceptions there are logged
		// instead of propagating into the billing library.
		BillingClient client = BillingClient.newBuilder(this.activity).setListener(new PurchasesUpdatedListener() {
			@Override
			public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				try {
					RemoveAdsIap.this.onBillingListener(billingResult, purchases);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}).enablePendingPurchases().build();
		this.billingClient = client;
		if (client != null) {
			client.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingServiceDisconnected() {
				}
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						try {
							RemoveAdsIap.this.queryAvailableProducts();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// A failed setup ends and drops the client, so the next onResume builds a
						// new one and tries again.
						RemoveAdsIap.this.release();
					}
				}
			});
		}
	}

	/**
	 * Exceptions while building or connecting are logged rather than thrown; if building fails,
	 * billingClient stays null and onResume retries.
	 */
	public final void create() {
		try {
			this.setUpBillingClient();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void dispatchOnButtonClick() {
		// Posts the click to the activity's UI thread, where the billing flow and the toast are
		// started.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				RemoveAdsIap.this.onButtonClick();
			}
		});
	}

	public final boolean isPending() {
		return this.isPending;
	}

	public final void onResume() {
		// Rebuilds the client after release() or before any setup; otherwise it refreshes
		// purchases and product details.
		if (this.billingClient == null) {
			this.setUpBillingClient();
		} else {
			this.queryAvailableProducts();
		}
	}

	public final void release() {
		BillingClient billingClient = this.billingClient;
		if (billingClient != null) {
			billingClient.endConnection();
		}

		// Later calls find a null client and only reset the field.
		this.billingClient = null;
	}

	public static final class Companion {
		private Companion() {}

		// The marker argument only selects this overload
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
