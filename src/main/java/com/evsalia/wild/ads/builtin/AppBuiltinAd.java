package com.evsalia.wild.ads.builtin;

import L1.g_2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.evsalia.wild.ads.R_2;

/**
 * Builtin ad that promotes another app; its action opens the app's store page.
 */
final class AppBuiltinAd implements BuiltinAd {
    private final Integer titleId;
    private final int icon;
    private final String appId;

    public final int getIcon() {
        return icon;
    }

    @Override
    public int getIcon(Context context) {
        g_2.e(context, "context");
        return icon;
    }

    public AppBuiltinAd(@Nullable Integer titleId, int icon, String appId) {
        g_2.e(appId, "appId");
        this.titleId = titleId;
        this.icon = icon;
        this.appId = appId;
    }

    @Override
    public String getActionText(Context context) {
        g_2.e(context, "context");
        String string = context.getString(R_2.string.open);
        g_2.d(string, "context.getString(R.string.open)");
        return string;
    }

    public final String getAppId() {
        return appId;
    }

    @Override
    public String getText(Context context) {
        g_2.e(context, "context");
        String string = context.getString(R_2.string.builtin_ad_check_out_application);
        g_2.d(string, "context.getString(R.stri…ad_check_out_application)");
        return string;
    }

    @Override
    public String getTitle(Context context) {
        g_2.e(context, "context");
        @Nullable
        Integer id = this.titleId;
        // A null title id gives a null title, which the activity turns into a hidden title view.
        return null == id ? null : context.getString(id);
    }

    @Nullable
    public final Integer getTitleId() {
        return titleId;
    }

    @Override
    public boolean onAction(Activity activity) {
        g_2.e(activity, "activity");
        BuiltinAdsKt.tryOpenExternalApp(activity, appId);
        // True means the action was handled here, so the activity stays open and sets no result.
        return true;
    }

    @Override public void onResult(BuiltinAdResult result) { g_2.e(result, "result"); }
}
