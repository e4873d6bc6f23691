/*
 * Checks how PopUpManager ranks the chat screen's popups under Robolectric. Four popup views are
 * built, hidden and handed to the manager as one list, and then checkPopupPriority is asked in
 * turn whether each one may show. When a popup is allowed, the test makes it visible itself and
 * reads the other popups' visibility to see what happened to the lower-ranked ones. The order of
 * the steps matters, because each answer depends on which popups are visible at that moment.
 */
package com.syvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.ui.minichat.views.AppUpdateView;
import com.ui.minichat.views.AreYouThereView;
import com.ui.minichat.views.banView.BanInfoView;
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mini.video.chat.R;
import screens.ScreenView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopUpManagerTest {

    @Test
    public void theHighestPriorityPopupIsTheOneShown() {
        // The views resolve theme attributes when built, so the bare application context is
        // wrapped in the splash theme first.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SplashTheme);
        MultipleReportAbuseView report = new MultipleReportAbuseView(context, null);
        AreYouThereView areYouThere = new AreYouThereView(context, null);
        BanInfoView ban = new BanInfoView(context, null);
        AppUpdateView reconnection = new AppUpdateView(context, null);
        List<ScreenView> popups = new ArrayList<>(List.of(reconnection, areYouThere, ban, report));
        // All four start GONE, so the first query sees no popup on screen; the manager is given
        // its own copy of the list.
        for (ScreenView popup : popups) popup.setVisibility(View.GONE);
        PopUpManager.INSTANCE.updatePopups(new ArrayList<>(popups));

        assertTrue(PopUpManager.checkPopupPriority(report));
        report.setVisibility(View.VISIBLE);
        // are-you-there outranks report abuse, which gives way
        assertTrue(PopUpManager.checkPopupPriority(areYouThere));
        areYouThere.setVisibility(View.VISIBLE);
        // Once are-you-there is visible, the lower report popup is left INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, report.getVisibility());
        // report abuse must wait while are-you-there shows
        assertFalse(PopUpManager.checkPopupPriority(report));
        assertEquals(View.VISIBLE, areYouThere.getVisibility());
        // a ban outranks both, the reconnection screen outranks the ban
        assertTrue(PopUpManager.checkPopupPriority(ban));
        ban.setVisibility(View.VISIBLE);
        assertEquals(View.INVISIBLE, areYouThere.getVisibility());
        assertTrue(PopUpManager.checkPopupPriority(reconnection));
        reconnection.setVisibility(View.VISIBLE);
        assertEquals(View.INVISIBLE, ban.getVisibility());
        // With the reconnection screen visible, the ban is refused, although it ranks above the
        // other two.
        assertFalse(PopUpManager.checkPopupPriority(ban));
    }
}
