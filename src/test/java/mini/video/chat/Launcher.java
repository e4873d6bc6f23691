package mini.video.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ChatBackend;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The README's start command: Robolectric takes Android's place and this launcher does the host's
 * part only. It finds the stand-in server on localhost (or starts it), gives the device a front
 * camera, builds the manifest's launcher activity, follows the Intent it starts to MainActivity,
 * answers the permission dialogs as a user who grants them, and for the given seconds moves the
 * device's clock on by the real time that passed before it runs what is due on the main looper
 * (CountDownTimers run for real). It builds the app's activities that Intents name (the one below
 * paused and stopped; a finished one's result goes back to it and it resumes), stands in for VK's and
 * Facebook's sign-in services, does the steps given on the command line on the screen on top (a dialog
 * over it first) once they show, prints what that screen shows whenever it changes and writes a PNG of
 * it under target/. Two launchers at once are two users.
 *
 * Arguments: seconds [port [step ...]], a step being a view's id name to press it, {@code text:T} to
 * press the view showing the text T (a list's row, dragged to the list's middle first) or
 * {@code id=T} to type T into a field, e.g.
 * {@code 90 8080 okButton startButton editText=hello sendMessageImageButton}.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        // Port defaults to 8080 and seconds to 60.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        // Robolectric loads the run in its own class loader: the arguments go over as properties
        System.setProperty("launcher.seconds", args.length > 0 ? args[0] : "60");
        // Every argument after the port becomes a step, joined by commas; a step containing a
        // comma would split in two.
        System.setProperty("launcher.presses", String.join(",", Arrays.asList(args).subList(Math.min(2, args.length), args.length)));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Lets the app's CountDownTimers tick as the loop moves the clock on.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            // A BindException means the port is taken; the server there is used, which is how a
            // second launcher joins as another user.
            ChatBackend.start(port);
            System.out.println("started the stand-in server on port " + port);
        } catch (BindException e) {
            System.out.println("found a server on port " + port);
        }
        // Set in both cases so the app reads the server's address.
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
            // With no steps the property is empty and splits into [""], removed here to leave an
            // empty list.
            List<String> presses = new ArrayList<>(Arrays.asList(System.getProperty("launcher.presses").split(",")));
            presses.remove("");
            // A front-facing camera with id "1", so the app's camera lookup finds one.
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
            // Splash only forwards; the Intent it starts builds MainActivity, the bottom screen.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
            // Paired stacks: every screen above the bottom has, at the same depth, the request
            // that opened it.
            Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
            Deque<ShadowActivity.IntentForResult> intents = new ArrayDeque<>();
            screens.push(Robolectric.buildActivity(MainActivity.class, next).setup());
            ShadowChoreographer.setPaused(true); // a frame waits for its time; it does not move the clock on by itself
            String shown = "";
            long changed = System.currentTimeMillis();
            // Multiplying by 1000L keeps the product long, so large second counts do not overflow
            // int.
            long end = System.currentTimeMillis() + seconds * 1000L;
            // Each pass moves the clock on by the real milliseconds since the previous one: the 50
            // ms sleep plus the work.
            for (long last = changed, now; (now = System.currentTimeMillis()) < end; last = now) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(now - last)); // the device's clock goes on by the time that passed,
                shadowOf(Looper.getMainLooper()).idle(); // then what is due runs: a reply when it came, a timer no earlier than its time
                Activity top = screens.peek().get();
                grantRequestedPermissions(top);
                ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
                // Each change ends the pass, so the next pass sees the new top screen before
                // anything is pressed.
                if (started != null && signIn(top, started.intent)) {
                    continue;
                } else if (started != null && started.intent.getComponent() != null) { // Android builds the app's screen it names
                    System.out.println("opening " + started.intent.getComponent().getShortClassName());
                    // Android's order: the one below pauses, the new one is created and resumed,
                    // then the one below stops.
                    ActivityController<? extends Activity> below = screens.peek().pause();
                    screens.push(Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup());
                    intents.push(started);
                    below.stop();
                    continue;
                } else if (top.isFinishing() && screens.size() > 1) { // back to the screen below, with the result
                    // The finished screen pauses, the one below restarts and gets the result, and
                    // the finished one is destroyed only after that resumes.
                    ActivityController<? extends Activity> done = screens.pop().pause();
                    ShadowActivity.IntentForResult request = intents.pop();
                    screens.peek().restart();
                    // A negative request code marks a plain start with no result wanted, so
                    // nothing is delivered.
                    if (request.requestCode >= 0) shadowOf(screens.peek().get()).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    screens.peek().resume();
                    done.stop().destroy();
                    continue;
                }
                List<View> windows = new ArrayList<>(); // a dialog shown over the screen first
                // Adding at 0 puts each dialog ahead of the screen.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) windows.add(0, dialog.getWindow().getDecorView());
                windows.add(top.getWindow().getDecorView());
                StringBuilder screen = new StringBuilder();
                // The screen's own text comes last, unprefixed; each dialog's text follows "
                // dialog:".
                for (View window : windows) describe(window, screen.append(window == windows.get(windows.size() - 1) ? "" : " dialog:"));
                // changed moves only when the text differs, so the 3 s wait runs from the last
                // change.
                if (!screen.toString().equals(shown)) {
                    shown = screen.toString();
                    changed = System.currentTimeMillis();
                    System.out.println("screen:" + shown);
                }
                // While a row is being brought to the list's middle, the step continues without a
                // new wait.
                if (!presses.isEmpty() && (moving || System.currentTimeMillis() - changed > 3000)) { // the user reads the screen first
                    // Limit 2 keeps any '=' inside the typed text.
                    String[] step = presses.get(0).split("=", 2);
                    View button = null;
                    // Dialogs are searched first, so a dialog's button wins over a same-id view
                    // beneath it.
                    for (int i = 0; i < windows.size() && button == null; i++) button = find(windows.get(i), step[0]);
                    View list = button == null ? null : list(button);
                    // Positions shift while the list scrolls, so the step waits for it to stop.
                    if (list instanceof RecyclerView && ((RecyclerView) list).getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        // the list still moves
                    } else if (list != null && step[0].startsWith("text:") && toMiddle(list, button)) {
                        moving = true;
                    } else if (button != null && button.isEnabled()) {
                        System.out.println("doing " + presses.remove(0));
                        moving = false;
                        // An id=T step must name a TextView.
                        if (step.length > 1) ((TextView) button).setText(step[1]);
                        else press(button);
                    } else if (button == null && step[0].startsWith("text:")) { // on along the list, back at its end
                        list = scrollable(windows.get(0));
                        // At the list's end the direction flips; a row that is never found keeps
                        // the search going until time runs out.
                        if (list != null && !list.canScrollVertically(direction)) direction = -direction;
                        if (list != null) drag(list, direction * list.getHeight() / 2);
                        moving = list != null;
                    }
                }
                // The time of this sleep is added to the device's clock on the next pass.
                Thread.sleep(50);
            }
            View root = screens.peek().get().getWindow().getDecorView();
            // At least 1×1, since createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The pid in the name keeps two launchers from overwriting each other's PNG; target/
            // must already exist.
            File png = new File("target", "screen-" + ProcessHandle.current().pid() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png.getAbsolutePath());
        }

        /**
         * Kept across passes: the last permission request answered, whether a row is being
         * centred, the search's scroll direction, and the sign-in count.
         */
        private static ShadowActivity.PermissionsRequest answered;
        private static boolean moving;
        private static int direction = 1;
        private static long signIns;

        /**
         * VK's and Facebook's sign-in services cannot be reached: the launcher stands in for them and hands back
         * what each returns when the user signs in. The server checks the tokens as it does any.
         */
        static boolean signIn(Activity activity, Intent intent) {
            // An Intent with no component gives "" and falls through to false.
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            // pid × 1000 plus a count, e.g. pid 4321 gives 4321001 first; two launchers get
            // distinct users while each stays under 1000 sign-ins.
            long user = ProcessHandle.current().pid() * 1000 + ++signIns;
            Intent result;
            if (name.equals(VKWebViewAuthActivity.class.getName())) {
                System.out.println("VK's sign-in service (stood in for by the launcher): user " + user + " signed in");
                result = new Intent().putExtra("extra-token-data", "access_token=vk" + UUID.randomUUID() + "&user_id=" + user);
            } else if (name.equals(FacebookActivity.class.getName())) {
                System.out.println("Facebook's sign-in service (stood in for by the launcher): user " + user + " signed in");
                // The request the Facebook SDK put in the Intent supplies the app id and
                // permissions the token carries.
                LoginClient.Request request = intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
                AccessToken token = new AccessToken("fb" + UUID.randomUUID(), request.getApplicationId(), String.valueOf(user),
                        request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
                result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
            } else {
                return false;
            }
            // Given straight to the caller as its result, so no screen is pushed.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
            return true;
        }

        /** The system's permission dialog, answered by a user who grants everything asked. */
        static void grantRequestedPermissions(Activity activity) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request; comparing by reference
            // answers each request once.
            if (request == null || request == answered) return;
            answered = request;
            // Granted before the callback, so permission checks made inside it see the grant.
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
            // Up 50 ms after down: a tap, not a long press.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        /** Visible up to the window's root. */
        private static boolean shown(View view) {
            // Walks up until the root, whose parent is not a View.
            for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                if (((View) v).getVisibility() != View.VISIBLE) return false;
            }
            return true;
        }

        /**
         * The first view shown with that id (popups share ids such as okButton) or, for text:T, the clickable one
         * holding the text T (in a list, at most its row).
         */
        private static View find(View view, String name) {
            boolean text = name.startsWith("text:");
            // For text:T the whole text must equal T.
            if ((text ? view instanceof TextView && name.substring(5).contentEquals(((TextView) view).getText())
                    : view.getId() != View.NO_ID && view.getId() == view.getResources().getIdentifier(name, "id", view.getContext().getPackageName())) && shown(view)) {
                View list = text ? list(view) : null;
                while (text && !view.isClickable() && view.getParent() instanceof View && view.getParent() != list) view = (View) view.getParent();
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), name);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** The nearest view above that one that can scroll. */
        private static View list(View view) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                // Either direction counts, so a list resting at its top or bottom is still found.
                if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)) return (View) parent;
            }
            return null;
        }

        /** The first view shown that can scroll. */
        private static View scrollable(View view) {
            if ((view.canScrollVertically(1) || view.canScrollVertically(-1)) && shown(view)) return view;
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
            return null;
        }

        /** Drags the list so the row comes to its middle; false once it is there or the list goes no further. */
        private static boolean toMiddle(View list, View row) {
            int[] at = new int[2], top = new int[2];
            row.getLocationInWindow(at);
            list.getLocationInWindow(top);
            // Row centre minus list centre, e.g. a row centred at 900 in a list from 100 that is
            // 1000 high (centre 600) gives 300: drag up 300.
            int off = at[1] + row.getHeight() / 2 - top[1] - list.getHeight() / 2;
            // Within half a row counts as centred.
            if (Math.abs(off) <= row.getHeight() / 2 || !list.canScrollVertically(Integer.signum(off))) return false;
            drag(list, off);
            return true;
        }

        /** A finger drags the content up by dy (down if negative) and rests before it lifts, so the list does not fling. */
        private static void drag(View list, int dy) {
            // Backdated by 400 ms: ten moves over 200 ms, then the finger rests 200 ms at the end,
            // so the release speed is near zero.
            long now = android.os.SystemClock.uptimeMillis(), start = now - 400;
            // Starts dy/2 past the middle, so the finger ends dy/2 on the other side.
            float x = list.getWidth() / 2f, y = list.getHeight() / 2f + dy / 2f;
            // The down sits one touch slop back, so the content moves by the full dy once the slop
            // is crossed.
            int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop() * Integer.signum(dy);
            list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y + slop, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_MOVE, x, y - dy, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_UP, x, y - dy, 0));
        }

        /**
         * Adds each visible view's text in tree order, and a switch's state as [on] or [off]; a
         * hidden view's children are skipped with it.
         */
        private static void describe(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" [").append(((TextView) view).getText()).append(']');
            }
            if (view instanceof CompoundButton) out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
