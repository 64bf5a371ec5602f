/*
 * Pairs a built-in ad with its fixed position in the entry list and a mutable count of how often
 * it has been picked, which getNextEntry reads and increments.
 */
package com.evsalia.wild.ads.builtin;

import kotlin.jvm.internal.Intrinsics;

public final class BuiltinAdEntry {
    private final BuiltinAd ad;
    private final int index;
    private int used;

    public BuiltinAdEntry(BuiltinAd ad, int index) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        this.ad = ad;
        this.index = index;
    }

    public final BuiltinAd getAd() {
        return ad;
    }

    public final int getIndex() {
        return index;
    }

    public final int getUsed() {
        return used;
    }

    public final void setUsed(int i) {
        used = i;
    }
}
