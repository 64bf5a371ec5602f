package com.evsalia.wild.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.evsalia.wild.ads.consent.AdConsentHelper;

import d1.f_2;

import h3.g_2;

import java.util.Iterator;
import java.util.List;

import l3.b_2;
import l3.d_2;

public final class RemoveAdsIap {
	public static final Companion Companion = new Companion(null);
	private final Activity activity;
	private final AdConsentHelper adConsentHelper;
	private final RemoveAdsIapPreferences prefs;
	private a_2 billingClient;
	private SkuDetails skuDetails;
	private boolean isPending;

	public RemoveAdsIap(Activity activity, AdConsentHelper adConsentHelper) {
		super();
		this.activity = activity;
		this.adConsentHelper = adConsentHelper;
		prefs = new RemoveAdsIapPreferences(activity);
	}

	private final boolean checkLocalPlay() {
		a_2 billingClient = this.billingClient;
		if (billingClient == null) {
			return false;
		} else {
			Purchase.a_2 p = billingClient.f("inapp");
			if (p == null) {
				return false;
			} else {
				List list = p.b();
				com.android.billingclient.api.d_2 billingResult = p.a();
				boolean isOK = (billingResult.a() == 0 ? 1 : 0) != 0;
				if (isOK && !((list == null) || list.isEmpty())) {
					Iterator iterator = list.iterator();

					Purchase i;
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
			} while (!d_2.a(it != null ? it.d() : null, "remove_ads"));

			PurchaseHistoryRecord r = (PurchaseHistoryRecord) element;
			purchaseId = r != null ? r.b() : null;
		} else {
			purchaseId = null;
		}

		if (purchaseId != null && d_2.a(purchaseId, prefs.getLastPurchaseId()) && prefs.consumeFallbackLaunch()) {
			// History still shows the last known purchase: use up a fallback launch instead of enabling ads
			return;
		} else {
			this.setAdsEnabled(true);
		}
	}

	private final void checkPending(Purchase purchase) {
		boolean pending;
		if (purchase.b() == 2) {
			pending = true;
		} else {
			pending = false;
		}

		this.isPending = pending;
	}

	private final boolean handleNonConsumablePurchase(Purchase purchase) {
		if (!d_2.a(purchase.e(), "remove_ads")) {
			return false;
		} else {
			boolean removeConditionsMet = true;
			this.checkPending(purchase);
			if (purchase.b() == 1) {
				if (!purchase.f()) {
					d1.a_2 acknowledgePurchaseParams = d1.a_2.b().b(purchase.c()).a();
					a_2 billingClient = this.billingClient;
					if (billingClient != null) {
						billingClient.a(acknowledgePurchaseParams, new d1.b_2() {
							@Override
							public final void onAcknowledgePurchaseResponse(com.android.billingclient.api.d_2 billingResult) {
								Log.v("RemoveAdsIap", "response code: " + billingResult.a());
							}
						});
					}
				}

				this.prefs.setLastPurchaseId(purchase.c());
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
			Toast.makeText(this.activity, "Google Play connection not ready yet. Please try again.", 0).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private final void onBillingListener(com.android.billingclient.api.d_2 billingResult, List<? extends Purchase> purchases) {
		this.checkLocalPlay();
		boolean isOK = false;
		if (billingResult.a() == 0) {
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

	private final void onButtonClick() {
		SkuDetails details = this.skuDetails;
		if (details != null) {
			c_2 flowParams = c_2.e().b(details).a();
			a_2 billingClient = this.billingClient;
			Integer responseCode;
			if (billingClient != null) {
				com.android.billingclient.api.d_2 billingResult = billingClient.c(this.activity, flowParams);
				if (billingResult != null) {
					responseCode = billingResult.a();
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

	private final void onSkuDetails(com.android.billingclient.api.d_2 billingResult, List<? extends SkuDetails> skuDetailsList) {
		if (billingResult.a() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
			for (SkuDetails details : skuDetailsList) {
				if (d_2.a(details != null ? details.b() : null, "remove_ads")) {
					this.skuDetails = details;
				}
			}
		}

	}

	private final void queryAvailableProducts() {
		if (this.checkLocalPlay()) {
			return;
		} else {
			com.android.billingclient.api.e_2 params = com.android.billingclient.api.e_2.c().b(g_2.a("remove_ads")).c("inapp").a();
			a_2 billingClient = this.billingClient;
			if (billingClient != null) {
				billingClient.e("inapp", new d1.d_2() {
					@Override
					public final void onPurchaseHistoryResponse(com.android.billingclient.api.d_2 billingResult, List<PurchaseHistoryRecord> purchases) {
						try {
							if (!RemoveAdsIap.this.checkLocalPlay()) {
								RemoveAdsIap.this.checkHistory(purchases);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

					}
				});
			}

			a_2 billingClient1 = this.billingClient;
			if (billingClient1 != null) {
				billingClient1.g(params, new f_2() {
					@Override
					public final void onSkuDetailsResponse(com.android.billingclient.api.d_2 billingResult, List<SkuDetails> skuDetailsList) {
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
		a_2 client = a_2.d(this.activity).c(new d1.e_2() {
			@Override
			public final void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult, List<Purchase> purchases) {
				try {
					RemoveAdsIap.this.onBillingListener(billingResult, purchases);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}).b().a();
		this.billingClient = client;
		if (client != null) {
			client.h(new d1.c_2() {
				@Override
				public void onBillingServiceDisconnected() {
				}
				@Override
				public void onBillingSetupFinished(com.android.billingclient.api.d_2 billingResult) {
					if (billingResult.a() == 0) {
						try {
							RemoveAdsIap.this.queryAvailableProducts();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						RemoveAdsIap.this.release();
					}
				}
			});
		}
	}

	public final void create() {
		try {
			this.setUpBillingClient();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void dispatchOnButtonClick() {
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
		if (this.billingClient == null) {
			this.setUpBillingClient();
		} else {
			this.queryAvailableProducts();
		}
	}

	public final void release() {
		a_2 billingClient = this.billingClient;
		if (billingClient != null) {
			billingClient.b();
		}

		this.billingClient = null;
	}

	public static final class Companion {
		private Companion() {}

		// The marker argument only selects this overload
		public Companion(b_2 marker) {
			this();
		}
	}
}
