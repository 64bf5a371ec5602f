/*
 * Content and behaviour of one ad on the built-in ad screen: icon, texts, button action and result
 * handling.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Context;

public interface BuiltinAd {
    int getIcon(Context context);

    String getActionText(Context context);

    String getText(Context context);
    String getTitle(Context context);

    boolean onAction(Activity activity);

    void onResult(BuiltinAdResult result);
}
