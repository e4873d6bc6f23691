package com.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.model.ChatMessageModel
import mini.video.chat.R

/**
 * Turns the "connected" system message, as StringUtils.createConnectionReadyString writes it,
 * into what the chat shows: the [[...]] part underlined in the primary colour, {flag} replaced by
 * the partner country's flag and {report} by the report icon, both one line high.
 */
object ChatMessageUtils {
    fun parseMessage(model: ChatMessageModel, context: Context): SpannableString {
        // The rules text is parsed first. The placeholders below are found in that result.
        val text = SpannableStringBuilder(StringUtils.makeSpannableWithRulesText(model.messageText, context))
        val size = context.resources.getDimensionPixelSize(R.dimen.chatTextSize)
        // A country without a flag image (or no country) leaves no image in place of {flag}.
        val flagName = model.countryInfo?.emojiFileName
        // getIdentifier returns 0 for an unknown name, which replaceWithImage treats like a
        // missing flag.
        val flagId = if (flagName == null) 0 else context.resources.getIdentifier(flagName, "drawable", context.packageName)
        replaceWithImage(text, "{flag}", flagId, size, context)
        replaceWithImage(text, "{report}", R.drawable.ic_report, size, context)
        return SpannableString(text)
    }

    private fun replaceWithImage(text: SpannableStringBuilder, placeholder: String, drawableId: Int, size: Int, context: Context) {
        // Only the first occurrence of each placeholder is replaced.
        val start = text.indexOf(placeholder)
        if (start < 0) return
        val drawable = if (drawableId == 0) null else ContextCompat.getDrawable(context, drawableId)
        if (drawable == null) {
            // The placeholder is removed rather than shown as raw text.
            text.delete(start, start + placeholder.length)
            return
        }
        // A square the size of the chat text, so the icon is one line high.
        drawable.setBounds(0, 0, size, size)
        // The placeholder characters stay in the text under the image, so copying the message
        // gives the placeholder.
        text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + placeholder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
