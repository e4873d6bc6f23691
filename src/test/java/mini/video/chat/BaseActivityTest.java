/*
 * Drives the slide-to-close panel of SettingsActivity with synthetic touches under Robolectric. A
 * short drag must leave the screen open, and a long one must finish it.
 */
package mini.video.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.sliderview.SlidePanel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {
    /** A finger down at x, moved to each of xs 16 ms apart, then up. */
    private static void drag(ViewGroup view, float y, float... xs) {
        // Every event carries this down time as its downTime, as the events of one real gesture
        // do.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        long t = down;
        for (int i = 1; i < xs.length; i++) {
            // Idling the main looper for 16 ms moves the clock on, so each move gets a later event
            // time and a velocity can be computed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        // UP reuses the last move's time and position, so no extra movement or time is added when
        // the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    /** Lets the panel settle as frames would. */
    private static void settle(SlidePanel panel) {
        // A hundred 16 ms steps, 1.6 s in all, give the panel's scroll time to finish;
        // computeScroll is called by hand to step it as a drawn frame would.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    @Test
    public void swipingTheScreenAwayClosesItAndAShortDragDoesNot() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The panel is the decor view's first child, with the activity's content inside it.
        SlidePanel panel = (SlidePanel) decor.getChildAt(0);
        assertTrue(panel.findViewById(R.id.settingsView) != null);
        float y = panel.getHeight() / 2f;
        float w = panel.getWidth();

        // Moves 20 px, then rests at 30 for three frames, so the drag is short and its final
        // velocity is zero.
        drag(decor, y, 10, 20, 30, 30, 30, 30);
        settle(panel);
        assertFalse(activity.isFinishing());

        // Moves 60% of the width in three 20% steps, which is far and fast enough to close the
        // screen.
        drag(decor, y, 10, 10 + w * 0.2f, 10 + w * 0.4f, 10 + w * 0.6f);
        settle(panel);
        assertTrue(activity.isFinishing());
    }
}
