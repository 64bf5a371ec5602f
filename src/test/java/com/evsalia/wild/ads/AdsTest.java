/*
 * Runs the started game's ad flow through WildAdsHelper: consent, interstitials, app-open ads, the
 * builtin ad screen and turning ads off. Each test starts the game with Engine.start and takes
 * away the notification-permission ask, so later checks of started activities see only ads. The
 * tests move time by idling the main looper in wait(). They read what was shown from the log
 * messages under the tags Ads, UMP and AdHelper. consent() reaches the shared AdConsent helper,
 * whose ad helper and active flag decide whether ads run.
 */
package com.evsalia.wild.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evsalia.wild.Engine;
import com.evsalia.wild.MainActivity;
import com.evsalia.wild.ads.builtin.BuiltinAdActivity;
import com.evsalia.wild.ads.consent.AdConsent;
import com.evsalia.wild.ads.consent.AdConsentHelper;
import com.evsalia.wild.ads.consent.AdConsentPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WildAdsHelper ads;

	@Before
	public void startGame() {
		controller = Engine.start();
		activity = controller.get();
		ads = activity.getWildAdsHelper();
		shadowOf(activity).getNextStartedActivityForResult(); // the notification-permission ask
	}

	private static AdConsentHelper consent() {
		// Both arguments are null; the tests rely on this returning the helper that start-up
		// already made.
		return AdConsent.INSTANCE.getHelper(null, null);
	}

	private static void wait(int seconds) {
		// Runs the main-looper tasks that fall due within the given seconds and moves the clock by
		// that much; wait(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The messages logged under the tag since the log was cleared. */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** The builtin ad started for a result since the last look, as its entry index; -1 for none. */
	private int builtinAdStarted() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// getNextStartedActivityForResult removes what it returns, so null means nothing was
		// started since the last look.
		if (started == null) return -1;
		assertEquals(BuiltinAdActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(BuiltinAdActivity.REQ_CODE, started.requestCode);
		return started.intent.getIntExtra(BuiltinAdActivity.START_EXTRA_INDEX_KEY, -1);
	}

	@Test
	public void consentLetsTheAdsStart() {
		// Start-up alone shows the consent form and initializes the ads.
		assertEquals(Arrays.asList("consent form shown"), logged("UMP"));
		AdHelper adHelper = consent().getAdHelper();
		assertNotNull(adHelper);
		assertEquals(Arrays.asList("Ads initialized"), logged("AdHelper"));
		ShadowLog.clear();
		controller.pause().stop().restart().start().resume();
		// A restart keeps the same AdHelper and does not make a new one.
		assertSame(adHelper, consent().getAdHelper());
		// Consent once given can still be changed, so the privacy options stay offered.
		assertTrue(ads.getShouldShowConsent());
		assertTrue(new AdConsentPreferences(activity).getPrivacyOptionsRequired());

		// With consent already given, asking for the form shows the privacy options form.
		ads.requestShowConsentForm(activity);
		wait(0);
		assertEquals(Arrays.asList("privacy options form shown"), logged("UMP"));
		ads.showPrivacyPolicy(activity);
		wait(0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://privacy.example/providers_interface/privacy_policy/?android_app_id=com.evsalia.catgotchi"), browser.getData());
	}

	@Test
	public void interstitialsShowAtMostOnceAMinute() {
		ShadowLog.clear();
		ads.triggerAdsMain(activity);
		wait(0);
		assertEquals(Arrays.asList("InterstitialAd shown"), logged("Ads"));
		// The trigger after 59 s is skipped. The trigger after a further 2 s, 61 s in all, shows
		// the second interstitial.
		ads.triggerAdsMain(activity);
		wait(59);
		ads.triggerAdsMain(activity);
		wait(0);
		assertEquals(Arrays.asList("InterstitialAd shown"), logged("Ads"));
		wait(2);
		ads.triggerAdsMain(activity);
		wait(0);
		assertEquals(Arrays.asList("InterstitialAd shown", "InterstitialAd shown"), logged("Ads"));
	}

	@Test
	public void appOpenAdsShowInTheirOrientationWithinThreeHours() {
		ShadowLog.clear();
		RuntimeEnvironment.setQualifiers("+land");
		// In landscape the first trigger shows nothing and the second shows the app-open ad.
		ads.triggerAdsOpen(activity);
		wait(0);
		assertEquals(Arrays.asList(), logged("Ads"));
		ads.triggerAdsOpen(activity);
		wait(0);
		assertEquals(Arrays.asList("AppOpenAd shown"), logged("Ads"));
		// Past three hours a trigger shows nothing new, so the log keeps its single entry.
		wait(3 * 3600 + 1);
		ads.triggerAdsOpen(activity);
		wait(0);
		assertEquals(Arrays.asList("AppOpenAd shown"), logged("Ads"));
	}

	@Test
	public void theBuiltinAdStandsInEveryTwoMinutesWhenNoAdIsReady() {
		// An app-open ad loaded in the other orientation is not ready.
		String[] orientations = {"+land", "+port"};
		wait(61);
		RuntimeEnvironment.setQualifiers(orientations[0]);
		ads.triggerAdsOpen(activity);
		wait(0);
		// The first app-open trigger starts no builtin ad.
		assertEquals(-1, builtinAdStarted());
		// Each 121 s step flips the orientation. The builtin ad then stands in, and its entries
		// cycle 0, 1, 2 and back to 0.
		int[] entries = {0, 1, 2, 0};
		for (int i = 0; i < entries.length; i++) {
			wait(121);
			RuntimeEnvironment.setQualifiers(orientations[(i + 1) % 2]);
			ads.triggerAdsOpen(activity);
			wait(0);
			assertEquals(entries[i], builtinAdStarted());
		}
		// Ads turned off and on again in one run: consent was given, so no AdHelper comes back.
		consent().setActive(false);
		wait(121);
		consent().setActive(true);
		ads.triggerAdsMain(activity);
		wait(0);
		assertNull(consent().getAdHelper());
		// No AdHelper comes back, yet the builtin ad still runs and goes on with entry 1.
		assertEquals(1, builtinAdStarted());
	}

	private BuiltinAdActivity builtinAdScreen() {
		// The intent that start() sends is used to build the screen itself, so its extras choose
		// the entry shown: remove ads first, then the app.
		BuiltinAdActivity.Companion.start(activity);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BuiltinAdActivity.class, started).setup().get();
	}

	@Test
	public void theBuiltinAdScreenClosesAfterItsCountdown() {
		BuiltinAdActivity removeAds = builtinAdScreen();
		TextView countdown = removeAds.findViewById(R.id.adButtonCloseText);
		AppCompatImageButton close = removeAds.findViewById(R.id.adButtonClose);
		assertEquals("2", countdown.getText().toString());
		assertNull(close.getDrawable());
		assertEquals(View.GONE, removeAds.findViewById(R.id.adTextTitle).getVisibility());
		assertEquals("Play without ads.", ((TextView) removeAds.findViewById(R.id.adTextBody)).getText().toString());
		close.performClick();
		removeAds.onBackPressed();
		// Before the 2 s countdown ends, neither the close button nor back closes the screen.
		assertFalse(removeAds.isFinishing());
		wait(1);
		assertEquals("1", countdown.getText().toString());
		wait(1);
		// After 2 s the countdown hides and the close icon appears.
		assertEquals(View.GONE, countdown.getVisibility());
		assertNotNull(close.getDrawable());
		Button button = removeAds.findViewById(R.id.adButton);
		assertEquals("Remove ads", button.getText().toString());
		button.performClick();
		assertTrue(removeAds.isFinishing());
		// The remove-ads button finishes the screen with RESULT_OK and entry index 0 in the
		// result.
		assertEquals(Activity.RESULT_OK, shadowOf(removeAds).getResultCode());
		Intent result = shadowOf(removeAds).getResultIntent();
		assertEquals(0, result.getIntExtra(BuiltinAdActivity.RESULT_EXTRA_INDEX_KEY, -1));

		BuiltinAdActivity app = builtinAdScreen();
		assertEquals("Wildagotchi", ((TextView) app.findViewById(R.id.adTextTitle)).getText().toString());
		app.findViewById(R.id.adButton).performClick();
		// The app entry's button opens the store page and leaves the screen open; the close button
		// works once 2 s have passed.
		assertEquals(Uri.parse("market://details?id=com.evsalia.wildagotchi"), shadowOf(app).getNextStartedActivity().getData());
		assertFalse(app.isFinishing());
		wait(2);
		app.findViewById(R.id.adButtonClose).performClick();
		assertTrue(app.isFinishing());

		// The remove-ads result: the next start's resume runs the purchase instead of the ask.
		activity.getSharedPreferences(activity.getPackageName() + ".PermissionsPreferences", 0).edit().clear().commit();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity).receiveResult(new Intent(activity, BuiltinAdActivity.class), Activity.RESULT_OK, result);
		controller.pause().stop().restart().start().resume();
		// With no store connection, the purchase reports that it is not ready.
		assertEquals("Google Play connection not ready yet. Please try again.", ShadowToast.getTextOfLatestToast());
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void adsTurnedOffStayOffUntilTurnedOn() {
		consent().setActive(false);
		wait(121);
		// After ads are turned off and 121 s pass, no AdHelper is left, and neither trigger shows
		// an ad or starts the builtin one.
		assertNull(consent().getAdHelper());
		ShadowLog.clear();
		ads.triggerAdsMain(activity);
		ads.triggerAdsOpen(activity);
		wait(0);
		assertEquals(Arrays.asList(), logged("Ads"));
		assertEquals(-1, builtinAdStarted());

		controller.pause().stop().destroy();
		// A fresh start keeps ads off and shows no consent form until setActive(true) shows the
		// form and makes an AdHelper again.
		activity = Engine.restart().get();
		assertFalse(activity.getWildAdsHelper().getActive());
		assertNull(consent().getAdHelper());
		assertEquals(Arrays.asList(), logged("UMP"));
		consent().setActive(true);
		wait(0);
		assertEquals(Arrays.asList("consent form shown"), logged("UMP"));
		assertNotNull(consent().getAdHelper());
	}
}
