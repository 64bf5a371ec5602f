package com.evsalia.wild;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program in its host, Robolectric (README): mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		// Prints the logs to the console so a launch shows what the program did.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric gives the GL thread no surface: make its calls for one surface change and one frame.
		GLSurfaceView.Renderer renderer = renderer(controller.get());
		// These calls stand in for the surface that Robolectric never creates.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		controller.pause().stop().destroy();
	}

	public static GLSurfaceView.Renderer renderer(MainActivity activity) {
		// GLSurfaceView keeps its renderer in a private field, mRenderer.
		return ReflectionHelpers.getField(glSurfaceView(activity), "mRenderer");
	}

	public static GLSurfaceView glSurfaceView(MainActivity activity) {
		// The GL view must stay the first child of the content frame, or this lookup finds the
		// wrong view.
		return (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
