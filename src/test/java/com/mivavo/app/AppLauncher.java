/*
 * Launches the app by hand instead of asserting anything. It runs SplashActivity with either the
 * launcher intent or a VIEW intent for the link property, lets the splash's delayed start fire,
 * then builds MainActivity from the intent the splash started and prints the screen and the
 * WebView's last loaded URL.
 */
package com.mivavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts the app in Robolectric: mvn test -Dtest=AppLauncher [-Dlink=URL]; plain mvn test skips it. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link");
        Intent intent = link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("Screen: SplashActivity");
        // Two seconds covers the launcher delay that AppTest measures; link and notification
        // intents fire sooner, at 350 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        WebView webView = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.webview);
        System.out.println("Screen: " + next.getComponent().getClassName() + ", WebView URL: "
                + shadowOf(webView).getLastLoadedUrl());
    }
}
