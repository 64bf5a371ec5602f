/*
 * Connects the consent flow to ad setup: UmpConsent gathers consent, AdSetup creates the AdHelper
 * once ads may be requested, and AdConsentPreferences stores the ads switch and the
 * privacy-options flag. Most public methods post their work to the handler, so lastActivity and
 * the switch change on that thread. onActivityCreate instead calls UMP on the caller's thread.
 * start should run before calls that pass a null activity, because they fall back to the activity
 * it records. That activity is held weakly, so a destroyed one can be collected and leave the
 * fallback empty.
 */
package com.evsalia.wild.ads.consent;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.evsalia.wild.ads.AdHelper;
import com.evsalia.wild.ads.AdHelperKt;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdConsentHelper {

    private static final String PRIVACY_POLICY_LINK_BASE = "http://privacy.example/providers_interface/privacy_policy/?android_app_id=";
    @Deprecated
    public static final String TAG = "AdConsentHelper";

    static final class Companion {
        private Companion() {
        }

        /**
         * Adds the app's package name to the fixed base, so the link names this app by its id.
         */
        public final String privacyPolicyLink(Context context) {
            return PRIVACY_POLICY_LINK_BASE + context.getPackageName();
        }
    }

    static final Companion Companion = new Companion();

    private final Handler handler;
    private final AdConsentPreferences preferences;
    private final Context appContext;
    private final AdSetup setup;
    private final UmpConsent ump;
    private final AtomicBoolean shouldShowConsent;
    private final AtomicBoolean areAdsOn;

    private WeakReference<Activity> lastActivity;

    /**
     * The activity is resolved on the handler thread when the post runs. An explicit activity
     * wins, otherwise the one recorded by start is used. If neither exists, the action is logged
     * and dropped.
     */
    private void inMainThreadWithLastActivity(Activity activity, Function1<? super Activity, Unit> action) {
        inMainThread(() -> {
            Activity actionActivity = activity;
            if (actionActivity == null) {
                actionActivity = lastActivity != null ? lastActivity.get() : null;
            }
            if (actionActivity == null) {
                Log.e(TAG, "No activity for action");
                return;
            }
            action.invoke(actionActivity);
        });
    }

    /**
     * The action runs only once AdSetup has an AdHelper. Until then, with ads switched on and
     * showBuiltinAds set, built-in ads may show on the last activity instead. With ads switched
     * off, nothing happens.
     */
    public final void runWithAds(boolean showBuiltinAds, Function1<? super AdHelper, Unit> action) {
        inMainThread(() -> {
            AdHelper adHelper = getAdHelper();
            if (adHelper != null) {
                action.invoke(adHelper);
            } else if (getActive()) {
                Activity activity = lastActivity != null ? lastActivity.get() : null;
                if (showBuiltinAds && activity != null) {
                    AdHelperKt.showBuiltinAdsIfTime(activity);
                }
            }
        });
    }

    public AdConsentHelper(Handler handler, Context context, AdConsentPreferences preferences) {
        this.handler = handler;
        this.preferences = preferences;
        appContext = context.getApplicationContext();
        setup = new AdSetup(appContext, handler, preferences);
        // UmpConsent posts these callbacks to the same handler. The privacy flag is kept both in
        // memory and in preferences, so getShouldShowConsent still holds after a restart.
        ump = new UmpConsent(handler, new UmpConsent.UpdateListener() {
            @Override
            public void onUpdateCanRequestAds(boolean canRequestAds) {
                setup.init(canRequestAds);
            }

            @Override
            public void onUpdateNeedPrivacyOptions(boolean value) {
                shouldShowConsent.set(value);
                AdConsentHelper.this.preferences.setPrivacyOptionsRequired(value);
            }
        });
        // Both flags start from stored values, so the last run's answers apply before UMP
        // responds.
        shouldShowConsent = new AtomicBoolean(preferences.getPrivacyOptionsRequired());
        areAdsOn = new AtomicBoolean(preferences.isActive());
    }

    private void inMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * First resumes any existing AdHelper. Then, if ads are switched on and there is an activity,
     * it retries whichever UMP step has not finished yet.
     */
    private void resume(Activity activity) {
        AdHelper ah = getAdHelper();
        if (ah != null) {
            ah.onResume();
        }
        if (preferences.isActive() && activity != null) {
            ump.checkIfNotGot(activity);
        }
    }

    /**
     * Setting the value it already has does nothing. The atomic flag is updated before the stored
     * one, so getActive matches at once. Switching on resumes with the last activity, which may
     * restart consent. Switching off makes AdSetup drop its AdHelper, so runWithAds stops handing
     * one out.
     */
    private void setActiveInMainThread(boolean value) {
        if (value == preferences.isActive()) {
            return;
        }
        areAdsOn.set(value);
        preferences.setActive(value);
        if (value) {
            resume(lastActivity != null ? lastActivity.get() : null);
        } else {
            setup.init(false);
        }
    }

    public final boolean getActive() {
        return areAdsOn.get();
    }

    public final AdHelper getAdHelper() {
        return setup.getAdHelper();
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean getShouldShowConsent() {
        return shouldShowConsent.get();
    }

    /**
     * The callback gets UMP's cached answer at once, so a user who consented in an earlier session
     * gets an AdHelper before the fresh request completes.
     */
    public final void onActivityCreate(Activity activity) {
        if (!getActive()) {
            return;
        }
        ump.check(activity, canRequestAds -> {
            setup.init(canRequestAds);
            return Unit.INSTANCE;
        });
    }

    public final void requestShowConsentForm(Activity activity) {
        inMainThreadWithLastActivity(activity, a -> {
            ump.showPrivacyOptionsForm(a);
            return Unit.INSTANCE;
        });
    }

    public final void setActive(boolean value) {
        inMainThread(() -> setActiveInMainThread(value));
    }

    public final void showPrivacyPolicy(Activity activity) {
        inMainThreadWithLastActivity(activity, a -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Companion.privacyPolicyLink(a)));
            a.startActivity(browserIntent);
            return Unit.INSTANCE;
        });
    }

    /**
     * Records the activity for later null-activity calls, then resumes ads and consent with it.
     */
    public final void start(final Activity activity) {
        inMainThread(() -> {
            lastActivity = new WeakReference<>(activity);
            resume(activity);
        });
    }


}
