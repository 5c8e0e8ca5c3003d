/*
 * Shows a fullscreen splash layout, then after a delay passes the launching intent's extras and
 * data URI to MainActivity and finishes itself. The delay is 350 ms when the intent carries a data
 * URI or one of the extras listed in hasIncomingTarget, and 2000 ms otherwise.
 */
package com.mivavo.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class SplashActivity extends AppCompatActivity {
    private static final long DEFAULT_SPLASH_DELAY_MS = 2000L;
    private static final long NOTIFICATION_SPLASH_DELAY_MS = 350L;
    /**
     * This Handler is bound to the main looper, so the delayed handoff runs on the UI thread,
     * where it can start an activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullscreenCompat();

        setContentView(R.layout.activity_splash);

        // For example, a launch that carries a route extra waits 350 ms, while a plain launcher
        // start waits 2000 ms.
        long splashDelay = hasIncomingTarget(getIntent()) ? NOTIFICATION_SPLASH_DELAY_MS : DEFAULT_SPLASH_DELAY_MS;

        handler.postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // Copying the extras and the data lets MainActivity receive the same target this
            // activity was launched with.
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                if (getIntent().getData() != null) {
                    intent.setData(getIntent().getData());
                }
            }
            startActivity(intent);
            // Finishing the splash keeps it out of the back stack, so pressing back in
            // MainActivity does not return here.
            finish();
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every pending post, so leaving the splash before the delay ends never
        // starts MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean hasIncomingTarget(@Nullable Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getData() != null
                || intent.hasExtra("url")
                || intent.hasExtra("target_url")
                || intent.hasExtra("route")
                || intent.hasExtra("reference_key")
                || intent.hasExtra("class_id");
    }

    private void enableFullscreenCompat() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // API 30 and later hide the bars through the insets controller, and older versions use the
        // view visibility flags instead. In both cases the bars come back for a moment on a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }
}
