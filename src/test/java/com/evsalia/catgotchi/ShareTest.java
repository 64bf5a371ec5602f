/*
 * Robolectric tests of sharing and promotion, with MainActivity started by Engine. Sharing the app
 * sends a plain-text chooser that carries the store address. Sharing the game's pixels writes a
 * PNG under the files dir and sends it through a file provider URI. The Lua Promote function
 * pushes functions that open another app's store or web page. The notification permission is
 * requested at most once per install, and only when it is missing on API 33 or later.
 */
package com.evsalia.catgotchi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.evsalia.wild.Engine;
import com.evsalia.wild.MainActivity;
import com.evsalia.wild.lua.LuaFunction;
import com.evsalia.wild.lua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String STORE = "play.google.com/store/apps/details?id=com.evsalia.catgotchi";

	/** The intent that the chooser the activity started offers, checking the chooser's title. */
	private static Intent chosen(MainActivity activity, String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void sharesTheApp() {
		MainActivity activity = Engine.start().get();
		Share.share(activity);
		Intent send = chosen(activity, "Share Catgotchi");
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
	}

	@Test
	public void sharesAPhotoOfTheGivenPixels() {
		MainActivity activity = Engine.start().get();
		File png = new File(activity.getFilesDir(), "forshare/gotchi.png");
		// The second pass changes the blue of the second pixel, so it checks that the file is
		// overwritten rather than left over from the first pass.
		for (int blue : new int[]{255, 0}) {
			// Two RGBA pixels: red, then green 128 with the given blue. The alpha bytes 9 and 7
			// have no effect, because each decoded pixel reads fully opaque.
			byte[] pixels = {(byte) 255, 0, 0, 9, 0, (byte) 128, (byte) blue, 7};
			Share.shareFBO(activity, "cat Tom", pixels, 2, 1);
			Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
			assertEquals(2, bitmap.getWidth());
			assertEquals(1, bitmap.getHeight());
			assertEquals(0xFFFF0000, bitmap.getPixel(0, 0));
			assertEquals(0xFF008000 | blue, bitmap.getPixel(1, 0));
			Intent send = chosen(activity, "Share Cat Photo");
			assertEquals("image/png", send.getType());
			assertEquals("My cat Tom! http://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(Uri.parse("content://com.evsalia.catgotchi.fileprovider/forshare/gotchi.png"),
					send.getParcelableExtra(Intent.EXTRA_STREAM));
			// Without this grant flag, the app that receives the content URI could not read the
			// file.
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		}
		// After both passes, the share folder holds only the one file.
		assertArrayEquals(new String[]{"gotchi.png"}, png.getParentFile().list());
	}

	@Test
	public void promoteOpensTheStoreOrTheWebPage() {
		MainActivity activity = Engine.start().get();
		// Promote returns three pushed values: the platform name and two functions, each opening a
		// different app's page.
		assertEquals(3, Engine.call("com.evsalia.Promote"));
		assertEquals("android", Engine.stack.get(0));
		// An empty LuaState subclass is enough, because the shadows never use its pointer.
		LuaState state = new LuaState(null) {};
		((LuaFunction) Engine.stack.get(1)).call(state);
		assertEquals(Uri.parse("market://details?id=com.evsalia.dogotchi"), shadowOf(activity).getNextStartedActivity().getData());

		// No app handles market: links, only the web page.
		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.evsalia.wildagotchi");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// Once Robolectric checks that a target activity exists, the market: link resolves to
		// nothing, so the second function falls back to the https page registered above.
		shadowOf(activity.getApplication()).checkActivities(true);
		((LuaFunction) Engine.stack.get(2)).call(state);
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	private static ShadowActivity.PermissionsRequest asked(MainActivity activity) {
		return shadowOf(activity).getLastRequestedPermission();
	}

	@Test
	public void notificationPermissionIsAskedOncePerInstall() {
		// The pause and resume run onResume again, which hands the ad helper the callback that
		// checks permissions.
		MainActivity first = Engine.start().pause().resume().get();
		assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(asked(first).requestedPermissions));
		assertEquals(201, asked(first).requestCode);
		// A second start keeps preferences, and it asks nothing because the first request is
		// remembered.
		assertNull(asked(Engine.start().pause().resume().get()));
	}

	@Test
	public void notificationPermissionIsNotAskedWhenGrantedOrBeforeApi33() {
		// With the permission already granted, no request is made.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		assertNull(asked(Robolectric.buildActivity(MainActivity.class).setup().get()));
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// SDK_INT 32 is below API 33, where POST_NOTIFICATIONS was introduced, so no request is
		// made. The finally block sets 35 again because Robolectric keeps static fields between
		// tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		try {
			assertNull(asked(Robolectric.buildActivity(MainActivity.class).setup().get()));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}
}
