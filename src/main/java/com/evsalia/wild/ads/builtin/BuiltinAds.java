/*
 * Looks up built-in ad entries by index and picks the next one to show.
 */
package com.evsalia.wild.ads.builtin;

import static com.evsalia.wild.ads.builtin.BuiltinAdsKt.ENTRIES;

import kotlin.collections.CollectionsKt;

import androidx.annotation.Nullable;

import java.util.Iterator;

public final class BuiltinAds {
    public static final BuiltinAds INSTANCE = new BuiltinAds();

    private BuiltinAds() { }

    @Nullable
    public final BuiltinAdEntry getEntryByIndex(int index) {
        // Valid indices are 0 through size minus one, and -1 or any other out-of-range value gives
        // null.
        return CollectionsKt.getIndices(ENTRIES).contains(index) ? ENTRIES.get(index) : null;
    }

    public final BuiltinAdEntry getEntryByIndexOrDefault(int index) {
        BuiltinAdEntry entry = getEntryByIndex(index);
        // Out-of-range indices, such as the -1 used when no extra is present, fall back to the
        // first entry.
        return null == entry ? ENTRIES.get(0) : entry;
    }

    // Picks the least used entry and counts it as used once more.
    public final BuiltinAdEntry getNextEntry() {
        Iterator<BuiltinAdEntry> iterator = CollectionsKt.asSequence(ENTRIES).iterator();
        BuiltinAdEntry result = null;
        if (iterator.hasNext()) {
            result = iterator.next();
            if (iterator.hasNext()) {
                int used = result.getUsed();
                do {
                    BuiltinAdEntry next = iterator.next();
                    int nextUsed = next.getUsed();
                    // Strict comparison keeps the earliest entry on ties: counts 1, 0, 0 pick
                    // index 1 and become 1, 1, 0, so the next call picks index 2.
                    if (used > nextUsed) {
                        result = next;
                        used = nextUsed;
                    }
                } while (iterator.hasNext());
            }
        }
        BuiltinAdEntry notNull = null == result ? ENTRIES.get(0) : result;
        int used = notNull.getUsed();
        notNull.setUsed(used + 1);
        return notNull;
    }
}
