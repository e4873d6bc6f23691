/*
 * Static one-line helpers that set fields on BitmapFactory.Options, mark a View as important for
 * autofill, and create and configure a NotificationChannel. Each helper changes the object it is
 * given in place and returns nothing, except createDefaultChannel. The class is abstract and has
 * only static members, so it is used without an instance.
 */
package com.syvitra;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.view.View;

import mini.video.chat.R;

public abstract class NotificationBitmapUtils {

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Options here is the decode options object from BitmapFactory, and this sets the color
        // space that decoding should prefer.
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
    	// outConfig and outColorSpace are output fields that decoding fills in, so nulling them
    	// clears results from an earlier decode when the Options object is reused.
    	options.outConfig = null;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void markImportantForAutofill(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static NotificationChannel createDefaultChannel(String appName) {
        // appName becomes the channel id, "default_channel" is the channel name shown to users,
        // and the importance is high.
        return new NotificationChannel(appName, "default_channel", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        // Android applies these channel settings only if they are set before the channel is
        // registered with NotificationManager.
        notificationChannel.enableVibration(true);
    }

    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    /**
     * Resolves the color resource to its ARGB value for setLightColor.
     */
    public static void setChannelLightColor(NotificationChannel notificationChannel, Context context) {
        notificationChannel.setLightColor(context.getColor(R.color.colorPrimary));
    }
}
