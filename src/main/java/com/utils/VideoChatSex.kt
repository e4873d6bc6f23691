/*
 * Lists the two sexes with their server code, text and icon, and maps server codes back to values,
 * treating any unknown code as MALE.
 */
package com.utils

import mini.video.chat.R

enum class VideoChatSex(val serverType: Int, val string: String, val imageDrawable: Int) {
    FEMALE(2, "female", R.drawable.icon_female),
    MALE(1, "male", R.drawable.icon_male);

    companion object {
        /**
         * Steps through the values in declaration order: FEMALE goes to MALE, and MALE, the last,
         * wraps around to FEMALE.
         */
        fun nextSexFor(sex: VideoChatSex): VideoChatSex {
            val values = values()

            val nextIndex = values.indexOf(sex)
            return if (nextIndex == values.size - 1) values.first() else values[nextIndex + 1]
        }

        fun init(serverType: Int): VideoChatSex {
            return when (serverType) {
                1 -> MALE
                2 -> FEMALE
                else -> MALE
            }
        }
    }
}
