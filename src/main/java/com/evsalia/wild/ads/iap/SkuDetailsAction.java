/*
 * A one-argument function object that stores the SkuDetails it was built with into whatever
 * SharedState it is applied to.
 */
package com.evsalia.wild.ads.iap;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.billingclient.api.SkuDetails;

final class SkuDetailsAction extends Lambda implements Function1, Action {
	final SkuDetails skuDetails;

	@Override
	public Object invoke(Object p1) {
		// The untyped entry point casts its argument, so a non-SharedState throws
		// ClassCastException, and it returns Unit as the Kotlin void result.
		invoke((SharedState) p1);
		return Unit.INSTANCE;
	}

	public final void invoke(SharedState it) {
		Intrinsics.checkNotNullParameter(it, "it");
		it.setSkuDetails(skuDetails);
	}

	SkuDetailsAction(SkuDetails skuDetails) {
		super(1);
		this.skuDetails = skuDetails;
	}
}
