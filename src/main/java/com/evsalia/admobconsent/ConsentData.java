/*
 * Holds the mutable consent record: the full provider list, the location flag, the consented
 * providers and the status. It converts to and from JSON under the keys providers,
 * is_request_in_eea_or_unknown, consented_providers and consent_state. When keys are missing,
 * reading falls back to empty lists, false and UNKNOWN, the same values the no-argument
 * constructor uses.
 */
package com.evsalia.admobconsent;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentData {
    private List<AdProvider> adProviders;
    private boolean isRequestLocationInEeaOrUnknown;
    /**
     * The providers accepted in the form. Consent compares this list against adProviders to decide
     * whether consent must be asked again.
     */
    private List<AdProvider> consentedAdProviders;
    private ConsentStatus consentStatus;

    /**
     * Stores the given list references directly, so later changes to those lists by the caller
     * appear in this record.
     */
    public ConsentData(List<AdProvider> adProviders, boolean isRequestLocationInEeaOrUnknown, List<AdProvider> consentedAdProviders, ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(adProviders, "adProviders");
        Intrinsics.checkNotNullParameter(consentedAdProviders, "consentedAdProviders");
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        this.adProviders = adProviders;
        this.isRequestLocationInEeaOrUnknown = isRequestLocationInEeaOrUnknown;
        this.consentedAdProviders = consentedAdProviders;
        this.consentStatus = consentStatus;
    }

    public ConsentData() {
        this(CollectionsKt.emptyList(), false, CollectionsKt.emptyList(), ConsentStatus.UNKNOWN);
    }

    /**
     * A missing array gives an empty ArrayList, but an array entry that is not an object throws
     * JSONException. A missing or unrecognised consent_state, such as "yes", becomes UNKNOWN.
     */
    public ConsentData(JSONObject obj) throws JSONException {
        Intrinsics.checkNotNullParameter(obj, "obj");

        List<AdProvider> adProviders = JsonKt.optArrayList(obj, "providers", new Function1<JSONObject, AdProvider>() {
            public final AdProvider invoke(JSONObject it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new AdProvider(it);
            }
        });
        boolean requestLocationInEeaOrUnknown = obj.optBoolean("is_request_in_eea_or_unknown", false);
        List<AdProvider> consentedProviders = JsonKt.optArrayList(obj, "consented_providers", new Function1<JSONObject, AdProvider>() {
            public final AdProvider invoke(JSONObject it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new AdProvider(it);
            }
        });
        String rawConsentState = obj.optString("consent_state", "");
        this.adProviders = adProviders;
        this.isRequestLocationInEeaOrUnknown = requestLocationInEeaOrUnknown;
        this.consentedAdProviders = consentedProviders;
        this.consentStatus = ConsentStatus.Companion.fromId(rawConsentState);
    }

    public final List<AdProvider> getAdProviders() {
        return adProviders;
    }

    public final boolean isRequestLocationInEeaOrUnknown() {
        return isRequestLocationInEeaOrUnknown;
    }

    public final List<AdProvider> getConsentedAdProviders() {
        return consentedAdProviders;
    }

    public final ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public final void setAdProviders(List<AdProvider> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.adProviders = value;
    }

    public final void setRequestLocationInEeaOrUnknown(boolean value) {
        this.isRequestLocationInEeaOrUnknown = value;
    }

    public final void setConsentedAdProviders(List<AdProvider> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.consentedAdProviders = value;
    }

    public final void setConsentStatus(ConsentStatus value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.consentStatus = value;
    }

    /**
     * Writes the same four keys the JSONObject constructor reads, so the output can be read back
     * by that constructor.
     */
    public final JSONObject toJsonObject() {
        try {
            JSONObject obj = new JSONObject();
            JsonKt.putCollection(obj, "providers", this.adProviders,
                    new Function1<AdProvider, JSONObject>() {
                        public final JSONObject invoke(AdProvider it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            return it.toJsonObject();
                        }
                    });
            obj.put("is_request_in_eea_or_unknown", this.isRequestLocationInEeaOrUnknown);
            JsonKt.putCollection(obj, "consented_providers", this.consentedAdProviders,
                    new Function1<AdProvider, JSONObject>() {
                        public final JSONObject invoke(AdProvider it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            return it.toJsonObject();
                        }
                    });
            obj.put("consent_state", this.consentStatus.getId());
            return obj;
        } catch (JSONException e) {
            // rethrow never returns and throws the JSONException unchanged, even though this
            // method declares no checked exceptions. The throw keyword only gives the compiler an
            // exit path.
            throw rethrow(e);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original exception object and its
        // real type propagate.
        throw (T) thrown;
    }

}
