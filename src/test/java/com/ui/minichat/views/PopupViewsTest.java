/*
 * Shows each popup of the chat screen alone in a Robolectric activity, presses its controls, and
 * records every handler call as text in one list, which is then compared with the expected order.
 * Popups are built in the activity wrapped in the splash theme. show() makes a popup the
 * activity's full-screen content, sets it visible and runs the main looper so its layout and
 * posted work are done. Timers are driven by advancing the looper's clock instead of waiting in
 * real time.
 */
package com.ui.minichat.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritia.BanData;
import com.lanritia.BanModel;
import com.model.uimodels.ReportedUserModel;
import com.ui.minichat.views.errorSnackbar.ErrorSnackbarView;
import com.ui.minichat.views.banView.BanInfoView;
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView;
import com.ui.minichat.views.tosView.AcceptTermsView;
import com.utils.LocalNotificationCenter;
import com.utils.NotificationError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.listeners.ViewCountdownTimer;
import app.ui.lists.ReportedUsers;
import ban.BanListener;
import mini.video.chat.R;
import reportabuse.ReportAbuseInterface;
import terms.TermsHandler;
import terms.TermsLink;

/** The popups of the chat screen, each shown, pressed and heard through its own handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupViewsTest {
    private ComponentActivity activity;
    private Context context;
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        context = new ContextThemeWrapper(activity, R.style.SplashTheme);
    }

    private void show(View popup) {
        activity.setContentView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void acceptTermsLinksAndOkReachTheHandler() {
        AcceptTermsView terms = new AcceptTermsView(context, null);
        show(terms);
        terms.setHandler(new TermsHandler() {
            @Override
            public void onClickFor(TermsLink link) {
                calls.add(link.name());
            }

            @Override
            public void onOkClick() {
                calls.add("ok");
            }
        });
        terms.termsTextView.performClick();
        terms.rulesTextView.performClick();
        terms.privacyTextView.performClick();
        terms.okButton.performClick();
        // The enum names of the links arrive in the order they were tapped, followed by the OK
        // press.
        assertEquals(List.of("TERMS", "RULES", "PRIVACY", "ok"), calls);
    }

    @Test
    public void banShowsItsReasonCountsDownAndEnds() {
        BanInfoView ban = new BanInfoView(context, null);
        show(ban);
        BanModel model = new BanModel();
        // Id 77 is shown as "ID:77" and reason 3 as reason_3. After 30 s the timer reads 00:01:00,
        // which fits 90 seconds left.
        model.setBanData(new BanData(77L, "ZZ", 3L, null, "", null, 90L));
        model.setUnbanForKidsDisabled(false);
        ban.setBanData(model);
        ban.presenter = new BanListener() {
            @Override
            public void endBan() {
                calls.add("end");
            }

            @Override
            public void reasonLinkClick() {
                calls.add("reason");
            }

            @Override
            public void removeBanClick() {
                calls.add("unban");
            }
        };
        assertEquals("ID:77", ban.idTextView.getText().toString());
        // Only the end of the text is checked; a label comes before the reason string.
        assertTrue(ban.reasonTextView.getText().toString().endsWith(context.getString(R.string.reason_3)));
        assertEquals(View.VISIBLE, ban.button.getVisibility());
        // Advancing the looper clock by 30 s lets the countdown tick without real waiting.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(ban.durationTextView.getText().toString().endsWith("00:01:00"));

        ban.reasonTextView.performClick();
        ban.button.performClick();
        // Another 61 s carries the timer past zero, so it stops at 00:00:00 and endBan is called
        // once, after the two clicks.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("00:00:00", ban.durationTextView.getText().toString());
        assertEquals(List.of("reason", "unban", "end"), calls);

        // a reason with no text of its own is left empty
        model.setBanData(new BanData(78L, "ZZ", 99L, null, "", null, 90L));
        ban.setBanData(model);
        // The label keeps its trailing space even when no reason text follows it.
        assertEquals(context.getString(R.string.Reason) + " ", ban.reasonTextView.getText().toString());
    }

    @Test
    public void errorSnackbarListsPostedErrorsWhileOnScreen() {
        // The notification center needs its broadcast manager before errors can be posted or
        // received.
        LocalNotificationCenter.INSTANCE.initLocalBroadcastManager(context);
        ErrorSnackbarView snackbar = new ErrorSnackbarView(context, null);
        show(snackbar);
        LocalNotificationCenter.INSTANCE.postError(NotificationError.SERVER, new Exception("no server"), false, false);
        ShadowLooper.idleMainLooper();
        // While the snackbar is attached, the posted exception lands in its errors list.
        assertEquals("no server", snackbar.errors.get(0).getMessage());
        activity.setContentView(new View(context)); // the screen goes on without it
        LocalNotificationCenter.INSTANCE.postError(NotificationError.SERVER, new Exception("again"), false, false);
        ShadowLooper.idleMainLooper();
        // Once detached, the snackbar no longer receives errors, so its list still holds one.
        assertEquals(1, snackbar.errors.size());
    }

    @Test
    public void areYouThereCountsDownThenFreesItsButton() {
        AreYouThereView areYouThere = new AreYouThereView(context, null);
        show(areYouThere);
        areYouThere.setAreYouThereInterface(() -> calls.add("cleared"));
        areYouThere.getOkButton().setOnClickListener(v -> areYouThere.setVisibility(View.GONE));
        areYouThere.getOkButton().setEnabled(false);
        // The test wires and disables the button itself, then starts a 3000 ms countdown on the
        // view.
        areYouThere.countDownTimer = new ViewCountdownTimer(areYouThere, 3000).start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // half-second units: about 2 s are left
        assertEquals("4", areYouThere.getOkButton().getTextView().getText().toString());
        assertFalse(areYouThere.getOkButton().isEnabled());

        // Three more seconds run the timer past its end: the text goes back to OK, the button is
        // enabled, and the interface is told once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.ok), areYouThere.getOkButton().getTextView().getText().toString());
        assertTrue(areYouThere.getOkButton().isEnabled());
        assertEquals(List.of("cleared"), calls);
        areYouThere.getOkButton().performClick();
        assertEquals(View.GONE, areYouThere.getVisibility());
    }

    @Test
    public void reportAbuseActsOnTheChosenUser() {
        // ReportedUsers.holder is shared static state, so its list is cleared before the users are
        // added and again at the end.
        List<ReportedUserModel> users = ReportedUsers.holder.selectedUsers;
        users.clear();
        for (long pairId = 1; pairId <= 2; pairId++) {
            ReportedUserModel user = new ReportedUserModel();
            user.pairId = pairId;
            user.userdIdHashString = "user" + pairId;
            user.bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            users.add(user);
        }
        MultipleReportAbuseView report = new MultipleReportAbuseView(context, null);
        report.setReportAbuseInterface(new ReportAbuseInterface() {
            @Override
            public void blockUser(ReportedUserModel model) {
                calls.add("block " + model.pairId);
            }

            @Override
            public void cancel(ReportedUserModel model) {
                calls.add("cancel " + model.pairId);
            }

            @Override
            public void abuse(ReportedUserModel model) {
                calls.add("abuse " + model.pairId);
            }
        });
        show(report);
        // As soon as the view shows, the first user is chosen and marked selected.
        assertSame(users.get(0), report.getReportedUser());
        assertTrue(users.get(0).selected);

        // tapping the second avatar makes that user the chosen one
        RecyclerView avatars = report.findViewById(R.id.report_pager_view);
        avatars.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(users.get(1), report.getReportedUser());
        assertFalse(users.get(0).selected);

        // No and yes both act on the chosen second user, recording cancel 2 and abuse 2. The view
        // stops showing at once, while its visibility becomes GONE only after a second of looper
        // time.
        report.findViewById(R.id.noAbuse).performClick();
        report.findViewById(R.id.yesAbuse).performClick();
        assertFalse(report.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, report.getVisibility());

        // Shown again, the view has the first user chosen once more, so blockUser reports pair 1.
        show(report);
        report.findViewById(R.id.blockUser).performClick();
        assertEquals(List.of("cancel 2", "abuse 2", "block 1"), calls);
        users.clear();
    }
}
