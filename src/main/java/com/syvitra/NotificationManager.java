package com.syvitra;

import android.content.Context;
import android.os.Build;

import mini.video.chat.R;

/** The app's notification channel, named after the app (NotificationBitmapUtils builds it). */
public final class NotificationManager {
    private NotificationManager() {
    }

    public static void createDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
            manager.createNotificationChannel(NotificationBitmapUtils.createDefaultChannel(context.getString(R.string.app_name)));
        }
    }
}
