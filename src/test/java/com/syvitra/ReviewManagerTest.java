/*
 * Runs ReviewManager in a Robolectric activity with no Play Store and counts how often its
 * completion handler fires. The test asks for a review twice to show that a finished request does
 * not block the next one.
 */
package com.syvitra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReviewManagerTest {
    @Test
    public void withoutThePlayStoreTheReviewRequestCompletesAndCanBeAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReviewManager reviewManager = new ReviewManager(activity);
        // A one-element array lets the lambda increment a counter it captures.
        int[] completed = {0};
        reviewManager.setHandler(() -> completed[0]++);

        reviewManager.requestReview(activity);
        // Idling the main looper runs the posted callbacks, so the count is read only after they
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed[0]);

        // no Play Store: the review flow request fails, and the failure path clears the
        // in-progress flag, so a later request runs again
        reviewManager.requestReview(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed[0]);
    }
}
