/*
 * Turns each incoming FCM message into a local notification and stores every refreshed token.
 * Title and body each come from the notification payload when it has them, else from the data
 * map's title and body keys.
 */
package com.mivavo.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives FCM pushes, posted through PushNotificationHelper, and new tokens, kept by PushTokenStore.
 */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        String title = notification != null && notification.getTitle() != null ? notification.getTitle() : data.get("title");
        String body = notification != null && notification.getBody() != null ? notification.getBody() : data.get("body");
        // A missing or empty body becomes a string resource, while a missing title stays null. The
        // whole data map is passed on so the helper can choose the page to open.
        if (TextUtils.isEmpty(body)) {
            body = getString(R.string.push_notification_fallback_body);
        }
        PushNotificationHelper.showNotification(this, title, body, data);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushTokenStore.saveToken(this, token);
    }
}
