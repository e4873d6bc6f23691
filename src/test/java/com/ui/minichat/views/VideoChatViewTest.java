/*
 * Inflates the app's main video chat container in a Robolectric activity and checks the
 * VideoChatView inside it. The tests cover which popups and renderers it holds, how each ChatState
 * changes its buttons, logos and stream spinner, how BorderedButtonLayout makes room for its icon,
 * how the social login view follows its agreement switch and releases its player, and how chat
 * messages reach the list and bubble taps come back. The Facebook SDK is initialised first because
 * the login view in the layout needs it. Timed behaviour is checked by advancing the main looper's
 * clock.
 */
package com.ui.minichat.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.model.ChatMessageModel;
import com.ui.minichat.buttons.BorderedButtonLayout;
import com.ui.minichat.views.banView.BanInfoView;
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView;
import com.ui.minichat.views.socialLogin.SocialLoginView;
import com.ui.minichat.views.tosView.AcceptTermsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.listeners.ChatState;
import app.ui.lists.ChatMessageList;
import mini.video.chat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoChatViewTest {
    private View mainView;
    private VideoChatView view;

    /** Inflates the main container the way MainActivity does and shows it in an activity. */
    @Before
    public void inflate() {
        // The login view registers with Facebook's LoginManager, which wants an initialised SDK;
        // its background work (settings fetches from Facebook's servers) is never run here.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Inflated in the splash theme so the layout's theme attributes resolve, with no parent
        // because it becomes the activity's content.
        mainView = View.inflate(new ContextThemeWrapper(activity, R.style.SplashTheme), R.layout.main_video_chat_container_layout, null);
        activity.setContentView(mainView);
        view = mainView.findViewById(R.id.videoChatView);
        // Running the looper finishes any work the views post while being attached.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void containerHoldsTheChatViewItsPopupsAndTheLoginView() {
        // The login view is looked up from the root, and the popups from the chat view itself.
        assertNotNull(view);
        assertTrue(mainView.findViewById(R.id.socialLoginView) instanceof SocialLoginView);
        // The field is the same object as the child with that id, so the view takes its popups
        // from the layout.
        assertSame(view.findViewById(R.id.reportAbuseView), view.reportAbuseView);
        assertTrue(view.reportAbuseView instanceof MultipleReportAbuseView);
        assertTrue(view.banInfoView instanceof BanInfoView);
        assertTrue(view.areYouThereView instanceof AreYouThereView);
        assertTrue(view.appUpdateView instanceof AppUpdateView);
        assertTrue(view.acceptTermsView instanceof AcceptTermsView);
        assertNotNull(view.localRender);
        assertNotNull(view.getRemoteRender());
    }

    @Test
    public void eachChatStateShowsItsViews() {
        // The states are stepped through in order, and each call starts from whatever the previous
        // one left.
        view.updateState(ChatState.STOP, true);
        assertTrue(view.startButton.isEnabled());
        assertFalse(view.stopButton.isEnabled());
        assertEquals(View.VISIBLE, view.startScreenView.startLogoView.getVisibility());
        assertEquals(View.VISIBLE, view.filterCountryButton.getVisibility());
        // The chat list is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, view.chatRecyclerView.getVisibility());

        view.updateState(ChatState.SEARCH, true);
        assertFalse(view.startButton.isEnabled());
        assertTrue(view.stopButton.isEnabled());
        assertEquals(View.VISIBLE, view.startScreenView.searchLogoView.getVisibility());
        assertEquals(View.INVISIBLE, view.filterCountryButton.getVisibility());
        assertEquals(View.VISIBLE, view.chatRecyclerView.getVisibility());
        assertFalse(view.inputFieldView.isEnabled());

        view.updateState(ChatState.CONNECTING, true);
        assertFalse(view.startButton.isEnabled());
        assertFalse(view.stopButton.isEnabled());
        // While connecting, the start logo is dimmed to half alpha instead of hidden.
        assertEquals(0.5f, view.startScreenView.startLogoView.getAlpha(), 0f);

        view.updateState(ChatState.CONNECTED, true);
        assertTrue(view.startButton.isEnabled());
        assertTrue(view.stopButton.isEnabled());
        assertEquals(View.VISIBLE, view.getRemoteRender().getVisibility());
        assertEquals(View.VISIBLE, view.previewImageView.getVisibility());
        assertEquals(View.INVISIBLE, view.startScreenView.getVisibility());
        assertTrue(view.inputFieldView.isEnabled());
        // the preload spinner comes up only after a second without the partner's stream
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // At 0.5 s the one-second delay has not run out, so the spinner is still GONE; at 1.5 s it
        // shows.
        assertEquals(View.GONE, view.streamPreloadSpinner.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view.streamPreloadSpinner.getVisibility());

        view.updateState(ChatState.STREAM_ADDED, true);
        // Once the stream arrives, a second of looper time clears both the spinner and the preview
        // image, while the remote render stays visible.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.streamPreloadSpinner.getVisibility());
        assertEquals(View.GONE, view.previewImageView.getVisibility());
        assertEquals(View.VISIBLE, view.getRemoteRender().getVisibility());

        view.updateState(ChatState.CONNECTION_OFF, true);
        assertFalse(view.startButton.isEnabled());
        assertFalse(view.stopButton.isEnabled());
        assertEquals(View.INVISIBLE, view.getRemoteRender().getVisibility());
        // Losing the connection shows the start screen's error layout with the no-internet
        // message.
        assertEquals(View.VISIBLE, view.startScreenView.errorLogoLayout.getVisibility());
        assertEquals(view.getResources().getString(R.string.no_active_internet_connections),
                view.startScreenView.searchUserTextView.getText().toString());

        // a search or stop before the partner's stream takes the spinner away
        for (ChatState next : new ChatState[]{ChatState.SEARCH, ChatState.STOP}) {
            view.updateState(ChatState.CONNECTED, true);
            // Two seconds ensure the spinner is already showing before the next state is set.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            view.updateState(next, true);
            assertEquals(View.GONE, view.streamPreloadSpinner.getVisibility());
        }
    }

    @Test
    public void borderedButtonsMakeRoomForTheirIconOrItsAnimation() {
        // the sex animation takes the plain icon's place
        BorderedButtonLayout sex = new BorderedButtonLayout(mainView.getContext(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.borderUseSexAnimation, "true").build());
        assertEquals(View.GONE, sex.imageView.getVisibility());
        // a wrap-content icon: the text keeps the icon's width and the 8 dp spacing free beside it
        BorderedButtonLayout wrap = new BorderedButtonLayout(mainView.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderWrapContent, "true").addAttribute(R.attr.borderIcon, "@drawable/zz")
                .addAttribute(R.attr.borderText, "Go").build());
        ((ViewGroup) mainView).addView(wrap, new ViewGroup.LayoutParams(400, 100));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wrap.imageView.getWidth() > 0);
        // 8 dp converted to pixels and rounded; at a density of 2.0 this would be 16 px.
        int spacing = Math.round(8 * mainView.getResources().getDisplayMetrics().density);
        // The text's right margin equals the icon width plus the spacing; for example, a 24 px
        // icon with 8 px spacing gives 32.
        assertEquals(wrap.imageView.getWidth() + spacing, ((ViewGroup.MarginLayoutParams) wrap.textView.getLayoutParams()).rightMargin);
    }

    @Test
    public void loginButtonsFollowTheAgreementAndAHiddenLoginReleasesItsPlayer() {
        SocialLoginView login = mainView.findViewById(R.id.socialLoginView);
        Switch agreement = login.findViewById(R.id.switchAgreement);
        View dimmed = login.loginButtonVK.findViewById(R.id.disableView);
        agreement.setChecked(false);
        login.loginButtonVK.updateLayout(); // as a size change does
        // With the agreement off, the button's dimming overlay shows.
        assertEquals(View.VISIBLE, dimmed.getVisibility());
        agreement.setChecked(true);
        // Checking the switch removes the overlay without another layout call.
        assertEquals(View.GONE, dimmed.getVisibility());
        login.loginButtonVK.setEnabled(false);
        // Disabling the button brings the overlay back even with the agreement on.
        assertEquals(View.VISIBLE, dimmed.getVisibility());

        List<String> released = new ArrayList<>();
        // The player comes from the login view's PlayerView and is cast to ExoPlayer so an
        // analytics listener can watch for its release.
        ExoPlayer player = (ExoPlayer) ((PlayerView) login.findViewById(R.id.playerView)).getPlayer();
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released.add("released");
            }
        });
        // Hiding the login view is what releases the player; the looper runs before the check.
        login.setVisibility(View.GONE);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("released"), released);
        // Robolectric's close guard records resources left open, and none of its errors may trace
        // back to initVideoPlayer.
        for (Throwable open : ShadowCloseGuard.getErrors()) { // the video's raw resource was closed
            assertFalse(Arrays.toString(open.getStackTrace()).contains("initVideoPlayer"));
        }
    }

    @Test
    public void chatMessagesAppearInTheListAndBubbleTapsComeBack() {
        ChatMessageList messages = new ChatMessageList();
        List<ChatMessageModel> tapped = new ArrayList<>();
        // The listener is a Kotlin function type, so the lambda returns Unit.
        view.initView(messages, model -> {
            tapped.add(model);
            return kotlin.Unit.INSTANCE;
        });
        // searching replaces the chat with the one "searching" system message
        view.updateState(ChatState.SEARCH, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages.chatMessages.size());

        ChatMessageModel message = new ChatMessageModel();
        message.setText("hello there");
        message.userType = ChatMessageModel.UserType.OTHER;
        message.userAlign = ChatMessageModel.UserAlign.LEFT;
        messages.chatMessages.add(message);
        // Adding to the model list does not reach the adapter by itself, so the adapter is
        // notified before scrolling.
        view.chatListAdapter.notifyDataSetChanged();
        view.scrollChatToBottom();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = view.chatRecyclerView;
        // Position 1 is the added message, after the searching message at position 0.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        assertNotNull(holder);
        TextView text = holder.itemView.findViewById(R.id.textView);
        assertEquals("hello there", text.getText().toString());
        // Tapping the bubble returns that very message object through the callback.
        holder.itemView.performClick();
        assertEquals(1, tapped.size());
        assertSame(message, tapped.get(0));
    }
}
