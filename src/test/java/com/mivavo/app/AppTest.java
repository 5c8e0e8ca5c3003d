/*
 * Robolectric tests that pin the app's behaviour: splash timing and hand-off, the order
 * MainActivity uses to pick a URL, the offline screen, WebView reuse on new intents, the
 * permission prompt, posting and replacing push notifications, token storage and the target URL
 * rules. The helpers start activities with full setup so that onCreate has already loaded a page.
 * They build data maps from alternating key and value arguments and pass RemoteMessages straight
 * into a service instance made for the test.
 */
package com.mivavo.app;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * JUnit makes a new AppTest for each test, so every test gets its own service.
     */
    private final PushMessagingService service = Robolectric.setupService(PushMessagingService.class);

    /**
     * The cast assumes the online layout is showing; on the offline screen there is no WebView to
     * read.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the splash that the manifest picks; returns what it opens after delayMs. */
    private Intent opened(Intent intent, long delayMs) {
        // Checks that the manifest routes this intent to SplashActivity, so the test covers the
        // real entry point.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The delay is measured from just before the splash is created. Idling up to one ms before
        // the deadline must start nothing, and the last ms must start MainActivity and finish the
        // splash, which pins the delay exactly; e.g. with 350 the looper runs to 349 ms, then to
        // 350.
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
        opened(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2000);
    }

    @Test
    public void linkOrNotificationWaits350msAndHandsExtrasAndDataOn() {
        Uri link = Uri.parse("https://app.school-portal.example/x");
        // Both the data URI and the extras must survive the hand-off to MainActivity.
        Intent next = opened(new Intent(Intent.ACTION_VIEW, link).putExtra("class_id", "7A"), 350);
        assertEquals(link, next.getData());
        assertEquals("7A", next.getStringExtra("class_id"));
        // An explicit intent with extras and no data also gets the short 350 ms delay.
        assertEquals("k1", opened(new Intent(app, SplashActivity.class).putExtra("reference_key", "k1"), 350).getStringExtra("reference_key"));
    }

    @Test
    public void loadsLinkThenTargetExtrasThenHome() {
        String link = "https://app.school-portal.example/index.php?route=parent/fees";
        assertEquals(link, loadedUrl(start(new Intent().setData(Uri.parse(link)).putExtra("route", "x"))));
        // A url extra with a leading slash is expected to become the route without the slash.
        assertEquals(AppConfig.buildRouteUrl("parent/diary"), loadedUrl(start(new Intent().putExtra("url", "/parent/diary"))));
        // class_id alone leads to the notifications route.
        assertEquals(AppConfig.buildRouteUrl("parent/notifications"), loadedUrl(start(new Intent().putExtra("class_id", "7A"))));
        MainActivity home = start(new Intent());
        assertEquals(AppConfig.BASE_URL, loadedUrl(home));
        assertTrue(((WebView) home.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void offlineScreenUntilATapFindsTheNetwork() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored after no connection is simulated.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start(new Intent().putExtra("route", "parent/diary"));
        // A tap while still offline keeps the offline layout, so no WebView exists yet.
        activity.findViewById(R.id.noNetIcon).performClick();
        assertNull(activity.findViewById(R.id.webview));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry reads the same intent, so the route extra still applies after the offline
        // period.
        activity.findViewById(R.id.noNetIcon).performClick();
        assertEquals(AppConfig.buildRouteUrl("parent/diary"), loadedUrl(activity));
    }

    @Test
    public void newIntentLoadsInTheOpenWebView() {
        // No extras, so the home page loads first; keeping this reference shows the second load
        // goes into the same WebView.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        controller.newIntent(new Intent().putExtra("route", "parent/x"));
        assertEquals(AppConfig.buildRouteUrl("parent/x"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void asksForNotificationPermissionOnlyWhenMissing() {
        // The permission is not granted at first, so the first start asks; once it is granted,
        // onCreate asks nothing.
        String[] asked = shadowOf(start(new Intent())).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, asked);
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        assertNull(shadowOf(start(new Intent())).getLastRequestedPermission());
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // An odd number of arguments throws on the last key, which has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private static String resolve(String... keysAndValues) {
        return PushNotificationHelper.resolveTargetUrl(map(keysAndValues));
    }

    private void push(String... keysAndValues) {
        // A data-only message, so the title and body come from the data keys.
        service.onMessageReceived(new RemoteMessage.Builder("portal").setData(map(keysAndValues)).build());
    }

    @Test
    public void pushIsPostedReplacedByItsKeyAndOpensTheTarget() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        push("title", "Fees", "body", "Due", "reference_key", "k1", "route", "parent/fees");
        // Same reference_key as the previous push, so this one replaces it and only Paid remains.
        push("title", "Fees", "body", "Paid", "reference_key", "k1", "route", "parent/fees");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.push_notification_channel_id), posted.get(0).getChannelId());
        assertEquals("Paid", shadowOf(posted.get(0)).getContentText());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Starting the saved tap intent directly shows that tapping the notification opens the
        // route's page.
        assertEquals(AppConfig.buildRouteUrl("parent/fees"), loadedUrl(start(tap)));
    }

    @Test
    public void noPermissionPostsNothingAndNoBodyGetsTheFallback() {
        // Without POST_NOTIFICATIONS nothing is posted; this push also has no body, so the
        // fallback string shows once the permission is granted.
        push("title", "Notice");
        assertEquals(0, shadowOf(manager).size());
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        push("title", "Notice");
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_notification_fallback_body), shadowOf(posted).getContentText());
    }

    @Test
    public void newTokenIsSavedAndReadByThePage() {
        service.onNewToken("token-1");
        // A blank token must not overwrite the stored one, since getToken still returns token-1.
        service.onNewToken(" ");
        WebView webView = start(new Intent()).findViewById(R.id.webview);
        Object page = shadowOf(webView).getJavascriptInterface("MivavoApp");
        assertEquals("token-1", ((MainActivity.TokenBridge) page).getToken());
    }

    @Test
    public void targetUrlRules() {
        String route = "https://app.school-portal.example/index.php?route=";
        // target_url is used exactly as given and wins over url.
        assertEquals("http://a.test", resolve("target_url", "http://a.test", "url", "https://b.test"));
        // A url value with a leading space and a route= prefix reduces to its route and wins over
        // the route extra.
        assertEquals(route + "parent/fees", resolve("url", " route=parent/fees", "route", "x"));
        // deep_link also counts, and its doubled leading slash is stripped.
        assertEquals(route + "parent/x", resolve("deep_link", "//parent/x"));
        assertEquals(route + "parent/diary", resolve("route", "parent/diary"));
        // A whitespace-only value ends the search, so the default page opens.
        assertEquals(route + "parent/notifications", resolve("target_url", " ", "url", "https://b.test"));
    }
}
