/*
 * Singleton whose a() turns an No0 into a key template. The template holds the KmsAeadKey type
 * URL, parameters built from the input's c() value and output prefix RAW, and is passed to vr0.b.
 */
package com.google.android.gms.internal.ads;

public final class Oo0 implements br0 {

	@Override
	public final zr0 a(bn0 keyFormat) {
		No0 parameters = (No0) keyFormat;
		// read only so that So0 gets initialized
		int ignored = So0.f;
		Au0 keyTemplateBuilder = Bu0.j0();
		keyTemplateBuilder.H("type.googleapis.com/google.crypto.tink.KmsAeadKey");
		Uu0 paramsBuilder = Vu0.j0();
		paramsBuilder.G(parameters.c());
		keyTemplateBuilder.I(((Vu0) paramsBuilder.l()).a());
		keyTemplateBuilder.G(dv0.RAW);
		return vr0.b((Bu0) keyTemplateBuilder.l());
	}

	private Oo0() {
	}

	public static final Oo0 a = new Oo0();
}
