/*
 * Keeps one push token in a private SharedPreferences file and reads it back. It returns an empty
 * string when there is no context or no token has been stored.
 */
package com.mivavo.app;

import android.content.Context;

import androidx.annotation.Nullable;

final class PushTokenStore {
    private static final String PREF_NAME = "mivavo_push";
    private static final String KEY_FCM_TOKEN = "fcm_token";

    private PushTokenStore() {
    }

    static void saveToken(@Nullable Context context, @Nullable String token) {
        // Null or blank tokens are ignored, so a stored token is never replaced by an empty one.
        if (context == null || token == null || token.trim().isEmpty()) {
            return;
        }

        // apply writes to disk in the background but updates memory at once, so a getToken call
        // right after sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_FCM_TOKEN, token.trim())
                .apply();
    }

    static String getToken(@Nullable Context context) {
        if (context == null) {
            return "";
        }

        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FCM_TOKEN, "");
    }
}
