/*
 * Turns a finished built-in ad screen into a one-shot remove-ads request flag. onActivityResult
 * accepts only REQ_CODE with RESULT_OK, looks up the returned index, and lets that entry's ad set
 * the flag. A missing or out-of-range index, which defaults to -1, is ignored.
 * pickRemoveAdsRequested returns the flag and clears it, so each request is reported once.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

public final class BuiltinAdActivityResultHandler {
    private boolean needToStartFlow;

    private void handle(BuiltinAd ad) {
        ad.onResult(new BuiltinAdResult() {
            @Override
            public void setRemoveAdsRequested() {
                needToStartFlow = true;
            }
        });
    }

    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case BuiltinAdActivity.REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    int index = -1;
                    if (null != data) {
                        index = data.getIntExtra(BuiltinAdActivity.RESULT_EXTRA_INDEX_KEY, -1);
                    }
                    BuiltinAdEntry builtinAdEntry = BuiltinAds.INSTANCE.getEntryByIndex(index);
                    if (null != builtinAdEntry) {
                        handle(builtinAdEntry.getAd());
                    }
                }
        }
    }

    public final boolean pickRemoveAdsRequested() {
        boolean result = needToStartFlow;
        needToStartFlow = false;
        return result;
    }
}
