package com.mivavo.app;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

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
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(targetUrl(getIntent()));
    }

    /**
     * The intent's data URL; else the page that its target extras resolve to; else the portal's home.
     */
    private static String targetUrl(Intent intent) {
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
        return data.isEmpty() ? AppConfig.BASE_URL : PushNotificationHelper.resolveTargetUrl(data);
    }
}
