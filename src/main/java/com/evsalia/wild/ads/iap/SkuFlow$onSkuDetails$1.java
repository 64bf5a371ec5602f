package com.evsalia.wild.ads.iap;

import A1.k_2;

import K1.l_2;

import L1.g_2;
import L1.h_2;

import com.android.billingclient.api.SkuDetails;

/**
 * Callback run on the main thread that stores the product details found by the request in the
 * shared state.
 */
final class SkuFlow$onSkuDetails$1 extends h_2 implements l_2 {
	final SkuDetails skuDetails;

	@Override
	public Object invoke(Object p1) {
		invoke((SharedState) p1);
		// The returned value carries no data; the callback exists only for its side effect.
		return k_2.a;
	}

	public final void invoke(SharedState it) {
		g_2.e(it, "it");
		it.setSkuDetails(skuDetails);
	}

	SkuFlow$onSkuDetails$1(SkuDetails skuDetails) {
		super(1);
		this.skuDetails = skuDetails;
	}
}
