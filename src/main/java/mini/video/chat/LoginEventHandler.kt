/*
 * Reacts to login outcomes from the video-chat interactor by updating the social login view,
 * splash screen, error display and profile pages. Failures show the error, release the splash
 * screen and schedule a timed relogin. Successes with result code 0 hide the login view and update
 * panel before continuing. Ban, update and kick outcomes each show their own screen.
 * Required-field reports open age or sex pages, then run at most one of the VPN or geolocation
 * checks.
 */
package mini.video.chat

import android.view.View
import androidx.annotation.NonNull
import adapter.PageType
import app.ui.listeners.ChatState
import com.lanritia.BanModel
import com.lanritia.VideoChatInteractor
import com.services.VideochatUserRequireFieldsModel
import com.utils.FirebaseAnalitycsUtils

class LoginEventHandler(
    private val activity: MainActivity
): VideoChatInteractor.UserLoginHandler {

    /**
     * Both splash conditions return false, so the splash screen is released once either is
     * installed as its keep-on-screen condition.
     */
    private fun keepSplashAfterLoginSuccess(): Boolean {
        return false
    }

    companion object {
        private fun keepSplashAfterLoginFail(): Boolean = false
    }

    override fun onUpdateRequested() {
        MainActivity.runUpdateRemoteConfig(activity, false)
    }

    override fun onUserLoginClosed(resultCode: Int) {
        MainActivity.runDebugMessage(activity, "UserLoginClosed !")
    }

    override fun onUserLoginFail(url: String, resultCode: Int) {
        // Only result code 0 hides the social login view; other codes leave it as it is, while the
        // error and relogin still follow.
        if (resultCode == 0) MainActivity.runHideSocialLoginView(activity)
        MainActivity.getSplashScreen(activity).setKeepOnScreenCondition { keepSplashAfterLoginFail() }
        MainActivity.runShowErrorOrNetOff(activity, url, true)
        MainActivity.getVideoChatInteractor(activity).reloginWithTimer()
    }

    override fun onUserLoginKicked() {
        MainActivity.runHideSocialLoginView(activity)
        MainActivity.getVideoChatView(activity).updateState(ChatState.STOP, true)
        MainActivity.runShowReconnectionView(activity)
        MainActivity.runShowErrorOrNetOff(activity, "", false)
    }

    override fun onUserLoginShowLoginView(delayMillis: Long) {
        MainActivity.runShowSocialLoginView(activity)
    }

    override fun onUserLoginSuccess(resultCode: Int) {
        if (resultCode == 0) {
            MainActivity.runHideSocialLoginView(activity)
            MainActivity.getVideoChatView(activity).appUpdateView.visibility = View.GONE
            MainActivity.runMaybeLoginWithoutGrant(activity)
        }
        MainActivity.getSplashScreen(activity).setKeepOnScreenCondition { keepSplashAfterLoginSuccess() }
        MainActivity.runDebugMessage(activity, "login success !")
        try {
            // A failure to read the country code or to update analytics is swallowed, so the login
            // success path still finishes.
            FirebaseAnalitycsUtils.updateRevenueByCountryCode(MainActivity.getVideoChatInteractor(activity).chatServerUserCountry.countryCode)
        } catch (e: Exception) {}
    }

    override fun onUserLoginSuccessWithBan(banModel: BanModel) {
        MainActivity.runHideSocialLoginView(activity)
        MainActivity.runStopTranslationWithFlag(activity, true)
        MainActivity.runShowBanView(activity, banModel)
    }

    override fun onUserLoginSuccessWithUpdateView() {
        MainActivity.runHideSocialLoginView(activity)
        MainActivity.runShowUpdateView(activity)
    }

    override fun onVideochatUserRequireFieldsModel(@NonNull requireFieldsModel: VideochatUserRequireFieldsModel) {
        // Pages are added in the order AGE then SEX, so a model requiring both yields [AGE, SEX].
        // The layout is shown only when at least one page is required.
        val arrayList = arrayListOf<PageType>()
        if (requireFieldsModel.isRequireCheckAge)  arrayList.add(PageType.AGE)

        if (requireFieldsModel.isRequireCheckSex) arrayList.add(PageType.SEX)

        val videoChatView = MainActivity.getVideoChatView(activity)
        if (arrayList.size > 0) {
            videoChatView.updateProfileLayout.setPages(arrayList)
            videoChatView.updateProfileLayout.visibility = View.VISIBLE
        }
        // The VPN check takes precedence: the geolocation permission or SIM check runs only when
        // no VPN check is required.
        if (requireFieldsModel.isRequireCheckVPN) MainActivity.getVideoChatInteractor(activity).checkVPNStatus()
        else if (requireFieldsModel.isRequireCheckGeoLocation) MainActivity.runCheckGeoPermissionOrSim(activity)
    }
}
