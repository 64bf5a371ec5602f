/*
 * Base for the billing steps, sharing one SharedState. request() reads the current client and
 * silently does nothing when it is null; otherwise it hands the client to the subclass's
 * onRequest. inMain() posts an Action to the shared handler and prints, not rethrows, any failure.
 */
package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

abstract class Flow {

    private final SharedState sharedState;

    public Flow(final SharedState sharedState) {
        this.sharedState = sharedState;
    }

    protected abstract void onRequest(BillingClient billingClient);

    /**
     * A step requested while disconnected is dropped, not queued.
     */
    public final void request() {
        final BillingClient bc = sharedState.getBillingClient();
        if (bc != null) {
            onRequest(bc);
        }
    }

    protected final void inMain(final Action action) {
        sharedState.getHandler().post(() -> {
            try {
                action.invoke(sharedState);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // copies the list without its null items; a null list gives an empty one
    @NonNull
    protected final <T> List<T> toNonNullList(List<? extends T> list) {
        final List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }
    
}
