/*
 * Drives MainActivity under Robolectric and checks what the Engine class records in Engine.calls
 * and Engine.functions, and what the file, audio, input and activity-result glue do. Each test
 * starts the game with Engine.start and takes the view's renderer through Launcher. It then plays
 * the GL thread's part by calling onSurfaceChanged and onDrawFrame by hand. calls() drains the
 * record, so each assertion sees only what happened since the last drain. Pause and dispose appear
 * as soon as the controller calls them; resume, resizes and input appear only once a frame is
 * drawn.
 */
package com.evsalia.wild;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.evsalia.wild.audio.AndroidAudioGlue;
import com.evsalia.wild.files.AndroidFilesGlue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GLSurfaceView.Renderer renderer;

	@Before
	public void start() {
		controller = Engine.start();
		activity = controller.get();
		// Reflection on the view's renderer field gives the object the GL thread itself would
		// call, so calling it by hand stands in for real frames.
		renderer = Launcher.renderer(activity);
	}

	/** The calls recorded since the last look. */
	private static List<String> calls() {
		// Copying and clearing under the list's lock keep a record that another writer adds in
		// between, taking the same lock, from being cleared unseen.
		synchronized (Engine.calls) {
			List<String> calls = new ArrayList<>(Engine.calls);
			Engine.calls.clear();
			return calls;
		}
	}

	@Test(timeout = 60000)
	public void lifecycleHandshakeDrivesTheEngineOnTheGlSide() {
		// Start-up alone yields the listener and a first 800x600 resize whose four trailing
		// numbers, the insets, are all zero.
		assertEquals(Arrays.asList("listener", "resize 800 600 0 0 0 0"), calls());
		renderer.onSurfaceChanged(null, 600, 800);
		renderer.onDrawFrame(null);
		// A new surface size is passed on as a resize ahead of that frame's update.
		assertEquals(Arrays.asList("resize 600 800 0 0 0 0", "update"), calls());

		controller.pause();
		assertEquals(Arrays.asList("pause"), calls());
		renderer.onDrawFrame(null);
		// A frame drawn while paused records nothing, not even update.
		assertEquals(Arrays.asList(), calls());
		controller.resume();
		assertEquals(Arrays.asList(), calls());
		renderer.onDrawFrame(null);
		// The UI-side resume records nothing; the next frame delivers resume first and then
		// update.
		assertEquals(Arrays.asList("resume", "update"), calls());

		Launcher.glSurfaceView(activity).dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build());
		renderer.onDrawFrame(null);
		// Insets 1, 2, 3, 4 given to the view become the last four numbers of the next resize, and
		// the 600x800 size is kept.
		assertEquals(Arrays.asList("resize 600 800 1 2 3 4", "update"), calls());

		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("pause", "dispose"), calls());
		renderer.onSurfaceChanged(null, 800, 600);
		// After dispose, a new surface starts over with listener, and the resize still carries the
		// last insets, 1 2 3 4.
		assertEquals(Arrays.asList("listener", "resize 800 600 1 2 3 4"), calls());
		// An empty log under this tag means no pause or destroy handshake timed out.
		assertTrue(ShadowLog.getLogsForTag("NativeSurfaceRenderer").isEmpty());
	}

	@Test(timeout = 60000)
	public void pauseThatTheGlSideNeverTakesGivesUpAfterTwoAndAHalfSeconds() throws Exception {
		// No surface yet: the GL side ignores the request; the clock moves on from another thread.
		ActivityController<MainActivity> unsurfaced = Robolectric.buildActivity(MainActivity.class).setup();
		// Set once pause() returns, and it ends the clock thread's loop.
		AtomicBoolean paused = new AtomicBoolean();
		// Every 100 ms of real time the thread moves the shadow clock by 500 ms, so the 2.5 s
		// limit measured on SystemClock is reached after about five ticks instead of real seconds.
		Thread clock = new Thread(() -> {
			while (!paused.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ignored) {
				}
				ShadowSystemClock.advanceBy(Duration.ofMillis(500));
			}
		});
		long start = SystemClock.elapsedRealtime();
		clock.start();
		// Blocks until the wait gives up, because no GL thread takes the request.
		unsurfaced.pause();
		paused.set(true);
		clock.join();
		// At least 2500 ms of shadow time has passed, for example five ticks of 500 ms.
		assertTrue(SystemClock.elapsedRealtime() - start >= 2500);
		assertEquals("clearing pause timed out", ShadowLog.getLogsForTag("NativeSurfaceRenderer").get(0).msg);
	}

	@Test
	public void theApplicationRegistersItsLuaFunctions() {
		// The size check of 2 shows that no name beyond these two was registered.
		assertEquals(2, Engine.functions.size());
		assertNotNull(Engine.functions.get("com.evsalia.Promote"));
		assertNotNull(Engine.functions.get("com.evsalia.Notify"));
	}

	/**
	 * Builds a handle the way native code would, with the path as UTF-8 bytes. In these tests type
	 * 1 reads the app's assets, type 2 is relative to getFilesDir(), and type 0 takes the absolute
	 * paths given.
	 */
	private static FileHandle handle(String path, int type) {
		return AndroidFilesGlue.newAndroidFileHandleForNative(path.getBytes(UTF_8), type);
	}

	@Test
	public void filesGlueWorksOnRealFiles() {
		for (int type : new int[]{0, 1, 2}) assertEquals(type, AndroidFilesGlue.getTypeAsInt(handle("a", type)));
		// An unknown type such as 7 falls back to 0.
		assertEquals(0, AndroidFilesGlue.getTypeAsInt(handle("a", 7)));

		FileHandle dir = handle("saves", 2);
		assertTrue(AndroidFilesGlue.mkdirs(dir));
		assertTrue(AndroidFilesGlue.isDirectory(dir));
		FileHandle game = AndroidFilesGlue.child(dir, "game.lua".getBytes(UTF_8));
		assertEquals("saves/game.lua", new String(AndroidFilesGlue.path(game), UTF_8));
		assertEquals("saves", new String(AndroidFilesGlue.path(AndroidFilesGlue.parent(game)), UTF_8));
		assertEquals(3, AndroidFilesGlue.write(game, "abc".getBytes(UTF_8), false));
		// write returns the byte count: 3 bytes are written, then 2 are appended, giving the 5
		// bytes of "abcde".
		assertEquals(2, AndroidFilesGlue.write(game, "de".getBytes(UTF_8), true));
		assertArrayEquals("abcde".getBytes(UTF_8), AndroidFilesGlue.readBytes(game));
		assertEquals(5, AndroidFilesGlue.length(game));
		assertTrue(new File(activity.getFilesDir(), "saves/game.lua").isFile());

		FileHandle copy = handle("saves/copy.txt", 2);
		assertTrue(AndroidFilesGlue.copyTo(game, copy));
		// Type 0 with the absolute path reaches the same directory as type 2 with "saves/", so a
		// move can go between the two types.
		FileHandle moved = handle(new File(activity.getFilesDir(), "saves/moved.lua").getPath(), 0);
		assertTrue(AndroidFilesGlue.moveTo(copy, moved));
		assertFalse(AndroidFilesGlue.exists(copy));
		assertArrayEquals("abcde".getBytes(UTF_8), AndroidFilesGlue.readBytes(moved));
		// copy is gone now, so copyTo and moveTo fail. These two failures are the two entries that
		// the log count checks.
		assertFalse(AndroidFilesGlue.copyTo(copy, game));
		assertFalse(AndroidFilesGlue.moveTo(copy, game));
		assertEquals(2, ShadowLog.getLogsForTag("AndroidFileHandleGlue").size());

		// dir holds game.lua and moved.lua: both match "*.lua", while "g*" matches only game.lua.
		assertEquals(2, AndroidFilesGlue.list(dir).length);
		FileHandle[] lua = AndroidFilesGlue.list(dir, "*.lua".getBytes(UTF_8));
		assertEquals(2, lua.length);
		assertEquals(1, AndroidFilesGlue.list(dir, "g*".getBytes(UTF_8)).length);

		// remove deletes the directory together with the files in it.
		assertTrue(AndroidFilesGlue.remove(dir));
		assertFalse(AndroidFilesGlue.exists(game));
		assertFalse(new File(activity.getFilesDir(), "saves").exists());

		// Internal files are the app's assets (here those that the framework adds), read-only.
		FileHandle images = handle("images", 1);
		assertTrue(AndroidFilesGlue.isDirectory(images));
		// The first asset under images whose name starts with clock_ is used.
		FileHandle font = AndroidFilesGlue.list(images, "clock_*".getBytes(UTF_8))[0];
		assertEquals(AndroidFilesGlue.length(font), AndroidFilesGlue.readBytes(font).length);
		assertTrue(AndroidFilesGlue.length(font) > 0);
		// On a type 1 asset, write writes 0 bytes and remove and mkdirs fail, so the asset stays.
		assertEquals(0, AndroidFilesGlue.write(font, "x".getBytes(UTF_8), false));
		assertFalse(AndroidFilesGlue.remove(font));
		assertFalse(AndroidFilesGlue.mkdirs(handle("saves", 1)));
		assertTrue(AndroidFilesGlue.exists(font));
		// A path that exists only among type 2 files is not found as type 1, and readBytes gives
		// null for it, as it does for a null handle.
		assertFalse(AndroidFilesGlue.exists(handle("saves/game.lua", 1)));
		assertNull(AndroidFilesGlue.readBytes(handle("saves/game.lua", 1)));
		assertNull(AndroidFilesGlue.readBytes(null));
	}

	@Test
	public void audioGlueFollowsTheActivity() throws Exception {
		File file = new File(activity.getFilesDir(), "tune.ogg");
		assertTrue(file.createNewFile());
		// Robolectric's MediaPlayer must have media info for the path before it can prepare it:
		// here a 1000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The activity's own audio glue is taken by reflection, so the music it makes follows this
		// activity's lifecycle.
		AndroidAudioGlue audio = ReflectionHelpers.getField(activity, "audio");
		FileHandle handle = handle(file.getPath(), 0);
		assertNotNull(audio.newSound(handle));
		Music music = audio.newMusic(handle);
		music.play();
		// Pausing the activity stops the music, and resuming it plays the music again.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		controller.pause().stop().destroy();
		audio.destroy();
		MediaPlayer player = ReflectionHelpers.getField(music, "player");
		// END is the state of a released MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void inputGlueHandsTheViewsEventsToTheEngine() {
		GLSurfaceView view = Launcher.glSurfaceView(activity);
		// The view consumes BACK and MENU, and the check at the end shows that BACK does not
		// finish the activity.
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		// A key sent to the activity also reaches the engine, as keyDown 29 followed by keyTyped
		// a.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 25, 0));
		// Drops the earlier records, so only the queued input shows.
		calls();
		// Input is handed to the engine on the GL side, so all of it comes out in order during the
		// next frame, before update.
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("keyDown 4", "keyUp 82", "keyDown 29", "keyTyped a", "touchDown 10 20 0",
				"touchDragged 15 25 0", "touchUp 15 25 0", "update"), calls());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void activityResultsReachTheListenersOfTheirRequestCode() {
		List<String> heard = new ArrayList<>();
		OnActivityResultListenersRegistry registry = activity.getOnActivityResultListenersRegistry();
		OnActivityResultListenersRegistry.OnActivityResultListener a = (code, result, data) -> heard.add("a" + code + result);
		OnActivityResultListenersRegistry.OnActivityResultListener b = (code, result, data) -> heard.add("b" + code + result);
		// This listener unregisters itself inside its own callback. It hears only the first
		// result, while the listeners after it are still called in order.
		registry.registerOnActivityResultListener(5, new OnActivityResultListenersRegistry.OnActivityResultListener() {
			@Override
			public void onActivityResult(int code, int result, Intent data) {
				heard.add("once");
				registry.unregisterOnActivityResultListener(code, this);
			}
		});
		registry.registerOnActivityResultListener(5, a);
		registry.registerOnActivityResultListener(5, b);
		registry.registerOnActivityResultListener(6, b);
		Intent intent = new Intent("pick");
		// Two results arrive for code 5: the first reaches once, a and b, and the second reaches
		// only a and b. Code 6 gets nothing.
		for (int i = 0; i < 2; i++) {
			activity.startActivityForResult(intent, 5);
			shadowOf(activity).receiveResult(intent, -1, null);
		}
		// Each entry is the letter, then the code, then the result, for example "a" + 5 + -1 gives
		// "a5-1".
		assertEquals(Arrays.asList("once", "a5-1", "b5-1", "a5-1", "b5-1"), heard);
		registry.unregisterOnActivityResultListener(6, b);
		android.util.SparseArray<?> codes = ReflectionHelpers.getField(registry, "listeners");
		// Removing the last listener of code 6 drops that key, so only code 5 is left.
		assertEquals(1, codes.size());
		assertEquals(5, codes.keyAt(0));
	}
}
