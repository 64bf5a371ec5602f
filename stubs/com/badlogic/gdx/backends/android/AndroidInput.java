/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evsalia.wild.input.AndroidInputGlue;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's key and touch events on the UI thread and hands them to AndroidInputGlue's
 * callbacks when processEvents runs on the GL thread.
 */
public final class AndroidInput implements View.OnKeyListener, View.OnTouchListener {
	private static final int KEY_DOWN = 0, KEY_UP = 1, KEY_TYPED = 2, TOUCH_DOWN = 3, TOUCH_DRAGGED = 4, TOUCH_UP = 5;

	private final List<int[]> events = new ArrayList<>();
	private volatile boolean catchBack;
	private volatile boolean catchMenu;

	public AndroidInput(View view) {
		view.setOnKeyListener(this);
		view.setOnTouchListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public void setCatchBackKey(boolean catchBack) {
		this.catchBack = catchBack;
	}

	public void setCatchMenuKey(boolean catchMenu) {
		this.catchMenu = catchMenu;
	}

	/** A caught key is not passed on to the system. */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		synchronized (events) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				events.add(new int[]{KEY_DOWN, keyCode});
				int character = event.getUnicodeChar();
				if (character != 0) events.add(new int[]{KEY_TYPED, character});
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				events.add(new int[]{KEY_UP, keyCode});
			}
		}
		return (keyCode == KeyEvent.KEYCODE_BACK && catchBack) || (keyCode == KeyEvent.KEYCODE_MENU && catchMenu);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		synchronized (events) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					addTouch(TOUCH_DOWN, event, event.getActionIndex());
					break;
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < event.getPointerCount(); i++) addTouch(TOUCH_DRAGGED, event, i);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					addTouch(TOUCH_UP, event, event.getActionIndex());
					break;
				default:
					break;
			}
		}
		return true;
	}

	private void addTouch(int kind, MotionEvent event, int index) {
		// Passes Android's pointer id, which libgdx maps to its own pointer index.
		events.add(new int[]{kind, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index)});
	}

	/**
	 * Events go to AndroidInputGlue's static calls, not to an InputProcessor as in libgdx.
	 */
	public void processEvents() {
		int[][] pending;
		synchronized (events) {
			pending = events.toArray(new int[0][]);
			events.clear();
		}
		for (int[] e : pending) {
			switch (e[0]) {
				case KEY_DOWN: AndroidInputGlue.nativeKeyDown(e[1]); break;
				case KEY_UP: AndroidInputGlue.nativeKeyUp(e[1]); break;
				case KEY_TYPED: AndroidInputGlue.nativeKeyTyped((char) e[1]); break;
				case TOUCH_DOWN: AndroidInputGlue.nativeTouchDown(e[1], e[2], e[3]); break;
				case TOUCH_DRAGGED: AndroidInputGlue.nativeTouchDragged(e[1], e[2], e[3]); break;
				default: AndroidInputGlue.nativeTouchUp(e[1], e[2], e[3]); break;
			}
		}
	}
}
