package com.lanritia

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.syvitra.ReviewManager
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser

class RatingReviewCallback(
    private val interactor: VideoChatInteractor,
    private val activity: Activity
) : (Boolean?) -> Unit {
    /**
     * A null value throws here. false does nothing.
     */
    override fun invoke(shouldShow: Boolean?) {
        if (shouldShow!!) {
            // The handler is registered before the review is requested, so complete() has
            // somewhere to report.
            interactor.ratingReviewManager.setHandler(object :
                ReviewManager.ReviewManagerHandler {
                override fun complete() {

                    // The callback values are only logged. The session refresh takes no handler.
                    interactor.socialNetworkApi.sendRating { mainCaptchaSyncData,
                        additionalCaptchaSyncData,
                        apiResponseCode ->
                        SocialNetworkCurrentUser.updateSession(activity)
                        Log.d("ReviewFlow",
                            "sendRating complete $mainCaptchaSyncData $additionalCaptchaSyncData")
                    }
                }
            })
            // The stop runs once the dialog's end (which raised this) is done, on the main looper;
            // the review request follows 500 ms later.
            Handler(Looper.getMainLooper()).post { interactor.userInteractorHandler?.onStopFromInteractor(true) }
            Handler(Looper.getMainLooper())
                .postDelayed({ requestReviewOnUi(interactor, activity) },
                    500L)

        }
    }

    companion object {
        private fun requestReviewOnUi(interactor: VideoChatInteractor,
                                      activity: Activity) {
            interactor.ratingReviewManager.requestReview(activity)
        }
    }

}
