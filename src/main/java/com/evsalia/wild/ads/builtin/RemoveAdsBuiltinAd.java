package com.evsalia.wild.ads.builtin;

import L1.g_2;

import android.app.Activity;
import android.content.Context;

import com.evsalia.wild.ads.R_2;

/**
 * Builtin ad for removing ads; it has no title and handles nothing itself.
 */
final class RemoveAdsBuiltinAd implements BuiltinAd {

    @Override
    public int getIcon(Context context) {
        g_2.e(context, "context");
        return R_2.drawable.remove_ad;
    }

    @Override
    public String getActionText(Context context) {
        g_2.e(context, "context");
        String string = context.getString(R_2.string.remove_ads);
        g_2.d(string, "context.getString(R.string.remove_ads)");
        return string;
    }

    @Override
    public String getText(Context context) {
        g_2.e(context, "context");
        String string = context.getString(R_2.string.builtin_ad_remove_ads);
        g_2.d(string, "context.getString(R.string.builtin_ad_remove_ads)");
        return string;
    }

    @Override
    public String getTitle(Context context) {
        g_2.e(context, "context");
        return null;
    }

    @Override
    public boolean onAction(Activity activity) {
        g_2.e(activity, "activity");
        // False makes the activity return this ad's index, which later leads to the remove-ads
        // request.
        return false;
    }

    @Override public void onResult(BuiltinAdResult result) {
        g_2.e(result, "result");
        // Marks the request; WildAdsHelper starts the purchase on the next resume.
        result.setRemoveAdsRequested();
    }
}
