/*
 * Models one ad company that is read from and written to JSON under three fixed keys. Identity is
 * decided by id alone. The JSON constructor reads each key through getString, which turns the
 * checked JSONException into the unchecked exception from ConsentData.rethrow. toJsonObject writes
 * the same keys back, so a round trip keeps all three values.
 */
package com.evsalia.admobconsent;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad company as the consent server lists it; two providers are equal when their ids are.
 */
public final class AdProvider {
    /**
     * The JSON constructor and toJsonObject share these keys, so renaming one stops JSON that was
     * stored earlier from loading.
     */
    private static final String KEY_ID = "company_id";
    private static final String KEY_NAME = "company_name";
    private static final String KEY_POLICY_URL = "policy_url";

    private final String id;
    private final String name;
    private final String privacyPolicyUrlString;

    public AdProvider(String id, String name, String privacyPolicyUrlString) {
        // A null argument fails here with an exception that names the parameter, so id is never
        // null when equals and hashCode use it.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(privacyPolicyUrlString, "privacyPolicyUrlString");
        this.id = id;
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    /**
     * A missing key throws JSONException, unchecked like ConsentData's.
     */
    public AdProvider(JSONObject obj) {
        this(getString(obj, KEY_ID), getString(obj, KEY_NAME), getString(obj, KEY_POLICY_URL));
    }

    private static String getString(JSONObject obj, String key) {
        try {
            // JSONObject.getString also returns non-string values, such as numbers, as strings
            // instead of failing.
            return obj.getString(key);
        } catch (JSONException e) {
            throw ConsentData.rethrow(e);
        }
    }

    public final String getName() {
        return name;
    }

    public final String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }

    public final JSONObject toJsonObject() {
        try {
            return new JSONObject()
                    .put(KEY_ID, id)
                    .put(KEY_NAME, name)
                    .put(KEY_POLICY_URL, privacyPolicyUrlString);
        } catch (JSONException e) {
            throw ConsentData.rethrow(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Name and policy URL are ignored, so two entries with the same id and different names are
        // equal. hashCode uses only id too, so hashed collections agree with equals.
        return other instanceof AdProvider && id.equals(((AdProvider) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
