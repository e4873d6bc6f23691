/*
 * Holds a notification message with its NotificationError kind and two display flags, and writes
 * them to a Parcel so Android can pass it between components.
 */
package com.model

import android.os.Parcel
import android.os.Parcelable
import com.utils.NotificationError

data class ErrorModel(
    val message: String,
    val type: NotificationError,
    var isWithAutoHide: Boolean = true,
    var isGreenMessage: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        // The enum is written as its name and read back with valueOf, so that name must match an
        // existing constant.
        parcel.writeString(type.name)
        parcel.writeInt(if (isWithAutoHide) 1 else 0)
        parcel.writeInt(if (isGreenMessage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorModel> {
        override fun createFromParcel(parcel: Parcel): ErrorModel {
            // Fields are read in the exact order writeToParcel wrote them, and each int becomes
            // true when it is nonzero.
            return ErrorModel(
                parcel.readString()!!,
                NotificationError.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ErrorModel?> {
            return arrayOfNulls(size)
        }
    }
}
