package com.syvitra;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import mini.video.chat.R;

/**
 * The app's notification channel. Android 8 and later show no notification without a channel;
 * creating an existing channel again only updates its name.
 */
public final class NotificationManager {
    private NotificationManager() {
    }

    public static void createDefaultChannel(Context context) {
        // Channels exist only from API 26. Older versions need no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = NotificationBitmapUtils.createDefaultChannel(context.getString(R.string.app_name));
        NotificationBitmapUtils.enableLights(channel);
        NotificationBitmapUtils.setChannelLightColor(channel, context);
        NotificationBitmapUtils.enableVibration(channel);
        NotificationBitmapUtils.hideBadge(channel);
        android.app.NotificationManager notificationManager = context.getSystemService(android.app.NotificationManager.class);
        // When the service is unavailable, no channel is created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
