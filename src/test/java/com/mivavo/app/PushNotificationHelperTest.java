package com.mivavo.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {
    private static String resolve(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return PushNotificationHelper.resolveTargetUrl(data);
    }

    @Test
    public void targetUrlRules() {
        String home = "https://app.school-portal.example/";
        assertEquals(home + "index.php?route=parent/x", AppConfig.buildRouteUrl("parent/x"));
        // Absolute URLs pass through; target_url comes before url and route.
        assertEquals("http://other.test/a", resolve("target_url", "http://other.test/a", "url", "https://b.test"));
        assertEquals(home + "index.php?route=parent/fees", resolve("url", " route=parent/fees ", "route", "x"));
        assertEquals(home + "index.php?route=parent/x", resolve("deep_link", "//parent/x"));
        assertEquals(home + "index.php?route=parent/diary", resolve("route", "parent/diary"));
        // A whitespace-only value ends the search; with nothing usable the notifications page opens.
        assertEquals(home + "index.php?route=parent/notifications", resolve("target_url", " ", "url", "https://b.test"));
        assertEquals(home + "index.php?route=parent/notifications", PushNotificationHelper.resolveTargetUrl(null));
    }
}
