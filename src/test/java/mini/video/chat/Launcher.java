package mini.video.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ChatBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: Robolectric takes Android's place and this launcher does the host's
 * part only. It finds the stand-in server on localhost (or starts it), builds the manifest's launcher
 * activity, follows the Intent it starts to MainActivity, answers the permission dialogs as a user
 * who grants them, presses the views named on the command line once they show, runs the main looper
 * for the given seconds, prints what the screen shows whenever it changes and writes a PNG of it
 * under target/. Two launchers at once are two users.
 *
 * Arguments: seconds [port [view-id-name ...]], e.g. {@code 90 8080 okButton startButton}.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        // Robolectric loads the run in its own class loader: the arguments go over as properties
        System.setProperty("launcher.seconds", args.length > 0 ? args[0] : "60");
        System.setProperty("launcher.presses", String.join(",", Arrays.asList(args).subList(Math.min(2, args.length), args.length)));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        try {
            ChatBackend.start(port);
            System.out.println("started the stand-in server on port " + port);
        } catch (BindException e) {
            System.out.println("found a server on port " + port);
        }
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            int seconds = Integer.parseInt(System.getProperty("launcher.seconds"));
            List<String> presses = new ArrayList<>(Arrays.asList(System.getProperty("launcher.presses").split(",")));
            presses.remove("");
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            String shown = "";
            long changed = System.currentTimeMillis();
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                grantRequestedPermissions(main);
                View root = main.getWindow().getDecorView();
                if (!presses.isEmpty() && System.currentTimeMillis() - changed > 3000) { // the user reads the screen first
                    View button = find(root, presses.get(0));
                    if (button != null && button.isEnabled()) {
                        System.out.println("pressing " + presses.remove(0));
                        press(button);
                    }
                }
                StringBuilder screen = new StringBuilder();
                describe(root, screen);
                if (!screen.toString().equals(shown)) {
                    shown = screen.toString();
                    changed = System.currentTimeMillis();
                    System.out.println("screen:" + shown);
                }
                Thread.sleep(50);
            }
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "screen-" + ProcessHandle.current().pid() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png.getAbsolutePath());
        }

        private static ShadowActivity.PermissionsRequest answered;

        /** The system's permission dialog, answered by a user who grants everything asked. */
        static void grantRequestedPermissions(Activity activity) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) return;
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        /** A finger down and up in the middle of the view. */
        static void press(View view) {
            long now = android.os.SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        /** Visible up to the window's root. */
        private static boolean shown(View view) {
            for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                if (((View) v).getVisibility() != View.VISIBLE) return false;
            }
            return true;
        }

        /** The first view shown with that id (popups share ids such as okButton). */
        private static View find(View view, String idName) {
            int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
            if (view.getId() == id && id != 0 && shown(view)) return view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), idName);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private static void describe(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" [").append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
