/*
 * Translates a chat message's text between two languages through a remote HTTP request and reports
 * the outcome to a Handler callback. translate first rejects messages it will not send: no token,
 * same source and target language, too many words or too long. It then tries the cache, and
 * otherwise posts a one-element JSON array to the URL from remote config and reads the first
 * translation from the response. A 300 ms main-thread timer runs alongside the request, and if no
 * result has been handled by then, the message is put in a waiting state. In that case a later
 * result is reported through messagePostTranslated instead of messageTranslated; the two shared
 * flags coordinate the callback and the timer, and messageInfo.state and messageTextTranslated are
 * set before each Handler call.
 */
package com.telbelia.translation

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.model.ChatMessageModel
import com.telbelia.socialNetwork.TranslationManager
import com.services.FirebaseRemoteConfigService
import com.services.TranslationSettingsModel
import com.utils.JsonDecoder

class TranslationWorker(
    private val translationManager: TranslationManager = TranslationManager()
) {

    /**
     * Each outcome goes to one method: messageTranslated for cache hits or results that arrive in
     * time, messagePostTranslated for results after the waiting state,
     * messageTranslatedInWaitingState after 300 ms without a result, and messageNotTranslated for
     * every rejection or failure.
     */
    interface Handler {
        fun messagePostTranslated(messageInfo: ChatMessageModel?)
        fun messageTranslated(messageInfo: ChatMessageModel?)
        fun messageNotTranslated(messageInfo: ChatMessageModel?)
        fun messageTranslatedInWaitingState(messageInfo: ChatMessageModel?)
    }

    var token: String? = null
    var translationParameters: TranslationSettingsModel = TranslationSettingsModel()

    /**
     * Keys are the two language codes joined, e.g. "en" + "fr" = "enfr"; each value maps a source
     * text to its translation.
     */
    internal var translationCache = mutableMapOf<String, Map<String, String>?>()

    /**
     * Splits on single spaces, so "a  b" counts as 3 words; a text passes only when its word count
     * and its length are both at most the configured limits.
     */
    private fun validateTranslation(text: String): Boolean {
        val arrStr = text.split((" "))
        val isTooManyWords = arrStr.size > translationParameters.maxWordsToTrans
        val isStrTooLong = text.length > translationParameters.maxLenStrToTrans
        return !isTooManyWords && !isStrTooLong
    }

    @SuppressLint("DefaultLocale")
    fun translate(
        fromLanguage: String,
        toLanguage: String,
        messageInfo: ChatMessageModel,
        translationServiceInterface: Handler
    ) {
        // Clears the translated text, sets state 3 and notifies messageNotTranslated.
        fun notTranslated(
            messageInfo: ChatMessageModel,
            translationServiceInterface: Handler
        ) {
            messageInfo.messageTextTranslated = ""
            messageInfo.state = 3
            translationServiceInterface.messageNotTranslated(messageInfo)
        }

        // flags[0]: result arrives after the waiting state was shown; flags[1]: message already handled
        val flags = arrayOf(false, false)

        val textToTrans = messageInfo.messageText

        // These early exits report synchronously and schedule no waiting-state timer.
        if (this.token == null) {
            notTranslated(messageInfo, translationServiceInterface)
            return
        }

        if (fromLanguage == toLanguage) {
            notTranslated(messageInfo, translationServiceInterface)
            return
        }

        // messageText must be non-null; otherwise the !! throws here, outside the try block.
        if (!textToTrans!!.let { validateTranslation(it) }) {
            notTranslated(messageInfo, translationServiceInterface)

            return
        }

        // A cache hit sets state 1 and returns without a request or a timer.
        this.translationCache[fromLanguage + toLanguage]?.let { langTrans ->

            val langTransText = langTrans[textToTrans]

            if (langTransText != null) {
                messageInfo.state = 1
                messageInfo.messageTextTranslated = langTransText
                translationServiceInterface.messageTranslated(messageInfo)
                Log.d("logapp1", "TranslationApi - translate from cache")
                return@translate
            }
        }

        try {
            val bearerToken = "Bearer $token"
            val queryParams = "&from=$fromLanguage&to=$toLanguage"

            val translateURL =
                FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.translationURL + queryParams
            val objectBuffered = mapOf(
                "Text" to textToTrans
            )
            // The request body is a one-element JSON array holding an object with a Text field.
            val decodedJson = "[" + JsonDecoder.decodeWithoutHTMLEscaping(objectBuffered) + "]"

            translationManager.translateText(translateURL, decodedJson, bearerToken, 2L) { response, error ->
                if (error != null) {
                    flags[1] = true
                    notTranslated(messageInfo, translationServiceInterface)
                } else {
                    val responseArrayList: ArrayList<*> = Gson().fromJson(response, ArrayList::class.java)
                    // Expects an array whose first object has a translations list, whose first
                    // entry in turn has a text string.
                    val responseBody = responseArrayList.firstOrNull() as Map<String, Any?>?

                    responseBody?.let {

                        val responseBodyTranslations = it["translations"] as ArrayList<*>?
                        var responseBodyTranslationSingle = responseBodyTranslations?.firstOrNull() as Map<String, Any?>?

                        responseBodyTranslationSingle?.let {
                            val responseBodyTranslatedTextSingle = it["text"] as String?

                            messageInfo.messageTextTranslated = responseBodyTranslatedTextSingle?.trim { it <= ' ' }


                            responseBodyTranslatedTextSingle?.let {
                                // A result that contains the source text, e.g. "OK" returned as
                                // "OK", is treated as untranslated.
                                if (responseBodyTranslatedTextSingle.contains(textToTrans)) {
                                    messageInfo.messageTextTranslated = ""
                                    messageInfo.state = 3
                                    flags[1] = true
                                    notTranslated(messageInfo, translationServiceInterface)
                                    return@let
                                }

                                // Each success replaces the pair's whole map, so only the latest
                                // text per direction is cached. The cache stores the untrimmed
                                // text, while the message gets the trimmed one.
                                val transCode = mutableMapOf(Pair(textToTrans, responseBodyTranslatedTextSingle))
                                val transCodeInverted = mutableMapOf(Pair(responseBodyTranslatedTextSingle, textToTrans))
                                translationCache[fromLanguage + toLanguage] = transCode
                                translationCache[toLanguage + fromLanguage] = transCodeInverted
                                messageInfo.state = 1
                                // If trimming left nothing, the state becomes 3, but the
                                // translated callback still fires.
                                if (messageInfo.messageTextTranslated.equals("")) {
                                    messageInfo.state = 3
                                }

                                // flags[0] is true only if the timer below fired first.
                                if (flags[0]) {
                                    translationServiceInterface.messagePostTranslated(messageInfo)
                                } else {
                                    translationServiceInterface.messageTranslated(messageInfo)
                                }

                                flags[0] = false
                                flags[1] = true
                            }
                        } ?: kotlin.run {
                            flags[0] = false
                            flags[1] = true
                            notTranslated(messageInfo, translationServiceInterface)
                        }
                    } ?: kotlin.run {
                        flags[0] = false
                        flags[1] = true
                        notTranslated(messageInfo, translationServiceInterface)
                    }
                }
            }

        } catch (_: Exception) {

        }

        // Scheduled even if the try block threw. After 300 ms on the main thread, it shows the
        // waiting state unless the message was already handled.
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            if (flags[1]) {
                return@postDelayed
            }

            messageInfo.messageTextTranslated = ""
            messageInfo.state = 2
            translationServiceInterface.messageTranslatedInWaitingState(messageInfo)
            // Makes a later result report through messagePostTranslated.
            flags[0] = true
            flags[1] = true
        }, 300L)
    }
}
