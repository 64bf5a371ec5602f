/*
 * Built-in ad that offers ad removal and is shown without a title. Its action returns false, so
 * the ad screen finishes with RESULT_OK and its index. When that result arrives, onResult marks
 * removal as requested, and WildAdsHelper.resume then calls triggerRemoveAds.
 */
package com.evsalia.wild.ads.builtin;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;

import com.evsalia.wild.ads.R;

final class RemoveAdsBuiltinAd implements BuiltinAd {

    @Override
    public int getIcon(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return R.drawable.remove_ad;
    }

    @Override
    public String getActionText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getString(R.string.remove_ads);
    }

    @Override
    public String getText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getString(R.string.builtin_ad_remove_ads);
    }

    @Override
    public String getTitle(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null title makes the ad screen hide the title view.
        return null;
    }

    @Override
    public boolean onAction(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return false;
    }

    @Override public void onResult(BuiltinAdResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        result.setRemoveAdsRequested();
    }
}
