/*
 * Keeps the signed-in user's state in one process-wide singleton: premium flag, days of premium
 * left, avatar paths, friend and subscriber counts and limits. Assigning data or
 * premiumExpiredTimeString fans out into the other fields. A future expiry time arms a one-shot
 * timer that calls updateSession when premium runs out. updateSession downloads the session status
 * and stores it in VideoChatData.
 */
package com.model.profile.socialNetworkUser

import android.content.Context
import android.util.Log
import com.lanritia.VideoChatData
import com.model.SocialNetworkUserData
import com.model.session.SessionUser
import com.telbelia.socialNetwork.SocialNetworkManager
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

object SocialNetworkCurrentUser {
    /**
     * Must be set before premiumExpiredTimeString is given a future time, because that setter
     * hands it to the refresh timer.
     */
    lateinit var baseContext: Context

    var session: SessionUser = SessionUser()

    var isPremium: Boolean = false
        set(value) {
            field = value
            limits.setPremiumLimits(field)
        }

    var premiumExpiredTimeString: String? = null
        set(value) {
            field = value
            if (value != null) {
                Log.e("startRefreshSession", value.toString())
                // Milliseconds from now until the parsed expiry; the value is zero or negative
                // once the expiry has passed.
                val time = DateTime.parse(value)?.toDate()?.time?.minus(DateTime.now().toDate().time)
                if (time != null) {
                   // The conversion truncates, so 36 hours left gives 1 day and 12 hours gives 0,
                   // which the coerce below raises to 1 while any time remains.
                   val days = TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS)
                    premiumDaysLeft = if (time > 0) {
                        startRefreshSessionAfter(time, baseContext)
                        days.coerceAtLeast(1)
                    } else {
                        // An expiry at or before now sets zero days and schedules no refresh.
                        0
                    }
                }
            }
        }

    var premiumDaysLeft = 0L

    var hasAvatar = false

    var newOriginalAvatarPath: String? = null
    var newCroppedAvatarPath: String? = null

    var friendsCount = 0

    var subscribersCount = 0

    var data: SocialNetworkUserData? = null
        set(value) {
            field = value
            // A null assignment clears data but leaves the premium state and counts derived
            // earlier unchanged.
            value?.let {
                isPremium = it.premium
                limits.setPremiumLimits(it.premium)
                friendsCount = it.friendsCount
                subscribersCount = it.subscribersCount
            }
        }

    var limits = SocialLimitsModel()

    var sessionTimer: Timer? = null

    private fun startRefreshSessionAfter(time: Long, context: Context) {
        Log.e("startRefreshSession", time.toString())
        // Cancelling the previous timer first keeps at most one refresh pending.
        sessionTimer?.cancel()
        sessionTimer?.purge()
        sessionTimer = Timer()
        if (time > 0) {
            sessionTimer?.schedule(object : TimerTask() {
                override fun run() {
                    updateSession(context)
                }
            }, time)
        }
    }

    /**
     * Only a user whose relationData marks them as a subscriber moves the counts. For example,
     * with friends 5 and subscribers 0, subscribing gives friends 6 while subscribers stays at 0
     * because of the floor.
     */
    fun updateCountsWithUpdatedModel(
        socialNetworkUser: SocialNetworkUser,
        subscribeCommand: Boolean
    ) {
        var counterFriends = friendsCount
        var counterSubscribers = subscribersCount
        if (subscribeCommand) {
            if (socialNetworkUser.relationData.isSubscriber) {
                counterFriends++
                counterSubscribers--
                counterSubscribers = 0.coerceAtLeast(counterSubscribers)
            }
        } else {
            if (socialNetworkUser.relationData.isSubscriber) {
                counterFriends--
                counterFriends = 0.coerceAtLeast(counterFriends)
                counterSubscribers++
            }
        }
        // Both counts are assigned only after the local copies are adjusted.
        friendsCount = counterFriends
        subscribersCount = counterSubscribers
    }

    /**
     * The result arrives in the download callback. A null value together with a null exception
     * notifies no handler.
     */
    fun updateSession(context: Context, handler: Handler? = null) {
        SocialNetworkManager().run {
            downloadSessionStatus { value, exception, indicatesNotInternetError ->
                if (value != null) {
                    VideoChatData.updateVideoChatData(context, value)
                    handler?.onSuccess(value)
                } else if (exception != null) {
                    handler?.onFailed(exception)
                }
            }
        }
    }
}
