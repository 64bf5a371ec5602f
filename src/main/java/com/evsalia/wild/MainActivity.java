/*
 * Builds a GL ES 2 surface whose renderer runs the native application, and wires input, files and
 * audio to it. Each lifecycle step and activity result is then forwarded to the renderer, the
 * audio and the ad helper. Window insets are passed to the renderer whenever they change. onResume
 * hands the ad helper a callback that checks permissions. onPause and onDestroy give the GL view
 * to the renderer before the view itself stops.
 */
package com.evsalia.wild;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidFiles;
import com.evsalia.wild.ads.WildAdsHelper;
import com.evsalia.wild.audio.AndroidAudioGlue;
import com.evsalia.wild.files.AndroidFilesGlue;
import com.evsalia.wild.input.AndroidInputGlue;

/**
 * The program's start: joins the engine's GL view, files, audio and input glue, the ads and the
 * activity results, and passes the activity's lifecycle on to them.
 */
public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();

	private final WildAdsHelper wildAdsHelper = new WildAdsHelper();
	private final OnActivityResultListenersRegistry onActivityResultListenersRegistry = new OnActivityResultListenersRegistry();
	private final PermissionsPreferences permissionsPreferences = new PermissionsPreferences();
	private GLSurfaceView glSurfaceView;
	private NativeSurfaceRenderer renderer;
	private AndroidAudioGlue audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		glSurfaceView = new GLSurfaceView(this);
		// GLSurfaceView needs the client version set before setRenderer, so this must stay above
		// that call.
		glSurfaceView.setEGLContextClientVersion(2);
		AndroidInputGlue input = new AndroidInputGlue(glSurfaceView);
		AndroidFiles files = new AndroidFiles(this);
		// The files glue is initialised before NativeApplication is built, because that class
		// opens init.lua and data through these files.
		AndroidFilesGlue.initialize(files);
		audio = new AndroidAudioGlue(this);
		renderer = new NativeSurfaceRenderer(new NativeApplication(this, files, input));
		glSurfaceView.setRenderer(renderer);
		// Returning the insets unconsumed lets other views still receive them after the renderer
		// has copied the four edges.
		glSurfaceView.setOnApplyWindowInsetsListener((view, insets) -> {
			renderer.setInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
					insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
			return insets;
		});
		setContentView(glSurfaceView);
		wildAdsHelper.create(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		wildAdsHelper.start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		glSurfaceView.onResume();
		renderer.resume();
		audio.resume();
		wildAdsHelper.resume(() -> permissionsPreferences.check(this));
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		// The renderer gets the view while its GL thread still runs; glSurfaceView.onPause, which
		// stops that thread, comes after.
		renderer.pause(glSurfaceView);
		glSurfaceView.onPause();
		audio.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// As in onPause, the renderer is handed the view first, and the audio and ad helper are
		// released only after the game is torn down.
		renderer.destroy(glSurfaceView);
		audio.destroy();
		wildAdsHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registered listeners get the result first, then the ad helper; both receive every
		// result, whatever its request code.
		onActivityResultListenersRegistry.handleActivityResult(requestCode, resultCode, data);
		wildAdsHelper.onActivityResult(requestCode, resultCode, data);
	}

	public OnActivityResultListenersRegistry getOnActivityResultListenersRegistry() {
		return onActivityResultListenersRegistry;
	}

	public WildAdsHelper getWildAdsHelper() {
		return wildAdsHelper;
	}
}
