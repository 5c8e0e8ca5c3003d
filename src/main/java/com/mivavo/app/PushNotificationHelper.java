/*
 * Builds and posts a high-importance notification from a title, a body and a string map of push
 * data, and a tap on it opens MainActivity with a resolved target URL plus optional reference_key
 * and class_id extras. showNotification first makes sure the channel exists, then gets the URL
 * from resolveTargetUrl and the id from buildNotificationId, and both read the map through
 * getFirstNonBlank. The same id serves as the PendingIntent request code and the notification id,
 * so two messages with the same reference_key replace one another. On Android 13 and later without
 * notification permission, everything is built but nothing is posted.
 */
package com.mivavo.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

final class PushNotificationHelper {
    private PushNotificationHelper() {
    }

    static void createNotificationChannel(@Nullable Context context) {
        // Channels exist only from API 26, so older devices skip this step, and so does a null
        // context. showNotification calls this before every post, and creating a channel whose id
        // already exists is allowed.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                context.getString(R.string.push_notification_channel_id),
                context.getString(R.string.push_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription(context.getString(R.string.push_notification_channel_description));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    static void showNotification(@Nullable Context context, @Nullable String title, @Nullable String body, @Nullable Map<String, String> data) {
        if (context == null) {
            return;
        }

        createNotificationChannel(context);

        Intent openIntent = new Intent(context, MainActivity.class);
        String targetUrl = resolveTargetUrl(data);
        // The url extra is always set, even when it falls back to the notifications route.
        openIntent.putExtra("url", targetUrl);
        addIfPresent(openIntent, "reference_key", getFirstNonBlank(data, "reference_key"));
        addIfPresent(openIntent, "class_id", getFirstNonBlank(data, "class_id"));
        // If MainActivity is already in the task, activities above it are cleared, and when it
        // sits on top the existing instance receives this intent instead of a new one being
        // created.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT lets a later message with the same request code replace the stored
        // extras. Newer Android versions require a mutability flag, and FLAG_IMMUTABLE is the one
        // given here.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                buildNotificationId(data),
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.push_notification_channel_id))
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        NotificationManagerCompat.from(context).notify(buildNotificationId(data), builder.build());
    }

    static String resolveTargetUrl(@Nullable Map<String, String> data) {
        String directUrl = getFirstNonBlank(data, "target_url", "url", "deep_link");
        if (!TextUtils.isEmpty(directUrl)) {
            if (directUrl.startsWith("http://") || directUrl.startsWith("https://")) {
                return directUrl;
            }
            if (directUrl.startsWith("route=")) {
                return AppConfig.BASE_URL + "index.php?" + directUrl;
            }
            return AppConfig.buildRouteUrl(directUrl.replaceFirst("^/+", ""));
        }

        // This key is read only when none of the three direct keys has a value.
        String route = getFirstNonBlank(data, "route");
        if (!TextUtils.isEmpty(route)) {
            return AppConfig.buildRouteUrl(route);
        }

        return AppConfig.buildRouteUrl("parent/notifications");
    }

    /**
     * The same reference_key always gives the same id; for example, "abc" hashes to 96354. Without
     * a key, the int cast keeps the low 32 bits of the clock, and the result can be negative.
     */
    private static int buildNotificationId(@Nullable Map<String, String> data) {
        String referenceKey = getFirstNonBlank(data, "reference_key");
        if (TextUtils.isEmpty(referenceKey)) {
            return (int) System.currentTimeMillis();
        }
        return referenceKey.hashCode();
    }

    /**
     * Keys are tried in order. Only null or empty values are skipped, so a value of only spaces
     * ends the search and comes back trimmed to an empty string.
     */
    private static String getFirstNonBlank(@Nullable Map<String, String> data, String... keys) {
        if (data == null || keys == null) {
            return "";
        }

        for (String key : keys) {
            if (key == null) {
                continue;
            }
            String value = data.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        }

        return "";
    }

    private static void addIfPresent(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }
}
