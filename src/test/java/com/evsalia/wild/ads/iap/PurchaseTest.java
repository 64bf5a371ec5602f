/*
 * Checks the remove-ads purchase flow of BillingHelper against Store. Store records queries,
 * acknowledgements and launched flows, and it answers with the purchases, details, history and
 * result codes that each test sets. start() builds the game and, when given a Store, puts it in
 * BillingHelper with set-up marked finished. resume() pauses and resumes the activity and idles
 * the main looper, which checks the purchases again, and returns whether ads are on.
 * RemoveAdsIapPreferences holds the results: the last purchase id and the count of valid launches.
 */
package com.evsalia.wild.ads.iap;

import static com.evsalia.wild.ads.iap.Store.ERROR;
import static com.evsalia.wild.ads.iap.Store.details;
import static com.evsalia.wild.ads.iap.Store.purchase;
import static com.evsalia.wild.ads.iap.Store.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.evsalia.wild.Engine;
import com.evsalia.wild.MainActivity;
import com.evsalia.wild.ads.WildAdsHelper;
import com.evsalia.wild.ads.consent.AdConsent;
import com.evsalia.wild.ads.consent.AdConsentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String NOT_READY = "Google Play connection not ready yet. Please try again.";
	private final Context context = RuntimeEnvironment.getApplication();
	private final Store store = new Store();
	private final RemoveAdsIapPreferences saved = new RemoveAdsIapPreferences(context);
	private ActivityController<MainActivity> controller;
	private WildAdsHelper ads;
	private BillingHelper billing;

	/** Starts the game; with a store, hands it to the flows as BillingHelper hands its connected client. */
	private void start(Store store) {
		controller = Engine.start();
		ads = controller.get().getWildAdsHelper();
		// Reaches BillingHelper by reflection through WildAdsHelper's removeAdsIap field.
		billing = ReflectionHelpers.getField(ReflectionHelpers.getField(ads, "removeAdsIap"), "billingHelper");
		if (store == null) return;
		ReflectionHelpers.setField(billing, "billingClient", store);
		// Marks set-up as done, so the flows use the store without connecting.
		ReflectionHelpers.setField(billing, "setupFinished", true);
	}

	/** The resume that checks the purchases again; gives whether ads are on afterwards. */
	private boolean resume() {
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return ads.getActive();
	}

	private SharedState shared() {
		return ReflectionHelpers.getField(billing, "sharedState");
	}

	private static int launches(Context context) {
		// Gives -1 when the count was never stored.
		return context.getSharedPreferences(context.getPackageName() + ".RemoveAdsIapPreferences", 0).getInt("KEY_VALID_LAUNCHES", -1);
	}

	@Test
	public void withoutAStoreThePurchaseIsNotReady() {
		start(null);
		ads.triggerRemoveAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NOT_READY, ShadowToast.getTextOfLatestToast());
		// A single toast means the not-ready message was shown once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ads.getActive());
		assertFalse(ads.getIsIapPending());

		// The real client's set-up fails here (no Play Store): it is dropped, and the next resume connects anew.
		assertNull(ReflectionHelpers.getField(billing, "billingClient"));
		controller.pause().resume();
		assertNotNull(ReflectionHelpers.getField(billing, "billingClient"));
	}

	@Test
	public void aPurchaseFoundTurnsAdsOff() throws Exception {
		start(store);
		store.purchases.add(purchase("remove_ads", "t1", 0));
		assertFalse(resume());
		assertEquals(Arrays.asList("t1"), store.acknowledged);
		assertEquals("t1", saved.getLastPurchaseId());
		// Acknowledging and saving t1 sets the valid launches to 12, and only the purchases query
		// was needed.
		assertEquals(12, launches(context));
		assertFalse(ads.getIsIapPending());
		assertEquals(Arrays.asList("purchases inapp"), store.queries);

		store.purchases.set(0, purchase("remove_ads", "t2", 4));
		// The same product with 4 as its last argument turns ads back on, leaves a purchase
		// pending and clears the saved id.
		assertTrue(resume());
		assertTrue(ads.getIsIapPending());
		assertNull(saved.getLastPurchaseId());

		store.purchases.set(0, purchase("other", "t3", 0));
		store.queries.clear();
		assertTrue(resume());
		assertTrue(ads.getIsIapPending());
		store.purchasesCode = ERROR;
		store.purchases.set(0, purchase("remove_ads", "t4", 0));
		// With an ERROR code on the purchase query, even a remove_ads purchase is ignored, so t1
		// stays the only acknowledgement.
		assertTrue(resume());
		assertEquals(Arrays.asList("t1"), store.acknowledged);
		// Each of the two resumes without a valid purchase queries purchases, then the remove_ads
		// details, then the history.
		assertEquals(Arrays.asList("purchases inapp", "details inapp [remove_ads]", "history inapp",
				"purchases inapp", "details inapp [remove_ads]", "history inapp"), store.queries);
	}

	@Test
	public void withNoPurchaseTheOfferIsLaunched() throws Exception {
		start(store);
		store.detailsCode = ERROR;
		store.details.add(details("remove_ads"));
		resume();
		store.detailsCode = Store.OK;
		store.details.set(0, details("other"));
		resume();
		// Details are kept only for remove_ads with an OK code. Both the ERROR answer and the list
		// with another product left none, so the trigger shows not ready.
		assertNull(shared().getSkuDetails());
		ads.triggerRemoveAds();
		assertEquals(NOT_READY, ShadowToast.getTextOfLatestToast());

		store.details.add(details("remove_ads"));
		resume();
		assertEquals("remove_ads", shared().getSkuDetails().getSku());
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// One launch per country: the flag read through zzn is true for de and false for us.
		for (String country : new String[]{"de", "us"}) {
			shadowOf(telephony).setNetworkCountryIso(country);
			ads.triggerRemoveAds();
		}
		assertEquals(2, store.launched.size());
		// zze() and zzn() are billing 5.1.0's own readings of the details and of setIsOfferPersonalized.
		assertEquals(Arrays.asList(shared().getSkuDetails()), store.launched.get(0).zze());
		assertTrue(store.launched.get(0).zzn());
		assertFalse(store.launched.get(1).zzn());
		// The count still holds only the earlier toast, so both launches went ahead.
		assertEquals(1, ShadowToast.shownToastCount());

		// The purchase that the store pushes once the flow ends.
		ReflectionHelpers.callInstanceMethod(billing, "onJustPurchasesInfo",
				ReflectionHelpers.ClassParameter.from(com.android.billingclient.api.BillingResult.class, Store.result(Store.OK)),
				ReflectionHelpers.ClassParameter.from(java.util.List.class, Collections.singletonList(purchase("remove_ads", "t5", 0))));
		// Idling runs the handling of the pushed t5 purchase, which turns ads off and acknowledges
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ads.getActive());
		assertEquals(Arrays.asList("t5"), store.acknowledged);

		ReflectionHelpers.setField(billing, "billingClient", (BillingClient) null);
		ads.triggerRemoveAds();
		// Without a client the trigger shows not ready again, which is the second toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void theHistoryKeepsAdsOffForTwelveLaunches() throws Exception {
		saved.setLastPurchaseId("t1");
		new AdConsentPreferences(context).setActive(false);
		start(store);
		store.history.add(record("remove_ads", "t1"));
		assertFalse(resume());
		// The saved id matched in the history keeps ads off and uses up one valid launch, leaving
		// 11.
		assertEquals(11, launches(context));
		store.historyCode = ERROR;
		assertFalse(resume());
		// A history ERROR still keeps ads off and counts down to 10.
		assertEquals(10, launches(context));

		store.historyCode = Store.OK;
		store.history.set(0, record("remove_ads", "t0"));
		// A history record with another id turns ads on and leaves the count at 10.
		assertTrue(resume());
		assertEquals(10, launches(context));

		AdConsent.INSTANCE.getHelper(null, null).setActive(false);
		store.history.set(0, record("remove_ads", "t1"));
		context.getSharedPreferences(context.getPackageName() + ".RemoveAdsIapPreferences", 0).edit().putInt("KEY_VALID_LAUNCHES", 0).commit();
		// With consent turned off and no valid launches left, ads.getActive() reads true even for
		// a matching history record.
		assertTrue(resume());
	}
}
