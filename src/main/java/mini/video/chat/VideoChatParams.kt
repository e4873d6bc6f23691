package mini.video.chat

import com.telbelia.socialNetwork.apiWorkers.SocialURL

/** The social networks VideoChatInteractor.socialRegistration logs in with, and their session route. */
enum class VideoChatParams(val socialURL: SocialURL) {
    /**
     * Each entry must carry the SocialURL whose route its login uses.
     */
    SOCIAL_VK(SocialURL.VK)
}
