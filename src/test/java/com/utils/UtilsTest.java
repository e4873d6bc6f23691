/*
 * Covers the string and JSON extension helpers and observer removal on SingleLiveEvent. It also
 * checks that a delayed error post leaves no timer thread running once it has fired.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;

import com.utils.extensions.JsonKt;
import com.utils.extensions.StringExtensionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
    @Test
    public void removeCutsTheMarkedPartAndTheSpaceBeforeItAndFirstGivesTheFirstElement() throws Exception {
        // "[x]" and the space before it are cut, leaving "a" plus " b", which gives "a b".
        assertEquals("a b", StringExtensionKt.remove("a [x] b", "[", "]"));
        // Two-character markers work the same way: " {{Terms}}" is cut and the period after it
        // stays.
        assertEquals("you accept the.", StringExtensionKt.remove("you accept the {{Terms}}.", "{{", "}}"));
        assertEquals("a", JsonKt.first(new JSONArray("[\"a\",\"b\"]")));
    }

    @Test
    public void anObserverRemovedFromASingleLiveEventHearsNoMore() {
        // A set-up activity is a resumed owner, so the observer is active and setValue delivers to
        // it at once.
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> heard = new ArrayList<>();
        Observer<String> observer = heard::add;
        event.observe(owner, observer);
        event.setValue("one");
        // After removal, "two" must not reach the list and no observer may remain.
        event.removeObserver(observer);
        event.setValue("two");
        assertEquals(Collections.singletonList("one"), heard);
        assertFalse(event.hasObservers());
    }

    @Test
    public void aDelayedErrorsTimerThreadEndsOnceItHasFired() throws Exception {
        LocalNotificationCenter.INSTANCE.initLocalBroadcastManager(RuntimeEnvironment.getApplication());
        // Snapshot of the live threads, so the thread started by the post can be found by
        // difference.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // With these flags the post is scheduled on a java.util.Timer, whose threads are named
        // "Timer-" followed by a number, the name the filter below relies on.
        LocalNotificationCenter.INSTANCE.postError(NotificationError.LIMITS, new Exception("limit reached"), true, true);
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        Thread timer = started.stream().filter(thread -> thread.getName().startsWith("Timer-")).findFirst().get();
        // Waits up to five seconds; the assert then requires the timer thread to have ended after
        // firing.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
