/*
 * Full-screen built-in ad whose close button and back press stay inactive for two seconds after
 * Companion.start launches it. start picks the least used entry and passes its index as an extra.
 * onCreate looks the entry up, falling back to the first entry, and fills the image, texts and
 * action button from it. When the entry's action returns false, the screen finishes with RESULT_OK
 * and the entry index, which BuiltinAdActivityResultHandler reads.
 */
package com.evsalia.wild.ads.builtin;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.evsalia.wild.ads.R;

public final class BuiltinAdActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final String START_EXTRA_INDEX_KEY =
            "com.evsalia.BuiltinAdActivity.start.index";
    public static final String RESULT_EXTRA_INDEX_KEY =
            "com.evsalia.BuiltinAdActivity.result.index";
    public static final int REQ_CODE = 601;
    public static final Companion Companion = new Companion();
    /**
     * Becomes true when the countdown ends or the screen is destroyed, and back and close presses
     * are ignored until then.
     */
    private boolean mayClose;

    // Shows a countdown on the close button until NEXT_TIME, then makes the ad closable.
    private void check(final Handler handler) {
        if (mayClose) {
            return;
        }
        AppCompatImageButton button = findViewById(R.id.adButtonClose);
        TextView closeText = findViewById(R.id.adButtonCloseText);
        long delta = NEXT_TIME - SystemClock.elapsedRealtime();
        if (delta > 0) {
            // Remaining time rounded to whole seconds: 1500 ms left shows 2, and 1200 ms shows 1.
            int toShow = kotlin.math.MathKt.roundToInt(Math.nextUp(delta / 1000.0));
            button.setImageDrawable(null);
            closeText.setText(String.valueOf(toShow));
            closeText.setVisibility(View.VISIBLE);
            // Polls every 100 ms so the shown number changes close to each second boundary.
            handler.postDelayed(() -> check(handler), 100);
        } else {
            button.setImageResource(R.drawable.builtin_ad_close);
            closeText.setText("");
            closeText.setVisibility(View.GONE);
            mayClose = true;
        }
    }

    private void closeAd() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void closeAdIfMay() {
        if (mayClose) {
            closeAd();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        closeAdIfMay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.builtin_ad_wrapper);
        Intent intent = getIntent();
        int startIndex = -1;
        if (null != intent) {
            startIndex = intent.getIntExtra(START_EXTRA_INDEX_KEY, -1);
        }
        final BuiltinAdEntry e = BuiltinAds.INSTANCE.getEntryByIndexOrDefault(startIndex);
        ImageView image = findViewById(R.id.adImage);
        image.setImageResource(e.getAd().getIcon(this));

        Button button = findViewById(R.id.adButton);
        button.setText(e.getAd().getActionText(this));
        findViewById(R.id.adButton).setOnClickListener(b -> {
            // An action that handles itself, such as opening a store page, leaves the screen open
            // and sends no result.
            if (e.getAd().onAction(this)) { return; }

            Intent data = new Intent();
            data.putExtra(RESULT_EXTRA_INDEX_KEY, e.getIndex());
            setResult(RESULT_OK, data);
            closeAd();
        });

        TextView title = findViewById(R.id.adTextTitle);
        @Nullable String t = e.getAd().getTitle(this);
        if (null == t) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(t);
        }
        ((TextView) findViewById(R.id.adTextBody)).setText(e.getAd().getText(this));

        findViewById(R.id.adButtonClose).setOnClickListener(b -> closeAdIfMay());

        // Also runs when the deadline has already passed, which makes the close button usable at
        // once.
        check(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown callback still queued on the handler, because check returns at once
        // when this is set.
        mayClose = true;
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent(activity, BuiltinAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(START_EXTRA_INDEX_KEY, BuiltinAds.INSTANCE.getNextEntry().getIndex());
            // The deadline is stored statically and read by the new screen's check. It is set
            // before launching, so the countdown covers the full two seconds.
            NEXT_TIME = SystemClock.elapsedRealtime() + 2000;
            activity.startActivityForResult(intent, REQ_CODE);
        }
    }

    /**
     * Starts at class load time, so a screen created without a preceding start call has no
     * countdown.
     */
    private static long NEXT_TIME = SystemClock.elapsedRealtime();
}
