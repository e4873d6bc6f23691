/*
 * Runs VPNCheck against an in-process ChatBackend. With the server up, the remote config is
 * fetched from it first, and the check must then report no VPN and no failure. Once the server is
 * stopped, the check must report that it failed. The backend.url system property points the app's
 * clients at the server, and @After stops the server and clears the property so later tests are
 * unaffected.
 */
package com.telbelia.http;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.ChatBackend;

import com.services.FirebaseRemoteConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPNCheckTest {
    private ChatBackend backend;

    @After
    public void stopServer() {
        if (backend != null) backend.stop();
        System.clearProperty("backend.url");
    }

    /** Runs the main looper until the handler has answered; returns {isVPN, failed}. */
    private static boolean[] check() throws InterruptedException {
        boolean[][] answer = {null};
        VPNCheck.INSTANCE.isVPN(RuntimeEnvironment.getApplication(), (isVPN, failed) -> answer[0] = new boolean[] {isVPN, failed});
        // Up to 200 rounds of idling the looper and sleeping 50 ms, about ten seconds in all. The
        // loop stops as soon as the callback has set the answer; if it never comes, null is
        // returned and the assertion fails.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answer[0];
    }

    @Test
    public void theServersImageMeansNoVpnAndNoServerMeansAFailedCheck() throws Exception {
        backend = ChatBackend.start(0);
        System.setProperty("backend.url", backend.baseUrl());
        boolean[] fetched = {false};
        FirebaseRemoteConfigService.INSTANCE.fetchConfig(model -> fetched[0] = true, false);
        for (int i = 0; i < 200 && !fetched[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertArrayEquals(new boolean[] {false, false}, check());

        backend.stop();
        backend = null;
        assertArrayEquals(new boolean[] {false, true}, check());
    }
}
