/*
 * Checks which Status RequirementChecker reports, based on a local ConsentServer's in-EEA answer
 * and the consent stored on the device, and what it falls back on once the server is closed. The
 * checker is given a main-looper Handler and a callback that adds each status to a synchronized
 * list. check() clears that list, starts one plain check or refresh, and waits until a status
 * arrives. store() saves a consent status for every ad provider, and the checks after it read that
 * status.
 */
package com.evsalia.wild.ads.consent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evsalia.admobconsent.ConsentData;
import com.evsalia.admobconsent.ConsentStatus;
import com.evsalia.admobconsent.ConsentTest;
import com.evsalia.admobconsent.StoredConsent;
import com.evsalia.wild.ads.consent.RequirementChecker.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import consentserver.ConsentServer;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RequirementCheckerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized because check() polls the list while the callback may add to it from another
	 * thread.
	 */
	private final List<Status> results = Collections.synchronizedList(new ArrayList<>());
	private final RequirementChecker checker = new RequirementChecker(context, new Handler(Looper.getMainLooper()), status -> {
		results.add(status);
		return Unit.INSTANCE;
	});
	private ConsentServer server;

	@Before
	public void startServer() throws Exception {
		server = ConsentTest.startServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** What the checker reports for one check (a refresh with refresh set). */
	private List<Status> check(boolean refresh) throws InterruptedException {
		results.clear();
		if (refresh) checker.refresh();
		else checker.checkConsentRequirement();
		// Polls until the callback has delivered at least one status.
		ConsentTest.await(() -> !results.isEmpty());
		return new ArrayList<>(results);
	}

	private void store(ConsentStatus status) {
		StoredConsent stored = StoredConsent.Companion.getInstance(context);
		ConsentData data = stored.get();
		// Marks every known provider as consented, sets the given status and saves the result.
		data.setConsentedAdProviders(data.getAdProviders());
		data.setConsentStatus(status);
		stored.set(data);
	}

	@Test
	public void theRequirementFollowsTheServerAndTheStoredConsent() throws Exception {
		server.setInEeaOrUnknown(false);
		assertEquals(Arrays.asList(Status.NO_NEED), check(false));
		server.setInEeaOrUnknown(true);
		// A plain check keeps the earlier NO_NEED; only the refresh picks up the server's new
		// answer.
		assertEquals(Arrays.asList(Status.NO_NEED), check(false));
		assertEquals(Arrays.asList(Status.REQUIRE), check(true));
		store(ConsentStatus.PERSONALIZED);
		assertEquals(Arrays.asList(Status.HAVE_PERSONALIZED), check(true));
		store(ConsentStatus.NON_PERSONALIZED);
		assertEquals(Arrays.asList(Status.HAVE_NON_PERSONALIZED), check(true));
		server.close();
		results.clear();
		checker.checkConsentRequirement();
		// With the server closed, the stored non-personalized consent is reported before the call
		// returns, with no wait.
		assertEquals(Arrays.asList(Status.HAVE_NON_PERSONALIZED), results);
	}

	@Test
	public void withoutTheServerTheCountryDecides() throws Exception {
		server.close();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(telephony).setNetworkCountryIso("de");
		Locale.setDefault(Locale.US);
		// With no server, a GSM network in de requires consent, while us needs none.
		assertEquals(Arrays.asList(Status.REQUIRE), check(false));
		shadowOf(telephony).setNetworkCountryIso("us");
		assertEquals(Arrays.asList(Status.NO_NEED), check(true));
		store(ConsentStatus.PERSONALIZED);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		Locale.setDefault(Locale.FRANCE);
		// With no phone network, the default locale decides: US gives NO_NEED, while France and
		// English with no country fall back to the stored personalized consent.
		assertEquals(Arrays.asList(Status.HAVE_PERSONALIZED), check(true));
		Locale.setDefault(Locale.US);
		assertEquals(Arrays.asList(Status.NO_NEED), check(true));
		Locale.setDefault(Locale.ENGLISH);
		assertEquals(Arrays.asList(Status.HAVE_PERSONALIZED), check(true));
	}
}
