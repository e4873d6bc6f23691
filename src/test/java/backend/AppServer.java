package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.settings.UrlConfig;
import com.services.FirebaseRemoteConfigService;

import java.util.function.BooleanSupplier;

/**
 * One stand-in server for the tests of this JVM, the app pointed at it the app's own way: the
 * remote-config fetch (backend.url) and UrlConfig's saved config, as MainActivity does before login.
 */
public final class AppServer {
    /**
     * Shared by every test in this JVM; it is never stopped here.
     */
    private static ChatBackend backend;

    private AppServer() {
    }

    public static synchronized ChatBackend start(Context context) throws Exception {
        // Port 0 lets the system pick a free port.
        if (backend == null) backend = ChatBackend.start(0);
        if (!backend.baseUrl().equals(System.getProperty("backend.url"))) { // another test's server went away
            System.setProperty("backend.url", backend.baseUrl());
            boolean[] fetched = {false};
            // The fetch result lands through the main looper, so await idles it until the flag is
            // set.
            FirebaseRemoteConfigService.INSTANCE.fetchConfig(model -> fetched[0] = true, false);
            await(() -> fetched[0]);
        }
        // Runs on every call, so each test's context reloads the saved config even when the server
        // is unchanged.
        UrlConfig.loadSavedConfig(context);
        return backend;
    }

    /** Runs the main looper (where the app's callbacks land) until condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs posted callbacks; the sleep gives other threads' work time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
