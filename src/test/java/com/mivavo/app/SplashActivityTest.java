package com.mivavo.app;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest resolves for the intent; returns what it starts after delayMs. */
    private Intent startedAfter(Intent intent, long delayMs) {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), name);
        long due = SystemClock.uptimeMillis() + delayMs;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(due - 1 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherOpensMainAfterTwoSeconds() {
        startedAfter(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2000);
    }

    @Test
    public void linkOrNotificationWaits350msAndHandsExtrasAndDataOn() {
        Uri link = Uri.parse("https://app.school-portal.example/index.php?route=parent/fees");
        Intent next = startedAfter(new Intent(Intent.ACTION_VIEW, link).putExtra("class_id", "7A"), 350);
        assertEquals(link, next.getData());
        assertEquals("7A", next.getStringExtra("class_id"));

        Intent tap = new Intent(app, SplashActivity.class).putExtra("reference_key", "k1");
        assertEquals("k1", startedAfter(tap, 350).getStringExtra("reference_key"));
    }
}
