package com.evsalia.admobconsent;

import g3.Pair;

import h3.CollectionUtils;

import java.util.HashSet;
import java.util.List;

import k3.Mapper;

import l3.Checks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server reply holding the distinct companies and whether the request is treated as in the EEA or
 * of unknown location.
 */
public final class ServerResponse {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The EEA flag is required and getBoolean throws if it is absent; "companies" is optional
         * and defaults to empty.
         */
        private Pair<HashSet<AdProvider>, Boolean> parseUnique(String jsonString) throws JSONException {
            JSONObject jo = new JSONObject(jsonString);
            return new Pair(JsonKt.optHashSet(jo, "companies",
                    new Mapper<JSONObject, AdProvider>() {
                        public final AdProvider invoke(JSONObject it) {
                            Checks.checkParameter(it, "it");
                            return new AdProvider(it);
                        }
                    }), jo.getBoolean("is_request_in_eea_or_unknown"));
        }

        public final ServerResponse fromJsonWithUniqueCompaniesId(String jsonString) throws JSONException {
            Checks.checkParameter(jsonString, "jsonString");
            Pair pair = this.parseUnique(jsonString);
            // Copying the set into a list fixes one order for the deduplicated companies; that
            // order follows the set's iteration, not the server's.
            return new ServerResponse(CollectionUtils.copyList((HashSet) pair.first()), (Boolean)pair.second());
        }
    }

    private final List<AdProvider> companies;
    private final boolean isRequestLocationInEeaOrUnknown;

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
