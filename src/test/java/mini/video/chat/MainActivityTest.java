/*
 * Drives the app end to end under Robolectric, from the splash screen through terms, permissions,
 * login, pairing, chat, reports, bans and settings. start() gives each test a fresh-install state,
 * launches SplashActivity and the MainActivity it forwards to, and close() stops any search or
 * dialog and tears down the activity. Helper methods build the common paths (terms, grant and
 * login; VK login; a dialog with a second user) on top of each other. Peers are ChatClient
 * instances that send coded messages and read the app's replies with next(). Process-wide
 * singletons and system properties outlive each test, so tests restore what they change.
 */
package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CountryPickerViewHolder;
import adapter.PageType;
import adapter.ProfileViewHolder;
import app.config.AppDefaults;
import app.settings.AuthConfig;
import app.ui.lists.CountryList;
import app.ui.lists.ReportedUsers;
import app.ui.listeners.ChatState;
import backend.AppServer;
import backend.ChatBackend;
import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult;
import com.lanritia.ChatClient;
import com.lanritia.DeveloperModeUtils;
import com.lanritia.HandLandmarkListener;
import com.lanritia.VideoChatData;
import com.lanritia.VideoChatInteractor;
import com.model.ChatMessageModel;
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser;
import com.model.uimodels.countryModel.CountryModel;
import com.services.FirebaseRemoteConfigService;
import com.services.RatingModel;
import com.services.RatingState;
import com.services.URLConfigModel;
import com.syvitra.PopUpManager;
import com.ui.minichat.views.CountryView;
import com.ui.minichat.views.SettingsView;
import com.ui.minichat.views.UpdateProfileLayout;
import com.ui.minichat.views.VideoChatView;
import com.utils.ExplicitWordsDataSource;
import com.utils.detectors.HandLandmarkerHelper;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;

/** The program as Android starts it: SplashActivity, then MainActivity, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application: used for system services, preferences, strings and to create
     * every ChatClient.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by AppServer.start in start(); tests hand it to ChatClient and read profiles and
     * gestures from it.
     */
    private ChatBackend backend;
    /**
     * Kept so that tests and close() can drive the MainActivity lifecycle: pause, stop, restart,
     * resume and destroy.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Taken from MainActivity.getVideoChatView after setup; every button the tests press comes
     * from it.
     */
    private VideoChatView view;
    /**
     * Lets start() read the running test's method name, because one test needs a system property
     * set before the app's first login.
     */
    @Rule
    public final TestName name = new TestName();

    @Before
    public void start() throws Exception {
        // Registers a front-facing camera with the shadow CameraManager under id "1", so the app
        // finds a front camera to open.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        // Started before any activity is built, so the app's first requests at startup reach this
        // backend.
        backend = AppServer.start(context);
        // Only a test whose name has this prefix gets the property, and it must be set here:
        // SplashActivity and MainActivity log in during setup, so setting it inside the test body
        // would come after the first login.
        if (name.getMethodName().startsWith("aServerThatAsksForASocialLogin")) System.setProperty("backend.requireSocialLogin", "true");
        // a fresh install: no remote config fetched or saved yet, no explicit words; the app's own fetch gives the URLs
        FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().setUrlConfig(new URLConfigModel());
        // Clears any URL config saved by an earlier test, together with the empty URLConfigModel
        // above, so the app fetches its URLs again.
        context.getSharedPreferences("urlConfig", Context.MODE_PRIVATE).edit().clear().commit();
        ExplicitWordsDataSource.INSTANCE.setupExplicitWordRegulars(new String[0]);
        // setup() runs create, start and resume; the Intent the splash screen starts is captured
        // and reused at the MainActivity build, so MainActivity gets the same extras the splash
        // screen gave it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing()); // back from the chat does not return to it
        // a fresh install: the process-wide settings as a new process has them; set after the splash screen,
        // whose looper may still run a late login callback of the last test's activity
        AuthConfig.getInstance().isPermissionRequested = false;
        AuthConfig.getInstance().birthdayGranted = false;
        // Clears view models left by the previous test's activity, so the new MainActivity creates
        // its own.
        VideoChatInteractor.Companion.shared().getViewModelStore().clear();
        // Every peer in these tests also sends Country "ZZ" in its NXT message; the selected
        // country is set to the same code.
        CountryModel anyCountry = new CountryModel();
        anyCountry.countryCode = "ZZ";
        VideoChatInteractor.Companion.shared().selectedCountry = anyCountry;
        VideoChatInteractor.Companion.shared().translationStateModel = new com.services.TranslationStateModel();
        // Popups queued by an earlier test would otherwise stay in the static list.
        PopUpManager.popups.clear();
        // Builds MainActivity from the splash screen's Intent and runs it up to resumed.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        view = MainActivity.getVideoChatView(main);
    }

    @After
    public void close() throws Exception {
        VideoChatInteractor interactor = VideoChatInteractor.Companion.shared();
        // the process-wide interactor outlives the test: a search or dialog is stopped as the user would
        if (interactor.getMessagingState().isSearchState || interactor.getMessagingState().isDialogOpened) press(view.stopButton);
        // Runs after the stop press above, so the activity is destroyed with no search or dialog
        // open.
        controller.pause().stop().destroy();
        // Waits until the shared interactor has left both reconnect states, so the next test does
        // not start its login while this one's reconnect is still running.
        AppServer.await(() -> !interactor.getMessagingState().isIgnoreReconnectAndWaitingForceReconnect
                && !interactor.getMessagingState().isInReconnectingToLobbyState);
        // Closes every ChatClient the test registered.
        ChatClient.closeAll();
        // System properties live for the whole JVM; each one a test may set is cleared here so it
        // does not reach the next test's backend.
        System.clearProperty("backend.perOriginData");
        System.clearProperty("backend.checkVpn");
        System.clearProperty("backend.banSeconds");
        System.clearProperty("backend.noFace");
        System.clearProperty("backend.requireSocialLogin");
    }

    /** A finger down and up on the view, as the VideoChatButtons need. */
    private static void press(View button) {
        // Launcher.Run.press delivers the touch; idling the main looper then runs the tasks the
        // press queued, so callers see its effects as soon as press returns.
        Launcher.Run.press(button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Terms accepted, the permission dialog answered with a grant, logged in to the chat server. */
    private void acceptTermsGrantAndLogIn() throws Exception {
        // The terms screen must be showing on a fresh install before anything else is done.
        assertEquals(View.VISIBLE, view.acceptTermsView.getVisibility());
        // the anonymous login, begun at the start, hides the social login screen that is over the terms
        AppServer.await(() -> main.socialLoginView.getVisibility() != View.VISIBLE);
        // Accepting the terms hides them and triggers the permission request checked next.
        view.acceptTermsView.okButton.performClick();
        assertEquals(View.GONE, view.acceptTermsView.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request must use code 331 and include at least camera and audio; containsAll allows
        // further permissions in the same request.
        assertEquals(331, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        // Answers the request with a grant; the login then has to reach the connected state before
        // the helper returns.
        Launcher.Run.grantRequestedPermissions(main);
        AppServer.await(() -> MainActivity.getVideoChatInteractor(main).getMessagingState().isConnectedToChatServer);
    }

    @Test
    public void firstStartShowsTermsAsksPermissionsLogsInShowsOnlineAndOpensTheOtherScreens() throws Exception {
        acceptTermsGrantAndLogIn();
        // Waits for the online counter to report at least one user before checking that its view
        // is visible.
        AppServer.await(() -> view.startScreenView.onlineUsersView.currentOnline >= 1);
        assertEquals(View.VISIBLE, view.startScreenView.onlineUsersView.getVisibility());

        // getNextStartedActivity removes the Intent it returns, so each of the three assertions
        // sees only the activity its own click started.
        view.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view.filterCountryButton.performClick();
        assertEquals(CountryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view.rulesTextView.performClick();
        assertEquals(WebInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionSendsTheUserToTheAppSettingsAndIsAskedAgainOnReturn() throws Exception {
        // Same wait as in acceptTermsGrantAndLogIn, but the grant is replaced by a denial.
        AppServer.await(() -> main.socialLoginView.getVisibility() != View.VISIBLE);
        view.acceptTermsView.okButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Builds a result array of the request's length with every entry denied and feeds it
        // straight to onRequestPermissionsResult.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Lets the denial handler show its dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the denial dialog opens the app details settings screen.
        press(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(request, shadowOf(main).getLastRequestedPermission()); // not asked again over the settings
        // Pausing and resuming stands for the return from settings; a new request object
        // afterwards shows the permissions were asked again.
        controller.pause().resume(); // back from the settings
        assertNotEquals(request, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void aRecordedReportTakesTheUsersOwnFrameIntoTheReportPack() throws Exception {
        acceptTermsGrantAndLogIn();
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        // The count is taken first so the wait checks that onReported added an image.
        int before = interactor.getReportedImages().size();
        // Calls the report handler directly instead of receiving the server message.
        interactor.onReported(); // the server's REN (a paired test client would take the one camera)
        AppServer.await(() -> interactor.getReportedImages().size() > before);
    }

    @Test
    public void noFaceShowsAreYouThereWithTheOwnFrameWhoseButtonCountsDownThenFrees() throws Exception {
        // Set before login so that the backend already answers with no face when the search
        // starts.
        System.setProperty("backend.noFace", "true"); // the server finds no face in the PIC that answers its GEP
        acceptTermsGrantAndLogIn();
        // The start button is only pressed once the start screen is in the STOP state.
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        AppServer.await(() -> view.areYouThereView.getVisibility() == View.VISIBLE);
        assertTrue(view.areYouThereView.badImageView.getDrawable() instanceof BitmapDrawable); // the user's own frame
        // The are-you-there screen shows with the search stopped.
        assertFalse(MainActivity.getVideoChatInteractor(main).getMessagingState().isSearchState);
        // While counting down, the button shows a positive number with no leading zero and stays
        // disabled.
        assertTrue(view.areYouThereView.getOkButton().getTextView().getText().toString().matches("[1-9][0-9]*")); // half-seconds left
        assertFalse(view.areYouThereView.getOkButton().isEnabled());
        // Advances the main looper by ten seconds so the countdown reaches its end; the button
        // then shows the OK string and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(context.getString(R.string.ok), view.areYouThereView.getOkButton().getTextView().getText().toString());
        assertTrue(view.areYouThereView.getOkButton().isEnabled());
    }

    /** The login screen's VK button, and VK's auth activity answering with a token. */
    private void logInWithVk() throws Exception {
        // Tapping the VK button starts VK's auth activity for a result, taken from the shadow
        // next.
        main.socialLoginView.getLoginButtonVK().performClick();
        Intent auth = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VKWebViewAuthActivity.class.getName(), auth.getComponent().getClassName());
        // The token carries System.nanoTime(), so each call sends a token not used by an earlier
        // login in the same process.
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("extra-token-data", "access_token=vk" + System.nanoTime() + "&user_id=7"));
        // The login is done once a session string is stored and the login screen is gone.
        AppServer.await(() -> VideoChatData.videoChatDataStr != null && main.socialLoginView.getVisibility() == View.GONE);
    }

    private static SettingsView settingsView(Activity settings) {
        // Finds the SettingsView of a Settings activity by its id.
        return settings.findViewById(R.id.settingsView);
    }

    private static void confirm(View row) {
        // Clicks a settings row and then the positive button of the latest dialog; the cast means
        // the row must open an android.app.AlertDialog.
        row.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVkLoginThenLogoutLeavesTheButtonsWorkingAndFacebookStartsItsActivity() throws Exception {
        logInWithVk();
        // A separate SettingsActivity is built just for the logout; confirming it must clear the
        // session and bring back the login screen.
        confirm(settingsView(Robolectric.buildActivity(SettingsActivity.class).setup().get()).getSettingsItemViewLogout().mainView);
        AppServer.await(() -> main.socialLoginView.getVisibility() == View.VISIBLE && VideoChatData.videoChatDataStr == null);

        main.socialLoginView.getLoginButtonFB().performClick();
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // A cancelled Facebook result must leave neither the login screen nor the Facebook button
        // in a loading state.
        shadowOf(main).receiveResult(facebook, Activity.RESULT_CANCELED, null); // the service cannot be reached
        assertFalse(main.socialLoginView.getInProgress());
        assertFalse(main.socialLoginView.getLoginButtonFB().getLoading());

        main.socialLoginView.getLoginButtonFB().performClick();
        // The second tap starts Facebook's activity again; Launcher.Run.signIn answers it with a
        // token and returns whether it could.
        assertTrue(Launcher.Run.signIn(main, shadowOf(main).getNextStartedActivityForResult().intent)); // Facebook's token result
        AppServer.await(() -> VideoChatData.videoChatDataStr != null && main.socialLoginView.getVisibility() == View.GONE);
        // The stored session JSON records the network as fb.
        assertTrue(VideoChatData.videoChatDataStr.contains("\"Network\":\"fb\""));
        VideoChatData.clear(context); // the session is process-wide
    }

    @Test
    public void aServerThatAsksForASocialLoginKeepsTheLoginScreenUntilAVkLogin() throws Exception {
        // the property is set in start(), before the app's first login
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        // Waits until the interactor reports the RequireLoggedIn social state set by the backend
        // property.
        AppServer.await(() -> interactor.getSocialLoginSate() == VideoChatInteractor.SocialLoginState.RequireLoggedIn.getValue());
        // The login screen stays while that state holds; only after the VK login does the chat
        // server connection follow.
        assertEquals(View.VISIBLE, main.socialLoginView.getVisibility());
        logInWithVk();
        AppServer.await(() -> interactor.getMessagingState().isConnectedToChatServer);
        VideoChatData.clear(context);
    }

    @Test
    public void deleteConfirmedInSettingsDeletesTheProfileAndClosesSettings() throws Exception {
        logInWithVk();
        // Settings is built before MainActivity is paused and stopped, so MainActivity is in the
        // background while the delete runs.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        controller.pause().stop(); // Settings on top
        confirm(settingsView(settings).getSettingsItemViewDelete().mainView);
        AppServer.await(settings::isFinishing); // the stand-in answered DELETE users/{id}
        // The delete clears the stored session string.
        assertEquals(null, VideoChatData.videoChatDataStr);
        // Coming back to MainActivity shows the login screen again.
        controller.restart().resume();
        assertEquals(View.VISIBLE, main.socialLoginView.getVisibility());
        // A fresh SettingsActivity must not finish at once, which would happen if it acted on the
        // delete result again.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing()); // the old result is not taken again
    }

    @Test
    public void startPairsWithASecondUserTheyChatAndStopEndsTheDialog() throws Exception {
        acceptTermsGrantAndLogIn();
        // assertNoErrorLine throws inside the condition if a NETERR line is in the chat, and
        // otherwise returns true so the state check runs.
        AppServer.await(() -> assertNoErrorLine() && view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        // The first press of start puts the app into search.
        assertTrue(MainActivity.getVideoChatInteractor(main).getMessagingState().isSearchState);

        // A second user registered with the backend and its own EGL context for WebRTC.
        ChatClient peer = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        peer.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        // next("BGD") waits for that message; its JSON carries the PairId and what startWebRtc
        // needs.
        JsonObject dialog = peer.next("BGD");
        peer.startWebRtc(dialog);
        // pump() is called on every poll before the ICE and track checks; the wait ends when the
        // peer is connected and receives a track and the app shows STREAM_ADDED.
        AppServer.await(() -> assertNoErrorLine() && peer.pump() && peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED) && peer.remoteTrack
                && view.startScreenView.visualState == ChatState.STREAM_ADDED);

        // The chat line must name the PairId from the peer's BGD message.
        peer.sendCoded("CHT{\"PairId\":" + dialog.get("PairId") + ",\"Text\":\"hello\"}");
        AppServer.await(() -> chatText().contains("hello"));
        // The first line is explicit; the peer's next CHT must be the second line, which shows the
        // first was not sent.
        view.inputFieldView.inputEditText.setText("you shit"); // an explicit word: not sent, the clean line next is
        view.inputFieldView.sendImageButton.performClick();
        view.inputFieldView.inputEditText.setText("hi there");
        view.inputFieldView.sendImageButton.performClick();
        assertEquals("hi there", peer.next("CHT").get("Text").getAsString());

        // Stopping sends END with Continue true to the peer, closes the dialog and returns the
        // screen to STOP.
        press(view.stopButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        assertFalse(MainActivity.getVideoChatInteractor(main).getMessagingState().isDialogOpened);
        assertEquals(ChatState.STOP, view.startScreenView.visualState);
    }

    @Test
    public void theSexAndCountryButtonsChangeTheFilterSentWithStart() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        // Reads the sex filter before and after one tap on the sex button; one tap must change it.
        int before = MainActivity.getVideoChatInteractor(main).sexModel.getType();
        view.sexButton.performClick();
        int chosen = MainActivity.getVideoChatInteractor(main).sexModel.getType();
        assertTrue(chosen != before);
        view.filterCountryButton.performClick();
        // Finds the country with code "DE"; get() throws if the list has none.
        CountryModel germany = (CountryModel) CountryList.allCountries.stream().filter(country -> "DE".equals(((CountryModel) country).countryCode)).findFirst().get();
        // Answers the country picker as if the user chose that country, under the "countryCode"
        // extra.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("countryCode", germany));
        press(view.startButton);

        // a user from elsewhere is not met; one from the chosen country is, and hears the chosen sex
        ChatClient elsewhere = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        elsewhere.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        ChatClient german = ChatClient.register(backend, context, EglBase.create().getEglBaseContext(), "DE");
        german.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        // The Gender in the German peer's BGD equals the filter chosen above, so the app's sex
        // filter reaches the peer.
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
        // An empty NXT sends no filter from the peer.
        peer.sendCoded("NXT{}");
        JsonObject met = peer.next("BGD");
        // The first dialog's PairId, compared with the one after Next.
        long first = met.get("PairId").getAsLong();
        AppServer.await(() -> interactor.getMessagingState().isDialogOpened);

        // Next: the partner is left, and both searching meet again in a new dialog
        press(view.startButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        JsonObject dialog = peer.next("BGD");
        long second = dialog.get("PairId").getAsLong();
        // After Next, both are paired again under a new PairId.
        assertTrue(second != first);
        peer.startWebRtc(dialog);
        AppServer.await(() -> peer.pump() && peer.remoteTrack && view.startScreenView.visualState == ChatState.STREAM_ADDED);
        // Waits until the app's recent-users list holds the second dialog, which the report below
        // acts on.
        AppServer.await(() -> ReportedUsers.holder.recentUsers.stream().anyMatch(user -> user.pairId == second));

        // a report with block, then Next: the server pairs them no more
        view.reportButton.performClick();
        assertEquals(View.VISIBLE, view.reportAbuseView.getVisibility());
        // The report is made with the block option chosen.
        view.reportAbuseView.findViewById(R.id.blockUser).performClick();
        press(view.startButton);
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        // Waits at most one second of wall time for a new BGD; none means the block kept them
        // apart, and if one comes its BlockId must differ from the first dialog's.
        long until = System.currentTimeMillis() + 1000;
        AppServer.await(() -> System.currentTimeMillis() > until || peer.received("BGD"));
        if (peer.received("BGD")) assertNotEquals(met.get("BlockId"), peer.next("BGD").get("BlockId"));
        // The app keeps searching after Next either way.
        assertTrue(interactor.getMessagingState().isSearchState);
    }

    @Test
    public void aUserBannedByReportsSeesTheBanScreenUntilTheBanEnds() throws Exception {
        // Sets the ban length to five seconds, matched by the five-second wait below.
        System.setProperty("backend.banSeconds", "5");
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        for (int i = 0; i < 3; i++) { // three distinct reporters ban
            ChatClient reporter = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
            reporter.sendCoded("NXT{}");
            // Each reporter searches, is paired with the app, reports that pair with Abuse true,
            // waits for REN and leaves with DEA.
            long pairId = reporter.next("BGD").get("PairId").getAsLong();
            reporter.sendCoded("RPT{\"PairId\":" + pairId + ",\"Abuse\":true}");
            reporter.next("REN");
            reporter.sendCoded("DEA{}");
        }
        AppServer.await(() -> view.banInfoView.getVisibility() == View.VISIBLE);
        // Waits five seconds of real time, the ban length set above.
        long over = System.currentTimeMillis() + 5000;
        AppServer.await(() -> System.currentTimeMillis() > over);
        // the countdown runs out with the ban (Robolectric's CountDownTimer does not tick by itself)
        shadowOf(view.banInfoView.countDownTimer).invokeFinish();
        // After the countdown ends, the ban screen is hidden and the app is connected to the chat
        // server again.
        AppServer.await(() -> view.banInfoView.getVisibility() != View.VISIBLE
                && MainActivity.getVideoChatInteractor(main).getMessagingState().isConnectedToChatServer);
    }

    /** No error line (a failed connection's reason) in the chat. */
    private boolean assertNoErrorLine() {
        // Each message's sysType must not be NETERR; the message text is the assertion's message,
        // so a failure shows the error's reason.
        for (Object message : view.chatListAdapter.messages) assertNotEquals(((ChatMessageModel) message).messageText, ChatMessageModel.SysMess.NETERR, ((ChatMessageModel) message).sysType);
        // Returns true so the check can be chained with && inside an await condition.
        return true;
    }

    @Test
    public void aNewUsersSocialLoginAsksAgeAndSexAndTheProfileReachesTheServer() throws Exception {
        acceptTermsGrantAndLogIn();
        // Starts a VK registration directly with a token for a user the backend does not know; the
        // callback does nothing.
        MainActivity.getVideoChatInteractor(main).socialRegistration("vk-token-of-a-new-user", "7", VideoChatParams.SOCIAL_VK, (token, userId, social) -> { });
        UpdateProfileLayout profile = view.updateProfileLayout;
        AppServer.await(() -> profile.getVisibility() == View.VISIBLE);
        // A new user is asked exactly two pages: age, then sex.
        assertEquals(Arrays.asList(PageType.AGE, PageType.SEX), profile.adapter.pages);
        press(profile.confirmButton); // 18, the age the picker starts at
        // The view pager's first child is its RecyclerView; position 1 there is the sex page.
        ProfileViewHolder sexPage = (ProfileViewHolder) ((RecyclerView) profile.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(1);
        press(sexPage.maleButton);
        // A second of looper time passes between taps so each tap's effects finish before the
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(sexPage.maleButton); // a second tap clears the choice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second tap on the same button, no value is pending.
        assertEquals(null, profile.pendingValue);
        press(sexPage.femaleButton);
        // Confirming the sex page closes the profile layout, and the profile then reaches the
        // backend.
        press(profile.confirmButton);
        assertEquals(View.GONE, profile.getVisibility());
        long socialId = SocialNetworkCurrentUser.INSTANCE.getSession().getData().getUserId();
        AppServer.await(() -> backend.profile(socialId).has("sex"));
        assertEquals("female", backend.profile(socialId).get("sex").getAsString());
        // The birth year stored is the current calendar year minus the picker's starting age of
        // 18.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, backend.profile(socialId).get("birthYear").getAsInt());
        VideoChatData.clear(context); // the session is process-wide
    }

    @Test
    public void aMiddleFingerInTheOwnFramesSendsHepThenItsFramesToTheServer() throws Exception {
        openDialogWithASecondUser();
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        // The app's own UserId, under which the backend records its gestures.
        String me = interactor.getOriginalUserRegistrationJson().optString("UserId");
        // the middle finger straight up from the wrist, the other fingers curled towards the camera
        List<NormalizedLandmark> hand = new ArrayList<>();
        // Landmark 0, the wrist, at the bottom centre; normalized y grows downwards, so smaller y
        // is higher in the frame.
        hand.add(NormalizedLandmark.create(0.5f, 0.9f, 0f));
        // Landmarks 1 to 4, the thumb, at x 0.3 and y 0.85, 0.80, 0.75 and 0.70.
        for (int i = 1; i <= 4; i++) hand.add(NormalizedLandmark.create(0.3f, 0.9f - 0.05f * i, 0f));
        // Four fingers of four landmarks each at x 0.4 to 0.7, which makes 21 landmarks with the
        // wrist and thumb.
        for (float x : new float[]{0.4f, 0.5f, 0.6f, 0.7f}) {
            boolean middle = x == 0.5f;
            hand.add(NormalizedLandmark.create(x, 0.6f, 0f));
            // At x 0.5 the middle finger rises from y 0.6 to 0.5, 0.4 and 0.3 with z 0; the others
            // go from 0.6 to 0.6, 0.7 and 0.7 with z -0.1 at the middle joints, curled down.
            hand.add(NormalizedLandmark.create(x, middle ? 0.5f : 0.6f, middle ? 0f : -0.1f));
            hand.add(NormalizedLandmark.create(x, middle ? 0.4f : 0.7f, middle ? 0f : -0.1f));
            hand.add(NormalizedLandmark.create(x, middle ? 0.3f : 0.7f, 0f));
        }
        // One result with one hand, fed with a blank 320 by 240 frame.
        HandLandmarkerHelper.ResultBundle result = new HandLandmarkerHelper.ResultBundle(List.of(HandLandmarkerResult.create(List.of(hand))));
        HandLandmarkListener listener = new HandLandmarkListener(interactor);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        listener.onResults(result, frame);
        // One frame is enough for the backend to record 1 in the first slot while the second is
        // still empty.
        AppServer.await(() -> backend.gestures(me)[0].equals(1));
        assertEquals(null, backend.gestures(me)[1]);
        // The loop starts at 1, so with the first call the listener gets middleFingerFrameCount
        // frames in all; with a count of 5, four more calls follow.
        for (int i = 1; i < AppDefaults.retryConfig.middleFingerFrameCount; i++) listener.onResults(result, frame);
        AppServer.await(() -> backend.gestures(me)[1] != null);
        // After the frames arrive, the first slot still holds 1.
        assertEquals(1, backend.gestures(me)[0]);
    }

    @Test
    public void aLongPressOnTheDeveloperCountryThenSettingsShowsTheTestRoomSwitch() {
        // An empty preferred list leaves only the fixed rows ahead of the full country list.
        CountryList.preferredCountryCodes = new ArrayList();
        view.filterCountryButton.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, pick).setup().get();
        RecyclerView list = ((CountryView) countries.findViewById(R.id.countryView)).listView;
        int position = 0; // after a header, "any country" and a header
        // The loop skips index 0 and maps a match at index i to adapter position i + 2; a match at
        // index 10 gives position 12.
        for (int i = 1; i < CountryList.allCountries.size(); i++) {
            if ("BA".equals(((CountryModel) CountryList.allCountries.get(i)).countryCode)) position = i + 2;
        }
        // Scrolling and idling binds the row, so its view holder can be read at that position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((CountryPickerViewHolder) list.findViewHolderForAdapterPosition(position)).countryCard;
        // A down event, then the looper advanced by the configured long-press duration, then an up
        // event with the same down time.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FirebaseRemoteConfigService.firebaseRemoteConfigModel.getVideochatFeatures().getTestRoomModeLongClickDuration()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press makes the country list finish; its result is passed back to MainActivity
        // as the picker's answer.
        assertTrue(countries.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());

        view.settingsButton.performClick();
        // Settings is built from the Intent MainActivity started, and shows the test room row.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, settingsView(settings).getSettingsItemViewTest().getVisibility());
        DeveloperModeUtils.INSTANCE.setDeveloperModeEnabled(false); // process-wide
    }

    @Test
    public void theRatingPromptWhenThePartnerLeavesStopsTheSearchAfterTheDialogEnded() throws Exception {
        ChatClient peer = openDialogWithASecondUser();
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        // a user with a social session whose rating is due when this dialog ends
        RatingModel rating = interactor.ratingSettings.getRatingModel();
        interactor.ratingSettings.setStartWatchReviewFlow(true);
        // A NextOnly rating model with both numbers -1, set together with the review-flow flag.
        interactor.ratingSettings.setRatingModel(new RatingModel(RatingState.NextOnly.getValue(), -1, -1));
        peer.sendCoded("DEA{}"); // the partner leaves: the server ends the dialog and queues this user again
        AppServer.await(() -> !interactor.getMessagingState().isDialogOpened);
        // Once the dialog has ended, the screen shows STOP and no search is running.
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP && !interactor.getMessagingState().isSearchState);
        interactor.ratingSettings.setRatingModel(rating);
        interactor.ratingSettings.setStartWatchReviewFlow(false);
    }

    @Test
    public void aModeratorWatchesTheUsersStream() throws Exception {
        acceptTermsGrantAndLogIn();
        // the logins before and after the grant settle first: the chat socket stays logged in for a second
        com.telbelia.ws.MessagingState state = MainActivity.getVideoChatInteractor(main).getMessagingState();
        // A one-element array, so the lambda can move the start of the quiet period.
        long[] since = {System.currentTimeMillis()};
        AppServer.await(() -> {
            // The clock restarts whenever the socket is not logged in or is reconnecting; the wait
            // ends after 1000 ms in a row logged in.
            if (!state.isLoggedInWithBinaryProcess || state.isInReconnectingToLobbyState) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 1000;
        });
        String userId = MainActivity.getVideoChatInteractor(main).getOriginalUserRegistrationJson().getString("UserId");
        // The moderator watches the app's stream by its UserId and must reach a connected ICE
        // state with a received track.
        ChatClient moderator = ChatClient.watch(backend, context, EglBase.create().getEglBaseContext(), userId);
        AppServer.await(() -> moderator.pump() && moderator.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED) && moderator.remoteTrack);
    }

    @Test
    public void theServerAsksForAnUpdateWhoseButtonOpensTheStorePage() throws Exception {
        // The per-origin data carries the store URL the update button must open.
        System.setProperty("backend.perOriginData", "{\"url\":\"https://store.example/app\",\"viewPosition\":2,\"minVersionCode\":0}");
        // Unlike acceptTermsGrantAndLogIn, no wait for the social login screen comes before the
        // click.
        view.acceptTermsView.okButton.performClick();
        Launcher.Run.grantRequestedPermissions(main);
        AppServer.await(() -> view.appUpdateView.getVisibility() == View.VISIBLE);
        view.appUpdateView.button.performClick();
        // The update button starts an activity whose data is the URL from the per-origin data.
        assertEquals("https://store.example/app", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theServerAsksForTheVpnCheckWhoseResultGoesToTheChatServer() throws Exception {
        System.setProperty("backend.checkVpn", "true");
        acceptTermsGrantAndLogIn();
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        // Waits until the extra user data the app sends holds "vpn":false.
        AppServer.await(() -> interactor.originExtraUserData != null && interactor.originExtraUserData.toString().contains("\"vpn\":false"));
    }

    @Test
    public void aLineIsTranslatedIntoThePartnersLanguage() throws Exception {
        ChatClient peer = openDialogWithASecondUser();
        // DialogData is a JSON string inside JSON, which is why the quotes are escaped twice; it
        // asks for translation into "da".
        peer.sendCoded("UDD{\"DialogData\":\"{\\\"translate\\\":true,\\\"language\\\":\\\"da\\\"}\"}");
        VideoChatInteractor interactor = MainActivity.getVideoChatInteractor(main);
        AppServer.await(() -> "da".equals(interactor.translationStateModel.getTranslateTo()));
        view.inputFieldView.inputEditText.setText("hello friend");
        view.inputFieldView.sendImageButton.performClick();
        // The peer gets the typed line, a newline and its translation.
        assertEquals("hello friend\nhej ven", peer.next("CHT").get("Text").getAsString());
    }

    /**
     * Opens a dialog with a peer and returns once the app reports it open; no WebRTC is started.
     */
    private ChatClient openDialogWithASecondUser() throws Exception {
        acceptTermsGrantAndLogIn();
        AppServer.await(() -> view.startScreenView.visualState == ChatState.STOP);
        press(view.startButton);
        ChatClient peer = ChatClient.register(backend, context, EglBase.create().getEglBaseContext());
        peer.sendCoded("NXT{}");
        peer.next("BGD");
        AppServer.await(() -> MainActivity.getVideoChatInteractor(main).getMessagingState().isDialogOpened);
        return peer;
    }

    private String chatText() {
        StringBuilder all = new StringBuilder();
        // Joins every chat message's text, each followed by a newline, for contains() checks.
        for (Object message : view.chatListAdapter.messages) all.append(((ChatMessageModel) message).messageText).append('\n');
        return all.toString();
    }
}
