package com.evsalia.wild;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidFiles;
import com.evsalia.catgotchi.Notify;
import com.evsalia.catgotchi.Promote;
import com.evsalia.wild.input.AndroidInputGlue;
import com.evsalia.wild.lua.LuaApplicationListener;
import com.evsalia.wild.lua.LuaEnvironment;

/**
 * The native engine as NativeSurfaceRenderer drives it; the native methods run on the GL thread.
 */
public class NativeApplication {
	static {
		// Loads libwild.so once, when the class is first used, before any native method can be
		// called.
		System.loadLibrary("wild");
	}

	private final Activity activity;
	private final AndroidFiles files;
	final AndroidInputGlue input;

	public NativeApplication(Activity activity, AndroidFiles files, AndroidInputGlue input) {
		this.activity = activity;
		this.files = files;
		this.input = input;
	}

	/**
	 * Creates the game from its init script and data file, hands it to the engine and registers
	 * the app's Lua extension functions.
	 */
	void initializeNewApplication() {
		// init.lua is read from the bundled assets, data from the app's private local storage.
		LuaApplicationListener listener = new LuaApplicationListener(files.internal("init.lua"), files.local("data"));
		nativeSetApplicationListener(listener);
		// The environment exists only once the listener is built, so Promote and Notify register
		// after it.
		LuaEnvironment environment = listener.getLuaEnvironment();
		Promote.register(activity, environment);
		Notify.register(activity, environment);
	}

	public native void nativeSetApplicationListener(NativeApplicationListener listener);

	public native void nativeOnGLSurfaceCreated();

	public native void nativeResize(int width, int height, int left, int top, int right, int bottom);

	public native void nativeUpdate();

	public native void nativePause();

	public native void nativeResume();

	public native void nativeDispose();
}
