/*
 * Parses the consent server's JSON reply into a provider list and the EEA-or-unknown flag, which
 * Consent.onGotNewConsentData then merges into the stored record. Companies are first collected
 * into a HashSet to drop duplicates, then copied into a list.
 */
package com.evsalia.admobconsent;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponse {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A malformed string makes the JSONObject constructor throw. "companies" is optional and
         * yields an empty set when missing, but the flag is required: getBoolean throws
         * JSONException if it is absent or not a boolean, though the strings "true" and "false"
         * are accepted.
         */
        private Pair<HashSet<AdProvider>, Boolean> parseUnique(String jsonString) throws JSONException {
            JSONObject jo = new JSONObject(jsonString);
            return new Pair<>(JsonKt.optHashSet(jo, "companies",
                    new Function1<JSONObject, AdProvider>() {
                        public final AdProvider invoke(JSONObject it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            return new AdProvider(it);
                        }
                    }), jo.getBoolean("is_request_in_eea_or_unknown"));
        }

        public final ServerResponse fromJsonWithUniqueCompaniesId(String jsonString) throws JSONException {
            Intrinsics.checkNotNullParameter(jsonString, "jsonString");
            Pair<HashSet<AdProvider>, Boolean> pair = this.parseUnique(jsonString);
            // The list order follows the HashSet iteration order, not the order the server sent.
            return new ServerResponse(CollectionsKt.toList(pair.getFirst()), pair.getSecond());
        }
    }

    private final List<AdProvider> companies;
    private final boolean isRequestLocationInEeaOrUnknown;

    /**
     * Private, so instances are only created through the companion's parser.
     */
    private ServerResponse(List<AdProvider> companies, boolean isRequestLocationInEeaOrUnknown) {
        this.companies = companies;
        this.isRequestLocationInEeaOrUnknown = isRequestLocationInEeaOrUnknown;
    }

    public final List<AdProvider> getCompanies() {
        return companies;
    }

    public final boolean isRequestLocationInEeaOrUnknown() {
        return isRequestLocationInEeaOrUnknown;
    }

}
