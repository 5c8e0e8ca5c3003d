package com.mivavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String loadedUrl(Intent intent) {
        return shadowOf(webView(start(intent))).getLastLoadedUrl();
    }

    @Test
    public void loadsLinkThenTargetExtrasThenHome() {
        String link = "https://app.school-portal.example/index.php?route=parent/fees";
        assertEquals(link, loadedUrl(new Intent().setData(Uri.parse(link)).putExtra("route", "ignored")));
        assertEquals(AppConfig.buildRouteUrl("parent/diary"), loadedUrl(new Intent().putExtra("route", "parent/diary")));
        assertEquals(AppConfig.buildRouteUrl("parent/notifications"), loadedUrl(new Intent().putExtra("class_id", "7A")));
        assertEquals(AppConfig.BASE_URL, loadedUrl(new Intent()));

        WebView webView = webView(start(new Intent()));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() != null);
    }
}
