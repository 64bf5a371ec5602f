package com.evsalia.wild.utils;

/**
 * Hands out integers, such as request codes, starting from the value given to the constructor.
 */
public final class IntegersRegistry {
	/**
	 * Stored as given; any int, negative included, may start the range.
	 */
	private final int first;

	public IntegersRegistry(int first) {
		this.first = first;
	}
}
