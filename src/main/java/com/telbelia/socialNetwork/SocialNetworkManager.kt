/*
 * Gives the inherited SocialNetworkApi requests caller-facing names, grouped into user, message
 * and misc actions. Nearly every method forwards its arguments unchanged to one inherited request;
 * the message methods first pull ids and text out of a MessageModel. Results come back through the
 * same three-argument callback the inherited methods take: the result string, a NetworkException
 * or null, and a Boolean. The class keeps no state of its own, so calls may be made in any order.
 */
package com.telbelia.socialNetwork

import android.graphics.Bitmap
import com.model.messages.MessageModel
import com.telbelia.socialNetwork.apiWorkers.SocialNetworkApi

class SocialNetworkManager : SocialNetworkApi() {

    /**
     * User related actions
     * */
    fun downloadUserRelationshipStatuses(response: (String?, NetworkException?, Boolean) -> Unit) =
            super.getUserRelationshipStatusesList(response)

    fun updateCropForAvatar(bitmapParams: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.putUpdateCropAvatar(bitmapParams, response)

    fun uploadAvatar(
            bitmapParams: Map<String, Any?>,
            bitmap: Bitmap,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.postAvatar(bitmapParams, bitmap, response)

    fun uploadUserProfileSettings(params: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.putUserProfileSettings(params, response)

    fun deleteProfileAvatar(response: (String?, NetworkException?, Boolean) -> Unit) = super.deleteAvatar(response)

    fun downloadUserAvatar(response: (String?, NetworkException?, Boolean) -> Unit) = super.getUserAvatar(response)

    fun deleteUserGalleryPhoto(photoId: Long, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.deleteUserPhoto(photoId, response)

    fun uploadUserGalleryPhoto(bitmap: Bitmap, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postUserGalleryPhoto(bitmap, response)

    /**
     * The inherited getProfilePhotos takes the callback first, so the arguments are reordered
     * here; userProfileID defaults to null and is passed on as it is.
     */
    fun downloadUserProfilePhotos(
            parameters: Map<String, Any?>,
            userProfileID: String? = null,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getProfilePhotos(response, parameters, userProfileID, refresh)

    fun deleteUserProfile(response: (String?, NetworkException?, Boolean) -> Unit) = super.deleteProfile(response)

    /**
     * User related actions
     * */

    fun downloadUserBlockedUsers(
            queryParameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getUserBlockedUsers(queryParameters, refresh, response)

    /**
     * Here the callback sits between userId and refresh, so a caller that leaves out userId must
     * name the remaining arguments. getUser is called without super, but nothing in this class
     * overrides it, so it resolves to the inherited method.
     */
    fun downloadSocialNetworkUser(
            userId: String? = null,
            response: (String?, NetworkException?, Boolean) -> Unit,
            refresh: Boolean
    ) = getUser(response, userId, refresh)

    /**
     * blockUser and unblockUser, like followUser and unfollowUser, pair a put or post with a
     * delete on the same userId, and nothing in this class stops a repeated call.
     */
    fun blockUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) = super.putBlockUser(userId, response)

    fun unblockUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.deleteBlockedUser(userId, response)

    fun followUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postFollowUser(userId, response)

    fun unfollowUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.deleteFollowedUser(userId, response)

    fun followTrendyProfiles(parameters: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postFollowTrendyProfiles(parameters, response)

    /**
     * The list downloads from here on (favorites, favorited-you, photos, users, followers,
     * friends) all pass refresh through unchanged; what it does is decided by the inherited
     * request.
     */
    fun downloadFavorites(
            parameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getFavorites(parameters, refresh, response)

    fun downloadFavoritedYou(
            parameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getFavoritedYou(parameters, refresh, response)

    fun addFavoriteUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postAddFavoriteUser(userId, response)

    fun removeFavoriteUser(userId: String, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.deleteFavoriteUser(userId, response)

    fun downloadNewPhotos(
            parameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getPhotos(parameters, refresh, response)

    fun downloadUsers(
            parameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getUsers(parameters, refresh, response)

    /**
     * userProfileID is required here, unlike in downloadUserProfilePhotos, where it may be null.
     */
    fun downloadUserFollowers(
            userProfileID: String,
            queryParameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getUserFollowers(userProfileID, queryParameters, refresh, response)

    fun downloadUserFriends(
            userProfileID: String,
            queryParameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getUserFriends(userProfileID, queryParameters, refresh, response)

    /**
     * Messages related actions
     * */

    fun sendMessage(messageModel: MessageModel, response: (String?, NetworkException?, Boolean) -> Unit) {
        // Only receiverId and content are sent. receiverId is turned into a string for the first
        // argument, and content goes under the key "text" in the map. A null content still puts
        // the key, with a null value, and no other MessageModel field is passed on.
        super.postMessage(messageModel.receiverId.toString(), mapOf("text" to messageModel.content), response)
    }

    fun downloadMessages(
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getMessages(refresh, response)

    fun downloadConversation(
            userId: String,
            queryParameters: Map<String, Any?>,
            refresh: Boolean,
            response: (String?, NetworkException?, Boolean) -> Unit
    ) = super.getConversation(userId, queryParameters, refresh, response)

    /**
     * The super call targets the inherited overload, which takes the message id converted to a
     * string rather than the whole model.
     */
    fun deleteMessage(messageModel: MessageModel, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.deleteMessage(messageModel.id.toString(), response)

    /**
     * The callback defaults to null, so callers can delete the messages for userId without waiting
     * for a result.
     */
    fun deleteMessages(userId: String, response: ((String?, NetworkException?, Boolean) -> Unit)? = null) =
            super.requestDeleteMessages(userId, response)

    /**
     * As with deleteMessages, response may be left out and is then passed on as null.
     */
    fun notifyMessagesBecomeRead(userId: String, response: ((String?, NetworkException?, Boolean) -> Unit)? = null) =
            super.putUpdateReadStatusMessage(userId, response)

    /**
     * The report is keyed by senderId, not id, so it names the user who sent the message; params
     * are forwarded untouched.
     */
    fun reportMessage(messageModel: MessageModel, params: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postReportAbuseMessage(messageModel.senderId.toString(), params, response)

    /**
     * Misc actions
     * */

    fun downloadCountries(response: (String?, NetworkException?, Boolean) -> Unit) = super.getCountries(response)

    fun purchaseSubscription(params: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postPurchaseSubscription(params, response)

    fun reportUser(userId: String, params: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postReportAbuseUser(userId, params, response)

    fun addFCMToken(parameters: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) =
            super.postFCMToken(parameters, response)

    /**
     * Both this and downloadLimits take only a callback and send no parameters from this class.
     */
    fun downloadSessionStatus(response: (String?, NetworkException?, Boolean) -> Unit) = super.getSessionStatus(response)

    fun downloadLimits(response: (String?, NetworkException?, Boolean) -> Unit) = super.getLimits(response)
}
