/*
 * Built-in ad that promotes another app by its package id. It shows a fixed icon, an optional
 * title resource and shared body and button texts, and its action opens the app's store page.
 * onAction returns true, so the ad screen stays open and sends no result, and onResult does
 * nothing.
 */
package com.evsalia.wild.ads.builtin;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.evsalia.wild.ads.R;

final class AppBuiltinAd implements BuiltinAd {
    private final Integer titleId;
    private final int icon;
    private final String appId;

    public final int getIcon() {
        return icon;
    }

    @Override
    public int getIcon(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return icon;
    }

    public AppBuiltinAd(@Nullable Integer titleId, int icon, String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        this.titleId = titleId;
        this.icon = icon;
        this.appId = appId;
    }

    @Override
    public String getActionText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getString(R.string.open);
    }

    public final String getAppId() {
        return appId;
    }

    @Override
    public String getText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getString(R.string.builtin_ad_check_out_application);
    }

    @Override
    public String getTitle(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        @Nullable
        Integer id = this.titleId;
        // A null title id yields a null title, which the ad screen hides.
        return null == id ? null : context.getString(id);
    }

    @Nullable
    public final Integer getTitleId() {
        return titleId;
    }

    @Override
    public boolean onAction(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Any failure to open the store is caught inside tryOpenExternalApp and shown as a short
        // error message.
        BuiltinAdsKt.tryOpenExternalApp(activity, appId);
        return true;
    }

    @Override public void onResult(BuiltinAdResult result) { Intrinsics.checkNotNullParameter(result, "result"); }
}
