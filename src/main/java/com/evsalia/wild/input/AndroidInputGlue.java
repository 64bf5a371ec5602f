/*
 * Wraps a libGDX AndroidInput attached to a SurfaceView, with the Back and Menu keys caught so the
 * system does not act on them. processEvents is exposed for the owner to pump. The static native
 * methods declare entry points for passing key and touch events into native code.
 */
package com.evsalia.wild.input;

import android.view.SurfaceView;

import com.badlogic.gdx.backends.android.AndroidInput;

public final class AndroidInputGlue {
	private final AndroidInput androidInput;
	
	public AndroidInputGlue(SurfaceView view) {
		androidInput = new AndroidInput(view);
		androidInput.setCatchBackKey(true);
		androidInput.setCatchMenuKey(true);
	}
	
	public AndroidInput getInput() {
		return androidInput;
	}
	
	public void processEvents() {
		androidInput.processEvents();
	}
	
	public native static void nativeKeyDown(int keyCode);
	public native static void nativeKeyUp(int keyCode);
	public native static void nativeKeyTyped(char key);
	public native static void nativeTouchDown(int x, int y, int pointer);
	public native static void nativeTouchDragged(int x, int y, int pointer);
	public native static void nativeTouchUp(int x, int y, int pointer);
}
