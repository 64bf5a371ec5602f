/*
 * b() reads a Set from source a and wraps it in a new kI.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class lI implements NB0 {

	@Override
	public final Object b() {
		Set set = ((cC0) a).b();
		return new kI(set);
	}

	public lI(eC0 source) {
		this.a = source;
	}

	private final eC0 a;
}
