/*
 * Holds a log tag and the ad-removal product id as private constants.
 */
package com.evsalia.wild.ads.iap;

public final class BillingHelperKt {
    private static final String TAG = "BillingHelper";
    private static final String SKU = "remove_ads";
}
