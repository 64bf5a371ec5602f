package com.evsalia.wild;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.evsalia.wild.ads.AdHelperKt;
import com.evsalia.wild.ads.builtin.BuiltinAds;
import com.evsalia.wild.ads.consent.AdConsent;
import com.evsalia.wild.input.AndroidInputGlue;
import com.evsalia.wild.lua.LuaFunction;
import com.evsalia.wild.lua.LuaState;
import com.google.android.ump.UserMessagingPlatform;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the native engine in tests (shadows listed in robolectric.properties): records
 * the native calls of the Java glue, the Lua functions set on an environment, and keeps the Lua
 * stack of the values pushed and read.
 */
public final class Engine {
	/**
	 * Concurrent collections, since the GL and main threads may record too.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	public static final Map<String, LuaFunction> functions = new ConcurrentHashMap<>();
	public static final List<Object> stack = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Starts MainActivity and makes the first surface change, which creates the game and registers
	 * its Lua functions (Robolectric's GL thread gets no surface). Pause and destroy wait for the GL
	 * side, which takes them once a surface has changed.
	 */
	public static ActivityController<MainActivity> start() {
		// Only start clears the records; restart keeps them across a simulated new process.
		calls.clear();
		functions.clear();
		stack.clear();
		return restart();
	}

	/**
	 * start in a new process: Robolectric keeps static fields from test to test, so the program's
	 * process-wide state is set as a new process sets it; preferences stay.
	 */
	public static ActivityController<MainActivity> restart() {
		ReflectionHelpers.setStaticField(AdConsent.class, "helper", null);
		ReflectionHelpers.setField(UserMessagingPlatform.getConsentInformation(null), "consentStatus", 0);
		ReflectionHelpers.setStaticField(AdHelperKt.class, "lastShowTime", ShadowSystem.currentTimeMillis() - 61000);
		ReflectionHelpers.setStaticField(AdHelperKt.class, "lastBuiltinTime", ShadowSystem.currentTimeMillis());
		// Walks the entries until the index returns null, setting each used value to 0.
		for (int i = 0; BuiltinAds.INSTANCE.getEntryByIndex(i) != null; i++) BuiltinAds.INSTANCE.getEntryByIndex(i).setUsed(0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// An 800 by 600 surface; the GL argument is null since no GL context exists here.
		Launcher.renderer(controller.get()).onSurfaceChanged(null, 800, 600);
		return controller;
	}

	/** Calls the Lua function set under that name as the game would, with these arguments. */
	public static int call(String name, Object... arguments) {
		// Arguments fill the stack from Lua index 1, so tonumber(L, 1) reads the first argument.
		stack.clear();
		stack.addAll(Arrays.asList(arguments));
		// Gives the number of values the function returned; an unregistered name throws
		// NullPointerException.
		return functions.get(name).call(new LuaState(null) {});
	}

	@Implements(NativeApplication.class)
	public static class App {
		@Implementation
		protected void nativeSetApplicationListener(NativeApplicationListener listener) {
			calls.add("listener");
		}

		@Implementation
		protected void nativeResize(int width, int height, int left, int top, int right, int bottom) {
			calls.add("resize " + width + " " + height + " " + left + " " + top + " " + right + " " + bottom);
		}

		@Implementation
		protected void nativeUpdate() {
			calls.add("update");
		}

		@Implementation
		protected void nativePause() {
			calls.add("pause");
		}

		@Implementation
		protected void nativeResume() {
			calls.add("resume");
		}

		@Implementation
		protected void nativeDispose() {
			calls.add("dispose");
		}
	}

	@Implements(className = "com.evsalia.wild.lua.LuaEnvironment")
	public static class Environment {
		@Implementation
		protected static void nativeSetExtensionFunction(ByteBuffer environment, byte[] name, LuaFunction function) {
			// The name arrives as UTF-8 bytes; registering a name again replaces the earlier
			// function.
			functions.put(new String(name, UTF_8), function);
		}
	}

	@Implements(className = "com.evsalia.wild.lua.Lua")
	public static class Lua {
		@Implementation
		protected static void pushstring(ByteBuffer L, byte[] bytes) {
			// Pushed values follow the arguments, so with no arguments the first push is at
			// stack.get(0).
			stack.add(new String(bytes, UTF_8));
		}

		@Implementation
		protected static double tonumber(ByteBuffer L, int index) {
			// Positive indices only: Lua's index 1 is list position 0.
			return ((Number) stack.get(index - 1)).doubleValue();
		}
	}

	@Implements(className = "com.evsalia.wild.lua.LuaState")
	public static class State {
		@Implementation
		protected static void nativePushJavaLuaFunction(ByteBuffer L, LuaFunction function) {
			// The function itself is kept so a test can call it.
			stack.add(function);
		}
	}

	@Implements(AndroidInputGlue.class)
	public static class Input {
		@Implementation
		protected static void nativeKeyDown(int keyCode) {
			calls.add("keyDown " + keyCode);
		}

		@Implementation
		protected static void nativeKeyUp(int keyCode) {
			calls.add("keyUp " + keyCode);
		}

		@Implementation
		protected static void nativeKeyTyped(char key) {
			calls.add("keyTyped " + key);
		}

		@Implementation
		protected static void nativeTouchDown(int x, int y, int pointer) {
			calls.add("touchDown " + x + " " + y + " " + pointer);
		}

		@Implementation
		protected static void nativeTouchDragged(int x, int y, int pointer) {
			calls.add("touchDragged " + x + " " + y + " " + pointer);
		}

		@Implementation
		protected static void nativeTouchUp(int x, int y, int pointer) {
			calls.add("touchUp " + x + " " + y + " " + pointer);
		}
	}
}
