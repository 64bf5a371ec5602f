/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.utils;

/**
 * libgdx also has a constructor taking only a cause.
 */
public class GdxRuntimeException extends RuntimeException {
	public GdxRuntimeException(String message) {
		super(message);
	}

	public GdxRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
