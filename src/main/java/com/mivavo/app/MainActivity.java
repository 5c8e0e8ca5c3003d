/*
 * Hosts the portal in one WebView and picks the page to load from the current intent. onCreate
 * asks for the notification permission on Android 13 and up, then onCreate and onNewIntent both go
 * through open(), which checks connectivity and either shows the offline layout or loads the URL
 * from targetUrl. The webView field is the shared state: it is built once for the online layout
 * and cleared whenever the offline layout replaces it, so the next online open() rebuilds it.
 * TokenBridge lets page JavaScript read the stored push token.
 */
package com.mivavo.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the school portal in a WebView, opened at the page that the launch intent asks for.
 */
public class MainActivity extends AppCompatActivity {
    // The extras that SplashActivity and PushNotificationHelper put on the launch intent.
    private static final String[] TARGET_EXTRAS = {"target_url", "url", "route", "reference_key", "class_id"};

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        open();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // open() reads getIntent(), so without this the page from the old launch intent would load
        // again.
        setIntent(intent);
        open();
    }

    /**
     * Loads the page that the current intent asks for; with no network, shows the offline screen,
     * whose icon tries again.
     */
    private void open() {
        NetworkInfo network = getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // setContentView below discards the old view, so the reference is dropped to force a
            // fresh layout and WebView once the network returns.
            webView = null;
            setContentView(R.layout.no_internet);
            // Each tap reruns the whole check, so the screen either stays offline with a new
            // listener or switches to the WebView.
            findViewById(R.id.noNetIcon).setOnClickListener(v -> open());
            return;
        }
        // While online the same WebView is kept, so a new intent's page loads into it rather than
        // into a rebuilt layout.
        if (webView == null) {
            setContentView(R.layout.activity_main);
            webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            // The interface is added before loadUrl, because a page only sees interfaces that were
            // registered before it loaded.
            webView.addJavascriptInterface(new TokenBridge(), "MivavoApp");
        }
        webView.loadUrl(targetUrl(getIntent()));
    }

    /**
     * The intent's data URL; else the page that its target extras resolve to; else the portal's home.
     */
    private static String targetUrl(Intent intent) {
        // A data URI wins over every extra, e.g. a link plus route=x still loads the link.
        if (intent.getData() != null) {
            return intent.getDataString();
        }
        Map<String, String> data = new HashMap<>();
        for (String key : TARGET_EXTRAS) {
            String value = intent.getStringExtra(key);
            if (value != null) {
                data.put(key, value);
            }
        }
        // With none of the five extras present the home page loads; otherwise the helper chooses
        // among them.
        return data.isEmpty() ? AppConfig.BASE_URL : PushNotificationHelper.resolveTargetUrl(data);
    }

    /**
     * Lets the portal page read the push token (MivavoApp.getToken()) to register the device.
     */
    public class TokenBridge {
        @JavascriptInterface
        public String getToken() {
            return PushTokenStore.getToken(MainActivity.this);
        }
    }
}
