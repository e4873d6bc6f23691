/*
 * Wraps the social network's REST endpoints as one method per call, each choosing an HTTP method,
 * a route and caching flags, and passing the caller's ResponseHandler to ApiHandler's makeRequest
 * or upload as the completion handler. Most routes embed the signed-in user's id, which the
 * private userId getter reads from SocialNetworkCurrentUser's session on every access. When that
 * id is null, those methods return without sending anything and never pass the handler on. Calls
 * that take every id from their arguments, or need none, are sent whatever the session state.
 * Caching is chosen per call through shouldCachePreviousResponse, forceRefresh and
 * deduplicationKey, whose effect is decided inside ApiHandler.
 */
package com.telbelia.socialNetwork.apiWorkers

import android.graphics.Bitmap

import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser
import com.telbelia.socialNetwork.ApiHandler
import com.telbelia.socialNetwork.RequestMethod
import com.utils.extensions.CalendarKt

import java.util.Calendar

import responses.ResponseHandler

open class SocialNetworkApi : ApiHandler() {

    /**
     * Recomputed from the session on each read, so it follows login and logout without being
     * reset; it is null when there is no session data or no id, and a numeric id such as 7 becomes
     * "7".
     */
    private val userId: String?
        get() = SocialNetworkCurrentUser.session.data?.userId?.toString()

    /**
     * Skipped when no user is signed in; the same avatar route also serves getUserAvatar (GET) and
     * putUpdateCropAvatar (PUT).
     */
    fun deleteAvatar(response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId/avatar",
                completionHandler = response
            )
        }
    }

    /**
     * Removes the block that putBlockUser creates; it uses the same route with DELETE instead of
     * PUT.
     */
    fun deleteBlockedUser(blockedUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId/blocked-users/$blockedUserId",
                completionHandler = response
            )
        }
    }

    /**
     * Undoes postAddFavoriteUser; it uses the same route with DELETE instead of POST.
     */
    fun deleteFavoriteUser(favoriteUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId/favorites/$favoriteUserId",
                completionHandler = response
            )
        }
    }

    /**
     * The followed user comes first and the current user sits in the subscribers segment, so user
     * 7 unfollowing user 42 sends DELETE users/42/subscribers/7, the mirror of postFollowUser.
     */
    fun deleteFollowedUser(followingUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$followingUserId/subscribers/$userId",
                completionHandler = response
            )
        }
    }

    /**
     * No session check: the route needs only the message id, so it is sent even when no user is
     * signed in.
     */
    fun deleteMessage(messageId: String, response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.DELETE,
            route = "messages/$messageId",
            completionHandler = response
        )
    }

    /**
     * Deletes the whole account at the same route that getUser reads and putUserProfileSettings
     * updates.
     */
    fun deleteProfile(response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId",
                completionHandler = response
            )
        }
    }

    /**
     * The Long photo id is placed straight into the path, so photo 15 for user 7 gives
     * users/7/photos/15.
     */
    fun deleteUserPhoto(photoId: Long, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId/photos/$photoId",
                completionHandler = response
            )
        }
    }

    /**
     * The userId parameter is the interlocutor and shadows the property, so this.userId is needed
     * for the signed-in user; for example, user 7 reading a chat with 9 requests
     * users/7/interlocutors/9/messages.
     */
    fun getConversation(
        userId: String,
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        this.userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/${this.userId}/interlocutors/$userId/messages",
                completionHandler = response,
                parameters = queryParameters,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * Marked as not requiring authorization, so it can be used before any login, for example on
     * sign-up screens.
     */
    fun getCountries(response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "countries",
            completionHandler = response,
            requiresAuthorization = false
        )
    }

    /**
     * Lists users who added the current user to their favourites, the reverse direction of
     * getFavorites.
     */
    fun getFavoritedYou(
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/favorited-by",
                completionHandler = response,
                parameters = queryParameters,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * Query parameters and the cache flag are passed through unchanged; the route is the list that
     * postAddFavoriteUser and deleteFavoriteUser change.
     */
    fun getFavorites(
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/favorites",
                completionHandler = response,
                parameters = queryParameters,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * Has no query parameters and no caching flag, so caching is left to ApiHandler's defaults.
     */
    fun getLimits(response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/limits",
                completionHandler = response
            )
        }
    }

    /**
     * Fetches the list of conversation partners rather than messages; getConversation fetches the
     * messages of a single partner.
     */
    fun getMessages(shouldCachePreviousResponse: Boolean, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/interlocutors",
                completionHandler = response,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * Needs no user id; deduplicationKey "getPhotos" is the key this call hands to ApiHandler for
     * every request it makes, whatever its parameters.
     */
    fun getPhotos(
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "photos",
            completionHandler = response,
            parameters = queryParameters,
            shouldCachePreviousResponse = shouldCachePreviousResponse,
            deduplicationKey = "getPhotos"
        )
    }

    /**
     * Uses the explicit userId when given, otherwise the signed-in user's id.
     */
    fun getProfilePhotos(
        response: ResponseHandler,
        queryParameters: Map<String, Any?>,
        userId: String? = null,
        ignoreCache: Boolean
    ) {
        val profileUserId = userId ?: this.userId
        // ignoreCache drives both flags: true means no cached copy and a forced refresh, false
        // means the cached copy may be used and no refresh is forced.
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "users/$profileUserId/photos",
            completionHandler = response,
            parameters = queryParameters,
            shouldCachePreviousResponse = !ignoreCache,
            forceRefresh = ignoreCache
        )
    }

    /**
     * The query string is part of the route itself, caching is always on, and the X-TZ-Offset
     * header is computed from a fresh Calendar at call time, so it follows the device's current
     * time zone.
     */
    fun getSessionStatus(response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "sessions/me?v=4",
            completionHandler = response,
            shouldCachePreviousResponse = true,
            customHeaders = mapOf("X-TZ-Offset" to CalendarKt.getTimeZoneOffset(Calendar.getInstance()))
        )
    }

    /**
     * Falls back to the current user's id, and is skipped only when both the argument and the
     * session id are null.
     */
    fun getUser(response: ResponseHandler, userId: String? = null, shouldCachePreviousResponse: Boolean) {
        (userId ?: this.userId)?.let { profileUserId ->
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$profileUserId",
                completionHandler = response,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * Skipped when no user is signed in; it sends no parameters.
     */
    fun getUserAvatar(response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/avatar",
                completionHandler = response
            )
        }
    }

    /**
     * Lists the users the current user has blocked, the set that putBlockUser and
     * deleteBlockedUser change.
     */
    fun getUserBlockedUsers(
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.GET,
                route = "users/$userId/blocked-users",
                completionHandler = response,
                parameters = queryParameters,
                shouldCachePreviousResponse = shouldCachePreviousResponse
            )
        }
    }

    /**
     * The cached copy is served first unless ignoreCache is set.
     */
    fun getUserFollowers(
        userProfileID: String,
        queryParameters: Map<String, Any?>,
        ignoreCache: Boolean,
        response: ResponseHandler
    ) {
        // Any profile id is accepted without a session check; unlike getProfilePhotos, ignoreCache
        // here only turns caching off and leaves forceRefresh at ApiHandler's default.
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "users/$userProfileID/subscribers",
            completionHandler = response,
            parameters = queryParameters,
            shouldCachePreviousResponse = !ignoreCache
        )
    }

    /**
     * The flag has the opposite sense to getUserFollowers: useCache is passed through as is, so
     * true allows the cached copy.
     */
    fun getUserFriends(
        userProfileID: String,
        queryParameters: Map<String, Any?>,
        useCache: Boolean,
        response: ResponseHandler
    ) {
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "users/$userProfileID/friends",
            completionHandler = response,
            parameters = queryParameters,
            shouldCachePreviousResponse = useCache
        )
    }

    /**
     * A lookup list that, like getCountries, is sent without authorization.
     */
    fun getUserRelationshipStatusesList(response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "relationship-dictionary",
            completionHandler = response,
            requiresAuthorization = false
        )
    }

    fun getUsers(
        queryParameters: Map<String, Any?>,
        shouldCachePreviousResponse: Boolean,
        response: ResponseHandler
    ) {
        // The route keeps its trailing slash, and deduplicationKey "getUsers" is fixed for every
        // call, whatever the query parameters.
        makeRequest(
            requestMethod = RequestMethod.GET,
            route = "users/",
            completionHandler = response,
            parameters = queryParameters,
            shouldCachePreviousResponse = shouldCachePreviousResponse,
            deduplicationKey = "getUsers"
        )
    }

    /**
     * Adds a favourite with POST on the same route that deleteFavoriteUser uses with DELETE.
     */
    fun postAddFavoriteUser(favoriteUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/$userId/favorites/$favoriteUserId",
                completionHandler = response
            )
        }
    }

    /**
     * The user id and the "/avatar" segment go to upload as separate route and field-name
     * arguments, together with the caller's params; how they are joined is decided in ApiHandler.
     */
    fun postAvatar(
        bitmapParams: Map<String, Any?>,
        bitmap: Bitmap,
        response: ResponseHandler
    ) {
        userId?.let {
            upload(
                route = "/$userId",
                multipartFieldName = "/avatar",
                parameters = bitmapParams,
                multipartImage = bitmap,
                completionHandler = response
            )
        }
    }

    /**
     * This is the only call in the class that sets runInBackground; the caller's params are sent
     * as the body.
     */
    fun postFCMToken(params: Map<String, Any?>, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/$userId/fcm_tokens",
                completionHandler = response,
                parameters = params,
                runInBackground = true
            )
        }
    }

    /**
     * Sends the caller's params to the current user's featured_reverse_subscribers route; which
     * profiles are followed is decided by those params.
     */
    fun postFollowTrendyProfiles(params: Map<String, Any?>, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/$userId/featured_reverse_subscribers",
                completionHandler = response,
                parameters = params
            )
        }
    }

    /**
     * The current user becomes a subscriber of the target: user 7 following user 42 sends POST
     * users/42/subscribers/7, which deleteFollowedUser reverses.
     */
    fun postFollowUser(followingUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/$followingUserId/subscribers/$userId",
                completionHandler = response
            )
        }
    }

    /**
     * Shadowing works as in getConversation: the parameter is the recipient and this.userId is the
     * sender, and both calls build the same route.
     */
    fun postMessage(
        userId: String,
        params: Map<String, Any?>,
        response: ResponseHandler
    ) {
        this.userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/${this.userId}/interlocutors/$userId/messages",
                completionHandler = response,
                parameters = params
            )
        }
    }

    /**
     * Needs no user id; the platform segment of the route is fixed, and the purchase details come
     * only from params.
     */
    fun postPurchaseSubscription(params: Map<String, Any?>, response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.POST,
            route = "premium_subscriptions/android",
            completionHandler = response,
            parameters = params
        )
    }

    /**
     * Uses the same route and method as postReportAbuseUser, so the two differ only in the params
     * the caller builds.
     */
    fun postReportAbuseMessage(
        reportedUserId: String,
        params: Map<String, Any?>,
        response: ResponseHandler
    ) {
        makeRequest(
            requestMethod = RequestMethod.POST,
            route = "users/$reportedUserId/complaints",
            completionHandler = response,
            parameters = params
        )
    }

    /**
     * Same request shape as postReportAbuseMessage; there is no session check, so only the
     * reported user's id is needed.
     */
    fun postReportAbuseUser(reportedUserId: String, params: Map<String, Any?>, response: ResponseHandler) {
        makeRequest(
            requestMethod = RequestMethod.POST,
            route = "users/$reportedUserId/complaints",
            completionHandler = response,
            parameters = params
        )
    }

    /**
     * Unlike postAvatar it sends no extra parameters, only the bitmap under the "/photos" field
     * name.
     */
    fun postUserGalleryPhoto(bitmap: Bitmap, response: ResponseHandler) {
        userId?.let {
            upload(
                route = "/$userId",
                multipartFieldName = "/photos",
                parameters = null,
                multipartImage = bitmap,
                completionHandler = response
            )
        }
    }

    /**
     * Blocking uses PUT, not POST, on the route that deleteBlockedUser later removes.
     */
    fun putBlockUser(blockedUserId: String, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.PUT,
                route = "users/$userId/blocked-users/$blockedUserId",
                completionHandler = response
            )
        }
    }

    /**
     * Sends the crop params with PUT to the avatar route that getUserAvatar reads.
     */
    fun putUpdateCropAvatar(params: Map<String, Any?>, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.PUT,
                route = "users/$userId/avatar",
                completionHandler = response,
                parameters = params
            )
        }
    }

    /**
     * PUT with no body on the conversation's messages route, the same route that getConversation
     * and postMessage use; the handler may be null.
     */
    fun putUpdateReadStatusMessage(interlocutorId: String, response: ResponseHandler?) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.PUT,
                route = "users/$userId/interlocutors/$interlocutorId/messages",
                completionHandler = response
            )
        }
    }

    /**
     * Sends the caller's params with PUT to the user's own resource, the same path that getUser
     * reads.
     */
    fun putUserProfileSettings(params: Map<String, Any?>, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.PUT,
                route = "users/$userId",
                completionHandler = response,
                parameters = params
            )
        }
    }

    /**
     * Deletes the whole conversation with one interlocutor rather than a single message, which is
     * done by deleteMessage; the handler may be null.
     */
    fun requestDeleteMessages(interlocutorId: String, response: ResponseHandler?) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.DELETE,
                route = "users/$userId/interlocutors/$interlocutorId",
                completionHandler = response
            )
        }
    }

    /**
     * Parameters default to null, so a rating can be posted with no body when the caller passes
     * none.
     */
    fun sendRating(parameters: Map<String, Any?>? = null, response: ResponseHandler) {
        userId?.let {
            makeRequest(
                requestMethod = RequestMethod.POST,
                route = "users/$userId/app_reviews",
                completionHandler = response,
                parameters = parameters
            )
        }
    }
}
