/*
 * Holds the fixed list of built-in ads and the helpers that send the user to an app's store page.
 * The list is built once when the class loads. Each entry's index equals its list position, so
 * indices passed between screens stay valid for the life of the process.
 */
package com.evsalia.wild.ads.builtin;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.evsalia.wild.ads.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BuiltinAdsKt {
    static final List<BuiltinAdEntry> ENTRIES;

    static {
        // Order matters: the remove-ads ad gets index 0, which is also the fallback entry for
        // unknown indices, and the two app ads get 1 and 2.
        BuiltinAd[] builtinAds = new BuiltinAd[] {
                new RemoveAdsBuiltinAd(),
                new AppBuiltinAd(
                        R.string.wildagotchi,
                        R.mipmap.wildagotchi,
                        "com.evsalia.wildagotchi"
                ),
                new AppBuiltinAd(
                        R.string.dogotchi,
                        R.mipmap.dogotchi,
                        "com.evsalia.dogotchi"
                )
        };
        Iterable<BuiltinAd> ads = CollectionsKt.listOf(builtinAds);
        Iterator<BuiltinAd> iterator = ads.iterator();
        int i = 0;
        List<BuiltinAdEntry> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ads, 10));
        while (iterator.hasNext()) {
            BuiltinAd ad = iterator.next();
            int i2 = i + 1;
            // Throws if the counter wraps negative; with three ads it only takes the values 0 to
            // 2.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            list.add(new BuiltinAdEntry(ad, i));
            i = i2;
        }
        ENTRIES = list;
    }

    public static final void openAppInMarket(Context context, String appPackageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appPackageName, "appPackageName");
        try {
            // Any failure to start a store app, such as none being installed, falls back to the
            // web store page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Throwable th) {
            Log.w("Share", "No market app, fallback to browser link", th);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static final void tryOpenExternalApp(Activity activity, String appPackageName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appPackageName, "appPackageName");
        try {
            // If the browser fallback also fails, the error is printed and a short toast is shown
            // instead of the exception propagating.
            openAppInMarket(activity, appPackageName);
        } catch (Throwable th) {
            th.printStackTrace();
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
