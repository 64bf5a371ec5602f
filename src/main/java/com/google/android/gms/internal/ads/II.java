package com.google.android.gms.internal.ads;

import java.util.Set;

/**
 * Passes l1 callbacks that call listener methods: a() sends onPrimary, b() sends onSecondary and
 * m1() sends onEnd. d() sends onEnd only if it hasn't gone out yet, then sends onActive. Flag c is
 * set whenever onEnd is sent.
 */
public final class II extends bH {

	public final void a() {
		l1(listener -> ((events.Listeners.Listener) listener).onPrimary());
	}
	public final void b() {
		l1(listener -> ((events.Listeners.Listener) listener).onSecondary());
	}
	public final synchronized void d() {
		if (!this.c) {
			l1(listener -> ((events.Listeners.Listener) listener).onEnd());
			this.c = true;
		}

		l1(listener -> ((events.Listeners.Listener) listener).onActive());
	}
	public final synchronized void m1() {
		l1(listener -> ((events.Listeners.Listener) listener).onEnd());
		this.c = true;
	}

	// whether onEnd has already been sent to the listeners
	private boolean c;

	protected II(Set set) {
		super(set);
	}
}
