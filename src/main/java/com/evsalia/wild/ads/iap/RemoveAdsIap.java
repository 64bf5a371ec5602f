/*
 * Public entry for removing ads. It builds a BillingHelper on the consent helper's handler, with
 * callbacks that store the pending flag and turn the consent helper's ads on or off. Button clicks
 * are moved to the UI thread and show a short toast when billing is not ready. onResume() and
 * release() pass the lifecycle on to the helper.
 */
package com.evsalia.wild.ads.iap;

import android.app.Activity;
import android.widget.Toast;

import com.evsalia.wild.ads.consent.AdConsentHelper;

public final class RemoveAdsIap {

    private final Activity activity;
    private final AdConsentHelper adConsentHelper;
    private final BillingHelper billingHelper;
    /**
     * Written by the billing callbacks and read through isPending().
     */
    private boolean isPending;

    public RemoveAdsIap(final Activity activity, final AdConsentHelper adConsentHelper) {
        this.activity = activity;
        this.adConsentHelper = adConsentHelper;
        this.billingHelper = new BillingHelper(
                activity,
                this.adConsentHelper.getHandler(),
                new BillingHelper.Callbacks() {
                    @Override
                    public void setPending(boolean value) {
                        RemoveAdsIap.this.isPending = value;
                    }

                    @Override
                    public void setAdsEnabled(boolean value) {
                        RemoveAdsIap.this.adConsentHelper.setActive(value);
                    }
                });
    }

    private void noSKUMessage() {
        try {
            Toast.makeText(activity, "Google Play connection not ready yet. Please try again.", Toast.LENGTH_SHORT)
                    .show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void onButtonClick() {
        billingHelper.launchPurchase(this::noSKUMessage);
    }

    /**
     * Lets callers from any thread start the purchase flow on the UI thread.
     */
    public final void dispatchOnButtonClick() {
        activity.runOnUiThread(this::onButtonClick);
    }

    public final boolean isPending() {
        return isPending;
    }

    /**
     * Calling this on each resume reconnects after a release or disconnect.
     */
    public final void onResume() {
        billingHelper.resume();
    }

    public final void release() {
        billingHelper.release();
    }

}
