/*
 * Downloads one info page through WebInfoManager from the pages host named in the remote config,
 * with the local AppServer serving it. It checks that the body arrived fresh, not from the cache,
 * with no error. MainApplication.appContext is set by hand because the test application is a plain
 * Application.
 */
package com.telbelia.socialNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import backend.AppServer;
import com.services.FirebaseRemoteConfigService;

import kotlin.Unit;
import mini.video.chat.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// MainApplication.onCreate stops at the Facebook SDK, which is not initialised here
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class WebInfoManagerTest {
    @Test
    public void loadsAPageFromThePagesHostOfTheRemoteConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainApplication.appContext = context; // as MainApplication.onCreate does
        AppServer.start(context);
        // the page path as WebInfoActivity builds it
        String url = String.format("%s%s/%s/%s.html", FirebaseRemoteConfigService.firebaseRemoteConfigModel.getUrlConfig().getPagesURL(), "rules", 3020, "en");
        // The slots hold body, error and cached. The wait keys on cached, which turns non-null
        // once the callback has run.
        Object[] result = new Object[3];
        new WebInfoManager().downloadUrl(url, (body, error, cached) -> {
            result[0] = body;
            result[1] = error;
            result[2] = cached;
            return Unit.INSTANCE;
        });
        AppServer.await(() -> result[2] != null);
        assertEquals(null, result[1]);
        assertEquals(false, result[2]);
        assertTrue(((String) result[0]).contains("{APP_NAME} rules"));
    }
}
