/*
 * Lists the three consent states with the string ids stored as consent_state. fromId maps a stored
 * id back to its constant.
 */
package com.evsalia.admobconsent;

import kotlin.jvm.internal.Intrinsics;

public enum ConsentStatus {
    UNKNOWN("unknown"), NON_PERSONALIZED("non_personalized"), PERSONALIZED("personalized");

    public static final Companion Companion = new Companion();

    private final String id;

    ConsentStatus(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matching is exact and case-sensitive. Any other string, including "" or "PERSONALIZED",
         * returns UNKNOWN, so a stored status can always be read back.
         */
        public final ConsentStatus fromId(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            if (Intrinsics.areEqual(id, NON_PERSONALIZED.getId())) {
                return NON_PERSONALIZED;
            }
            return Intrinsics.areEqual(id, PERSONALIZED.getId()) ? PERSONALIZED : UNKNOWN;
        }
    }
}
