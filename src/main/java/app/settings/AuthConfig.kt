package app.settings

import com.services.FirebaseRemoteConfigService
import com.vk.api.sdk.auth.VKScope

/**
 * Process-wide login and permission state: which permission steps are granted or already asked,
 * whether the app is in the background, and the capture flags that hold the camera back.
 */
class AuthConfig {
    class Flags {
        @JvmField var alphaEnabled = false
        @JvmField var betaEnabled = false
        @JvmField var isCaptureBlocked = false
        @JvmField var isStreamBlocked = false
    }

    @JvmField var birthdayGranted = false
    @JvmField var emailGranted = false
    @JvmField var genderGranted = false
    @JvmField var isInBackground = false
    @JvmField var isPermissionRequested = false
    @JvmField val flags = Flags()

    companion object {
        // Created eagerly with the companion; every caller of getInstance shares this one object
        // and its mutable fields.
        private val instance = AuthConfig()

        @JvmStatic
        fun getInstance(): AuthConfig = instance

        /** Facebook read permissions, from remote config. */
        val socialScopes: Collection<String>
            get() = FirebaseRemoteConfigService.INSTANCE.firebaseRemoteConfigModel.socialPermissions.fb

        /** VK scopes, from remote config. */
        val vkScopes: Collection<VKScope>
            get() = FirebaseRemoteConfigService.INSTANCE.firebaseRemoteConfigModel.socialPermissions.vk
    }
}
