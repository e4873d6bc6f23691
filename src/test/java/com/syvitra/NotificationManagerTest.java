/*
 * Checks that the app's NotificationManager creates a high-importance channel under the app name,
 * and that subscribing to the paid-users topic without Play services neither crashes nor succeeds.
 */
package com.syvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import mini.video.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import mini.video.chat.AppTestRunner;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NotificationManagerTest {
    @Test
    public void theDefaultChannelIsMadeAndThePaidUsersTopicWaitsOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager.createDefaultChannel(app);
        // The channel id is looked up through the app_name string resource.
        NotificationChannel channel = app.getSystemService(android.app.NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.app_name));
        assertNotNull(channel);
        assertEquals(android.app.NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // Without Play services the topic operation stays queued: no crash, no request.
        Task<Void> subscribe = FirebaseMessaging.getInstance().subscribeToTopic("payedUsers");
        // Gives the messaging library's background work time to run before the main looper is
        // drained.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Not successful means still pending or failed; the assertion accepts either.
        assertFalse(subscribe.isSuccessful());
    }
}
