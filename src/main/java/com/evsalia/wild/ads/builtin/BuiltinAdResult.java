/*
 * Callback through which an ad's onResult asks for ad removal.
 */
package com.evsalia.wild.ads.builtin;

public interface BuiltinAdResult {
    void setRemoveAdsRequested();
}
