/*
 * Connects a GLSurfaceView's render callbacks to a native application's lifecycle. Calls from
 * other threads (pause, resume, destroy, setInsets) only set flags under one lock. Each frame,
 * evalAndCallEvents reads those flags under the lock, picks the native calls to make, and then
 * makes them outside the lock. The native app is created on the first onSurfaceChanged, and
 * nothing runs per frame before that. Both pause and destroy block their caller until the GL
 * thread has cleared the request or about 2.5 seconds have passed.
 */
package com.evsalia.wild;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class NativeSurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = NativeSurfaceRenderer.class.getSimpleName();

    private final NativeApplication app;
    /**
     * True from the first onSurfaceChanged until the frame that handles a destroy request.
     */
    private volatile boolean created = false;
    private volatile boolean running = true;
    private volatile boolean pause = false;
    private volatile boolean destroy = false;
    private boolean insetsDirty = false;
    private final Rect insets = new Rect(0, 0, 0, 0);
    /**
     * Copy of the insets that is taken under the lock and read after the lock is released.
     */
    private final Rect tmp = new Rect();
    private int storedWidth = 0, storedHeight = 0;
    private final Object lock = new Object();
    /**
     * The running state last reported to the native side; it is read and written only under the
     * lock.
     */
    private boolean glRunning = false;

    NativeSurfaceRenderer(NativeApplication app) {
        this.app = app;
    }

    /**
     * Decisions are made under the lock and native calls are made outside it, so the native code
     * never holds the lock that pause and destroy wait on. canRun is non-null only for events
     * queued by pause or destroy. Once the waiting caller gives up, canRun is set to false, so a
     * late event does nothing.
     */
    private void evalAndCallEvents(AtomicBoolean canRun) {
        boolean nativeDispose = false;
        boolean nativeResume = false;
        boolean nativePause = false;
        boolean nativeResize = false;
        boolean glNeedRunning = false;
        int w = 0, h = 0;
        synchronized (lock) {
            if(canRun != null && !canRun.get()) return;
            if (!created) {
                return;
            } else {
                glNeedRunning = running;
                // A destroy request clears created so later frames return early. notifyAll wakes
                // the thread waiting in destroy, and update is skipped because glNeedRunning is
                // forced false.
                if (destroy) {
                    created = false;
                    destroy = false;
                    lock.notifyAll();

                    nativeDispose = true;
                    glNeedRunning = false;
                }
                // For example, after pause() sets running to false while glRunning is true,
                // glRunning becomes false and only nativePause is requested.
                if (glRunning != glNeedRunning) {
                    glRunning = glNeedRunning;
                    if (glRunning) nativeResume = true;
                    else nativePause = true;
                }
                if (pause) {
                    // a pause request while running again cycles the native side through pause and resume
                    if (glRunning) {
                        nativeResume = true;
                        nativePause = true;
                    }
                    // Clearing the flag and notifying releases the thread waiting in pause().
                    pause = false;
                    lock.notifyAll();
                }
                // Inset changes are applied only while running. The dirty flag stays set while
                // paused, so the resize happens on the first running frame.
                if (glRunning && insetsDirty) {
                    nativeResize = true;
                    w = storedWidth;
                    h = storedHeight;
                    insetsDirty = false;
                    tmp.set(insets);
                }
            }
        }
        // Pause is called before resume, so when both are set the native side sees pause and then
        // resume.
        if (nativePause) {
            app.nativePause();
        }
        if (nativeResume) {
            app.nativeResume();
        }
        if (nativeResize) {
            app.nativeResize(w, h, tmp.left, tmp.top, tmp.right, tmp.bottom);
        }
        if (glNeedRunning) {
            app.input.processEvents();
            app.nativeUpdate();
        }
        // Dispose comes last, after the frame's other native calls.
        if (nativeDispose) app.nativeDispose();
    }

    /**
     * Sets running to false so frames stop updating. If the app was created, it queues an
     * evaluation and waits on the lock, releasing it while waiting, until the GL thread clears
     * destroy. An interrupt is logged and the wait continues until the time limit. If no surface
     * was ever set up, the method returns at once.
     */
    void destroy(final GLSurfaceView glSurfaceView) {
        synchronized (lock) {
            running = false;
            if(created) {
                destroy = true;
                final AtomicBoolean canRun = new AtomicBoolean(true);
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        evalAndCallEvents(canRun);
                    }
                });
                long waitStartTime = SystemClock.elapsedRealtime();
                while (destroy && SystemClock.elapsedRealtime() - waitStartTime < 2500) {
                    try {
                        lock.wait(1000);
                    }
                    catch (InterruptedException e) {
                        Log.w(TAG, "destroy synchronization interrupted", e);
                    }
                }
                // Disarms the queued event so that, if it runs after a timeout, it changes
                // nothing.
                canRun.set(false);
                if(destroy) Log.e(TAG, "clearing destroy timed out");
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        evalAndCallEvents(null);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        boolean createApp = false;
        synchronized (lock) {
            if (!created) {
                created = true;
                createApp = true;
                glRunning = true;
            }
            storedWidth = width;
            storedHeight = height;
            insetsDirty = false;
            tmp.set(insets);
        }
        if (createApp) {
            app.initializeNewApplication();
        }

        app.nativeResize(width, height, tmp.left, tmp.top, tmp.right, tmp.bottom);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig unused2) {
        app.nativeOnGLSurfaceCreated();
    }

    /**
     * Returns at once if already not running, so repeated pause calls do not wait again. Otherwise
     * it waits for the GL thread the same way destroy does.
     */
    void pause(final GLSurfaceView glSurfaceView) {
        synchronized (lock) {
            if(!running) return;
            running = false;
            pause = true;
            final AtomicBoolean canRun = new AtomicBoolean(true);
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    evalAndCallEvents(canRun);
                }
            });
            long waitStartTime = SystemClock.elapsedRealtime();
            while (pause && SystemClock.elapsedRealtime() - waitStartTime < 2500) {
                try {
                    lock.wait(1000);
                }
                catch (InterruptedException e) {
                    Log.w(TAG, "pause synchronization interrupted", e);
                }
            }
            canRun.set(false);
            if(pause) Log.e(TAG, "clearing pause timed out");
        }
    }

    /**
     * Only sets the flag. The next frame then sees running differ from glRunning and calls
     * nativeResume.
     */
    void resume() {
        synchronized (lock) {
            running = true;
        }
    }

    /**
     * Stores the insets. They reach the native side on the next running frame or the next
     * onSurfaceChanged.
     */
    public void setInsets(int left, int top, int right, int bottom) {
        synchronized (lock) {
            insetsDirty = true;
            insets.set(left, top, right, bottom);
        }
    }
}
