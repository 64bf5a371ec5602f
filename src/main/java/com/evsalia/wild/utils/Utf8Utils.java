package com.evsalia.wild.utils;

import java.nio.charset.StandardCharsets;

/**
 * Converts between Java strings and the UTF-8 bytes that native code uses; null stays null.
 */
public final class Utf8Utils {
	private Utf8Utils() {
	}

	public static byte[] toBytes(String string) {
		// Unpaired surrogates become '?' instead of throwing.
		return string == null ? null : string.getBytes(StandardCharsets.UTF_8);
	}

	public static String toString(byte[] bytes) {
		// Malformed bytes decode to U+FFFD instead of throwing.
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
