/*
 * Starts MainActivity under Robolectric and checks that its content view's first child is an
 * attached, visible GLSurfaceView whose renderer is a NativeSurfaceRenderer. It then makes one
 * surface change and draws one frame by hand and runs a full lifecycle with a second pause. An
 * empty NativeSurfaceRenderer log shows that no handshake timed out.
 */
package com.evsalia.wild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test(timeout = 60000)
	public void startsShowsTheGlViewAndCompletesALifecycle() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		GLSurfaceView view = Launcher.glSurfaceView(activity);
		assertTrue(view.isAttachedToWindow());
		assertEquals(View.VISIBLE, view.getVisibility());
		// The renderer is read from the view by reflection, so this is the object the GL thread
		// would call.
		assertTrue(Launcher.renderer(activity) instanceof NativeSurfaceRenderer);

		GLSurfaceView.Renderer renderer = Launcher.renderer(activity);
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		// Pause and destroy wait for the GL thread to take them; a lost handshake logs a time-out.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
		assertTrue(ShadowLog.getLogsForTag("NativeSurfaceRenderer").isEmpty());
	}
}
