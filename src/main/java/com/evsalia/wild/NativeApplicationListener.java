package com.evsalia.wild;

import java.nio.ByteBuffer;

/**
 * Java side of an application listener that lives in the native engine.
 */
public class NativeApplicationListener {
	/**
	 * Handle to the native listener, passed back to native code as is.
	 */
	protected final ByteBuffer nativePointer;

	public NativeApplicationListener(ByteBuffer nativePointer) {
		this.nativePointer = nativePointer;
	}
}
