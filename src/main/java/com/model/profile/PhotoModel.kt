/*
 * Holds one entry of a profile photo list, which is either a photo or not according to isPhoto,
 * together with optional bitmaps and an upload-in-progress flag. defineSocialUser turns the
 * uploader fields of photoData into a SocialNetworkUser. equals and hashCode are overridden so
 * that identity depends only on isPhoto, photoData and isInProgress.
 */
package com.model.profile

import android.graphics.Bitmap
import com.model.SocialNetworkUserData
import com.model.profile.socialNetworkUser.DiffUtilCallbackInterface
import com.model.profile.socialNetworkUser.SocialNetworkUser

data class PhotoModel(
        val isPhoto: Boolean,
        var photoData: PhotoData?,
        var galleryThumbnail: Bitmap? = null,
        var originalBitmap: Bitmap? = null,
        var isInProgress: Boolean = false
) : DiffUtilCallbackInterface {

        fun defineSocialUser(): SocialNetworkUser? {
                val currentPhotoData = photoData ?: return null
                // A missing photoData or userId makes the method return null instead of building a
                // user without an id.
                val userId = currentPhotoData.userId?.toLong() ?: return null
                val socialUser = SocialNetworkUser()
                // Only the id, sex, age and country are copied; the other slots get empty strings
                // or nulls.
                val data = SocialNetworkUserData(
                        userId,
                        "",
                        "",
                        currentPhotoData.userSex,
                        currentPhotoData.userAge,
                        null,
                        null,
                        currentPhotoData.userCountry,
                )
                socialUser.data = data
                return socialUser
        }


        /**
         * Both bitmaps are left out, so two models that differ only in galleryThumbnail or
         * originalBitmap compare equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as PhotoModel

                if (isPhoto != other.isPhoto) return false
                if (photoData != other.photoData) return false
                if (isInProgress != other.isInProgress) return false

                return true
        }

        /**
         * Hashes the same three fields as equals, so equal models hash equally; a null photoData
         * contributes 0.
         */
        override fun hashCode(): Int {
                var result = isPhoto.hashCode()
                result = 31 * result + (photoData.hashCode())
                result = 31 * result + isInProgress.hashCode()
                return result
        }
}
