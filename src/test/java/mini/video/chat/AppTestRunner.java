package mini.video.chat;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, with the manifest's content providers installed before
 * Application.onCreate as Android installs them (Robolectric leaves that step out unless told).
 * The served SDKs start from their providers: Firebase (FirebaseInitProvider), Facebook and VK.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The environment lives in the sandbox's class loader, so its setter is reached by
        // reflection, not a cast.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Must be set before super.beforeTest sets the application up, or the providers would not
        // run before onCreate.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
