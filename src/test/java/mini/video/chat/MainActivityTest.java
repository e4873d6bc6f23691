package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import app.settings.AuthConfig;
import app.ui.lists.CountryList;
import app.ui.lists.ReportedUsers;
import app.ui.listeners.ChatState;
import backend.AppServer;
import backend.ChatBackend;
import com.google.gson.JsonObject;
import com.lanritia.ChatClient;
import com.lanritia.VideoChatInteractor;
import com.model.uimodels.countryModel.CountryModel;
import com.syvitra.PopUpManager;
import com.ui.minichat.views.VideoChatView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;

/** The program as Android starts it: SplashActivity, then MainActivity, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatBackend backend;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private VideoChatView view;

    @Before
    public void start() throws Exception {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        backend = AppServer.start(context);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent next = splash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // a fresh install: the process-wide settings as a new process has them; set after the splash screen,
        // whose looper may still run a late login callback of the last test's activity
        AuthConfig.getInstance().isPermissionRequested = false;
        AuthConfig.getInstance().birthdayGranted = false;
        VideoChatInteractor.Companion.shared().getViewModelStore().clear();
        CountryModel anyCountry = new CountryModel();
        anyCountry.countryCode = "ZZ";
        VideoChatInteractor.Companion.shared().selectedCountry = anyCountry;
        VideoChatInteractor.Companion.shared().translationStateModel = new com.services.TranslationStateModel();
        PopUpManager.popups.clear();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        view = MainActivity.getVideoChatView(main);
    }

    @After
    public void close() throws Exception {
        VideoChatInteractor interactor = VideoChatInteractor.Companion.shared();
        // the process-wide interactor outlives the test: a search or dialog is stopped as the user would
        if (interactor.getMessagingState().isSearchState || interactor.getMessagingState().isDialogOpened) press(view.stopButton);
        controller.pause().stop().destroy();
        AppServer.await(() -> !interactor.getMessagingState().isIgnoreReconnectAndWaitingForceReconnect
                && !interactor.getMessagingState().isInReconnectingToLobbyState);
        ChatClient.closeAll();
        System.clearProperty("backend.perOriginData");
        System.clearProperty("backend.checkVpn");
    }

    /** A finger down and up on the view, as the VideoChatButtons need. */
    private static void press(View button) {
        Launcher.Run.press(button);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Terms accepted, the permission dialog answered with a grant, logged in to the chat server. */
    private void acceptTermsGrantAndLogIn() throws Exception {
        assertEquals(View.VISIBLE, view.acceptTermsView.getVisibility());
        view.acceptTermsView.okButton.performClick();
        assertEquals(View.GONE, view.acceptTermsView.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(331, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        Launcher.Run.grantRequestedPermissions(main);
        AppServer.await(() -> MainActivity.getVideoChatInteractor(main).getMessagingState().isConnectedToChatServer);
    }

    @Test
    public void firstStartShowsTermsAsksPermissionsLogsInShowsOnlineAndOpensTheOtherScreens() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.onlineUsersView.currentOnline >= 1);
        assertEquals(View.VISIBLE, view.startScreenView.onlineUsersView.getVisibility());

        view.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view.filterCountryButton.performClick();
        assertEquals(CountryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view.rulesTextView.performClick();
        assertEquals(WebInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startPairsWithASecondUserTheyChatAndStopEndsTheDialog() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        assertTrue(MainActivity.getVideoChatInteractor(main).getMessagingState().isSearchState);

        ChatClient peer = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        peer.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        JsonObject dialog = peer.next("BGD");
        peer.startWebRtc(dialog);
        AppServer.await(() -> peer.pump() && peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED) && peer.remoteTrack
                && view.startScreenView.visualState == ChatState.STREAM_ADDED);

        peer.sendCoded("CHT{\"PairId\":" + dialog.get("PairId") + ",\"Text\":\"hello\"}");
        AppServer.await(() -> chatText().contains("hello"));
        view.inputFieldView.inputEditText.setText("hi there");
        view.inputFieldView.sendImageButton.performClick();
        assertEquals("hi there", peer.next("CHT").get("Text").getAsString());

        press(view.stopButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        assertFalse(MainActivity.getVideoChatInteractor(main).getMessagingState().isDialogOpened);
        assertEquals(ChatState.STOP, view.startScreenView.visualState);
    }

    @Test
    public void theSexAndCountryButtonsChangeTheFilterSentWithStart() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        int before = MainActivity.getVideoChatInteractor(main).sexModel.getType();
        view.sexButton.performClick();
        int chosen = MainActivity.getVideoChatInteractor(main).sexModel.getType();
        assertTrue(chosen != before);
        view.filterCountryButton.performClick();
        CountryModel germany = (CountryModel) CountryList.allCountries.stream().filter(country -> "DE".equals(((CountryModel) country).countryCode)).findFirst().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("countryCode", germany));
        press(view.startButton);

        // a user from elsewhere is not met; one from the chosen country is, and hears the chosen sex
        ChatClient elsewhere = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        elsewhere.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        ChatClient german = ChatClient.register(backend, context, EglBase.create().getEglBaseContext(), "DE");
        german.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        assertEquals(chosen, german.next("BGD").get("Gender").getAsInt());
        // the dialog is open here too before the test ends, so that it is stopped and not left for the next login
        AppServer.await(() -> MainActivity.getVideoChatInteractor(main).getMessagingState().isDialogOpened);
    }

    @Test
    public void nextLeavesThePartnerAndABlockedPartnerIsNotMetAgain() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        ChatClient peer = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        peer.sendCoded("NXT{}");
        JsonObject met = peer.next("BGD");
        long first = met.get("PairId").getAsLong();
        AppServer.await(() -> interactor.getMessagingState().isDialogOpened);

        // Next: the partner is left, and both searching meet again in a new dialog
        press(view.startButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        JsonObject dialog = peer.next("BGD");
        long second = dialog.get("PairId").getAsLong();
        assertTrue(second != first);
        peer.startWebRtc(dialog);
        AppServer.await(() -> peer.pump() && peer.remoteTrack && view.startScreenView.visualState == ChatState.STREAM_ADDED);
        AppServer.await(() -> ReportedUsers.holder.recentUsers.stream().anyMatch(user -> user.pairId == second));

        // a report with block, then Next: the server pairs them no more
        view.reportButton.performClick();
        assertEquals(View.VISIBLE, view.reportAbuseView.getVisibility());
        view.reportAbuseView.findViewById(R.id.blockUser).performClick();
        press(view.startButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        long until = System.currentTimeMillis() + 1000;
        AppServer.await(() -> System.currentTimeMillis() > until || peer.received("BGD"));
        if (peer.received("BGD")) assertNotEquals(met.get("BlockId"), peer.next("BGD").get("BlockId"));
        assertTrue(interactor.getMessagingState().isSearchState);
    }

    @Test
    public void aUserBannedByReportsSeesTheBanScreen() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        for (int i = 0; i < 3; i++) { // three distinct reporters ban
            ChatClient reporter = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
            reporter.sendCoded("NXT{}");
            long pairId = reporter.next("BGD").get("PairId").getAsLong();
            reporter.sendCoded("RPT{\"PairId\":" + pairId + ",\"Abuse\":true}");
            reporter.next("REN");
            reporter.sendCoded("DEA{}");
        }
        AppServer.await(() -> view.banInfoView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aModeratorWatchesTheUsersStream() throws Exception {
        acceptTermsGrantAndLogIn();
        // the logins before and after the grant settle first: the chat socket stays logged in for a second
        com.telbelia.ws.MessagingState state = MainActivity.getVideoChatInteractor(main).getMessagingState();
        long[] since = {System.currentTimeMillis()};
        AppServer.await(() -> {
            if (!state.isLoggedInWithBinaryProcess || state.isInReconnectingToLobbyState) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 1000;
        });
        String userId = MainActivity.getVideoChatInteractor(main).getOriginalUserRegistrationJson().getString("UserId");
        ChatClient moderator = ChatClient.watch(backend, context, EglBase.create().getEglBaseContext(), userId);
        AppServer.await(() -> moderator.pump() && moderator.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED) && moderator.remoteTrack);
    }

    @Test
    public void theServerAsksForAnUpdateWhoseButtonOpensTheStorePage() throws Exception {
        System.setProperty("backend.perOriginData", "{\"url\":\"https://store.example/app\",\"viewPosition\":2,\"minVersionCode\":0}");
        view.acceptTermsView.okButton.performClick();
        Launcher.Run.grantRequestedPermissions(main);
        AppServer.await(() -> view.appUpdateView.getVisibility() == View.VISIBLE);
        view.appUpdateView.button.performClick();
        assertEquals("https://store.example/app", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theServerAsksForTheVpnCheckWhoseResultGoesToTheChatServer() throws Exception {
        System.setProperty("backend.checkVpn", "true");
        acceptTermsGrantAndLogIn();
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        AppServer.await(() -> interactor.originExtraUserData != null && interactor.originExtraUserData.toString().contains("\"vpn\":false"));
    }

    @Test
    public void aLineIsTranslatedIntoThePartnersLanguage() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        ChatClient peer = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        peer.sendCoded("NXT{}");
        peer.next("BGD");
        peer.sendCoded("UDD{\"DialogData\":\"{\\\"translate\\\":true,\\\"language\\\":\\\"da\\\"}\"}");
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        AppServer.await(() -> interactor.getMessagingState().isDialogOpened && "da".equals(interactor.translationStateModel.getTranslateTo()));
        view.inputFieldView.inputEditText.setText("hello friend");
        view.inputFieldView.sendImageButton.performClick();
        assertEquals("hello friend\nhej ven", peer.next("CHT").get("Text").getAsString());
    }

    private String chatText() {
        StringBuilder all = new StringBuilder();
        for (Object message : view.chatListAdapter.messages) all.append(((com.model.ChatMessageModel) message).messageText).append('\n');
        return all.toString();
    }
}
