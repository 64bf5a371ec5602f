/*
 * Robolectric tests of the consent library against a consent server that each test starts locally.
 * An update stores the listed companies and reports a status. The consent form walks through its
 * pages and stores the choice. The stored state round-trips through preferences. Listener calls
 * are recorded as strings, with a prefix when they arrive off the main thread, so the assertions
 * check both the outcome and the thread.
 */
package com.evsalia.admobconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsalia.wild.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import consentserver.ConsentServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	/**
	 * A publisher id the server answers for; 'pub-unknown' in the first test gets a failure
	 * instead.
	 */
	private static final String PUBLISHER = "pub-XXXXXXXXXXXXXXXX";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized because a listener call may arrive on another thread while the test thread
	 * reads the list.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
	private ConsentServer server;
	private Consent consent;

	/**
	 * The library as a new process has it (Robolectric keeps static fields from test to test),
	 * asking the consent server that this starts on this machine.
	 */
	public static ConsentServer startServer() throws Exception {
		// Clearing both INSTANCE fields makes the next getInstance calls build new objects instead
		// of reusing those from an earlier test.
		ReflectionHelpers.setStaticField(Consent.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(StoredConsent.class, "INSTANCE", null);
		ConsentServer server = new ConsentServer();
		// Set before start calls Consent.Companion.getInstance, so the library addresses this
		// test's server.
		System.setProperty("admobconsent.server", server.getUrl());
		return server;
	}

	@Before
	public void start() throws Exception {
		server = startServer();
		consent = Consent.Companion.getInstance(context);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** Runs the main looper until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline is ten seconds ahead in nanoseconds. Each pass sleeps 10 ms and then runs
		// pending main-looper tasks, so that callbacks posted to the main handler can fire.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Asks for an update and gives what the listener heard, on the main thread, exactly once. */
	private List<String> update(String publisher) throws InterruptedException {
		heard.clear();
		consent.requestUpdate(publisher, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus status) {
				heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main ") + status);
			}

			@Override
			public void onFailedToUpdateConsentInfo(Throwable error) {
				heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main ") + "failed");
			}
		}, new Handler(Looper.getMainLooper()));
		// After the first call it sleeps 200 ms and idles again, so a second, unwanted call would
		// also be recorded and fail the caller's one-element assertion.
		await(() -> !heard.isEmpty());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return new ArrayList<>(heard);
	}

	/**
	 * The names are sorted so that assertions do not depend on the order in which the server lists
	 * companies.
	 */
	private static List<String> names(List<AdProvider> providers) {
		List<String> names = new ArrayList<>();
		for (AdProvider provider : providers) names.add(provider.getName());
		Collections.sort(names);
		return names;
	}

	private ConsentData stored() {
		return StoredConsent.Companion.getInstance(context).get();
	}

	@Test
	public void anUpdateStoresTheListedCompanies() throws Exception {
		// Two ids go in one comma-separated request; with no consent stored yet, the status comes
		// back UNKNOWN.
		assertEquals(Arrays.asList("UNKNOWN"), update(PUBLISHER + ",pub-0000000000000001"));
		assertEquals(Arrays.asList("Example Ads", "Example Measurement"), names(stored().getAdProviders()));
		assertTrue(consent.isRequestLocationInEeaOrUnknown());

		// Consent to those companies holds until a company that was not consented to is listed.
		ConsentData data = stored();
		data.setConsentStatus(ConsentStatus.PERSONALIZED);
		data.setConsentedAdProviders(data.getAdProviders().subList(0, 1));
		StoredConsent.Companion.getInstance(context).set(data);
		assertEquals(Arrays.asList("PERSONALIZED"), update("pub-0000000000000001"));
		assertEquals(Arrays.asList("UNKNOWN"), update(PUBLISHER));
		data.setConsentStatus(ConsentStatus.PERSONALIZED);
		StoredConsent.Companion.getInstance(context).set(data);
		// Once the server reports outside the EEA, PERSONALIZED stands for PUBLISHER even though
		// its company list reset the status a moment earlier.
		server.setInEeaOrUnknown(false);
		assertEquals(Arrays.asList("PERSONALIZED"), update(PUBLISHER));
		assertFalse(consent.isRequestLocationInEeaOrUnknown());

		assertEquals(Arrays.asList("failed"), update("pub-unknown"));
		// A null location answer counts as a failed update, just as an unknown publisher does.
		server.setInEeaOrUnknown(null);
		assertEquals(Arrays.asList("failed"), update(PUBLISHER));
		// With the server closed, the update fails, yet the status stored before the failures is
		// still PERSONALIZED.
		server.close();
		assertEquals(Arrays.asList("failed"), update(PUBLISHER));
		assertEquals(ConsentStatus.PERSONALIZED, consent.getStatus());
	}

	/**
	 * Returns the latest dialog after checking that it contains the given view, which identifies
	 * the page of the form it shows.
	 */
	private static Dialog page(int expectedLayoutView) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(expectedLayoutView));
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theFormAsksAndStoresTheChoice() throws Exception {
		// The form needs a running activity, so MainActivity is started through Engine.
		Activity activity = Engine.start().get();
		update(PUBLISHER);
		List<ConsentStatus> closed = new ArrayList<>();
		ConsentFormListener listener = new ConsentFormListener() {
			@Override
			public void onConsentFormOpened() {
				heard.add("opened");
			}

			@Override
			public void onConsentFormClosed(ConsentStatus status) {
				closed.add(status);
			}
		};
		heard.clear();
		// This privacy policy address is what buttonHow opens later on the second page.
		consent.showForm(activity, "https://catgotchi.example/privacy", listener);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = page(R.id.buttonDisagree);
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("opened"), heard);
		assertEquals("Catgotchi", text(dialog, R.id.consent_app_title));
		assertNotNull(((ImageView) dialog.findViewById(R.id.consent_app_icon)).getDrawable());
		assertTrue(text(dialog, R.id.textViewChange).contains("We keep Catgotchi free"));
		// The count in this text comes from the two stored providers; the last part of the test
		// checks the wording when none are stored.
		assertEquals("Learn how Catgotchi and our 2 partners collect and use data", text(dialog, R.id.buttonLearnHow));

		dialog.findViewById(R.id.buttonLearnHow).performClick();
		ListView providers = dialog.findViewById(R.id.providersList);
		shadowOf(providers).populateItems();
		assertEquals(2, providers.getCount());
		List<String> rows = new ArrayList<>();
		// Each row's text and the page its click opens are collected together and then sorted, so
		// the check holds whatever order the list has.
		for (int i = 0; i < providers.getCount(); i++) {
			rows.add(((TextView) providers.getAdapter().getView(i, null, providers)).getText().toString());
			shadowOf(providers).performItemClick(i);
			rows.add(shadowOf(activity).getNextStartedActivity().getData().toString());
		}
		Collections.sort(rows);
		assertEquals(Arrays.asList("Example Ads", "Example Measurement", "https://ads.example.com/privacy",
				"https://measure.example.org/privacy"), rows);
		dialog.findViewById(R.id.buttonHow).performClick();
		assertEquals(Uri.parse("https://catgotchi.example/privacy"), shadowOf(activity).getNextStartedActivity().getData());
		dialog.findViewById(R.id.buttonBack).performClick();
		// Disagree does not close the dialog: it switches the text to the non-personalized
		// message. buttonAgree then confirms that choice and closes with NON_PERSONALIZED.
		page(R.id.buttonDisagree).findViewById(R.id.buttonDisagree).performClick();
		assertEquals("Catgotchi will show you ads that are not tailored to you.", text(dialog, R.id.textViewChange));
		dialog.findViewById(R.id.buttonAgree).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(ConsentStatus.NON_PERSONALIZED), closed);
		assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getStatus());

		consent.showForm(activity, "https://catgotchi.example/privacy", listener);
		// On the first page, Agree closes at once with PERSONALIZED, and every listed company
		// becomes consented.
		page(R.id.buttonDisagree).findViewById(R.id.buttonAgree).performClick();
		assertEquals(Arrays.asList(ConsentStatus.NON_PERSONALIZED, ConsentStatus.PERSONALIZED), closed);
		assertEquals(ConsentStatus.PERSONALIZED, consent.getStatus());
		assertEquals(names(stored().getAdProviders()), names(stored().getConsentedAdProviders()));

		// With no companies listed, page 2 shows one row.
		StoredConsent.Companion.getInstance(context).set(new ConsentData());
		consent.showForm(activity, "https://catgotchi.example/privacy", listener);
		dialog = page(R.id.buttonDisagree);
		assertEquals("Learn how Catgotchi and our partners collect and use data", text(dialog, R.id.buttonLearnHow));
		dialog.findViewById(R.id.buttonLearnHow).performClick();
		assertEquals(1, ((ListView) dialog.findViewById(R.id.providersList)).getCount());
	}

	@Test
	public void theStateIsKeptInThePreferences() throws Exception {
		update(PUBLISHER);
		ConsentData data = stored();
		data.setConsentedAdProviders(data.getAdProviders());
		data.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		StoredConsent.Companion.getInstance(context).set(data);
		// The library keeps the whole ConsentData as JSON under this preference file and key, so
		// it parses straight back into ConsentData.
		String json = context.getSharedPreferences("mobileads_consent", 0).getString("consent_string", "");
		ConsentData loaded = new ConsentData(new JSONObject(json));
		assertEquals(names(data.getAdProviders()), names(loaded.getAdProviders()));
		assertEquals(names(data.getAdProviders()), names(loaded.getConsentedAdProviders()));
		assertEquals(data.getAdProviders().get(0).getPrivacyPolicyUrlString(), loaded.getAdProviders().get(0).getPrivacyPolicyUrlString());
		assertTrue(loaded.isRequestLocationInEeaOrUnknown());
		assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getStatus());
		assertTrue(consent.isRequestLocationInEeaOrUnknown());

		// resetStatus only sets the status back to UNKNOWN; the consented companies stay stored.
		consent.resetStatus();
		assertEquals(ConsentStatus.UNKNOWN, consent.getStatus());
		assertEquals(names(data.getAdProviders()), names(stored().getConsentedAdProviders()));
		// A status string that the parser does not know reads as UNKNOWN, while the providers in
		// the same JSON still load.
		context.getSharedPreferences("mobileads_consent", 0).edit()
				.putString("consent_string", json.replace("non_personalized", "maybe")).commit();
		assertEquals(ConsentStatus.UNKNOWN, consent.getStatus());
		assertEquals(2, stored().getAdProviders().size());
	}
}
