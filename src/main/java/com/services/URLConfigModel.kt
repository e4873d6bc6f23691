/*
 * Holds the endpoint addresses as one record that Gson fills from a JSON object keyed by the
 * SerializedName strings, falling back to the built-in addresses.
 */
package com.services

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson uses it, so keys
 * absent from the JSON keep their defaults.
 */
data class URLConfigModel(
    @SerializedName("API_URL_UNBAN_API_V2")
    var unbanURL: String = "https://main.example/api/v2",

    @SerializedName("API_URL_REGULAR_BAD_WORDS")
    val badWordsURL: String = "https://main.example/bad-words",

    @SerializedName("API_URL_REGULAR_BAD_WORDS_V2")
    val badWordsURLv2: String = "https://static.example/i18n/common.json",

    @SerializedName("API_CHAT_URL_REGISTER")
    val registerWSURL: String = "wss://gateway.example/ws",

    @SerializedName("API_CHAT_URL_LOGIN")
    val loginWSURL: String = "wss://gateway.example/ws",

    @SerializedName("API_URL_SOCIAL")
    val socialURL: String = "https://social.example/api/v1/",

    @SerializedName("VPN_URL")
    val vpnURL: String = "https://static.example",

    @SerializedName("TRANSLATION_URL")
    val translationURL: String = "https://api.cognitive.microsofttranslator.com/translate?api-version=3.0",

    @SerializedName("API_URL_PAGES")
    val pagesURL: String = "https://content.example/",

    )
