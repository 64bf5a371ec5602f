package com.evsalia.admobconsent;

import l3.Checks;

/**
 * The ids are the strings persisted under "consent_state".
 */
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
         * Any unmatched id, including an empty string, maps to UNKNOWN, so stored data from
         * unknown values still loads.
         */
        public final ConsentStatus fromId(String id) {
            Checks.checkParameter(id, "id");
            if (Checks.areEqual(id, NON_PERSONALIZED.getId())) {
                return NON_PERSONALIZED;
            }
            return Checks.areEqual(id, PERSONALIZED.getId()) ? PERSONALIZED : UNKNOWN;
        }
    }
}
