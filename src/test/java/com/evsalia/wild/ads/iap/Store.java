/*
 * Stands in for the Play Billing client in unit tests. Tests fill purchases, details and history
 * through the static builders, which let the library parse hand-written JSON, and set the three
 * response codes. Each supported query records a line in queries and calls its listener before
 * returning, so the code under test gets its answer during the call itself. Tests then read
 * queries, acknowledged and launched to see what was asked. The connection reports ready and
 * connected, and every other override throws UnsupportedOperationException.
 */
package com.evsalia.wild.ads.iap;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The store in the tests: answers the flows' queries at once with what the test sets, and records
 * acknowledgements and launched purchase flows.
 */
class Store extends BillingClient {
	/**
	 * Short names for the library's codes, so a test can write store.historyCode = Store.ERROR.
	 */
	static final int OK = BillingResponseCode.OK, ERROR = BillingResponseCode.ERROR;

	/**
	 * Response codes reported by every later query of that kind; each starts OK and keeps whatever
	 * a test sets.
	 */
	int purchasesCode = OK, detailsCode = OK, historyCode = OK;
	final List<Purchase> purchases = new ArrayList<>();
	final List<SkuDetails> details = new ArrayList<>();
	final List<PurchaseHistoryRecord> history = new ArrayList<>();
	/**
	 * One line per query in call order, built from the type and, for details, the requested list,
	 * as "purchases inapp" or "details inapp [coins]".
	 */
	final List<String> queries = new ArrayList<>();
	/**
	 * Purchase tokens in the order they were acknowledged.
	 */
	final List<String> acknowledged = new ArrayList<>();
	/**
	 * Purchase flows in launch order, kept as the caller built them.
	 */
	final List<BillingFlowParams> launched = new ArrayList<>();

	static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	/** A purchase of the product in the state of the store's JSON (0 purchased, 4 pending). */
	static Purchase purchase(String product, String token, int state) throws Exception {
		// The product and token go into the JSON unescaped, so they must hold no quote or
		// backslash. For example purchase("coins", "t1", 0) parses
		// {"productIds":["coins"],"purchaseToken":"t1","purchaseState":0,"acknowledged":false},
		// and acknowledged false makes every such purchase unacknowledged.
		return new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseToken\":\"" + token
				+ "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "");
	}

	static SkuDetails details(String product) throws Exception {
		// Every entry is a one-time product with the fixed price "1 EUR".
		return new SkuDetails("{\"productId\":\"" + product + "\",\"type\":\"inapp\",\"price\":\"1 EUR\"}");
	}

	static PurchaseHistoryRecord record(String product, String token) throws Exception {
		// A record that has only a product and a token, with an empty signature.
		return new PurchaseHistoryRecord("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token + "\"}", "");
	}

	@Override
	public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
		queries.add("purchases " + type);
		// The type is only recorded: every type gets the same purchases. The listener gets a copy,
		// so it can keep or change the list without touching what the test set.
		listener.onQueryPurchasesResponse(result(purchasesCode), new ArrayList<>(purchases));
	}

	@Override
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		queries.add("details " + params.getSkuType() + " " + params.getSkusList());
		// All details the test set come back, whichever products were asked for.
		listener.onSkuDetailsResponse(result(detailsCode), new ArrayList<>(details));
	}

	@Override
	public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
		queries.add("history " + type);
		listener.onPurchaseHistoryResponse(result(historyCode), new ArrayList<>(history));
	}

	@Override
	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		acknowledged.add(params.getPurchaseToken());
		// Always answers OK, whatever purchasesCode, detailsCode and historyCode are.
		listener.onAcknowledgePurchaseResponse(result(OK));
	}

	@Override
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		launched.add(params);
		// Always answers OK and calls no purchases-updated listener, so nothing here reports how
		// the purchase ended.
		return result(OK);
	}

	@Override
	public void endConnection() {
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public int getConnectionState() {
		return ConnectionState.CONNECTED;
	}

	@Override
	public void startConnection(BillingClientStateListener listener) {
		// Throws rather than connecting. Code that first checks isReady or getConnectionState
		// finds the store connected and never gets here.
		throw new UnsupportedOperationException();
	}

	@Override
	public BillingResult isFeatureSupported(String feature) {
		throw new UnsupportedOperationException();
	}

	@Override
	public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		throw new UnsupportedOperationException();
	}
}
