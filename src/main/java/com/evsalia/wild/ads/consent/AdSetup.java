/*
 * Owns the lazily created AdHelper. init(true) builds and initializes one only when ads are
 * switched on in preferences and none exists yet. init(false), or a switched-off state, drops it
 * so getAdHelper returns null. Repeated init(true) calls keep the same instance, so initAds runs
 * once per helper.
 */
package com.evsalia.wild.ads.consent;

import android.content.Context;
import android.os.Handler;

import com.evsalia.wild.ads.AdHelper;

public final class AdSetup {

    private final Context context;
    private final Handler handler;
    private final AdConsentPreferences preferences;
    private AdHelper adHelper;

    public AdSetup(Context context, Handler handler, AdConsentPreferences preferences) {
        this.context = context;
        this.handler = handler;
        this.preferences = preferences;
    }

    /**
     * Dropping the helper here as a side effect means a stale one never outlives the switch being
     * turned off.
     */
    private boolean inactiveCheck() {
        boolean inactive = !preferences.isActive();
        if (inactive) {
            reset();
        }
        return inactive;
    }

    private void reset() {
        adHelper = null;
    }

    public final AdHelper getAdHelper() {
        return adHelper;
    }

    /**
     * Example: init(true) twice while ads are on creates a single AdHelper. After
     * setActive(false), the next init(true) returns early with none.
     */
    public final void init(boolean canRequestAds) {
        if (!canRequestAds) {
            reset();
            return;
        }
        if (inactiveCheck()) {
            return;
        }
        if (adHelper != null) {
            return;
        }
        adHelper = new AdHelper(handler, context);
        adHelper.initAds();
    }


}
